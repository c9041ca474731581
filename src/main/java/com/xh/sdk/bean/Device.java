/*
 * Two boolean flags, login and play, parsed from server configuration.
 */
package com.xh.sdk.bean;

/**
 * 服务端下发的设备配置
 */
public class Device {
    public boolean login;
    public boolean play;
}
