/*
 * Process-wide singleton that holds the SDK's session state (game activity, listeners, init and
 * login data, real-name and order info) and drives the server calls tied to init, login and
 * payment. setInitBean decodes the device description that comes with the init data.
 * handleInitInfo fires the device log, exit-game, init-popup and marquee requests. On login,
 * handleLoginSuccess stores the token and user info in SpUtils, notifies the game and then starts
 * the real-name check, float ball and login popup. handlePayCallBack turns an order-check result
 * into listener calls, toasts, statistics and entries in FailedOrderManagement. setGameActivity
 * must be called before any of these, because every dialog and view uses that activity.
 */
package com.xh.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.alibaba.fastjson.JSONObject;
import com.xh.libcommon.base.IStatistics;
import com.hw.channel.interfaces.CallBack;
import com.xh.libcommon.listener.IExitListener;
import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.listener.IPayListener;
import com.xh.libcommon.listener.ISwitchAccountListener;
import com.xh.libcommon.model.OrderInfo;
import com.xh.libcommon.model.RoleInfo;
import com.xh.libcommon.model.UserInfo;
import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.tools.PluginUtils;
import com.xh.libcommon.tools.SpUtils;
import com.hw.libcommon.tools.ToastUitl;
import com.xh.libcommon.tools.XHSDKConfig;
import com.hw.libcommon.tools.encrypt.EncryptUtils;
import com.xh.sdk.bean.BallBean;
import com.xh.sdk.bean.CheckOrderBean;
import com.xh.sdk.bean.Device;
import com.xh.sdk.bean.DurationBean;
import com.xh.sdk.bean.ExitGameBean;
import com.xh.sdk.bean.IdAuthPping;
import com.xh.sdk.bean.InitBean;
import com.xh.sdk.bean.InitDialogBean;
import com.xh.sdk.bean.LoginBean;
import com.xh.sdk.bean.LoginDialogBean;
import com.xh.sdk.bean.OrderBean;
import com.xh.sdk.bean.RealnameConfigBean;
import com.xh.sdk.bean.RealnameInfoBean;
import com.xh.sdk.bean.SdkUserInfo;
import com.xh.sdk.bean.TopMsg;
import com.xh.sdk.bean.Uinfo;
import com.hw.channel.constants.SDKConstants;
import com.xh.sdk.dialog.DealTipsDialog;
import com.xh.sdk.dialog.DialogManager;
import com.xh.sdk.dialog.LoginDialogTips;
import com.xh.sdk.dialog.WebDialog;
import com.hw.channel.tools.DialogStack;
import com.xh.sdk.tools.FailedOrderManagement;
import com.xh.sdk.tools.HttpApi;
import com.xh.sdk.tools.ReportOnlineDurationUtil;
import com.xh.sdk.tools.Utils;
import com.xh.sdk.widget.MarqueeTextManager;
import com.xh.sdk.widget.roundview.ui.RoundView;

public class SDKManager {
    /**
     * volatile together with the synchronized getInstance gives every thread the same instance.
     */
    public static volatile SDKManager instance;
    public Handler mainHandler;
    public Activity GameActivity;
    public IInitListener iInitListener;
    public ILoginListener loginListener;
    public ISwitchAccountListener switchAccountListener;
    private IPayListener payListener;
    public ILogoutListener logoutListener;
    public IExitListener iExitListener;
    /**
     * Static, so the init data is shared through the class itself; setInitBean writes here, not to
     * a per-instance field.
     */
    public static InitBean initBean;
    public LoginBean loginBean;
    public OrderInfo orderInfo;
    public BallBean ballConfigBean;
    public ExitGameBean mExitGameBean;
    public SdkUserInfo sdkUserInfo;
    public RoleInfo roleInfo;//角色数据
    public LoginDialogTips loginDialogTips;// 登陆弹窗提示

    private RealnameInfoBean realnameInfoBean;// 实名数据
    private RealnameConfigBean realnameConfigBean;// 实名配置数据
    public boolean isAdult;// 是否已成年
    private boolean isLogin = false;//是否登录
    public boolean isRealname;//是否已实名
    private DurationBean durationBean;//时长
    private Device device;
    public static synchronized SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    /**
     * Lazily created on the main looper; not synchronized, so it is meant to be called from the
     * main thread.
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
            return mainHandler;
        } else {
            return mainHandler;
        }
    }

    public Activity getGameActivity() {
        return GameActivity;
    }

    public void setGameActivity(Activity gameActivity) {
        this.GameActivity = gameActivity;
    }

    public InitBean getInitBean() {
        return initBean;
    }

    public void setInitBean(InitBean initBean) {
        SDKManager.initBean = initBean;

        // The device field arrives encoded and is decoded with the game key from XHSDKConfig, then
        // parsed into Device. initBean.data.common must be present, or this throws.
        String device = EncryptUtils.decodeString(initBean.data.common.device, XHSDKConfig.getXhGameKey());
        this.device = JSONObject.parseObject(device, Device.class);
    }

    public Device getDevice(){
        return device;
    }

    public BallBean getBallConfigBean() {
        return ballConfigBean;
    }

    public void setBallConfigBean(BallBean ballConfigBean) {
        this.ballConfigBean = ballConfigBean;
    }

    public LoginBean getLoginBean() {
        return loginBean;
    }

    public void setLoginBean(LoginBean loginBean) {
        this.loginBean = loginBean;
        // The token and the raw uinfo JSON are persisted so that getLasetToken and getLasetUinfo
        // can read them back without a current loginBean.
        SpUtils.putValue(SDKConstants.token, loginBean.data.access_token);

        LogUtil.d(" uinfo json :" + loginBean.data.getUinfoJson());
        // getUinfo returns null until this runs, so callers such as handleLoginSuccess must call
        // setLoginBean first.
        uinfo = new Uinfo().parseUinfo(loginBean.data.getUinfoJson());
        SpUtils.putValue(SDKConstants.uinfo, loginBean.data.getUinfoJson());
    }

    private Uinfo uinfo;
    public Uinfo getUinfo() {

        return uinfo;
    }

    public Uinfo getLasetUinfo() {
        // Uses "" as the default when nothing has been stored; what parseUinfo returns for that is
        // up to Uinfo.
        String uinfo_s = (String) SpUtils.getValue(SDKConstants.uinfo, "");
        return new Uinfo().parseUinfo(uinfo_s);
    }

    public String getLasetToken() {
        return (String) SpUtils.getValue(SDKConstants.token, "");
    }
    public SdkUserInfo getSdkUserInfo() {
        return sdkUserInfo;
    }

    public IInitListener getiInitListener() {
        return iInitListener;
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

    public ISwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public void setSwitchAccountListener(ISwitchAccountListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
    }

    public IPayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(IPayListener payListener) {
        this.payListener = payListener;
    }

    public ILogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setLogoutListener(ILogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public IExitListener getiExitListener() {
        return iExitListener;
    }

    public void setiExitListener(IExitListener iExitListener) {
        this.iExitListener = iExitListener;
    }

    /**
     * 处理登录成功
     *
     * @param loginBean
     */

    public void handleLoginSuccess(LoginBean loginBean) {
        // Once a login has succeeded, later calls return at once, so a repeated callback can't
        // notify the game twice or restart the real-name flow.
        if (isLogin()) {
            return;
        }
        IStatistics iStatistics = PluginUtils.getInstance().getiStatistics();
        // Registration statistics are reported only when the statistics plugin exists and the
        // server flags the account as newly registered.
        if (iStatistics != null && loginBean != null && loginBean.data.is_reg) {
            iStatistics.onRegisterInter("");
            HttpApi.behaviorReporting(null, "reg", new Gson().toJson(loginBean));
        }
        // Open SDK dialogs are closed before the result is checked, so they close on failure too.
        DialogStack.closeAll(SDKManager.getInstance().getGameActivity());

        if (loginBean == null) {
            if (loginListener != null) {
                loginListener.onLoginFailed("");
            }
            return;
        }
        // A non-success code reports the server message as the failure reason and leaves isLogin
        // false, so a later attempt can still succeed.
        if (loginBean.getCode().intValue() != SDKConstants.Codes.success) {
            if (loginListener != null) {
                loginListener.onLoginFailed(loginBean.getMsg());
            }
            return;
        }
        // Only a successful login marks the session and stores the bean.
        setLogin(true);
        // Must come before getUinfo and getRealnameConfig, which read the uinfo and
        // loginBean.data.is_reg that this call sets.
        setLoginBean(loginBean);
        if (loginListener != null) {
            UserInfo userInfo = new UserInfo();
            userInfo.setToken(loginBean.data.access_token);
            userInfo.setUid(getUinfo().uid);
            loginListener.onLoginSuccess(userInfo);
        }

        // 登录成功，开启 实名接口的请求，
        getRealnameConfig();
        shoFloatBall();
        handleLoginDialog();
    }

    public void shoFloatBall() {
        LoginBean loginBean = getLoginBean();
        if (loginBean == null) {
            return;
        }
        // A ball is shown only when the login data carries a ball config with a non-empty URL. The
        // current ball is closed before it is shown again, each time this runs.
        if (loginBean.data.ball != null && !TextUtils.isEmpty(this.loginBean.data.ball.url)) {
            RoundView.getInstance().closeRoundView(SDKManager.getInstance().getGameActivity());
            RoundView.getInstance().showRoundView(SDKManager.getInstance().getGameActivity());
        }
    }

    public void handleRealname() {
    }

    public void getRealnameConfig() {
        // The request type sent depends on whether this login created the account: reg for a new
        // registration, login otherwise.
        HttpApi.RealnameConfig(new CallBack<RealnameConfigBean>() {
            @Override
            public void onSuccess(RealnameConfigBean bean) {
                // Null or non-success responses are ignored and leave the stored config unchanged;
                // onError does nothing either.
                if (bean != null && bean.code.intValue() == SDKConstants.Codes.success) {
                    setRealnameConfigBean(bean);
                    // Three outcomes: need_auth opens the real-name dialog; otherwise enter_game
                    // with heartbeat starts the duration reporter; enter_game false shows
                    // bean.data.msg as a duration tip.
                    if (bean.data.need_auth) {
                        //需要实名认证，弹出实名认证弹窗
                        DialogManager.getInstance().showRealnameDialog();
                    } else {
                        if (bean.data.enter_game) {
                            //允许进入游戏，需要心跳时开启在线时长上报
                            if (bean.data.heartbeat) {
                                // The server's delay becomes the reporter's interval, and it must
                                // be set before the timer starts so the first cycle uses it.
                                ReportOnlineDurationUtil.getInstance().timeIntervalLimit = bean.data.delay;
                                ReportOnlineDurationUtil.getInstance().setReportTimerAvailable(true);
                                ReportOnlineDurationUtil.getInstance().startReportTimer(SDKManager.getInstance().GameActivity);
                            }
                        } else {
                            // 弹窗提示在线时长
                            DialogManager.getInstance().showDurationTips(bean.data.msg);
                        }
                    }
                }
            }

            @Override
            public void onError(String bean) {

            }
        }, loginBean.data.is_reg ? SDKConstants.RealnameConfig.reg : SDKConstants.RealnameConfig.login);
    }

    public RealnameInfoBean getRealnameInfoBean() {
        return realnameInfoBean;
    }

    public void setRealnameInfoBean(RealnameInfoBean realnameInfoBean) {
        this.realnameInfoBean = realnameInfoBean;
    }

    public RealnameConfigBean getRealnameConfigBean() {
        return realnameConfigBean;
    }

    public void setRealnameConfigBean(RealnameConfigBean realnameConfigBean) {
        this.realnameConfigBean = realnameConfigBean;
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

    public void setmExitGameBean(ExitGameBean exitGameBean) {
        mExitGameBean = exitGameBean;
    }

    public ExitGameBean getmExitGameBean(){
        return mExitGameBean;
    }

    /**
     * 处理提示
     */
    public void handleInitDialog() {
        HttpApi.initDialog(new CallBack<InitDialogBean>() {
            @Override
            public void onSuccess(final InitDialogBean response) {
                // The popup is shown only when all hold: a response, a success code, state 1 and a
                // non-empty URL.
                if (response == null) {
                    return;
                }
                Integer code = response.getCode();
                if (code.intValue() != SDKConstants.Codes.success) {
                    return;
                }

                if (response.data.state != 1) {
                    return;
                }
                String url = response.data.url;
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                WebDialog webDialog = new WebDialog(getGameActivity()).setUrl(url).showDialog();
                webDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only the first back event counts. With back set to 1 the listener
                        // returns false and the dialog handles back as usual; with any other value
                        // it returns true and the press is consumed, e.g. back 0 keeps the popup
                        // open.
                        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                            return response.data.back != 1;
                        } else {
                            return false;
                        }
                    }
                });

            }

            @Override
            public void onError(String response) {

            }
        });
    }

    /**
     * 处理登录弹窗
     */
    public void handleLoginDialog() {
        HttpApi.loginDialog(new CallBack<LoginDialogBean>() {
            @Override
            public void onSuccess(final LoginDialogBean response) {
                if (response == null) {
                    return;
                }

                Integer code = response.getCode();
                if (code.intValue() != SDKConstants.Codes.success) {
                    return;
                }

                String url = response.data.url;
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                // Applies the same rules as handleInitDialog; checking the URL before the state
                // does not change the outcome.
                if (response.data.state != 1) {
                    return;
                }

                WebDialog webDialog = new WebDialog(getGameActivity()).setUrl(url).showDialog();
                webDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                            return response.data.back != 1;
                        } else {
                            return false;
                        }
                    }
                });
            }

            @Override
            public void onError(String response) {

            }
        });
    }

    public void handlePayCallBack(CheckOrderBean bean, OrderBean orderBean) {
        LogUtil.openLog("handlePayCallBack : " + bean);
        new DealTipsDialog(SDKManager.getInstance().GameActivity);

        // A null check result returns without calling any listener, so the game hears nothing for
        // that order.
        if (bean == null) {
            return;
        }
        if (bean.code.intValue() == SDKConstants.Codes.success) {
            // play 1 means paid and play 0 means unpaid; any other value with a success code
            // triggers no callback, toast or failed-order entry.
            if (bean.data.play == 1) {
                if (payListener != null) {
                    payListener.onSuccess("支付成功！", orderBean.data.my_order_no);
                }
                ToastUitl.showShort("支付成功！");
                //统计-充值
                IStatistics iStatistics = PluginUtils.getInstance().getiStatistics();
                if (iStatistics != null && bean.data.send == 1) {
                    // The amount confirmed by the server replaces the order's price before both
                    // the statistics call and the report, so both use the confirmed amount.
                    orderBean.data.price = bean.data.amt;
                    iStatistics.setPayment("", "", "", orderBean.data.price);
                    HttpApi.behaviorReporting(null, "pay", new Gson().toJson(orderBean));
                }
            } else if (bean.data.play == 0) {
                if (payListener != null) {
                    payListener.onFailed("支付失败！", orderBean.data.my_order_no);
                }
                ToastUitl.showShort("支付失败！");
                // Unpaid orders are handed to FailedOrderManagement, which keeps them; like the
                // error branch below, this needs a non-null orderBean for my_order_no.
                addFailedOrder(orderBean);
            }
        } else {
            if (payListener != null) {
                payListener.onFailed(bean.msg, orderBean.data.my_order_no);
            }
            ToastUitl.showShort(bean.msg);
            addFailedOrder(orderBean);
        }
    }

    public void addFailedOrder(OrderBean orderBean) {
        if (orderBean != null) {
            // Replaces the order's price with the one in the current OrderInfo, so setOrderInfo
            // must have been called. A null orderBean skips this but is still passed to addOrder.
            orderBean.data.price = getOrderInfo().price;
        }

        FailedOrderManagement.getInstance().addOrder(orderBean);
    }

    public boolean isAdult() {
        return isAdult;
    }

    public void setAdult(boolean adult) {
        isAdult = adult;
    }

    public boolean isRealname() {
        return isRealname;
    }

    public void setRealname(boolean realname) {
        isRealname = realname;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public DurationBean getDurationBean() {
        return durationBean;
    }

    public void setDurationBean(DurationBean durationBean) {
        this.durationBean = durationBean;
    }

    public IdAuthPping getIdAuthPping() {
        return idAuthPping;
    }

    public void setIdAuthPping(IdAuthPping idAuthPping) {
        this.idAuthPping = idAuthPping;
    }

    private IdAuthPping idAuthPping;


    //滚动顶部信息弹窗
    public void getTopMsg(final Context context) {

        HttpApi.topMsg(new CallBack<TopMsg>() {
            @Override
            public void onSuccess(final TopMsg response) {
                if (response == null) {
                   return;
                }
                // Shows the marquee only for a success code and state 1; tapping it opens
                // response.data.url through Utils.loadUrl.
                if (response.code != SDKConstants.Codes.success) {
                   return;
                }

                if (response.data.state != 1) {
                    return;
                }
                MarqueeTextManager.getInstance().showView(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.loadUrl(response.data.url);
                    }
                }, response.data.content);
            }

            @Override
            public void onError(String response) {

            }
        });
    }

    public void handleInitInfo(){
        // The four requests start one after another without waiting on each other; the init popup
        // and marquee show when their replies arrive.
        HttpApi.deviceLog();
        HttpApi.exitGame();
        getInstance().handleInitDialog();
        getInstance().getTopMsg(getGameActivity());
    }

    /**
     * 处理初始化信息并上报设备统计
     */
    public void getPermissions() {
        // Asks for no permissions: it runs handleInitInfo and then reports device success to the
        // statistics plugin, if one is loaded, using the game activity.
        Activity context = getGameActivity();
        IStatistics iStatistics = PluginUtils.getInstance().getiStatistics();
        getInstance().handleInitInfo();
        if (iStatistics != null) {
            iStatistics.onDeviceSuccessfully(context);
        }

    }

}
