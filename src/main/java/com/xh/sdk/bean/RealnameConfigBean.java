/*
 * Real-name configuration response: the auth and entry flags, a heartbeat switch with its
 * interval, and a message.
 */
package com.xh.sdk.bean;

/**
 * 实名配置
 */
public class RealnameConfigBean extends BaseBean {

    public DataDTO data;

    public static class DataDTO {
        public boolean need_auth;
        public boolean enter_game;
        public boolean heartbeat;
        public int delay;//上报间隔（秒）
        public String msg;
    }
}
