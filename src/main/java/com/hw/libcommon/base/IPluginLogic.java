/*
 * Declares every call a channel plugin receives: Application hooks, Activity lifecycle hooks that
 * take a Context, the SDK actions (init, login, logout, pay, role reports, exit), listener
 * setters, and getters for pid, gid and OAID. LanbeRixImp exposes methods with the same names that
 * forward through PluginUtils, and HttpApi.deviceLog asks PluginUtils for the OAID.
 */
package com.hw.libcommon.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.hw.libcommon.listener.IExitListener;
import com.hw.libcommon.listener.IInitListener;
import com.hw.libcommon.listener.ILoginListener;
import com.hw.libcommon.listener.ILogoutListener;
import com.hw.libcommon.listener.IPayListener;
import com.hw.libcommon.model.OrderInfo;
import com.hw.libcommon.model.RoleInfo;

/**
 * 渠道插件接口：Application / Activity 生命周期与 SDK 功能。
 */
public interface IPluginLogic {
    void onApplicationCreate(Application application);

    /**
     * Android runs attachBaseContext before Application.onCreate, so when both are forwarded from
     * those hooks this call comes before onApplicationCreate.
     */
    void onAttachBaseContext(Application application, Context base);

    void onTerminate(Application application);

    /**
     * The form without a Context; the overload that takes a Context is declared among the Activity
     * hooks below.
     */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * The Activity hooks receive a Context, so an implementation that needs the Activity has to
     * cast it or keep its own reference.
     */
    void onCreate(Context context, Bundle savedInstanceState);

    void onStart(Context context);

    void onRestart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void onNewIntent(Context context, Intent intent);

    void onSaveInstanceState(Context context, Bundle outState);

    void onConfigurationChanged(Context context, Configuration newConfig);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    /**
     * The only Activity hook without a Context argument.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void init(Context context, IInitListener iInitListener);

    void login(Context context);

    void logout(Context context);

    void pay(Context context, OrderInfo orderInfo, RoleInfo roleInfo);

    void enterGame(Activity activity, RoleInfo roleInfo);

    void createNewRole(Activity activity, RoleInfo roleInfo);

    void roleLevelUp(Activity activity, RoleInfo roleInfo);

    void exitGame();

    void setLoginListener(ILoginListener loginListener);

    void setLogoutListener(ILogoutListener logoutListener);

    void setPayListener(IPayListener payListener);

    void setExitListener(IExitListener exitListener);

    String getPid();

    String getGid();

    /**
     * HttpApi.deviceLog reports the OAID to the server.
     */
    String getOAID();
}
