/*
 * Payload of ILoginListener.onLoginSuccess; token has a getter, but uid is read through its public
 * field.
 */
package com.xh.libcommon.model;

public class UserInfo {
    public String token;
    public String uid;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
