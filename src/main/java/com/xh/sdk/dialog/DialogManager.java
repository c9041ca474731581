/*
 * Creates and shows the SDK's dialogs as a lazily built singleton bound to the game activity. Some
 * dialogs are cached and reused, while others (forget password, phone login, phone register, real
 * name, pay) are built fresh on each call. Payment runs as a chain: showPayListDialog shows a
 * DealDialog, and any dismissal triggers checkOrder. checkOrder shows a shared loading dialog and
 * queries the order two seconds later. It then hands the result to SDKManager.handlePayCallBack
 * and closes the loading dialog on the main handler.
 */
package com.xh.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.hw.channel.dialog.LoadingDialog;
import com.hw.channel.interfaces.CallBack;
import com.xh.libcommon.model.RoleInfo;
import com.xh.libcommon.tools.LogUtil;
import com.hw.libcommon.tools.ToastUitl;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.CheckOrderBean;
import com.xh.sdk.bean.OrderBean;
import com.xh.sdk.tools.HttpApi;

/**
 * description：dialog统一管理工具类
 */
public class DialogManager {
    /**
     * Read from SDKManager only when the singleton is first built, so every dialog made here uses
     * that activity even if SDKManager later returns another one.
     */
    private static Activity gameActivity;
    //查询dealDialog订单的loading框
    private LoadingDialog loadingDialog;
    private static DialogManager dialogManager;
    private ExitDialog exitDialog;
    private ForgetPasswordDialog forgetPasswordDialog;
    private LoginDialogTips loginDialogTips;
    private PhoneLoginDialog phoneLoginDialog;
    private PhoneRegisterDialog phoneRegisterDialog;
    private QuickLoginDialog quickLoginDialog;
    private RealnameDialog realnameDialog;
    private DurationTips durationTips;
    private AccountDialog accountDialog;
    /**
     * The first call both creates the instance and captures the game activity, so SDKManager must
     * already hold the activity by then.
     */
    public static DialogManager getInstance() {
        if (dialogManager == null) {
            dialogManager = new DialogManager();
            gameActivity = SDKManager.getInstance().getGameActivity();
        }
        return dialogManager;
    }

    /**
     * 查看账号弹窗
     */
    public AccountDialog showAccountDialog() {
        // The instance is cached; refreshData runs after showDialog on every call, so a reused
        // dialog still shows current account data.
        if (accountDialog == null) {
            accountDialog = new AccountDialog(gameActivity);
        }
        accountDialog.showDialog();
        accountDialog.refreshData();
        return accountDialog;
    }

    /***
     * 退出弹窗
     */
    public void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new ExitDialog(gameActivity);
        }
        exitDialog.show();
    }

    /***
     * 忘记密码弹窗
     */
    public void showForgetPasswordDialog() {
        // Built anew on each call, replacing any earlier reference rather than reusing it.
        forgetPasswordDialog = new ForgetPasswordDialog(gameActivity);
        forgetPasswordDialog.showDialog();
    }

    /**
     * 查询历史记录
     */
    public void showLoginDialogTips() {
        if (loginDialogTips == null) {
            loginDialogTips = new LoginDialogTips(gameActivity);
        }
        loginDialogTips.showDialog();
    }

    /***
     * 支付弹窗
     */
    public void showPayListDialog() {
        RoleInfo roleInfo = SDKManager.getInstance().getRoleInfo();
        // Without role info no pay dialog is built; a toast is posted to the main handler and the
        // method returns.
        if (roleInfo == null){
            SDKManager.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUitl.showShort("角色信息为空！");
                }
            });
            return;
        }
        final DealDialog dealDialog = new DealDialog(gameActivity);
        // Every dismissal, whatever its cause, starts an order check with the order bean the
        // DealDialog holds at that moment.
        dealDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtil.openLog("========>");
                checkOrder(dealDialog.getOrderBean());
            }
        });
        dealDialog.show();
    }

    //查询订单
    private void checkOrder(OrderBean orderBean) {
        LogUtil.openLog("延时两秒查单开始");
        SDKManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                //开启加载框
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(gameActivity);
                }
                loadingDialog.show();
            }
        });
        // The loading dialog is posted first and the query waits 2000 ms, so the user sees loading
        // during the wait.
        SDKManager.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //查询订单详情
                HttpApi.checkOrder(new CallBack<CheckOrderBean>() {
                                       @Override
                                       public void onSuccess(CheckOrderBean response) {
                                           //处理订单回调
                                           SDKManager.getInstance().handlePayCallBack(response, orderBean);
                                           //关闭加载框
                                           SDKManager.getInstance().getMainHandler().post(new Runnable() {
                                               @Override
                                               public void run() {
                                                   if (loadingDialog != null) {
                                                       loadingDialog.dismiss();
                                                   }
                                               }
                                           });
                                       }

                                       @Override
                                       public void onError(String msg) {
                                           //关闭加载框
                                           SDKManager.getInstance().getMainHandler().post(new Runnable() {
                                               @Override
                                               public void run() {
                                                   if (loadingDialog != null) {
                                                       loadingDialog.dismiss();
                                                   }
                                               }
                                           });
                                       }
                                   },
                        orderBean.data.my_order_no);
            }
        }, 2000);
    }

    /**
     * 手机登录注册
     */
    public void showPhoneLoginDialog() {
        phoneLoginDialog = new PhoneLoginDialog(gameActivity);
        phoneLoginDialog.showDialog();
    }

    /***
     * 手机注册弹窗
     */
    public void showPhoneRegisterDialog() {
        phoneRegisterDialog = new PhoneRegisterDialog(gameActivity);
        phoneRegisterDialog.showDialog();
    }

    /***
     * 快捷登录弹窗
     */
    public void showQuickLoginDialog() {
        if (quickLoginDialog == null) {
            quickLoginDialog = new QuickLoginDialog(gameActivity);
        }
        quickLoginDialog.showDialog();
    }

    /***
     * 实名制弹窗
     */
    public void showRealnameDialog() {
        realnameDialog = new RealnameDialog(gameActivity);
        realnameDialog.showDialog();
    }

    //显示在线时长弹窗
    public void showDurationTips(String duration) {
        // The tips dialog is reused; one already showing is dismissed so the new duration text is
        // set before it shows again.
        if (durationTips == null) {
            durationTips = new DurationTips(gameActivity);
        }
        if (durationTips.isShowing()) {
            durationTips.dismisDialog();
        }
        durationTips.setTips(duration);
        durationTips.showDialog();
    }
}
