/*
 * Update notice carrying a URL and description text.
 */
package com.xh.sdk.bean;

/**
 * 更新信息
 */
public class Update {
    public String url;
    public String desc;
}
