/*
 * Success and failure carry a message and an order number; cancel carries only a message.
 */
package com.hw.libcommon.listener;

/**
 * 支付回调
 */
public interface IPayListener {
    void onSuccess(String msg, String orderNo);

    void onFailed(String msg, String orderNo);

    void onCancel(String msg);
}
