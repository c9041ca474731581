/*
 * Builds and sends the SDK's signed POST requests and turns replies into CallBack calls. Each
 * public method starts from getParams, adds its own fields and passes the map to post, which signs
 * it with the game key and executes it through ApiService. Paths taken from getApi depend on init
 * having stored a successful InitBean. The fixed paths do not. init, tokenLogin and exitGame also
 * write successful results into SDKManager before the caller's callback runs.
 */
package com.xh.sdk.tools;

import android.app.Application;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.hw.channel.constants.SDKConstants;
import com.hw.channel.interfaces.CallBack;
import com.hw.libcommon.global.AppGlobals;
import com.hw.libcommon.tools.ChannelConfig;
import com.alibaba.fastjson.JSON;
import com.xh.libcommon.model.OrderInfo;
import com.xh.libcommon.tools.CommonHttApi;
import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.tools.XHSDKConfig;
import com.xh.libnetwork.ApiResponse;
import com.xh.libnetwork.ApiService;
import com.xh.libnetwork.JsonCallback;
import com.xh.libnetwork.Request;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.BallBean;
import com.xh.sdk.bean.BaseBean;
import com.xh.sdk.bean.CheckOrderBean;
import com.xh.sdk.bean.DurationBean;
import com.xh.sdk.bean.ExitGameBean;
import com.xh.sdk.bean.InitBean;
import com.xh.sdk.bean.InitDialogBean;
import com.xh.sdk.bean.LoginBean;
import com.xh.sdk.bean.LoginDialogBean;
import com.xh.sdk.bean.OrderBean;
import com.xh.sdk.bean.RealnameConfigBean;
import com.xh.sdk.bean.RealnameInfoBean;
import com.xh.sdk.bean.TopMsg;

import java.util.HashMap;

/**
 * xh 接口请求。每个请求都带 pid、gid、tm 和签名；登录、下单、实名接口使用初始化下发的 url.api 地址。
 */
public class HttpApi {

    /**
     * 把解析后的结果交给 CallBack（不论 code），网络错误交给 onError。callBack 可以为空。hw 的 HttpApi 也用它。
     */
    public static abstract class ApiCallback<T> extends JsonCallback<T> {
        /**
         * This may be null, as in deviceLog and exitGame. Both forwarding methods skip it then, so
         * the reply reaches only the override, if there is one.
         */
        private final CallBack<T> callBack;

        public ApiCallback(CallBack<T> callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(ApiResponse<T> response) {
            // super runs first, then response.body is forwarded unchanged. The overrides in this
            // class check that body for null before reading its code.
            super.onSuccess(response);
            if (callBack != null) {
                callBack.onSuccess(response.body);
            }
        }

        @Override
        public void onError(ApiResponse<T> response) {
            super.onError(response);
            if (callBack != null) {
                // Only the message string reaches the caller. The rest of the failed response is
                // not passed on.
                callBack.onError(response.message);
            }
        }
    }

    private static String getPid() {
        // A non-empty ChannelConfig value overrides the XHSDKConfig one. For example, if
        // XHSDKConfig holds A and ChannelConfig holds B, B is sent; if the ChannelConfig value is
        // empty, A is sent.
        String pid = XHSDKConfig.getXhPid();
        if (!TextUtils.isEmpty(ChannelConfig.getXhPid())) {
            pid = ChannelConfig.getXhPid();
        }
        return pid;
    }

    private static String getGid() {
        // Same override rule as getPid.
        String gid = XHSDKConfig.getXhGid();
        if (!TextUtils.isEmpty(ChannelConfig.getXhGid())) {
            gid = ChannelConfig.getXhGid();
        }
        return gid;
    }

    private static String getGameKey() {
        // Same override rule. The result is the key that post signs with.
        String gameKey = XHSDKConfig.getXhGameKey();
        if (!TextUtils.isEmpty(ChannelConfig.getXhGameKey())) {
            gameKey = ChannelConfig.getXhGameKey();
        }
        return gameKey;
    }

    private static HashMap<String, Object> getParams() {
        // A new map is built per request, so each method can add fields without affecting others.
        HashMap<String, Object> params = new HashMap<>();
        params.put(CommonHttApi.PID, getPid());
        params.put(CommonHttApi.GID, getGid());
        // Unix time in whole seconds: the integer division drops the milliseconds, so 1,234,567 ms
        // becomes 1234.
        params.put(CommonHttApi.TM, System.currentTimeMillis() / 1000);
        return params;
    }

    private static InitBean.DataDTO.UrlDTO.ApiDTO getApi() {
        // This chains through getInitBean().data.url.api without null checks, so it works only
        // after init has stored a successful InitBean.
        return SDKManager.getInstance().getInitBean().data.url.api;
    }

    /**
     * 签名后发送（空值参数不发送，签名也不计入）
     */
    private static <T> void post(String url, HashMap<String, Object> params, JsonCallback<T> jsonCallback) {
        // The signature is computed from the map before SIGN is added, so it does not cover
        // itself. It must stay the last put, because a field added afterwards would be sent
        // unsigned.
        params.put(CommonHttApi.SIGN, CommonHttApi.encodeMd5Parameter(params, getGameKey()));
        LogUtil.d("post: " + url);
        Request<T> request = ApiService.post(url);
        request.addParam(params);
        request.execute(jsonCallback);
    }

    /**
     * 初始化，成功时保存初始化信息
     */
    public static void init(CallBack<InitBean> callBack) {
        HashMap<String, Object> params = getParams();
        // version is the app's versionCode, or 0 when the package lookup fails.
        params.put("version", getVersionCode());
        params.put(CommonHttApi.OS, CommonHttApi.ANDROID);
        post("/api/sdk/init", params, new ApiCallback<InitBean>(callBack) {
            @Override
            public void onSuccess(ApiResponse<InitBean> response) {
                // The bean is stored only on a success code, and then super.onSuccess forwards the
                // reply. The InitBean is therefore in SDKManager before the caller's callback
                // runs, and getApi can rely on it from then on.
                if (response.body != null && response.body.code != null && response.body.code == SDKConstants.Codes.success) {
                    SDKManager.getInstance().setInitBean(response.body);
                }
                super.onSuccess(response);
            }
        });
    }

    private static int getVersionCode() {
        Application application = AppGlobals.getApplication();
        try {
            // Looks up this app's own package through the application from AppGlobals. On
            // NameNotFoundException it logs the stack trace and falls back to 0.
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 悬浮球配置
     */
    public static void ball(CallBack<BallBean> callBack) {
        // Sends only the common parameters, on a fixed path.
        post("/api/sdk/ball", getParams(), new ApiCallback<BallBean>(callBack) {
        });
    }

    /**
     * Delegates to CommonHttApi without signing and without the common parameters.
     */
    public static void okHttpDownloadFile(String url, String filePath, String fileName, CallBack callBack) {
        CommonHttApi.okHttpDownloadFile(url, filePath, fileName, callBack);
    }

    /**
     * token 登录，成功时处理登录
     */
    public static void tokenLogin(CallBack<LoginBean> callBack) {
        HashMap<String, Object> params = getParams();
        // Sends the last stored token. On a success code handleLoginSuccess runs before the
        // caller's callback, so SDKManager has processed the login before the caller hears of it.
        params.put(CommonHttApi.ACCESS_TOKEN, SDKManager.getInstance().getLasetToken());
        post(getApi().login.token, params, new ApiCallback<LoginBean>(callBack) {
            @Override
            public void onSuccess(ApiResponse<LoginBean> response) {
                if (response.body != null && response.body.code != null && response.body.code == SDKConstants.Codes.success) {
                    SDKManager.getInstance().handleLoginSuccess(response.body);
                }
                super.onSuccess(response);
            }
        });
    }

    public static void accountLogin(CallBack<LoginBean> callBack, String uname, String password) {
        HashMap<String, Object> params = getParams();
        params.put(CommonHttApi.UNAME, uname);
        params.put(CommonHttApi.PASSWORD, password);
        // Unlike tokenLogin, nothing is stored here. The caller's CallBack receives the LoginBean
        // and has to act on it. The same holds for mobileLogin, quickLogin and mobileRegister.
        post(getApi().login.account, params, new ApiCallback<LoginBean>(callBack) {
        });
    }

    public static void mobileLogin(CallBack<LoginBean> callBack, String mobile, String password) {
        HashMap<String, Object> params = getParams();
        params.put(CommonHttApi.MOBILE, mobile);
        params.put(CommonHttApi.PASSWORD, password);
        post(getApi().login.mobile, params, new ApiCallback<LoginBean>(callBack) {
        });
    }

    /**
     * 验证码快捷登录（未注册的手机号自动注册）
     */
    public static void quickLogin(CallBack<LoginBean> callBack, String mobile, String code) {
        HashMap<String, Object> params = getParams();
        params.put(CommonHttApi.MOBILE, mobile);
        params.put(CommonHttApi.CODE, code);
        // Posts to the same login.mobile path as mobileLogin, sending CODE where mobileLogin sends
        // PASSWORD.
        post(getApi().login.mobile, params, new ApiCallback<LoginBean>(callBack) {
        });
    }

    /**
     * 发送短信验证码，type 见 SDKConstants.CodeType
     */
    public static void sendCode(CallBack<BaseBean> callBack, String mobile, String type) {
        HashMap<String, Object> params = getParams();
        params.put(CommonHttApi.MOBILE, mobile);
        params.put(CommonHttApi.TYPE, type);
        // The path comes from code.mobile in the init data. The dialogs pass reg, findpwd or
        // quick_login as type.
        post(getApi().code.mobile, params, new ApiCallback<BaseBean>(callBack) {
        });
    }

    public static void mobileRegister(CallBack<LoginBean> callBack, String mobile, String code, String password) {
        HashMap<String, Object> params = getParams();
        params.put(CommonHttApi.MOBILE, mobile);
        params.put(CommonHttApi.CODE, code);
        params.put(CommonHttApi.PASSWORD, password);
        // Sends the same three fields as findPassword, but the reply here is a LoginBean, which
        // PhoneRegisterDialog routes through its login callback.
        post(getApi().reg.mobile, params, new ApiCallback<LoginBean>(callBack) {
        });
    }

    public static void findPassword(CallBack<BaseBean> callBack, String mobile, String code, String password) {
        HashMap<String, Object> params = getParams();
        params.put(CommonHttApi.MOBILE, mobile);
        params.put(CommonHttApi.CODE, code);
        params.put(CommonHttApi.PASSWORD, password);
        post(getApi().password.findPwd, params, new ApiCallback<BaseBean>(callBack) {
        });
    }

    /**
     * 实名配置，type 为 SDKConstants.RealnameConfig.reg / login
     */
    public static void RealnameConfig(CallBack<RealnameConfigBean> callBack, String type) {
        HashMap<String, Object> params = getParams();
        // Carries the last stored token together with the config type.
        params.put(CommonHttApi.ACCESS_TOKEN, SDKManager.getInstance().getLasetToken());
        params.put(CommonHttApi.TYPE, type);
        post(getApi().bind.idConf, params, new ApiCallback<RealnameConfigBean>(callBack) {
        });
    }

    /**
     * 实名认证
     */
    public static void bindId(CallBack<RealnameInfoBean> callBack, String realName, String idNumber) {
        HashMap<String, Object> params = getParams();
        params.put(CommonHttApi.ACCESS_TOKEN, SDKManager.getInstance().getLasetToken());
        params.put(CommonHttApi.REAL_NAME, realName);
        params.put(CommonHttApi.ID_NUMBER, idNumber);
        post(getApi().bind.id, params, new ApiCallback<RealnameInfoBean>(callBack) {
        });
    }

    /**
     * 在线时长上报，duration 为距上次上报的秒数
     */
    public static void reportOnline(CallBack<DurationBean> callBack, int duration) {
        HashMap<String, Object> params = getParams();
        params.put(CommonHttApi.ACCESS_TOKEN, SDKManager.getInstance().getLasetToken());
        params.put("duration", duration);
        post("/api/user/online", params, new ApiCallback<DurationBean>(callBack) {
        });
    }

    /**
     * 下单，订单和角色取自 SDKManager
     */
    public static void createOrder(CallBack<OrderBean> callBack) {
        // orderInfo is read from SDKManager without a null check, so setOrderInfo must run first,
        // as XhSdkPluginLogic.pay does.
        OrderInfo orderInfo = SDKManager.getInstance().getOrderInfo();
        HashMap<String, Object> params = getParams();
        params.put(CommonHttApi.ACCESS_TOKEN, SDKManager.getInstance().getLasetToken());
        params.put("cp_order_id", orderInfo.cpOrderId);
        params.put("price", orderInfo.price);
        params.put("goods_name", orderInfo.goodsName);
        params.put("goods_desc", orderInfo.goodsDesc);
        params.put("extra_params", orderInfo.extraParams);
        // The role is serialized to a JSON string with fastjson before signing, so the signature
        // covers that string form.
        params.put(CommonHttApi.ROLE_INFO, JSON.toJSONString(SDKManager.getInstance().getRoleInfo()));
        post(getApi().order.create, params, new ApiCallback<OrderBean>(callBack) {
        });
    }

    /**
     * 查询订单
     */
    public static void checkOrder(CallBack<CheckOrderBean> callBack, String my_order_no) {
        HashMap<String, Object> params = getParams();
        // Unlike createOrder, the query sends no access token, only the order number.
        params.put("my_order_no", my_order_no);
        post(getApi().order.query, params, new ApiCallback<CheckOrderBean>(callBack) {
        });
    }

    /**
     * 角色上报
     */
    public static void roleLog(CallBack<BaseBean> callBack, String roleInfo, String action) {
        HashMap<String, Object> params = getParams();
        params.put(CommonHttApi.ACCESS_TOKEN, SDKManager.getInstance().getLasetToken());
        // roleInfo arrives here already as a string, whereas createOrder serializes the stored
        // role itself.
        params.put(CommonHttApi.ROLE_INFO, roleInfo);
        params.put(CommonHttApi.ACTION, action);
        post(getApi().log.role, params, new ApiCallback<BaseBean>(callBack) {
        });
    }

    /**
     * 行为上报
     */
    public static void behaviorReporting(CallBack callBack, String action, String data) {
        HashMap<String, Object> params = getParams();
        params.put(CommonHttApi.ACTION, action);
        params.put("data", data);
        // A fixed path that does not depend on init data, so it can be sent before init has
        // succeeded.
        post("/api/log/behavior", params, new ApiCallback<BaseBean>(callBack) {
        });
    }

    /**
     * 设备上报
     */
    public static void deviceLog() {
        HashMap<String, Object> params = getParams();
        // The OAID comes from the oaid library. With a null callback the reply is discarded.
        params.put("oaid", DeviceIdentifier.getOAID(AppGlobals.getApplication()));
        post("/api/log/device", params, new ApiCallback<BaseBean>(null) {
        });
    }

    /**
     * 退出游戏配置，成功时保存到 SDKManager
     */
    public static void exitGame() {
        post("/api/com/exitGame", getParams(), new ApiCallback<ExitGameBean>(null) {
            @Override
            public void onSuccess(ApiResponse<ExitGameBean> response) {
                // The bean is saved to SDKManager only on a success code. ExitDialog reads it on
                // every show, so the exit text reflects the latest successful reply.
                if (response.body != null && response.body.code != null && response.body.code == SDKConstants.Codes.success) {
                    SDKManager.getInstance().setmExitGameBean(response.body);
                }
                super.onSuccess(response);
            }
        });
    }

    /**
     * 初始化公告
     */
    public static void initDialog(CallBack<InitDialogBean> callBack) {
        // Sends only the common parameters, on a fixed path.
        post("/api/com/initDialog", getParams(), new ApiCallback<InitDialogBean>(callBack) {
        });
    }

    /**
     * 登录公告
     */
    public static void loginDialog(CallBack<LoginDialogBean> callBack) {
        HashMap<String, Object> params = getParams();
        // Sends the token with the notice request. LoginDialogTips ignores errors and any
        // non-success code.
        params.put(CommonHttApi.ACCESS_TOKEN, SDKManager.getInstance().getLasetToken());
        post("/api/com/loginDialog", params, new ApiCallback<LoginDialogBean>(callBack) {
        });
    }

    /**
     * 顶部滚动消息
     */
    public static void topMsg(CallBack<TopMsg> callBack) {
        post("/api/com/topMsg", getParams(), new ApiCallback<TopMsg>(callBack) {
        });
    }
}
