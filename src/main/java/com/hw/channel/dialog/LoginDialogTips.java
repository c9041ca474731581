/*
 * Shows a web page described by a LoginDialogBean, either at once or after a delay given in
 * minutes. show(bean) stores the bean before displaying, because initData, run from onCreate on
 * the first display, loads bean.dataX.url. A delayed show posts this Runnable to the SDK main
 * handler, and run checks the host activity before showing. dataX.back controls whether the back
 * key is passed on.
 */
package com.hw.channel.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.hw.channel.SDKManager;
import com.hw.channel.bean.LoginDialogBean;
import com.hw.libcommon.tools.ResourcesUtil;

public class LoginDialogTips extends BaseDialog implements Runnable {

    public WebView hw_wb;
    public LoginDialogBean loginDialogBean;

    public LoginDialogTips(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "hw_channel_dialog_logintips");
    }

    @Override
    protected void initView() {
        int hw_wb_id = ResourcesUtil.getIdId(getContext(), "hw_wb");
        hw_wb = findViewById(hw_wb_id);
    }

    @Override
    protected void initData() {
        hw_wb.loadUrl(loginDialogBean.dataX.url);
    }

    public void show(LoginDialogBean loginDialogBean) {
        // A null bean, or a state of 0, shows nothing.
        if (loginDialogBean == null) {
            return;
        }
        if (loginDialogBean.dataX.state == 0) {
            return;
        }
        this.loginDialogBean = loginDialogBean;
        // An interval of 0 shows at once, and a negative one shows nothing. For example, 2 posts a
        // delay of 2*60*1000 = 120000 ms.
        if (loginDialogBean.dataX.interval == 0) {
            super.show();
        }else if (loginDialogBean.dataX.interval > 0) {
            SDKManager.getInstance().getMainHandler().postDelayed(this, loginDialogBean.dataX.interval * 60 * 1000);
        }
    }

    @Override
    public void run() {
        // The host activity may have finished while the show was pending; its window is gone.
        Context host = ((ContextWrapper) getContext()).getBaseContext();
        if (host instanceof Activity && (((Activity) host).isFinishing() || ((Activity) host).isDestroyed())) {
            return;
        }
        super.show();
    }

    @Override
    public void onBackPressed() {
        if (loginDialogBean != null) {
            // A back value of 0 swallows the back key.
            if (loginDialogBean.dataX.back == 0) {
                return;
            }
        }
        super.onBackPressed();
    }
}
