/*
 * Real-name verification response with realname and adult flags.
 */
package com.xh.sdk.bean;

/**
 * 实名认证结果
 */
public class RealnameInfoBean extends BaseBean {

    public DataDTO data;

    public static class DataDTO {
        public boolean realname;
        public boolean adult;
    }
}
