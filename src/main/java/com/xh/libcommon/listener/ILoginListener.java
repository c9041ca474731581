/*
 * Login outcome: a UserInfo on success, a message on failure, or cancellation.
 */
package com.xh.libcommon.listener;

import com.xh.libcommon.model.UserInfo;

public interface ILoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(String msg);

    void onLoginCancel();
}
