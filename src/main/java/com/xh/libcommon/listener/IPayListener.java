/*
 * Payment outcome; success and failure carry an order id, while DealDialog passes an empty one
 * when no order exists.
 */
package com.xh.libcommon.listener;

public interface IPayListener {
    void onSuccess(String msg, String orderId);

    void onFailed(String msg, String orderId);

    void onCancel(String msg);
}
