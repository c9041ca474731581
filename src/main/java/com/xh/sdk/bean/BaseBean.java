/*
 * code is a boxed Integer and stays null when the JSON lacks it.
 */
package com.xh.sdk.bean;

/**
 * 接口返回的公共字段
 */
public class BaseBean {
    public Integer code;
    public String msg;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
