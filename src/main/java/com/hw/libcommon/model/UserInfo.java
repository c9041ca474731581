package com.hw.libcommon.model;

/**
 * 渠道登录成功后交给游戏的用户信息，token 为渠道（hw）token。
 */
public class UserInfo extends com.xh.libcommon.model.UserInfo {
}
