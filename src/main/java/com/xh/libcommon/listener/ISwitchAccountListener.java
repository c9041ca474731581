package com.xh.libcommon.listener;

/**
 * 切换账号监听（SDKManager只保存它）
 */
public interface ISwitchAccountListener {
}
