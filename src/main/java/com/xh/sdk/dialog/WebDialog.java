/*
 * Dialog that shows a web page in a WebView with JavaScript enabled, loading the url from setUrl
 * in initData. A plain WebViewClient keeps link navigation inside the WebView instead of handing
 * it to another app.
 */
package com.xh.sdk.dialog;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hw.channel.dialog.BaseDialog;
import com.hw.libcommon.tools.ResourcesUtil;

/**
 * 网页弹窗
 */
public class WebDialog extends BaseDialog {
    private WebView xh_web_view;
    private String url;

    public WebDialog(Context context) {
        super(context);
    }

    /**
     * initData reads this value, so it has to be set beforehand. LoginDialogTips calls it before
     * showDialog.
     */
    public WebDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public WebDialog showDialog() {
        super.showDialog();
        return this;
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "xh_web_dialog");
    }

    @Override
    protected void initView() {
        xh_web_view = findViewById(ResourcesUtil.getIdId(getContext(), "xh_web_view"));
        xh_web_view.getSettings().setJavaScriptEnabled(true);
        xh_web_view.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        xh_web_view.loadUrl(url);
    }
}
