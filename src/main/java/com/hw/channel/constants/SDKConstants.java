/*
 * Holds the shared string keys and codes of the SDK: stored-value names for the user database,
 * token, uinfo and protocol state, the success code 200, the SMS service types sent with
 * verification-code requests, the real-name config values, and the role event names. Except for
 * SDK_VERSION, the fields are non-final statics, so any code can reassign them at runtime.
 */
package com.hw.channel.constants;

public class SDKConstants {
    public static final Object SDK_VERSION = "hw_version";
    //保留用户数据库
    public static String USER_DATA_BASE = "hw_user.db";
    //保留的用户token
    public static String token = "hw_userToken";
    public static String uinfo = "hw_uinfo";
    public static String Protocol_state = "hw_Protocol_state";

    /**
     * Response code compared against server results; success is 200.
     */
    public static class Codes{

        public static int success = 200;

    }
    /**
     * Each value is the service type string passed with an SMS verification request; the inline
     * comments give the purpose of each.
     */
    public static class CodeType {
        public static String reg = "reg"; //注册所需发送的短信服务类型。
        public static String findpwd = "findpwd"; //找回密码短信服务类型。
        public static String unbind = "unbind"; //验证原手机操作短信服务类型。
        public static String bind = "bind"; //绑定新手机操作短信服务类型。
        public static String change_bind = "change_bind"; //修改绑定手机操作短信服务类型。
        public static String up_pwd = "up_pwd"; //修改密码操作短信服务类型
        public static String bind_confirm = "bind_confirm"; //绑定确认短信服务类型。
        public static String reserve = "reserve"; //游戏预约短信服务类型。
        public static String quick_login = "quick_login"; //快捷登录短信服务类型。
        public static String certification = "certification"; //实名认证
    }

    public static class RealnameConfig{

        public static String reg = "reg";
        public static String login = "login";
    }

    /**
     * Event names reported for role actions; the string values are used exactly as spelled,
     * including serverSeclet.
     */
    public static class RoleAction {
        public static String enterGame = "enterGame";  //进入游戏的事件
        public static String exitGame = "exitGame";  //退出游戏的事件
        public static String roleCreate = "roleCreate"; //创建角色事件
        public static String roleUplevel = "roleUplevel"; //角色升级事件
        public static String serverSeclet = "serverSeclet"; //区服选择事件
        public static String changeName = "changeName"; //改名事件
    }
}
