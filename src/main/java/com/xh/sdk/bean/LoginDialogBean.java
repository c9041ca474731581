/*
 * Login notice response with a URL and integer state and back values.
 */
package com.xh.sdk.bean;

/**
 * 登录公告弹窗配置
 */
public class LoginDialogBean extends BaseBean {

    public DataDTO data;

    public static class DataDTO {
        public String url;
        public int state;
        public int back;
    }
}
