/*
 * Contract for an optional statistics plugin. It is initialised from the Application, receives
 * lifecycle calls, and is told of device activation, registration and payments. PluginUtils may
 * leave it null.
 */
package com.xh.libcommon.base;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * 统计插件接口（hw与xh共用）
 */
public interface IStatistics {

    void initOnApplication(Application application);

    void onCreate(Bundle savedInstanceState);

    void onStart(Context context);

    void onRestart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    /**
     * 设备激活
     */
    void onDeviceSuccessfully(Context context);

    /**
     * 注册
     */
    void onRegisterInter(String type);

    /**
     * 充值
     */
    void setPayment(String orderId, String paymentType, String currency, double price);
}
