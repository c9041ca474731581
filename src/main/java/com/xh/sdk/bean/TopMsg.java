/*
 * Top banner message response with integer state, content text and a link URL.
 */
package com.xh.sdk.bean;

/**
 * 顶部滚动消息
 */
public class TopMsg extends BaseBean {

    public DataDTO data;

    public static class DataDTO {
        public int state;
        public String content;
        public String url;
    }
}
