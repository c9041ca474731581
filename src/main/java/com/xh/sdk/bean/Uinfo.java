/*
 * Logged-in user's id, name and mobile. parseUinfo is an instance method, so parsing needs an
 * existing Uinfo object and returns a separate new one.
 */
package com.xh.sdk.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * 登录用户信息
 */
public class Uinfo {
    public String uid;
    public String uname;
    public String mobile;

    /**
     * 解析 uinfo json，空文本返回 null
     */
    public Uinfo parseUinfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseObject(json, Uinfo.class);
    }
}
