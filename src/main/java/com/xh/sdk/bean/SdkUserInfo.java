package com.xh.sdk.bean;

/**
 * 用户信息
 */
public class SdkUserInfo {
}
