/*
 * Builds the CallBack instances shared by login-type dialogs, each bound to the dialog that shows
 * the result. Only a code equal to SDKConstants.Codes.success counts as success. Any other code
 * shows the server msg, and a network error shows the dialog's network message, leaving the dialog
 * open.
 */
package com.xh.sdk.dialog;

import android.widget.TextView;

import com.hw.channel.constants.SDKConstants;
import com.hw.channel.dialog.BaseDialog;
import com.hw.channel.interfaces.CallBack;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.BaseBean;
import com.xh.sdk.bean.LoginBean;

/**
 * 登录类弹窗共用的请求回调：登录结果与短信验证码结果。
 */
class DialogCallBacks {

    /**
     * 登录成功交给 SDKManager，其余返回提示服务端信息并留在弹窗。
     */
    static CallBack<LoginBean> login(final BaseDialog dialog) {
        return new CallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean response) {
                if (response.code == SDKConstants.Codes.success) {
                    // The dialog is not closed here; the whole response is handed over.
                    SDKManager.getInstance().handleLoginSuccess(response);
                } else {
                    dialog.showShort(response.getMsg());
                }
            }

            @Override
            public void onError(String msg) {
                dialog.networkConnectionFailed();
            }
        };
    }

    /**
     * 验证码发出后按钮开始倒计时。
     */
    static CallBack<BaseBean> code(final BaseDialog dialog, final TextView button) {
        return new CallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                if (response.code == SDKConstants.Codes.success) {
                    dialog.showShort("验证码已发送");
                    // The countdown starts only on a confirmed send; a rejected request leaves the
                    // button as it was.
                    dialog.refreshCodeText(button, "重新获取");
                } else {
                    dialog.showShort(response.getMsg());
                }
            }

            @Override
            public void onError(String msg) {
                dialog.networkConnectionFailed();
            }
        };
    }
}
