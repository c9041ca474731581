/*
 * Init notice response with integer state and back values and a URL.
 */
package com.xh.sdk.bean;

/**
 * 初始化公告弹窗配置
 */
public class InitDialogBean extends BaseBean {

    public DataDTO data;

    public static class DataDTO {
        public int state;
        public String url;
        public int back;
    }
}
