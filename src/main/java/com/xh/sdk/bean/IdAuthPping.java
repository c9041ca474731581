package com.xh.sdk.bean;

/**
 * 实名认证心跳
 */
public class IdAuthPping extends BaseBean {
}
