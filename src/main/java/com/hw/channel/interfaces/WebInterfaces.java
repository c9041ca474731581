/*
 * Declares the calls a WebView page can make from JavaScript to close or dismiss a payment view
 * and to report payment success or failure; each method carries @JavascriptInterface so the
 * WebView exposes it to scripts.
 */
package com.hw.channel.interfaces;

import android.webkit.JavascriptInterface;

/**
 * Description: js交互接口
 *
 */
public interface WebInterfaces {

    /**
     * 支付完成关闭
     */
    @JavascriptInterface
    void payClose();

    @JavascriptInterface
    void enClose();

    @JavascriptInterface
    void payDismiss(int viewId);

    @JavascriptInterface
    void paySuccess();

    @JavascriptInterface
    void paySuccess(int messageId);

    @JavascriptInterface
    void payFail();

    @JavascriptInterface
    void payFail(int messageId);

}
