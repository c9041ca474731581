/*
 * Payment dialog. initData creates an order through HttpApi.createOrder; on success it keeps the
 * OrderBean and loads the order URL in a JavaScript-enabled WebView. The page calls bridge methods
 * that post dismiss to the UI thread. getOrderBean exposes the order to whoever handles the
 * dismissal. When order creation fails, the pay listener receives onFailed with an empty order id.
 */
package com.xh.sdk.dialog;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.hw.channel.constants.SDKConstants;
import com.hw.channel.dialog.BaseDialog;
import com.hw.channel.interfaces.CallBack;
import com.hw.channel.interfaces.WebInterfaces;
import com.hw.libcommon.tools.ResourcesUtil;
import com.xh.libcommon.listener.IPayListener;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.OrderBean;
import com.xh.sdk.tools.HttpApi;

/**
 * 支付弹窗：创建订单后显示支付页面，页面通过 window.XHPay 关闭弹窗，关闭后由DialogManager查单
 */
public class DealDialog extends BaseDialog implements WebInterfaces {
    private WebView wv_deal;
    /**
     * Null until createOrder succeeds, so getOrderBean returns null after a failed order or a
     * close before the reply arrives.
     */
    private OrderBean orderBean;

    public DealDialog(@NonNull Context context) {
        super(context);
    }

    public OrderBean getOrderBean() {
        return orderBean;
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "xh_dialog_deal");
    }

    @Override
    protected void initView() {
        setTitle("支付");
        goneBack();
        wv_deal = findViewById(ResourcesUtil.getIdId(getContext(), "wv_deal"));
        // JavaScript must be on for the page to reach the bridge added below.
        wv_deal.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links load inside this WebView instead of an external
        // browser.
        wv_deal.setWebViewClient(new WebViewClient());
        // Only methods marked @JavascriptInterface are callable from the page under this name.
        wv_deal.addJavascriptInterface(this, "XHPay");
    }

    @Override
    protected void initData() {
        HttpApi.createOrder(new CallBack<OrderBean>() {
            @Override
            public void onSuccess(OrderBean response) {
                // Only a success code keeps the order and loads its payment page; any other code
                // ends the payment as failed.
                if (response.code == SDKConstants.Codes.success) {
                    orderBean = response;
                    wv_deal.loadUrl(response.data.url);
                } else {
                    showShort(response.getMsg());
                    failed(response.getMsg());
                }
            }

            @Override
            public void onError(String msg) {
                // The network message is shown, then the dialog closes through failed.
                networkConnectionFailed();
                failed(msg);
            }
        });
    }

    /**
     * 下单失败：没有订单可查，关闭时不查单，直接回调支付失败
     */
    private void failed(String msg) {
        // This must come before dismiss, because dismiss fires the listener; clearing it
        // afterwards would be too late.
        setOnDismissListener(null);
        dismiss();
        // With no pay listener set, the failure is only shown to the user.
        IPayListener payListener = SDKManager.getInstance().getPayListener();
        if (payListener != null) {
            payListener.onFailed(msg, "");
        }
    }

    /**
     * Shown with show(), not through DialogStack, so the close button dismisses it directly.
     */
    @Override
    public void dismisDialog() {
        dismiss();
    }

    /**
     * The page calls the bridge on a background thread; the dialog is closed on the UI thread.
     */
    private void close() {
        baseHandler.post(new Runnable() {
            @Override
            public void run() {
                // Every bridge method ends in this same dismiss, so the dialog does not record
                // whether the page reported success, failure or a plain close.
                dismiss();
            }
        });
    }

    @JavascriptInterface
    @Override
    public void payClose() {
        close();
    }

    @JavascriptInterface
    @Override
    public void enClose() {
        close();
    }

    @JavascriptInterface
    @Override
    public void payDismiss(int viewId) {
        close();
    }

    @JavascriptInterface
    @Override
    public void paySuccess() {
        close();
    }

    @JavascriptInterface
    @Override
    public void paySuccess(int messageId) {
        close();
    }

    @JavascriptInterface
    @Override
    public void payFail() {
        close();
    }

    @JavascriptInterface
    @Override
    public void payFail(int messageId) {
        close();
    }
}
