/*
 * HttpApi.channelLogin calls onLoginSuccess with the hw UserInfo, or onLoginFailed with the server
 * or network message.
 */
package com.hw.libcommon.listener;

import com.hw.libcommon.model.UserInfo;

/**
 * 登录回调
 */
public interface ILoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(String msg);

    void onLoginCancel();
}
