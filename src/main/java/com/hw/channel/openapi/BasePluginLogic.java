/*
 * Base class for channel plugins that stands between the game and two back ends: abstract channel
 * hooks implemented by subclasses, and an optional plugin created by reflection. Application and
 * Activity callbacks go first to the channel hook and then to the plugin when it exists. Init,
 * login, logout and pay go to one side only, chosen by the static Device: with device.login or
 * device.play set and a plugin present the plugin acts, otherwise the channel. Device stays null
 * until a successful init reads it from SDKManager, and a pay response can replace it.
 * onApplicationCreate must run first, since it loads the config, sets up networking and the
 * database, and creates the plugin.
 */
package com.hw.channel.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.hw.channel.SDKManager;
import com.xh.sdk.bean.BaseBean;
import com.xh.sdk.bean.Device;
import com.xh.sdk.bean.InitBean;
import com.xh.sdk.bean.OrderBean;
import com.hw.channel.constants.SDKConstants;
import com.hw.channel.interfaces.CallBack;
import com.hw.channel.tools.HttpApi;
import com.hw.libcommon.base.IPluginLogic;
import com.hw.libcommon.global.AppGlobals;
import com.hw.libcommon.listener.IExitListener;
import com.hw.libcommon.listener.IInitListener;
import com.hw.libcommon.listener.ILoginListener;
import com.hw.libcommon.listener.ILogoutListener;
import com.hw.libcommon.listener.IPayListener;
import com.hw.libcommon.model.OrderInfo;
import com.hw.libcommon.model.RoleInfo;
import com.hw.libcommon.tools.ChannelConfig;
import com.hw.libcommon.tools.IPluginFactory;
import com.xh.libcommon.tools.LogUtil;
import com.hw.libcommon.tools.ToastUitl;
import com.hw.libcommon.tools.database.DatabaseUtils;
import com.hw.libcommon.tools.encrypt.EncryptUtils;
import com.hw.libnetwork.ApiService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public abstract class BasePluginLogic implements IPluginLogic {
    /**
     * Optional second implementation, created once in onApplicationCreate; every forwarding call
     * checks it for null, so a failed factory lookup leaves only the channel hooks active.
     */
    private IPluginLogic iPluginLogic;
    //初始化返回信息
    private InitBean mInitBean;
    //渠道登录传入参数
    private Context loginContext;
    //退出账号传入参数
    private Context logoutContext;
    //服务端下发的信息
    private static Device device;

    /**
     * 游戏Application 入口
     * 此方法不异步，需要耗时操作请自主处理
     *
     * @param application
     */
    @Override
    public void onApplicationCreate(Application application) {
        //加载配置文件
        ChannelConfig.loadConfig();
        //初始化网络
        ApiService.init("https://api.sdk-host.example", null);
        //初始化数据库
        DatabaseUtils.initHelper(application, SDKConstants.USER_DATA_BASE);
        onChannelApplicationCreate(application);
        // Created after onChannelApplicationCreate, so channel setup runs first. Every use is
        // null-checked, and a null here falls back to the channel.
        iPluginLogic = (IPluginLogic) IPluginFactory.newPluginNoParam("com.hw.sdk.openapi.LanbeRixSdkPluginLogic");
        //调用jar包的onApplicationCreate
        if (iPluginLogic != null) {
            // The plugin gets the same Application only after channel setup and the SDK's config,
            // network and database setup have all finished.
            iPluginLogic.onApplicationCreate(application);
        }
    }

    /**
     * Application attachBaseContext
     *
     * @param application
     * @param base
     */
    @Override
    public void onAttachBaseContext(Application application, Context base) {
    }

    /**
     * ${Activity}-onCreate
     *
     * @param context
     * @param bundle
     */
    @Override
    public void onCreate(Context context, Bundle bundle) {
        // The cast requires an Activity; any other Context throws ClassCastException here. The
        // stored activity is the one login later uses to post plugin login to the UI thread.
        SDKManager.getInstance().setGameActivity((Activity) context);
        // In every forwarded Activity callback the channel hook runs before the plugin, so the
        // plugin sees any state the channel set up.
        onChannelCreate(context,bundle);
        if (iPluginLogic != null) {
            iPluginLogic.onCreate(context, bundle);
        }
    }

    /**
     * ${Activity}-onStart
     *
     * @param context
     */
    @Override
    public void onStart(Context context) {
        // Each foreground callback re-stores the activity, so SDKManager holds the most recent one
        // if the game switches activities.
        SDKManager.getInstance().setGameActivity((Activity) context);
        onChannelStart(context);
        if (iPluginLogic != null) {
            iPluginLogic.onStart(context);
        }
    }

    /**
     * ${Activity}-onRestart
     *
     * @param context
     */
    @Override
    public void onRestart(Context context) {
        SDKManager.getInstance().setGameActivity((Activity) context);
        onChannelRestart(context);
        if (iPluginLogic != null) {
            iPluginLogic.onRestart(context);
        }
    }

    /**
     * ${Activity}-onResume
     *
     * @param context
     */
    @Override
    public void onResume(Context context) {
        // onResume also refreshes the stored activity; onPause, onStop and onDestroy leave it
        // unchanged.
        SDKManager.getInstance().setGameActivity((Activity) context);
        onChannelResume(context);
        if (iPluginLogic != null) {
            iPluginLogic.onResume(context);
        }
    }

    /**
     * ${Activity}-onPause
     *
     * @param context
     */
    @Override
    public void onPause(Context context) {
        // The channel is paused before the plugin, the same order as for start and resume.
        onChannelPause(context);
        if (iPluginLogic != null) {
            iPluginLogic.onPause(context);
        }
    }

    /**
     * ${Activity}-onStop
     *
     * @param context
     */
    @Override
    public void onStop(Context context) {
        onChannelStop(context);
        if (iPluginLogic != null) {
            iPluginLogic.onStop(context);
        }
    }

    /**
     * ${Activity}-onDestroy
     *
     * @param context
     */
    @Override
    public void onDestroy(Context context) {
        // Destroy reaches the channel first, then the plugin; neither the plugin reference nor
        // device is cleared.
        onChannelDestroy(context);
        if (iPluginLogic != null) {
            iPluginLogic.onDestroy(context);
        }
    }

    /**
     * ${Activity}-onNewIntent
     *
     * @param context
     * @param intent
     */
    @Override
    public void onNewIntent(Context context, Intent intent) {
        onChannelNewIntent(context, intent);
        if (iPluginLogic != null) {
            iPluginLogic.onNewIntent(context, intent);
        }
    }

    /**
     * ${Activity}-onSaveInstanceState
     *
     * @param context
     * @param bundle
     */
    @Override
    public void onSaveInstanceState(Context context, Bundle bundle) {
        onChannelSaveInstanceState(context, bundle);
        if (iPluginLogic != null) {
            iPluginLogic.onSaveInstanceState(context, bundle);
        }
    }

    /**
     * ${Activity}-onConfigurationChanged
     *
     * @param configuration
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    /**
     *
     * @param context
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        // Only this two-argument overload reaches the channel and the plugin; the one-argument
        // overload above has an empty body.
        onChannelConfigurationChanged(context, newConfig);
        if (iPluginLogic != null) {
            iPluginLogic.onConfigurationChanged(context, newConfig);
        }
    }

    /**
     * ${Activity}-onActivityResult
     *
     * @param context
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent intent) {
        onChannelActivityResult(context, requestCode, resultCode, intent);
        if (iPluginLogic != null) {
            iPluginLogic.onActivityResult(context, requestCode, resultCode, intent);
        }
    }

    /**
     * ${Activity}-onRequestPermissionsResult 做权限处理
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results have no Context, so both sides get only the codes and arrays.
        onChannelRequestPermissionsResult(requestCode, permissions, grantResults);
        if (iPluginLogic != null) {
            iPluginLogic.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Application onTerminate
     *
     * @param application
     */
    @Override
    public void onTerminate(Application application) {
    }

    /**
     * SDK初始化
     *
     * @param context
     * @param paramIInitListener 初始化监听
     */
    @Override
    public void init(Context context, IInitListener paramIInitListener) {
        // The listener is stored in SDKManager before any request, so it is already set when the
        // init response arrives.
        SDKManager.getInstance().setiInitListener(paramIInitListener);
        ChannelConfig.loadConfig();
        // The config is loaded again before the request, so init also works if
        // onApplicationCreate's load left values missing.
        doInit(context, paramIInitListener);
    }

    /**
     * Sends the init request and picks a handler from the response. For example, with a plugin
     * present and device.login true, plugin init runs and initChannel is skipped; with device null
     * or device.login false, initChannel runs. The listener hears of success only from whichever
     * side is called.
     */
    private void doInit(final Context context, final IInitListener iInitListener) {
        HttpApi.init(new CallBack<InitBean>() {
            @Override
            public void onSuccess(final InitBean initBean) {
                // A null bean reports failure with an empty message, and mInitBean and device keep
                // their earlier values.
                if (initBean == null) {
                    if (iInitListener != null) {
                        iInitListener.onInitFailed("");
                    }
                    return;
                }

                mInitBean = initBean;
                //上报设备日志
                HttpApi.deviceLog();
                // The static device is read again on each successful init. This value decides
                // routing for login and logout, and pay until an order response replaces it.
                device = SDKManager.getInstance().getDevice();
                // If device.login is set but the plugin is null, this falls through to
                // initChannel, as login and logout do.
                if (device != null && device.login) {
                    //由插件处理初始化
                    if (iPluginLogic != null) {
                        // The plugin receives the game's listener and must report the init result
                        // itself.
                        iPluginLogic.init(context, iInitListener);
                        return;
                    }
                }
                initChannel(context, iInitListener);
            }

            @Override
            public void onError(String result) {
                // The network toast, then the init listener hears of the failure.
                networkConnectionFailed(context);
                if (iInitListener != null) {
                    iInitListener.onInitFailed(result);
                }
            }
        });
    }

    /**
     * 渠道登录
     *
     * @param context
     */
    @Override
    public void login(final Context context) {
        // The log line shows the current device, which is null before init succeeds unless a pay
        // response has already set it.
        LogUtil.openLog(getClass().getName() + " login: " + device);
        // Same Activity cast as the lifecycle callbacks; this activity is used for runOnUiThread
        // below.
        SDKManager.getInstance().setGameActivity((Activity) context);
        // With device.login set, the plugin handles login. If the plugin is null, loginChannel
        // logs in instead.
        if (device != null && device.login) {
            //由插件处理登录
            if (iPluginLogic != null) {
                //在主线程调用插件登录
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If login is called on the UI thread, this runs at once; otherwise it is
                        // queued and login returns before the plugin login starts.
                        iPluginLogic.login(context);
                    }
                });
                // This log can be written before the plugin's login has run.
                LogUtil.openLog(getClass().getName() + " iPluginLogic.login(context) ");
                return;
            }
        }
        // Channel login runs on the caller's thread and is not posted to the UI thread.
        loginChannel(context);
    }

    /**
     * Holds this instance's lock for the whole HttpApi.channelLogin call, so concurrent calls run
     * one at a time; the result comes back through callBack, and channelParam is passed on
     * unchanged.
     */
    public synchronized void xhLogin(CallBack callBack, HashMap<String,Object> channelParam){
        HttpApi.channelLogin(callBack,channelParam);
    }


    /**
     * 退出账号
     *
     * @param context
     */
    @Override
    public void logout(Context context) {
        // Stored even when the plugin handles logout, so logoutContext always holds the last
        // context passed in.
        logoutContext = context;
        if (device != null && device.login) {
            //由插件处理退出
            if (iPluginLogic != null) {
                iPluginLogic.logout(context);
                return;
            }
        }
        // On the channel path the SDK login flag is cleared first. Without a logout listener,
        // logoutChannel is never called, but the flag is still cleared.
        ILogoutListener logoutListener = SDKManager.getInstance().getLogoutListener();
        SDKManager.getInstance().setLogin(false);
        if (logoutListener != null) {
            logoutChannel(logoutContext, logoutListener);
        }
    }

     /**
     * 购买商品
     *
     * @param context
     * @param orderInfo 订单信息
     * @param roleInfo  角色信息
     */
    @Override
    public void pay(final Context context, final OrderInfo orderInfo, final RoleInfo roleInfo) {
        // Order info is stored in SDKManager before the request, since payOrder receives only the
        // callback.
        SDKManager.getInstance().setOrderInfo(orderInfo);
        HttpApi.payOrder(new CallBack<OrderBean>() {
            @Override
            public void onSuccess(OrderBean orderBean) {
                // Assumes orderBean and, on success, orderBean.data are non-null. A non-success
                // code goes to the pay listener as a failure.
                if (orderBean.code == SDKConstants.Codes.success) {
                    // An encoded device in a successful response is decoded with the game key and
                    // replaces the static device, so later login and logout routing also follow
                    // it.
                    if (!TextUtils.isEmpty(orderBean.data.device)){
                        String deviceStr = EncryptUtils.decodeString(orderBean.data.device, ChannelConfig.getHWGameKey());
                        LogUtil.openLog("pay device: "+deviceStr);
                        device = JSONObject.parseObject(deviceStr, Device.class);
                    }
                    // Pay routes on device.play, not device.login. If play is set and the plugin
                    // is null, the channel takes the payment.
                    if (device != null && device.play){
                        if (iPluginLogic != null) {
                            iPluginLogic.pay(context, orderInfo, roleInfo);
                            return;
                        }
                    }
                    // The channel receives the whole response bean, not the game's OrderInfo.
                    payChannel(context, orderBean);
                } else {
                    // On a non-success code, the server's message goes to the pay listener, with
                    // no network toast.
                    payFailed(orderBean.getMsg());
                }
            }

            @Override
            public void onError(String result) {
                // On a request error the toast shows first, then the pay listener gets the error
                // text.
                networkConnectionFailed(context);
                payFailed(result);
            }

            // Reports failure with the captured order's cpOrderId, so the game can match it to its
            // own order; it does nothing when no pay listener is set.
            private void payFailed(String msg) {
                IPayListener payListener = SDKManager.getInstance().getPayListener();
                if (payListener != null) {
                    payListener.onFailed(msg, orderInfo.cpOrderId);
                }
            }
        });
    }

    /**
     * 进入游戏（角色登录情况数据上报）
     *
     * @param paramContext
     * @param paramRoleInfo
     */
    @Override
    public void enterGame(Activity paramContext, RoleInfo paramRoleInfo) {
        // Role events reach the plugin whatever device says. The order is plugin, then SDKManager
        // stores the role, then the server report, then the channel hook; createNewRole and
        // roleLevelUp follow the same order.
        if (iPluginLogic != null) {
            iPluginLogic.enterGame(paramContext, paramRoleInfo);
        }
        SDKManager.getInstance().setRoleInfo(paramRoleInfo);
        //上报进入游戏角色信息
        commitRoleInfo(paramRoleInfo, SDKConstants.RoleAction.enterGame);
        // The channel hook runs after the report is sent, without waiting for the server's reply.
        channeEnterGame(paramContext, paramRoleInfo);
    }

    /**
     * 创建角色
     *
     * @param paramContext
     * @param paramRoleInfo
     */
    @Override
    public void createNewRole(Activity paramContext, RoleInfo paramRoleInfo) {
        // Same flow as enterGame, reported with the roleCreate action.
        if (iPluginLogic != null) {
            iPluginLogic.createNewRole(paramContext, paramRoleInfo);
        }
        SDKManager.getInstance().setRoleInfo(paramRoleInfo);
        commitRoleInfo(paramRoleInfo, SDKConstants.RoleAction.roleCreate);
        channeCreateNewRole(paramContext, paramRoleInfo);
    }

    /**
     * 角色升级
     *
     * @param paramContext
     * @param paramRoleInfo
     */
    @Override
    public void roleLevelUp(Activity paramContext, RoleInfo paramRoleInfo) {
        // Same flow as enterGame, reported with the roleUplevel action.
        if (iPluginLogic != null) {
            iPluginLogic.roleLevelUp(paramContext, paramRoleInfo);
        }
        SDKManager.getInstance().setRoleInfo(paramRoleInfo);
        commitRoleInfo(paramRoleInfo, SDKConstants.RoleAction.roleUplevel);
        channeRoleLevelUp(paramContext, paramRoleInfo);
    }

    /**
     * 退出游戏
     */
    @Override
    public void exitGame() {
        // Exit goes only to the channel; the plugin is not told.
        exitChannelGame();
    }

    /**
     * 获取 Pid
     * @return
     */
    @Override
    public String getPid() {
        // Read from ChannelConfig each time, so it reflects the last loadConfig.
        return ChannelConfig.getHWPid();
    }

    /**
     * 获取 Gid
     * @return
     */
    @Override
    public String getGid() {
        return ChannelConfig.getHWGid();
    }

    /**
     * 设置登录成功回调
     *
     * @param paramILoginListener
     */
    @Override
    public void setLoginListener(ILoginListener paramILoginListener) {
        // Login, logout and pay listeners are given to both the plugin and SDKManager, so either
        // side that handles a call can report back to the game.
        if (iPluginLogic != null) {
            iPluginLogic.setLoginListener(paramILoginListener);
        }
        SDKManager.getInstance().setLoginListener(paramILoginListener);
    }

    /**
     * 设置登出成功回调
     *
     * @param paramILogoutListener
     */
    @Override
    public void setLogoutListener(ILogoutListener paramILogoutListener) {
        if (iPluginLogic != null) {
            iPluginLogic.setLogoutListener(paramILogoutListener);
        }

        // SDKManager's copy is the one logout reads on the channel path.
        SDKManager.getInstance().setLogoutListener(paramILogoutListener);
    }

    /**
     * 设置支付成功回调
     *
     * @param paramIPayListener
     */
    @Override
    public void setPayListener(IPayListener paramIPayListener) {
        if (iPluginLogic != null) {
            iPluginLogic.setPayListener(paramIPayListener);
        }
        // The copy in SDKManager is the one pay's failure path uses.
        SDKManager.getInstance().setPayListener(paramIPayListener);
    }

    /**
     * 设置Cp退出游戏监听
     *
     * @param paramIExitListener
     */
    @Override
    public void setExitListener(IExitListener paramIExitListener) {
        //只走SDK
        SDKManager.getInstance().setiExitListener(paramIExitListener);
    }

    /**
     * Serialises roleInfo to JSON when called, so later changes to the object do not affect this
     * report. A success code only logs; other codes and request errors are ignored and not
     * reported to the game.
     */
    public void commitRoleInfo(RoleInfo roleInfo, final String roleAction) {
        HttpApi.roleLog(new CallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // Logging uses the roleInfo captured when the report was sent.
                if (baseBean.code == SDKConstants.Codes.success)
                    LogUtil.openLog("commitRoleInfo roleAction: "+roleAction+" " + roleInfo.toString());
            }

            @Override
            public void onError(String result) {

            }
        }, JSON.toJSONString(roleInfo), roleAction);
    }

    /**
     * 网络链接失败
     *
     * @param context
     */
    public void networkConnectionFailed(Context context) {
        // The context argument is not used; the toast is shown through ToastUitl alone.
        ToastUitl.showShort("网络连接失败，请重新尝试~");
    }


    /**
     * 游戏ActivityOnCreate
     *
     * @param context
     * @param bundle
     */
    public abstract void onChannelCreate(Context context, Bundle bundle);

    /**
     *游戏ActivityOnStart
     *
     * @param context
     */
    public abstract void onChannelStart(Context context);

    /**
     * 游戏ActivityOnResume
     *
     * @param context
     */
    public abstract void onChannelResume(Context context);

    /**
     * 游戏ActivityOnPause
     *
     * @param context
     */
    public abstract void onChannelPause(Context context);

    /**
     * 游戏ActivityOnStop
     *
     * @param context
     */
    public abstract void onChannelStop(Context context);

    /**
     * 游戏ActivityOnDestroy
     *
     * @param context
     */
    public abstract void onChannelDestroy(Context context);

    /**
     * 游戏ActivityOnRestart
     *
     * @param context
     */
    public abstract void onChannelRestart(Context context);

    /**
     * 游戏ActivityOnSaveInstanceState
     *
     * @param context
     * @param bundle
     */
    public abstract void onChannelSaveInstanceState(Context context, Bundle bundle);

    /**
     * 游戏ActivityOnNewIntent
     *
     * @param context
     * @param intent
     */
    public abstract void onChannelNewIntent(Context context, Intent intent);

    /**
     * 游戏ActivityOnConfigurationChanged
     *
     * @param context
     * @param newConfig
     */
    public abstract void onChannelConfigurationChanged(Context context, Configuration newConfig);

    /**
     * 游戏Application
     *
     * @param application
     */
    public abstract void onChannelApplicationCreate(Application application);

    /**
     * @param context
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    public abstract void onChannelActivityResult(Context context, int requestCode, int resultCode, Intent intent);

    /**
     * 需要权限的逻辑做处理
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public abstract void onChannelRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);


    /**
     * 渠道初始化
     *
     * @param context
     * @param iInitListener 初始化监听
     */
    public abstract void initChannel(Context context, IInitListener iInitListener);


    /**
     * 渠道登录
     *
     * @param context
     */
    public abstract void loginChannel(Context context);

    /**
     * 渠道切换登录
     *
     * @param context
     * @param paramILogoutListener
     */
    public abstract void logoutChannel(Context context, ILogoutListener paramILogoutListener);


    /**
     * 渠道购买
     *
     * @param context
     * @param orderBean 商品信息
     */
    public abstract void payChannel(Context context, OrderBean orderBean);


    /**
     * 创建角色
     *
     * @param paramContext
     * @param paramRoleInfo
     */
    public abstract void channeCreateNewRole(Activity paramContext, RoleInfo paramRoleInfo);

    /**
     * 上报进入游戏
     *
     * @param paramContext
     * @param paramRoleInfo
     */
    public abstract void channeEnterGame(Activity paramContext, RoleInfo paramRoleInfo);

    /**
     * 上报角色升级
     *
     * @param paramContext
     * @param paramRoleInfo
     */
    public abstract void channeRoleLevelUp(Activity paramContext, RoleInfo paramRoleInfo);

    /**
     *退出游戏
     *
     */
    public abstract void exitChannelGame();


    /**
     * OAID 初始化
     */
    private void initOaidSDK(Context context) {
    }

    @Override
    public String getOAID(){
        // The OAID comes from the library using the global Application, not a passed Context, so
        // this works without an Activity.
        String oaid = DeviceIdentifier.getOAID(AppGlobals.getApplication());
        LogUtil.openLog("getOAID: "+oaid);
        // Null or empty becomes an empty string, so callers never get null.
        return TextUtils.isEmpty(oaid) ? "" : oaid;
    }

    private void isInitOaid(final Context context) {

        initOaidSDK(context);
    }
}
