/*
 * Online-time report response with an enter_game flag and a message.
 */
package com.xh.sdk.bean;

/**
 * 在线时长上报结果
 */
public class DurationBean extends BaseBean {

    public DataDTO data;

    public static class DataDTO {
        public boolean enter_game;
        public String msg;
    }
}
