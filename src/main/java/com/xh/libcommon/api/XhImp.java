/*
 * Gives xh calls one process-wide entry point: Application, Activity lifecycle, account, payment,
 * role and listener calls each go to the plugin currently held by
 * com.xh.libcommon.tools.PluginUtils. Every method fetches the plugin through plugin(), checks it
 * and passes its arguments through unchanged, returning nothing. Nothing is queued, so a call made
 * before the plugin is prepared is lost rather than replayed later.
 */
package com.xh.libcommon.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xh.libcommon.base.IPluginLogic;
import com.xh.libcommon.listener.IExitListener;
import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.listener.IPayListener;
import com.xh.libcommon.model.OrderInfo;
import com.xh.libcommon.model.RoleInfo;
import com.xh.libcommon.tools.PluginUtils;

/**
 * xh SDK对外入口：转发给PluginUtils加载的xh插件。插件未加载时每个调用什么都不做。
 */
public class XhImp {
    /**
     * volatile ensures that a thread reading the field outside the lock sees a fully constructed
     * object.
     */
    private static volatile XhImp instance;

    public static XhImp getInstance() {
        if (instance == null) {
            synchronized (XhImp.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new XhImp();
                }
            }
        }
        return instance;
    }

    /**
     * The plugin is looked up at each call, so a plugin prepared again later is the one reached.
     */
    private IPluginLogic plugin() {
        return PluginUtils.getInstance().getiPluginLogic();
    }

    public void onAttachBaseContext(Application application, Context context) {
        // The plugin is read once into p, so the null check and the call use the same object even
        // if PluginUtils replaces it in between.
        IPluginLogic p = plugin();
        // If no plugin is prepared yet, the base context is never handed to it by this class.
        if (p != null) p.onAttachBaseContext(application, context);
    }

    public void onApplicationCreate(Application application) {
        IPluginLogic p = plugin();
        if (p != null) p.onApplicationCreate(application);
    }

    /**
     * These Activity callbacks pass the Context exactly as the caller gives it; with no plugin
     * they return without effect, so the host needs no check of its own.
     */
    public void onCreate(Context context, Bundle savedInstanceState) {
        IPluginLogic p = plugin();
        if (p != null) p.onCreate(context, savedInstanceState);
    }

    public void onStart(Context context) {
        IPluginLogic p = plugin();
        if (p != null) p.onStart(context);
    }

    public void onRestart(Context context) {
        IPluginLogic p = plugin();
        if (p != null) p.onRestart(context);
    }

    public void onResume(Context context) {
        IPluginLogic p = plugin();
        if (p != null) p.onResume(context);
    }

    public void onPause(Context context) {
        IPluginLogic p = plugin();
        if (p != null) p.onPause(context);
    }

    public void onStop(Context context) {
        IPluginLogic p = plugin();
        if (p != null) p.onStop(context);
    }

    public void onDestroy(Context context) {
        IPluginLogic p = plugin();
        if (p != null) p.onDestroy(context);
    }

    public void onNewIntent(Context context, Intent intent) {
        IPluginLogic p = plugin();
        if (p != null) p.onNewIntent(context, intent);
    }

    public void onSaveInstanceState(Context context, Bundle outState) {
        IPluginLogic p = plugin();
        if (p != null) p.onSaveInstanceState(context, outState);
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
        IPluginLogic p = plugin();
        if (p != null) p.onConfigurationChanged(context, newConfig);
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Every result is passed on, including results for requests the plugin did not start, so
        // filtering by requestCode is left to the plugin.
        IPluginLogic p = plugin();
        if (p != null) p.onActivityResult(context, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Unlike the other lifecycle calls, no Context is passed, so the plugin must already hold
        // one if it needs one.
        IPluginLogic p = plugin();
        if (p != null) p.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void init(Context context, IInitListener iInitListener) {
        IPluginLogic p = plugin();
        // With no plugin, the listener is dropped here and receives no callback from this call.
        if (p != null) p.init(context, iInitListener);
    }

    public void login(Context context) {
        IPluginLogic p = plugin();
        if (p != null) p.login(context);
    }

    public void logout(Context context) {
        IPluginLogic p = plugin();
        if (p != null) p.logout(context);
    }

    public void pay(Context context, OrderInfo orderInfo, RoleInfo roleInfo) {
        IPluginLogic p = plugin();
        // The order and role objects are passed by reference, without copying or checks.
        if (p != null) p.pay(context, orderInfo, roleInfo);
    }

    public void enterGame(Activity activity, RoleInfo roleInfo) {
        IPluginLogic p = plugin();
        if (p != null) p.enterGame(activity, roleInfo);
    }

    public void createNewRole(Activity activity, RoleInfo roleInfo) {
        IPluginLogic p = plugin();
        if (p != null) p.createNewRole(activity, roleInfo);
    }

    public void roleLevelUp(Activity activity, RoleInfo roleInfo) {
        IPluginLogic p = plugin();
        if (p != null) p.roleLevelUp(activity, roleInfo);
    }

    public void exitGame() {
        // With no plugin there is no exit callback, because the exit listener is held only by the
        // plugin.
        IPluginLogic p = plugin();
        if (p != null) p.exitGame();
    }

    public void setLoginListener(ILoginListener listener) {
        IPluginLogic p = plugin();
        // Listeners are not stored here; one set before the plugin exists is lost and must be set
        // again afterwards.
        if (p != null) p.setLoginListener(listener);
    }

    public void setLogoutListener(ILogoutListener listener) {
        IPluginLogic p = plugin();
        if (p != null) p.setLogoutListener(listener);
    }

    public void setPayListener(IPayListener listener) {
        IPluginLogic p = plugin();
        if (p != null) p.setPayListener(listener);
    }

    public void setExitListener(IExitListener listener) {
        IPluginLogic p = plugin();
        if (p != null) p.setExitListener(listener);
    }
}
