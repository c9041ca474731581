/*
 * Routes SDK calls to a plugin implementation that is chosen by name at runtime, and forwards some
 * lifecycle events to an optional statistics plugin. preparePlugin builds the plugin through
 * IPluginFactory and, only if that succeeds, builds the statistics plugin named by LoadConfig.
 * Every overridden method forwards to the plugin only when it is non-null. Before preparePlugin
 * has produced a plugin, those calls do nothing and the id getters return "". init and pay catch
 * exceptions from the plugin and report them as listener failures, while the other calls let
 * exceptions propagate.
 */
package com.hw.libcommon.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.hw.channel.SDKManager;
import com.hw.libcommon.api.LanbeRixImp;
import com.hw.libcommon.base.IPluginLogic;
import com.xh.libcommon.base.IStatistics;
import com.xh.libcommon.tools.LoadConfig;
import com.xh.libcommon.tools.LogUtil;
import com.hw.libcommon.listener.IExitListener;
import com.hw.libcommon.listener.IInitListener;
import com.hw.libcommon.listener.ILoginListener;
import com.hw.libcommon.listener.ILogoutListener;
import com.hw.libcommon.listener.IPayListener;
import com.hw.libcommon.model.OrderInfo;
import com.hw.libcommon.model.RoleInfo;

/**
 * @description: 插件管理类
 **/
public  class PluginUtils implements IPluginLogic {
    public static PluginUtils pluginUtils;

    public IPluginLogic iPluginLogic;

    public IStatistics iStatistics;

    /**
     * Lazily creates the shared instance; the second null check inside the lock makes sure that
     * two threads passing the first check together still construct only one instance.
     */
    public static PluginUtils getInstance() {
        if (pluginUtils == null) {
            synchronized (LanbeRixImp.class) {
                if (pluginUtils == null) {
                    pluginUtils = new PluginUtils();
                }
            }
        }
        return pluginUtils;
    }

    public IPluginLogic getiPluginLogic() {
        return iPluginLogic;
    }

    public IStatistics getiStatistics() {
        return iStatistics;
    }


    /**
     * The constructor is public, so instances apart from the getInstance one can exist; each has
     * its own plugin fields.
     */
    public PluginUtils(){
    }

    /**
     * The factory result is cast to IPluginLogic, so an object of another type throws
     * ClassCastException. Calling this again replaces the plugin. The statistics plugin is
     * replaced only when a plugin is found and a statistics name is configured; otherwise the
     * earlier one is kept.
     */
    public void preparePlugin(String pluginName){
        this.iPluginLogic = (IPluginLogic)IPluginFactory.newPluginNoParam(pluginName);


        // On failure the error is only logged, no statistics plugin is created, and every later
        // forwarded call becomes a no-op.
        if(iPluginLogic == null){
            LogUtil.e("找不到插件模块！ 请检查hw_plugin_config， HW_SDK_PLUGIN 是否配置正确！！！！！");
        }else{
            // TextUtils.isEmpty treats null and "" alike, so with no configured statistics name
            // iStatistics is left as it was.
            if(!TextUtils.isEmpty(LoadConfig.getXh_sta_global_statistic())){
                iStatistics = (IStatistics)IPluginFactory.newPluginNoParam(LoadConfig.getXh_sta_global_statistic());
            }
        }

    }

    @Override
    public void onApplicationCreate(Application application) {
        // The plugin receives each event before the statistics plugin. That order is repeated in
        // every method that feeds both.
        if(iPluginLogic!=null)iPluginLogic.onApplicationCreate(application);
        if(iStatistics!=null)iStatistics.initOnApplication(application);
    }

    @Override
    public void onAttachBaseContext(Application base, Context ctx) {
        // The statistics plugin is not told about attach, terminate or configuration changes; only
        // the plugin is.
        if(iPluginLogic!=null)iPluginLogic.onAttachBaseContext(base,ctx);
    }

    @Override
    public void onTerminate(Application application) {
        if(iPluginLogic!=null)iPluginLogic.onTerminate(application);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(iPluginLogic!=null)iPluginLogic.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        if(iPluginLogic!=null)iPluginLogic.onCreate(context,savedInstanceState);
        // The statistics plugin gets only the saved state, not the context.
        if(iStatistics!=null)iStatistics.onCreate(savedInstanceState);
    }

    @Override
    public void onStart(Context context) {
        if(iPluginLogic!=null)iPluginLogic.onStart(context);
        if(iStatistics!=null)iStatistics.onStart(context);
    }

    @Override
    public void onRestart(Context context) {
        if(iPluginLogic!=null)iPluginLogic.onRestart(context);
        if(iStatistics!=null)iStatistics.onRestart(context);
    }

    @Override
    public void onResume(Context context) {
        if(iPluginLogic!=null)iPluginLogic.onResume(context);
        if(iStatistics!=null)iStatistics.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        if(iPluginLogic!=null)iPluginLogic.onPause(context);
        if(iStatistics!=null)iStatistics.onPause(context);
    }

    @Override
    public void onStop(Context context) {
        if(iPluginLogic!=null)iPluginLogic.onStop(context);
        if(iStatistics!=null)iStatistics.onStop(context);
    }

    @Override
    public void onDestroy(Context context) {
        if(iPluginLogic!=null)iPluginLogic.onDestroy(context);
        if(iStatistics!=null)iStatistics.onDestroy(context);
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        // New intents, saved state, activity results and permission results reach the plugin only.
        if(iPluginLogic!=null)iPluginLogic.onNewIntent(context,intent);
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {
        if(iPluginLogic!=null)iPluginLogic.onSaveInstanceState(context,outState);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        if(iPluginLogic!=null)iPluginLogic.onConfigurationChanged(context,newConfig);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if(iPluginLogic!=null)iPluginLogic.onActivityResult(context,requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(iPluginLogic!=null)iPluginLogic.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    /**
     * Any Exception thrown by the plugin's init stops here. It is logged and reported to the
     * listener as an init failure.
     */
    @Override
    public void init(Context context, IInitListener iInitListener) {
        try{
            // With no plugin loaded the listener is never called, so a caller waiting on an init
            // callback gets neither success nor failure.
            if(iPluginLogic!=null)iPluginLogic.init(context,iInitListener);
        }catch (Exception e){
            LogUtil.e("插件初始化失败：" + e);
            if(iInitListener!=null)iInitListener.onInitFailed(e.getMessage());
        }

    }

    @Override
    public void login(Context context) {
        // Unlike init and pay, exceptions from login and the calls below reach the caller.
        if(iPluginLogic!=null)iPluginLogic.login(context);
    }

    @Override
    public void logout(Context context) {
        if(iPluginLogic!=null)iPluginLogic.logout(context);
    }

    @Override
    public void pay(Context context, OrderInfo orderInfo, RoleInfo roleInfo) {
        // As with init, exceptions from the plugin's pay are caught, logged and reported to the
        // pay listener as a failure.
        try {
            if(iPluginLogic!=null)iPluginLogic.pay(context,orderInfo,roleInfo);
        }catch (Exception e){
            LogUtil.e("插件支付失败：" + e);
            // The failure goes to the listener held by SDKManager rather than to the one passed
            // through setPayListener, which lives only inside the plugin.
            IPayListener payListener = SDKManager.getInstance().getPayListener();
            // This reads orderInfo.cpOrderId, so orderInfo must be non-null for the failure to
            // reach the listener.
            if(payListener!=null)payListener.onFailed(e.getMessage(), orderInfo.cpOrderId);
        }
    }

    @Override
    public void enterGame(Activity activity, RoleInfo roleInfo) {
        if(iPluginLogic!=null)iPluginLogic.enterGame(activity,roleInfo);
    }

    @Override
    public void createNewRole(Activity activity, RoleInfo roleInfo) {
        if(iPluginLogic!=null)iPluginLogic.createNewRole(activity,roleInfo);
    }

    @Override
    public void roleLevelUp(Activity activity, RoleInfo roleInfo) {
        if(iPluginLogic!=null)iPluginLogic.roleLevelUp(activity,roleInfo);
    }

    @Override
    public void exitGame() {
        if(iPluginLogic!=null)iPluginLogic.exitGame();
    }

    @Override
    public void setLoginListener(ILoginListener paramILoginListener) {
        // Listeners are stored only in the plugin, so a listener set before preparePlugin succeeds
        // is dropped.
        if(iPluginLogic!=null)iPluginLogic.setLoginListener(paramILoginListener);
    }

    @Override
    public void setLogoutListener(ILogoutListener paramILogoutListener) {
        if(iPluginLogic!=null)iPluginLogic.setLogoutListener(paramILogoutListener);
    }

    @Override
    public void setPayListener(IPayListener paramIPayListener) {
        if(iPluginLogic!=null)iPluginLogic.setPayListener(paramIPayListener);
    }

    @Override
    public void setExitListener(IExitListener paramIExitListener) {
        if(iPluginLogic!=null)iPluginLogic.setExitListener(paramIExitListener);
    }

    @Override
    public String getPid() {
        // An empty string stands for "no plugin", so callers cannot tell it apart from a plugin
        // that returns "".
        if(iPluginLogic!=null)return iPluginLogic.getPid();
        return "";
    }

    @Override
    public String getGid() {
        if(iPluginLogic!=null)return iPluginLogic.getGid();
        return "";
    }

    @Override
    public String getOAID() {
        if(iPluginLogic != null) return  iPluginLogic.getOAID();
        return "";
    }
}
