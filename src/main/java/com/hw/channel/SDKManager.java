/*
 * Holds the hw channel layer's process-wide state in one lazily created instance: the game
 * Activity, the init, login, logout, pay and exit listeners, the current order and role, the
 * logged-in UserInfo and the Device decrypted from the init response. HttpApi writes to it
 * (setInitBean after a successful init, setUserInfo and setLogin(true) after a successful login)
 * and reads from it (the token, the order and the role it sends). getDevice stays null until
 * setInitBean has run.
 */
package com.hw.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.hw.libcommon.listener.IExitListener;
import com.hw.libcommon.listener.IInitListener;
import com.hw.libcommon.listener.ILoginListener;
import com.hw.libcommon.listener.ILogoutListener;
import com.hw.libcommon.listener.IPayListener;
import com.hw.libcommon.model.OrderInfo;
import com.hw.libcommon.model.RoleInfo;
import com.hw.libcommon.model.UserInfo;
import com.hw.libcommon.tools.ChannelConfig;
import com.hw.libcommon.tools.encrypt.EncryptUtils;
import com.alibaba.fastjson.JSONObject;
import com.xh.sdk.bean.Device;
import com.xh.sdk.bean.InitBean;

/**
 * 渠道层（hw）的状态：游戏 Activity、监听、订单、角色、登录用户和服务端下发的 Device。
 */
public class SDKManager {
    /**
     * Public, but reached through getInstance so that only one instance is ever created.
     */
    public static volatile SDKManager instance;
    public Handler mainHandler;
    public Activity GameActivity;
    public IInitListener iInitListener;
    public ILoginListener loginListener;
    private IPayListener payListener;
    public ILogoutListener logoutListener;
    public IExitListener iExitListener;
    public InitBean initBean;
    /**
     * Must be set before HttpApi.payOrder runs, because that call reads its fields without a null
     * check.
     */
    public OrderInfo orderInfo;
    public RoleInfo roleInfo;//角色数据
    /**
     * Its token is what HttpApi.getToken sends as the access token, so it stays "" until a login
     * succeeds.
     */
    private UserInfo userInfo;//渠道登录用户
    /**
     * Only written here; HttpApi.channelLogin sets it to true after storing the UserInfo.
     */
    private boolean isLogin = false;//是否登录
    private Device device;

    /**
     * The whole method is synchronized, so two threads that call it for the first time at once
     * cannot each create an instance.
     */
    public static synchronized SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    /**
     * Created on first use and bound to the main Looper, so work posted to it runs on the UI
     * thread whichever thread posts it.
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public Activity getGameActivity() {
        return GameActivity;
    }

    public void setGameActivity(Activity gameActivity) {
        this.GameActivity = gameActivity;
    }

    /**
     * 保存 init 返回，并用 hw 游戏 key 解密 data.common.device。
     */
    public void setInitBean(InitBean initBean) {
        this.initBean = initBean;
        // Expects initBean.data.common.device to be present, and decrypts it with HW_GAME_KEY, the
        // same key HttpApi signs with; EncryptUtils returns null when decryption fails.
        String device = EncryptUtils.decodeString(initBean.data.common.device, ChannelConfig.getHWGameKey());
        // initBean is stored before this parse, so it is kept even when the Device cannot be built
        // from the decrypted JSON text.
        this.device = JSONObject.parseObject(device, Device.class);
    }

    public Device getDevice() {
        return device;
    }

    public void setiInitListener(IInitListener iInitListener) {
        this.iInitListener = iInitListener;
    }

    public ILoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(ILoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public ILogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setLogoutListener(ILogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public IPayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(IPayListener payListener) {
        this.payListener = payListener;
    }

    public IExitListener getiExitListener() {
        return iExitListener;
    }

    public void setiExitListener(IExitListener iExitListener) {
        this.iExitListener = iExitListener;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }
}
