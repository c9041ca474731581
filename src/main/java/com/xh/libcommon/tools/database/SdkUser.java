/*
 * Plain record of a recently logged-in account: login name and phone.
 */
package com.xh.libcommon.tools.database;

/**
 * 最近登录的账号
 */
public class SdkUser {
    public String loginName;
    public String phone;
}
