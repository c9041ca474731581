/*
 * Bare Dialog subclass with only an Activity constructor; it sets no content of its own.
 */
package com.xh.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * 支付结果提示弹窗，目前只创建不显示
 */
public class DealTipsDialog extends Dialog {

    public DealTipsDialog(Activity activity) {
        super(activity);
    }
}
