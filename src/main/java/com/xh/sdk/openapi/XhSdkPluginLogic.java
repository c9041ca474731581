/*
 * Plugin adapter that maps the host's application, activity and game callbacks onto the SDK.
 * Application creation loads the configuration and starts the network layer with the configured
 * API url. Activity lifecycle callbacks record the current Activity in SDKManager. Game calls
 * store listeners, order and role data in SDKManager, then call the inherited BasePluginLogic
 * helpers. Lifecycle events with empty bodies need no handling here.
 */
package com.xh.sdk.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.hw.channel.constants.SDKConstants;
import com.xh.libcommon.listener.IExitListener;
import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.listener.IPayListener;
import com.xh.libcommon.model.OrderInfo;
import com.xh.libcommon.model.RoleInfo;
import com.xh.libcommon.tools.XHSDKConfig;
import com.xh.libnetwork.ApiService;
import com.xh.sdk.SDKManager;

/**
 * xh 插件（xh_plugin_config 的 XH_SDK_PLUGIN）
 */
public class XhSdkPluginLogic extends BasePluginLogic {

    @Override
    public void onApplicationCreate(Application application) {
        //加载配置并初始化网络
        XHSDKConfig.loadConfig();
        // Order matters: loadConfig runs first so that getXhApiUrl reads the loaded value.
        // ApiService is initialised here, and HttpApi posts to paths relative to it, such as
        // /api/sdk/init.
        ApiService.init(XHSDKConfig.getXhApiUrl());
    }

    @Override
    public void onAttachBaseContext(Application application, Context base) {
    }

    @Override
    public void onTerminate(Application application) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onCreate(Context context, Bundle bundle) {
        // The context is cast to Activity, so these callbacks need an Activity. onCreate, onStart,
        // onRestart and onResume all refresh it, so SDKManager holds the Activity most recently
        // brought forward.
        SDKManager.getInstance().setGameActivity((Activity) context);
    }

    @Override
    public void onStart(Context context) {
        SDKManager.getInstance().setGameActivity((Activity) context);
    }

    @Override
    public void onRestart(Context context) {
        SDKManager.getInstance().setGameActivity((Activity) context);
    }

    @Override
    public void onResume(Context context) {
        SDKManager.getInstance().setGameActivity((Activity) context);
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onStop(Context context) {
    }

    @Override
    public void onDestroy(Context context) {
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle bundle) {
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void init(Context context, IInitListener iInitListener) {
        // The listener is stored before the inherited init(context) runs, so it is in place for
        // whatever result init delivers.
        SDKManager.getInstance().setiInitListener(iInitListener);
        init(context);
    }

    @Override
    public void logout(Context context) {
        logout();
    }

    @Override
    public void pay(Context context, OrderInfo orderInfo, RoleInfo roleInfo) {
        // Order and role go into SDKManager before pay() because HttpApi.createOrder reads both
        // from there instead of taking them as parameters.
        SDKManager.getInstance().setOrderInfo(orderInfo);
        SDKManager.getInstance().setRoleInfo(roleInfo);
        pay();
    }

    @Override
    public void enterGame(Activity activity, RoleInfo roleInfo) {
        SDKManager.getInstance().setRoleInfo(roleInfo);
        // Each role event stores the role as current, then commits it with its own action:
        // enterGame, roleCreate or roleUplevel.
        commitRoleInfo(roleInfo, SDKConstants.RoleAction.enterGame);
    }

    @Override
    public void createNewRole(Activity activity, RoleInfo roleInfo) {
        SDKManager.getInstance().setRoleInfo(roleInfo);
        commitRoleInfo(roleInfo, SDKConstants.RoleAction.roleCreate);
    }

    @Override
    public void roleLevelUp(Activity activity, RoleInfo roleInfo) {
        SDKManager.getInstance().setRoleInfo(roleInfo);
        commitRoleInfo(roleInfo, SDKConstants.RoleAction.roleUplevel);
    }

    @Override
    public void setLoginListener(ILoginListener iLoginListener) {
        SDKManager.getInstance().setLoginListener(iLoginListener);
    }

    @Override
    public void setLogoutListener(ILogoutListener iLogoutListener) {
        SDKManager.getInstance().setLogoutListener(iLogoutListener);
    }

    @Override
    public void setPayListener(IPayListener iPayListener) {
        SDKManager.getInstance().setPayListener(iPayListener);
    }

    @Override
    public void setExitListener(IExitListener iExitListener) {
        SDKManager.getInstance().setiExitListener(iExitListener);
    }

    @Override
    public String getPid() {
        // This returns the XHSDKConfig value as is, without the ChannelConfig override that
        // HttpApi applies to request parameters.
        return XHSDKConfig.getXhPid();
    }

    @Override
    public String getGid() {
        return XHSDKConfig.getXhGid();
    }
}
