/*
 * Shape of the privacy-protocol response: code and message wrapping the two agreement links and
 * explanatory text.
 */
package com.xh.libcommon.model;

/**
 * 隐私协议配置
 */
public class ProtocolConfig {
    public int code;
    public String msg;
    public DataDTO data;

    public static class DataDTO {
        public String user_agreement_url;//用户协议
        public String privacy_policy_url;//隐私政策
        public String instructions_text;//说明文字
    }
}
