/*
 * Gives the game a single entry point to the hw channel layer. onAttachBaseContext sets up the
 * shared state in a fixed order: the Application into AppGlobals, then ChannelConfig, then the
 * plugin named in the config, and only then forwards the call. Every other method passes its
 * arguments unchanged to com.hw.libcommon.tools.PluginUtils; nothing here checks whether a plugin
 * was loaded.
 */
package com.hw.libcommon.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.hw.libcommon.global.AppGlobals;
import com.hw.libcommon.listener.IExitListener;
import com.hw.libcommon.listener.IInitListener;
import com.hw.libcommon.listener.ILoginListener;
import com.hw.libcommon.listener.ILogoutListener;
import com.hw.libcommon.listener.IPayListener;
import com.hw.libcommon.model.OrderInfo;
import com.hw.libcommon.model.RoleInfo;
import com.hw.libcommon.tools.ChannelConfig;
import com.hw.libcommon.tools.PluginUtils;

/**
 * 游戏调用的入口，全部转交 PluginUtils 加载的渠道插件（hw_plugin_config 的 HW_SDK_PLUGIN）。
 */
public class LanbeRixImp {
    /**
     * volatile ensures that a thread reading the field outside the lock sees a fully constructed
     * object.
     */
    private static volatile LanbeRixImp instance;

    public static LanbeRixImp getInstance() {
        if (instance == null) {
            synchronized (LanbeRixImp.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new LanbeRixImp();
                }
            }
        }
        return instance;
    }

    /**
     * Application.attachBaseContext 中调用（在 super.attachBaseContext 之后）：
     * 保存 Application，读取渠道配置，加载渠道插件，再转交插件。
     */
    public void onAttachBaseContext(Application application, Context base) {
        // Must come first: ChannelConfig.loadConfig reads its asset through
        // AppGlobals.getApplication(). With a null Application the exception is caught and logged,
        // the config stays empty, and every ChannelConfig getter returns "".
        AppGlobals.setApplication(application);
        ChannelConfig.loadConfig();
        // The plugin class name comes from HW_SDK_PLUGIN in the config just loaded; when the key
        // is missing, "" is passed.
        PluginUtils.getInstance().preparePlugin(ChannelConfig.getHw_sdk_plugin());
        // Forwarded only after preparePlugin, so the plugin just prepared is the one that receives
        // the base context.
        PluginUtils.getInstance().onAttachBaseContext(application, base);
    }

    /**
     * Application.onCreate 中调用。
     */
    public void onApplicationCreate(Application application) {
        // Android calls attachBaseContext before Application.onCreate, so the config and plugin
        // are already set up when this runs.
        PluginUtils.getInstance().onApplicationCreate(application);
    }

    /**
     * The listener is passed on and not kept here.
     */
    public void init(Context context, IInitListener iInitListener) {
        PluginUtils.getInstance().init(context, iInitListener);
    }

    public void login(Context context) {
        PluginUtils.getInstance().login(context);
    }

    public void logout(Context context) {
        PluginUtils.getInstance().logout(context);
    }

    public void pay(Context context, OrderInfo orderInfo, RoleInfo roleInfo) {
        // The order and role objects are passed as received, without copying or checks.
        PluginUtils.getInstance().pay(context, orderInfo, roleInfo);
    }

    public void enterGame(Activity activity, RoleInfo roleInfo) {
        PluginUtils.getInstance().enterGame(activity, roleInfo);
    }

    public void createNewRole(Activity activity, RoleInfo roleInfo) {
        PluginUtils.getInstance().createNewRole(activity, roleInfo);
    }

    public void roleLevelUp(Activity activity, RoleInfo roleInfo) {
        PluginUtils.getInstance().roleLevelUp(activity, roleInfo);
    }

    public void exitGame() {
        PluginUtils.getInstance().exitGame();
    }

    /**
     * Comes from the plugin, not from ChannelConfig.getHWPid.
     */
    public String getPid() {
        return PluginUtils.getInstance().getPid();
    }

    public String getGid() {
        return PluginUtils.getInstance().getGid();
    }

    /**
     * The listener setters store nothing here; whatever keeps the listener lies beyond
     * PluginUtils.
     */
    public void setLoginListener(ILoginListener loginListener) {
        PluginUtils.getInstance().setLoginListener(loginListener);
    }

    public void setLogoutListener(ILogoutListener logoutListener) {
        PluginUtils.getInstance().setLogoutListener(logoutListener);
    }

    public void setPayListener(IPayListener payListener) {
        PluginUtils.getInstance().setPayListener(payListener);
    }

    public void setExitListener(IExitListener exitListener) {
        PluginUtils.getInstance().setExitListener(exitListener);
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
        PluginUtils.getInstance().onCreate(context, savedInstanceState);
    }

    public void onStart(Context context) {
        PluginUtils.getInstance().onStart(context);
    }

    public void onRestart(Context context) {
        PluginUtils.getInstance().onRestart(context);
    }

    public void onResume(Context context) {
        PluginUtils.getInstance().onResume(context);
    }

    public void onPause(Context context) {
        PluginUtils.getInstance().onPause(context);
    }

    public void onStop(Context context) {
        PluginUtils.getInstance().onStop(context);
    }

    public void onDestroy(Context context) {
        PluginUtils.getInstance().onDestroy(context);
    }

    public void onNewIntent(Context context, Intent intent) {
        PluginUtils.getInstance().onNewIntent(context, intent);
    }

    public void onSaveInstanceState(Context context, Bundle outState) {
        PluginUtils.getInstance().onSaveInstanceState(context, outState);
    }

    /**
     * Only the form that takes a Context is exposed here; IPluginLogic also declares a form that
     * takes only a Configuration.
     */
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        PluginUtils.getInstance().onConfigurationChanged(context, newConfig);
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        PluginUtils.getInstance().onActivityResult(context, requestCode, resultCode, data);
    }

    /**
     * The only lifecycle call here with no Context argument.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PluginUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
