/*
 * Adapts a third-party game SDK, reached through the XhImp singleton, to the host framework's
 * BasePluginLogic callbacks. During Application startup, onAttachBaseContext installs MultiDex,
 * loads configuration and prepares the plugin before XhImp sees any callback. Activity lifecycle
 * events, role reports, login, logout, pay and exit calls are forwarded to XhImp, with host
 * RoleInfo and OrderInfo copied into the SDK's own model classes. initChannel registers the
 * listeners that relay XhImp's login, logout, exit and pay results back to the listeners held by
 * SDKManager, so it must run before those flows start.
 */
package com.lanberix.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.hw.channel.SDKManager;
import com.xh.sdk.bean.LoginBean;
import com.xh.sdk.bean.OrderBean;
import com.hw.channel.interfaces.CallBack;
import com.hw.channel.openapi.BasePluginLogic;
import com.hw.libcommon.listener.IInitListener;
import com.hw.libcommon.model.OrderInfo;
import com.hw.libcommon.model.RoleInfo;
import com.alibaba.fastjson.JSONObject;
import com.xh.libcommon.api.XhImp;
import com.xh.libcommon.listener.IExitListener;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.listener.IPayListener;
import com.xh.libcommon.model.UserInfo;
import com.xh.libcommon.tools.LoadConfig;
import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.tools.PluginUtils;

import java.util.HashMap;

/**
 * Holds no fields of its own, so all state lives in the XhImp, LoadConfig, PluginUtils and
 * SDKManager singletons.
 */
public class XHYPluginLoginc extends BasePluginLogic {
    @Override
    public void onAttachBaseContext (Application application, Context base) {
        super.onAttachBaseContext(application, base);
        // LoadConfig, PluginUtils and XhImp are first reached only after MultiDex.install, so
        // their classes can load when they sit in a secondary dex file.
        MultiDex.install(base);
        // LoadConfig gets the Application context here, before loadConfig reads configuration; no
        // other method in this class sets it.
        LoadConfig.setContext(application);
        LoadConfig.loadConfig();
        // Prepares the plugin named by the configuration just loaded, so this must stay after
        // loadConfig.
        PluginUtils.getInstance().preparePlugin(LoadConfig.getXh_sdk_plugin());
        // XhImp is notified last, once configuration and plugin preparation are done.
        XhImp.getInstance().onAttachBaseContext(application, base);
    }

    @Override
    public void onChannelApplicationCreate(Application application) {
        // Repeats config loading and plugin preparation without calling setContext, so it depends
        // on onAttachBaseContext having already set the LoadConfig context.
        LoadConfig.loadConfig();
        PluginUtils.getInstance().preparePlugin(LoadConfig.getXh_sdk_plugin());
        XhImp.getInstance().onApplicationCreate(application);
    }

    /**
     * Each onChannel* lifecycle method passes its arguments to the XhImp method of the same event,
     * unchanged and with no logic of its own.
     */
    @Override
    public void onChannelCreate(Context context, Bundle savedInstanceState) {
        XhImp.getInstance().onCreate(context, savedInstanceState);
    }

    @Override
    public void onChannelStart(Context context) {
        XhImp.getInstance().onStart(context);
    }

    @Override
    public void onChannelRestart(Context context) {
        XhImp.getInstance().onRestart(context);
    }

    @Override
    public void onChannelResume(Context context) {
        XhImp.getInstance().onResume(context);
    }

    @Override
    public void onChannelPause(Context context) {
        XhImp.getInstance().onPause(context);
    }

    @Override
    public void onChannelStop(Context context) {
        XhImp.getInstance().onStop(context);
    }

    @Override
    public void onChannelDestroy(Context context) {
        XhImp.getInstance().onDestroy(context);
    }

    @Override
    public void onChannelNewIntent(Context context, Intent intent) {
        XhImp.getInstance().onNewIntent(context, intent);
    }

    @Override
    public void onChannelSaveInstanceState(Context context, Bundle bundle) {
        XhImp.getInstance().onSaveInstanceState(context, bundle);
    }

    @Override
    public void onChannelConfigurationChanged(Context context, Configuration newConfig) {
        XhImp.getInstance().onConfigurationChanged(context, newConfig);
    }

    @Override
    public void onChannelActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Request and result codes reach XhImp as received, so both sides must agree on the code
        // values.
        XhImp.getInstance().onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void onChannelRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XhImp.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void channeEnterGame(Activity activity, RoleInfo roleInfo) {
        // Copies the same thirteen fields, server and role data, from the host RoleInfo into the
        // SDK's RoleInfo. channeCreateNewRole and channeRoleLevelUp repeat this mapping, so a new
        // field must be added in all three places.
        com.xh.libcommon.model.RoleInfo info = new com.xh.libcommon.model.RoleInfo();
        info.setServer_id(roleInfo.server_id);
        info.setServer_name(roleInfo.server_name);
        info.setRole_id(roleInfo.role_id);
        info.setRole_name(roleInfo.role_name);
        info.setRole_level(roleInfo.role_level);
        info.setRole_createtime(roleInfo.role_createtime);
        info.setRole_leveltime(roleInfo.role_leveltime);
        info.setRole_gender(roleInfo.role_gender);
        info.setRole_vip(roleInfo.role_vip);
        info.setRole_balance(roleInfo.role_balance);
        info.setRole_fightvalue(roleInfo.role_fightvalue);
        info.setRole_profession(roleInfo.role_profession);
        info.setRole_partyname(roleInfo.role_partyname);
        XhImp.getInstance().enterGame(activity, info);
    }

    @Override
    public void channeCreateNewRole(Activity activity, RoleInfo roleInfo) {
        // Same field-by-field copy as channeEnterGame, reported to XhImp as a role creation.
        com.xh.libcommon.model.RoleInfo info = new com.xh.libcommon.model.RoleInfo();
        info.setServer_id(roleInfo.server_id);
        info.setServer_name(roleInfo.server_name);
        info.setRole_id(roleInfo.role_id);
        info.setRole_name(roleInfo.role_name);
        info.setRole_level(roleInfo.role_level);
        info.setRole_createtime(roleInfo.role_createtime);
        info.setRole_leveltime(roleInfo.role_leveltime);
        info.setRole_gender(roleInfo.role_gender);
        info.setRole_vip(roleInfo.role_vip);
        info.setRole_balance(roleInfo.role_balance);
        info.setRole_fightvalue(roleInfo.role_fightvalue);
        info.setRole_profession(roleInfo.role_profession);
        info.setRole_partyname(roleInfo.role_partyname);
        XhImp.getInstance().createNewRole(activity, info);
    }

    @Override
    public void channeRoleLevelUp(Activity activity, RoleInfo roleInfo) {
        // Same copy again, reported as a level-up, so the SDK receives the new role_level value.
        com.xh.libcommon.model.RoleInfo info = new com.xh.libcommon.model.RoleInfo();
        info.setServer_id(roleInfo.server_id);
        info.setServer_name(roleInfo.server_name);
        info.setRole_id(roleInfo.role_id);
        info.setRole_name(roleInfo.role_name);
        info.setRole_level(roleInfo.role_level);
        info.setRole_createtime(roleInfo.role_createtime);
        info.setRole_leveltime(roleInfo.role_leveltime);
        info.setRole_gender(roleInfo.role_gender);
        info.setRole_vip(roleInfo.role_vip);
        info.setRole_balance(roleInfo.role_balance);
        info.setRole_fightvalue(roleInfo.role_fightvalue);
        info.setRole_profession(roleInfo.role_profession);
        info.setRole_partyname(roleInfo.role_partyname);
        XhImp.getInstance().roleLevelUp(activity, info);
    }

    @Override
    public void initChannel(Context context, final IInitListener iInitListener) {
        // Logs the class name joined with the method name, with no separator between them.
        LogUtil.openLog(getClass().getName() + "initChannel");
        // Wraps the host init listener. A null listener is allowed, and then the result is dropped
        // without logging. Inside the anonymous class, getClass() names the listener class, not
        // this one.
        XhImp.getInstance().init(context, new com.xh.libcommon.listener.IInitListener() {
            @Override
            public void onInitFailed(String msg) {
                if (iInitListener != null) {
                    iInitListener.onInitFailed(msg);
                    LogUtil.openLog(getClass().getName() + "initChannel onInitFailed()");
                }
            }

            @Override
            public void onInitSuccess() {
                if (iInitListener != null) {
                    iInitListener.onInitSuccess();
                    LogUtil.openLog(getClass().getName() + "initChannel onInitSuccess() ");
                }
            }
        });

        // Each relay below reads the current listener from SDKManager when the event fires, not at
        // registration. A listener set after initChannel still gets the event, and a missing one
        // is skipped.
        XhImp.getInstance().setLoginListener(new ILoginListener() {
            @Override
            public void onLoginCancel() {
                com.hw.libcommon.listener.ILoginListener listener = SDKManager.getInstance().getLoginListener();
                if (listener != null) {
                    listener.onLoginCancel();
                }
            }

            @Override
            public void onLoginFailed(String msg) {
                com.hw.libcommon.listener.ILoginListener listener = SDKManager.getInstance().getLoginListener();
                if (listener != null) {
                    listener.onLoginFailed(msg);
                }
            }

            @Override
            public void onLoginSuccess(final UserInfo userInfo) {
                // The SDK token is wrapped as JSON, so token "abc" becomes the string
                // {"access_token":"abc"} stored under the key partner_data.
                final JSONObject partner_data = new JSONObject();
                partner_data.put("access_token", userInfo.getToken());
                final HashMap<String, Object> params = new HashMap<>();
                params.put("partner_data", partner_data.toJSONString());
                // Login success does not go straight to an SDKManager listener. The token is
                // passed on through xhLogin with these params; the callbacks given here have empty
                // bodies.
                xhLogin(new CallBack<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean response) {

                    }

                    @Override
                    public void onError(String response) {

                    }
                }, params);
            }
        });
        // Relays logout results. This is the only path by which logoutChannel's outcome reaches
        // the game.
        XhImp.getInstance().setLogoutListener(new ILogoutListener() {
            @Override
            public void onLogoutFailed(String msg) {
                com.hw.libcommon.listener.ILogoutListener listener = SDKManager.getInstance().getLogoutListener();
                if (listener != null) {
                    listener.onLogoutFailed(msg);
                }
            }

            @Override
            public void onLogoutSuccess() {
                com.hw.libcommon.listener.ILogoutListener listener = SDKManager.getInstance().getLogoutListener();
                if (listener != null) {
                    listener.onLogoutSuccess();
                }
            }
        });
        // Relays exit results from exitGame to the exit listener held by SDKManager.
        XhImp.getInstance().setExitListener(new IExitListener() {
            @Override
            public void onFailed(String msg) {
                com.hw.libcommon.listener.IExitListener listener = SDKManager.getInstance().getiExitListener();
                if (listener != null) {
                    listener.onFailed(msg);
                }
            }

            @Override
            public void onSuccess() {
                com.hw.libcommon.listener.IExitListener listener = SDKManager.getInstance().getiExitListener();
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
        // Relays pay outcomes. Failure and success carry the orderId the SDK reports, and cancel
        // carries only a message.
        XhImp.getInstance().setPayListener(new IPayListener() {
            @Override
            public void onCancel(String msg) {
                com.hw.libcommon.listener.IPayListener listener = SDKManager.getInstance().getPayListener();
                if (listener != null) {
                    listener.onCancel(msg);
                }
            }

            @Override
            public void onFailed(String msg, String orderId) {
                com.hw.libcommon.listener.IPayListener listener = SDKManager.getInstance().getPayListener();
                if (listener != null) {
                    listener.onFailed(msg, orderId);
                }
            }

            @Override
            public void onSuccess(String msg, String orderId) {
                com.hw.libcommon.listener.IPayListener listener = SDKManager.getInstance().getPayListener();
                if (listener != null) {
                    listener.onSuccess(msg, orderId);
                }
            }
        });
    }

    @Override
    public void loginChannel(Context context) {
        // The login result arrives later through the ILoginListener set in initChannel.
        XhImp.getInstance().login(context);
    }

    @Override
    public void logoutChannel(Context context, com.hw.libcommon.listener.ILogoutListener listener) {
        // The listener argument is not used here. Results arrive through the ILogoutListener
        // registered in initChannel, which reads its listener from SDKManager.
        XhImp.getInstance().logout(context);
    }

    @Override
    public void payChannel(Context context, OrderBean orderBean) {
        // Reads the order and role that SDKManager currently holds, so both must be set before
        // payChannel runs. A null from either getter would throw on the field reads below.
        OrderInfo hwOrderInfo = SDKManager.getInstance().getOrderInfo();
        RoleInfo hwRoleInfo = SDKManager.getInstance().getRoleInfo();
        // Only four role fields are copied for payment: role id, role name, server name and
        // balance.
        com.xh.libcommon.model.RoleInfo role_info = new com.xh.libcommon.model.RoleInfo();
        role_info.setRole_id(hwRoleInfo.role_id);
        role_info.setRole_name(hwRoleInfo.role_name);
        role_info.setServer_name(hwRoleInfo.server_name);
        role_info.setRole_balance(hwRoleInfo.role_balance);
        com.xh.libcommon.model.OrderInfo orderInfo = new com.xh.libcommon.model.OrderInfo();
        // The CP order id comes from the orderBean data, while price, goods name, goods
        // description and extra params come from SDKManager's OrderInfo, copied as is.
        orderInfo.setCpOrderId(orderBean.data.my_order_no);
        orderInfo.setPrice(hwOrderInfo.price);
        orderInfo.setGoodsName(hwOrderInfo.goodsName);
        orderInfo.setGoodsDesc(hwOrderInfo.goodsDesc);
        orderInfo.setExtraParams(hwOrderInfo.extraParams);
        XhImp.getInstance().pay(context, orderInfo, role_info);
    }

    @Override
    public void exitChannelGame() {
        // The exit outcome comes back through the IExitListener registered in initChannel.
        XhImp.getInstance().exitGame();
    }
}
