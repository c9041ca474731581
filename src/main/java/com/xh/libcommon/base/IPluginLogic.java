/*
 * Contract for a plugin that the host builds by name through IPluginFactory in
 * PluginUtils.preparePlugin. The host forwards Application callbacks and per-Activity lifecycle
 * callbacks into it. It also calls the plugin's init, account, payment and role-reporting
 * operations, and reads the ids the plugin exposes.
 */
package com.xh.libcommon.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xh.libcommon.listener.IExitListener;
import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.listener.IPayListener;
import com.xh.libcommon.model.OrderInfo;
import com.xh.libcommon.model.RoleInfo;

/**
 * xh插件接口
 */
public interface IPluginLogic {

    void onApplicationCreate(Application application);

    void onAttachBaseContext(Application application, Context context);

    void onTerminate(Application application);

    /**
     * This is the application-level variant and takes no Context; the overload that takes a
     * Context is the Activity-level one.
     */
    void onConfigurationChanged(Configuration newConfig);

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
     * Unlike the other Activity callbacks, this one carries no Context.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * init reports its outcome through the listener passed here. login, logout, pay and exitGame
     * take no listener, so the listener types for their results are supplied separately through
     * the four setters below.
     */
    void init(Context context, IInitListener iInitListener);

    void login(Context context);

    void logout(Context context);

    void pay(Context context, OrderInfo orderInfo, RoleInfo roleInfo);

    /**
     * enterGame, createNewRole and roleLevelUp take an Activity rather than a Context and describe
     * the role through RoleInfo.
     */
    void enterGame(Activity activity, RoleInfo roleInfo);

    void createNewRole(Activity activity, RoleInfo roleInfo);

    void roleLevelUp(Activity activity, RoleInfo roleInfo);

    void exitGame();

    void setLoginListener(ILoginListener iLoginListener);

    void setLogoutListener(ILogoutListener iLogoutListener);

    void setPayListener(IPayListener iPayListener);

    void setExitListener(IExitListener iExitListener);

    String getPid();

    String getGid();

    String getOAID();
}
