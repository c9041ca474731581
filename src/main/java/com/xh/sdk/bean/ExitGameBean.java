/*
 * Exit-game response carrying display content and a URL.
 */
package com.xh.sdk.bean;

/**
 * 退出游戏配置
 */
public class ExitGameBean extends BaseBean {

    public DataDTO data;

    public static class DataDTO {
        public String content;
        public String url;
    }
}
