/*
 * Fetches the login notice configuration and opens its page in a WebDialog when state is 1 and the
 * url is non-empty. It is not a dialog itself. It only keeps the context used to build the
 * WebDialog when the reply arrives.
 */
package com.xh.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.hw.channel.constants.SDKConstants;
import com.hw.channel.interfaces.CallBack;
import com.xh.sdk.bean.LoginDialogBean;
import com.xh.sdk.tools.HttpApi;

/**
 * 登录公告：请求登录弹窗配置，开启时用WebDialog显示公告页面
 */
public class LoginDialogTips {
    private Context context;

    public LoginDialogTips(Context context) {
        this.context = context;
    }

    public LoginDialogTips showDialog() {
        HttpApi.loginDialog(new CallBack<LoginDialogBean>() {
            @Override
            public void onSuccess(LoginDialogBean response) {
                if (response == null || response.code != SDKConstants.Codes.success) {
                    return;
                }
                // state 1 means the notice is shown.
                if (response.data.state != 1 || TextUtils.isEmpty(response.data.url)) {
                    return;
                }
                new WebDialog(context).setUrl(response.data.url).showDialog();
            }

            @Override
            public void onError(String msg) {

            }
        });
        // This returns at once. Any WebDialog appears later from the callback, and network errors
        // are ignored.
        return this;
    }
}
