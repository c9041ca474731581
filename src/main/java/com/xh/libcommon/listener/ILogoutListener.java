/*
 * Logout outcome, with a message only when it fails.
 */
package com.xh.libcommon.listener;

public interface ILogoutListener {
    void onLogoutSuccess();

    void onLogoutFailed(String msg);
}
