/*
 * The logout outcome: success carries no data, failure carries a message.
 */
package com.hw.libcommon.listener;

/**
 * 注销回调
 */
public interface ILogoutListener {
    void onLogoutSuccess();

    void onLogoutFailed(String msg);
}
