/*
 * Base plugin logic that drives init, login, logout, pay, role reporting and exit through HttpApi,
 * SDKManager and DialogManager. init loads the config and fetches the floating-ball config,
 * caching its images. It then sends the init request, which reports success or failure to the
 * IInitListener on the main handler, or shows an update dialog instead. login only runs once
 * SDKManager holds a successful InitBean. It shows the account dialog when no token or last user
 * is stored, and otherwise shows a LoginSucceedTip that leads to a token login. A failed token
 * login calls logout, which clears the token, dialogs and duration timer before notifying the
 * logout listener.
 */
package com.xh.sdk.openapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.alibaba.fastjson.JSON;
import com.xh.libcommon.base.IPluginLogic;
import com.xh.libcommon.base.IStatistics;
import com.hw.libcommon.global.AppGlobals;
import com.hw.channel.interfaces.CallBack;
import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.model.RoleInfo;
import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.tools.PluginUtils;
import com.hw.libcommon.tools.ResourcesUtil;
import com.xh.libcommon.tools.SpUtils;
import com.hw.libcommon.tools.ToastUitl;
import com.xh.libcommon.tools.XHSDKConfig;
import com.xh.libcommon.tools.database.SdkUser;
import com.xh.libcommon.view.UpdateDialog;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.BallBean;
import com.xh.sdk.bean.BaseBean;
import com.xh.sdk.bean.InitBean;
import com.xh.sdk.bean.LoginBean;
import com.xh.sdk.bean.Uinfo;
import com.hw.channel.constants.SDKConstants;
import com.xh.sdk.dialog.DialogManager;
import com.xh.sdk.dialog.LoadingDialogLogin;
import com.hw.channel.tools.DialogStack;
import com.xh.sdk.tools.HttpApi;
import com.xh.sdk.tools.LoginSucceedTip;
import com.xh.sdk.tools.ReportOnlineDurationUtil;
import com.xh.sdk.widget.roundview.ui.RoundView;

import java.io.File;

public abstract class BasePluginLogic implements IPluginLogic {
    /**
     * Static, so it outlives a single instance; showUpDataView rebuilds it when its base context
     * is not the context passed to init.
     */
    private static UpdateDialog updateDialog;

    private Context loginContext;
    /**
     * Reused across token logins and rebuilt when its base context is not the current game
     * activity.
     */
    private LoadingDialogLogin loadingDialog;

    public void init(final Context context) {
        //获取三方配置
        XHSDKConfig.loadConfig();
        //初始化监听拿出来
        final IInitListener iInitListener = SDKManager.getInstance().getiInitListener();
        //初始化悬浮球
        initBall(context);
        //初始化SDK
        HttpApi.init(new CallBack<InitBean>() {
            @Override
            public void onSuccess(InitBean response) {
                // A null response or a non-success code is a failure; the listener then gets the
                // response message, or "" when the response is null.
                if (response != null && response.getCode() == SDKConstants.Codes.success) {
                    // With a non-empty update url, only the update dialog is shown: onInitSuccess,
                    // handleInitInfo and the device report are all skipped.
                    if (response.data.common != null && response.data.common.update != null && !TextUtils.isEmpty(response.data.common.update.url)) {
                        showUpDataView(response, context);
                    } else {
                        // Listener callbacks are posted to the main handler because this
                        // callback's thread is not fixed here.
                        SDKManager.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (iInitListener != null) {
                                    iInitListener.onInitSuccess();
                                }
                            }
                        });
                        //设备激活上报
                        IStatistics iStatistics = PluginUtils.getInstance().getiStatistics();
                        //处理初始化配置
                        SDKManager.getInstance().handleInitInfo();
                        if (iStatistics != null) {
                            iStatistics.onDeviceSuccessfully(context);
                        }
                    }
                } else {
                    SDKManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (iInitListener != null) {
                                iInitListener.onInitFailed(response == null ? "" : response.getMsg());
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String msg) {
                // A network error shows the shared toast and reports failure with an empty
                // message.
                networkConnectionFailed(context);
                SDKManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (iInitListener != null) {
                            iInitListener.onInitFailed("");
                        }
                    }
                });
            }
        });

    }

    /**
     * Runs on the main handler because it builds and shows a dialog.
     */
    private static void showUpDataView(final InitBean response, final Context context) {
        SDKManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // A dialog made for an earlier activity can't show on this one's window.
                if (updateDialog == null || ((ContextWrapper) updateDialog.getContext()).getBaseContext() != context) {
                    updateDialog = new UpdateDialog(context);
                }
                // A dialog already showing is dismissed, then given the new url, message and type
                // and shown again.
                if (updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
                updateDialog.setUpDateUrl(response.data.common.update.url);
                updateDialog.setMsg(response.data.common.update.desc);
                updateDialog.setUpDateType(UpdateDialog.UpDateType.UP_DATE_TYPE);
                updateDialog.show();
            }
        });
    }
    /**
     * 获取悬浮球配置
     */
    private void initBall(final Context context) {
        // Gets the floating-ball config, stores it in SDKManager, and downloads each non-empty
        // image into the external cache directory.
        HttpApi.ball(new CallBack<BallBean>() {
            @Override
            public void onSuccess(BallBean response) {
                if (response.code == SDKConstants.Codes.success) {
                    String absolutePath = context.getExternalCacheDir().getAbsolutePath();
                    LogUtil.d("getAbsolutePath: " + absolutePath);
                    //初始化保存悬浮球配置信息
                    SDKManager.getInstance().setBallConfigBean(response);
                    /**
                     *  将悬浮球资源下载到本地
                     */
                    if (!TextUtils.isEmpty(response.data.full_img)) {
                        // The extension is taken from the last '.' to the end of the image URL.
                        // For example, a value ending in "ball.png" gives ".png", and the file is
                        // saved as "full_img.png" in the external cache dir. A file name with no
                        // '.' gives no extension.
                        final String full_img_format = response.data.full_img.lastIndexOf(".") > response.data.full_img.lastIndexOf("/") ? response.data.full_img.substring(response.data.full_img.lastIndexOf("."), response.data.full_img.length()) : "";
                        final String full_img_path = absolutePath + File.separator + "full_img" + full_img_format;
                        LogUtil.d("full_img_path: " + full_img_path);

                        // Only a successful download writes the local path under the "full_img"
                        // key; a failure just logs and leaves that key as it was.
                        HttpApi.okHttpDownloadFile(response.data.full_img, absolutePath, "full_img" + full_img_format, new CallBack() {
                            @Override
                            public void onSuccess(Object response) {
                                LogUtil.d("full_img" + full_img_format + " 下载成功！");
                                SpUtils.putValue("full_img", full_img_path);  // 将路径保存起来
                            }

                            @Override
                            public void onError(String msg) {
                                LogUtil.d("full_img" + full_img_format + " 下载失败！  " + msg);
                            }
                        });
                    }

                    if (!TextUtils.isEmpty(response.data.left_img)) {
                        // Same rule as for full_img; for example, a URL ending "side/left.webp"
                        // gives ".webp" and the file "left_img.webp".
                        final String left_img_format = response.data.left_img.lastIndexOf(".") > response.data.left_img.lastIndexOf("/") ? response.data.left_img.substring(response.data.left_img.lastIndexOf("."), response.data.left_img.length()) : "";
                        final String left_img_path = absolutePath + File.separator + "left_img" + left_img_format;
                        LogUtil.d("left_img_path: " + left_img_path);

                        HttpApi.okHttpDownloadFile(response.data.left_img, absolutePath, "left_img" + left_img_format, new CallBack() {
                            @Override
                            public void onSuccess(Object response) {
                                LogUtil.d("left_img_format" + left_img_format + " 下载成功！");
                                SpUtils.putValue("left_img", left_img_path);
                            }

                            @Override
                            public void onError(String msg) {
                                LogUtil.d("left_img_format" + left_img_format + " 下载失败！  " + msg);
                            }
                        });
                    }

                    if (!TextUtils.isEmpty(response.data.right_img)) {
                        // Same rule again; the path is stored under "right_img" only after a
                        // successful download.
                        final String right_img_format = response.data.right_img.lastIndexOf(".") > response.data.right_img.lastIndexOf("/") ? response.data.right_img.substring(response.data.right_img.lastIndexOf("."), response.data.right_img.length()) : "";
                        final String right_img_path = absolutePath + File.separator + "right_img" + right_img_format;
                        LogUtil.d("right_img_path: " + right_img_path);

                        HttpApi.okHttpDownloadFile(response.data.right_img, absolutePath, "right_img" + right_img_format, new CallBack() {
                            @Override
                            public void onSuccess(Object response) {
                                LogUtil.d("right_img_format" + right_img_format + " 下载成功！");
                                SpUtils.putValue("right_img", right_img_path);
                            }

                            @Override
                            public void onError(String msg) {
                                LogUtil.d("right_img_format" + right_img_format + " 下载失败！  " + msg);
                            }
                        });
                    }
                } else {
                    LogUtil.openLog("获取SDK悬浮窗配置失败！");
                }
            }

            @Override
            public void onError(String msg) {
                // A failed ball request shows the same network toast as a failed init, so both can
                // appear.
                networkConnectionFailed(context);
            }
        });
    }

    /**
     * 请注意：
     * 1、如果渠道在使用token登录时出现了错误，请将本地保存的token删除
     * 2、但是调用 DialogManager.getInstance().showAccountDialog();
     * 3、不调用性个接口，会显示一片空白或者弹出上一次的dialog页面
     */
    @Override
    public void login(Context context) {
        // Returns silently when init has not succeeded; no listener is told.
        if (!isInit()) {
            return;
        }
        loginContext = context;
        SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No stored token means no token login, so the account dialog is shown instead.
                String token = (String) SpUtils.getValue(SDKConstants.token, "");
                if (TextUtils.isEmpty(token)) {
                    DialogManager.getInstance().showAccountDialog();
                } else {
                    /**
                     * 查询最新账号 不存在显示登录弹窗
                     */
                    Uinfo lasetUinfo = SDKManager.getInstance().getLasetUinfo();
                    // A token without a stored last user also falls back to the account dialog.
                    if (lasetUinfo == null) {
                        DialogManager.getInstance().showAccountDialog();
                        return;
                    }
                    SdkUser sdkUser = new SdkUser();
                    sdkUser.loginName = lasetUinfo.uname;
                    sdkUser.phone = lasetUinfo.mobile;
                    // token登录
                    new LoginSucceedTip(SDKManager.getInstance().GameActivity).setPopOnCall(new LoginSucceedTip.PopOnCall() {
                        @Override
                        public void onClick(View v) {
                            SpUtils.putValue(SDKConstants.token, "");
                            DialogManager.getInstance().showAccountDialog();
                        }

                        @Override
                        public void onFinish() {
                            tokenLogin(context);
                        }
                    }).show(sdkUser);
                }
            }
        });
    }

    /**
     * Posts the loading dialog to the main handler and sends the token-login request right away,
     * without waiting for the dialog to appear.
     */
    private void tokenLogin(final Context context) {
        SDKManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Activity gameActivity = SDKManager.getInstance().getGameActivity();
                if (gameActivity != null) {
                    // As with the update dialog, one made for an earlier activity is made again.
                    if (loadingDialog == null || ((ContextWrapper) loadingDialog.getContext()).getBaseContext() != gameActivity) {
                        loadingDialog = new LoadingDialogLogin(gameActivity);
                    }
                }
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog.show();
            }
        });
        HttpApi.tokenLogin(new CallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean response) {
                // A non-success code logs the user out, but the loading dialog closes 3000 ms
                // later either way.
                if (response.code != SDKConstants.Codes.success) {
                    logout();
                }
                SDKManager.getInstance().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                }, 3000);
            }

            @Override
            public void onError(String msg) {
                // A network error shows the toast, logs out and closes the loading dialog after
                // the same 3000 ms delay.
                networkConnectionFailed(context);
                logout();
                SDKManager.getInstance().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                }, 3000);
            }
        });
    }

    /**
     * Static and run on the game activity's UI thread, so any caller can trigger it, including
     * token-login failure.
     */
    public static void logout() {
        /**
         * 1、关闭悬浮球
         * 2、将token置空
         * 3、关闭所有弹窗
         * 4、将在线时长上报的定时器关闭
         * 5、回调退出成功
         */
        SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The login flag is checked before setLogin(false), so the ball is closed only if
                // the user was logged in.
                if (SDKManager.getInstance().isLogin()) {
                    RoundView.getInstance().closeRoundView(SDKManager.getInstance().getGameActivity());
                }
                SpUtils.putValue(SDKConstants.token, "");
                DialogStack.removeAllDialog(SDKManager.getInstance().getGameActivity());
                SDKManager.getInstance().setLogin(false);
                // The timer is marked unavailable before it is stopped.
                ReportOnlineDurationUtil.getInstance().setReportTimerAvailable(false);
                ReportOnlineDurationUtil.getInstance().stopReportTimer();
                //回调退出成功
                ILogoutListener logoutListener = SDKManager.getInstance().getLogoutListener();
                if (logoutListener != null) {
                    logoutListener.onLogoutSuccess();
                }
            }
        });
    }

    /***
     * 调起支付：显示支付道具列表弹窗
     */
    public void pay() {
        // The pay dialog is built on the UI thread because DialogManager shows it directly.
        SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogManager.getInstance().showPayListDialog();
            }
        });

    }

    /**
     * 上报角色信息
     */
    public void commitRoleInfo(final RoleInfo roleInfo, final String roleAction) {
        // Sends the role info as JSON with the action; success is only logged and errors are
        // ignored.
        HttpApi.roleLog(new CallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                if (response.code == SDKConstants.Codes.success) {
                    LogUtil.openLog("commitRoleInfo:  type:" + roleAction + "roleInfo: " + roleInfo.toString());
                }
            }

            @Override
            public void onError(String msg) {

            }
        }, JSON.toJSONString(roleInfo), roleAction);
    }

    /**
     * 退出游戏
     */
    @Override
    public void exitGame() {
        SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog cannot be cancelled, so only its buttons end it. The exit listener
                // must be set in SDKManager, because both buttons call it without a null check.
                AlertDialog.Builder dialog = new AlertDialog.Builder(SDKManager.getInstance().getGameActivity());
                dialog.setMessage("确定退出游戏？");
                dialog.setCancelable(false);
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //sdk调用退出回调
                        SDKManager.getInstance().getiExitListener().onSuccess();
                        dialog.dismiss();
                    }
                });
                // Cancel reports failure with an empty message.
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SDKManager.getInstance().getiExitListener().onFailed("");
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * 网络问题
     */
    public void networkConnectionFailed(final Context context) {
        // Posted to the main handler so the toast can be raised from network callbacks; the text
        // is looked up by resource name.
        SDKManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ToastUitl.showShort(ResourcesUtil.getString(context, ResourcesUtil.getStringId(context, "xh_network_connection_failed")));
            }
        });
    }

    /***
     * sdk是否初始化
     */
    private boolean isInit() {
        // Init counts as done only when SDKManager holds an InitBean whose code is success.
        InitBean initBean = SDKManager.getInstance().getInitBean();
        if (initBean == null) {
            return false;
        } else {
            return initBean.getCode() == SDKConstants.Codes.success;
        }
    }

    /**
     * 获取OAID，为空时返回空字符串
     */
    @Override
    public String getOAID() {
        // A null or empty OAID is returned as "", so callers never get null.
        String oaid = DeviceIdentifier.getOAID(AppGlobals.getApplication());
        LogUtil.openLog("getOAID: " + oaid);
        if (TextUtils.isEmpty(oaid)) {
            return "";
        }
        return oaid;
    }


}
