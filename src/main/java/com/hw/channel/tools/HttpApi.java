/*
 * Each request starts from getParams, adds its own fields and passes through sign last, so the
 * signature covers everything added; it is then sent through com.xh.libnetwork.ApiService.post.
 * The calls share state through SDKManager: init stores the InitBean and the decrypted Device,
 * channelLogin stores the UserInfo whose token the later calls send, and payOrder reads the order
 * and role set there beforehand. If no login has succeeded, payOrder and roleLog send "" as the
 * access token.
 */
package com.hw.channel.tools;

import com.hw.channel.SDKManager;
import com.hw.channel.constants.SDKConstants;
import com.hw.channel.interfaces.CallBack;
import com.hw.libcommon.listener.ILoginListener;
import com.hw.libcommon.model.OrderInfo;
import com.hw.libcommon.model.UserInfo;
import com.hw.libcommon.tools.ChannelConfig;
import com.hw.libcommon.tools.PluginUtils;
import com.alibaba.fastjson.JSON;
import com.xh.libcommon.tools.CommonHttApi;
import com.xh.libcommon.tools.LogUtil;
import com.xh.libnetwork.ApiResponse;
import com.xh.libnetwork.ApiService;
import com.xh.libnetwork.JsonCallback;
import com.xh.sdk.tools.HttpApi.ApiCallback;
import com.xh.sdk.bean.BaseBean;
import com.xh.sdk.bean.InitBean;
import com.xh.sdk.bean.LoginBean;
import com.xh.sdk.bean.OrderBean;

import java.util.HashMap;

/**
 * 渠道（hw）服务端接口。请求带 pid、gid、tm 和用 hw 游戏 key 计算的 sign，
 * 发往 com.hw.libnetwork.ApiService.sBaseUrl + path。
 * 解析出的返回体（不论 code）交给 callBack.onSuccess，网络或解析失败交给 callBack.onError。
 */
public class HttpApi {

    private static String url(String path) {
        // com.hw.libnetwork.ApiService.init must have set sBaseUrl first; otherwise the string
        // concatenation yields "null/hw/init".
        return com.hw.libnetwork.ApiService.sBaseUrl + path;
    }

    private static HashMap<String, Object> getParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put(CommonHttApi.PID, ChannelConfig.getHWPid());
        params.put(CommonHttApi.GID, ChannelConfig.getHWGid());
        // Seconds, not milliseconds: 1,234,567 ms becomes 1234.
        params.put(CommonHttApi.TM, System.currentTimeMillis() / 1000);
        return params;
    }

    //sign 覆盖除 sign 外的全部参数
    private static HashMap<String, Object> sign(HashMap<String, Object> params) {
        // Call this only after every other parameter is in the map; a parameter added afterwards
        // would be sent without being signed.
        params.put(CommonHttApi.SIGN, CommonHttApi.encodeMd5Parameter(params, ChannelConfig.getHWGameKey()));
        return params;
    }

    //渠道登录后的 hw token，未登录为 ""
    private static String getToken() {
        UserInfo userInfo = SDKManager.getInstance().getUserInfo();
        // A missing UserInfo and a UserInfo with a null token both give "".
        return userInfo == null || userInfo.token == null ? "" : userInfo.token;
    }

    /**
     * 初始化：成功时把返回存入 SDKManager（解出 Device），再回调。
     */
    public static void init(final CallBack<InitBean> callBack) {
        ApiService.<InitBean>post(url("/hw/init"))
                .addParam(sign(getParams()))
                .execute(new ApiCallback<InitBean>(callBack) {
                    @Override
                    public void onSuccess(ApiResponse<InitBean> response) {
                        InitBean initBean = response.body;
                        if (initBean != null && initBean.code == SDKConstants.Codes.success) {
                            // SDKManager is updated before super.onSuccess runs, so callBack can
                            // already read getDevice().
                            SDKManager.getInstance().setInitBean(initBean);
                        }
                        super.onSuccess(response);
                    }
                });
    }

    /**
     * 上报设备（oaid），结果只记日志。
     */
    public static void deviceLog() {
        HashMap<String, Object> params = getParams();
        // The OAID comes from PluginUtils, which the channel plugin provides.
        params.put("oaid", PluginUtils.getInstance().getOAID());
        ApiService.<BaseBean>post(url("/hw/deviceLog"))
                .addParam(sign(params))
                .execute(new JsonCallback<BaseBean>() {
                    @Override
                    public void onSuccess(ApiResponse<BaseBean> response) {
                        super.onSuccess(response);
                        LogUtil.d("deviceLog: " + (response.body == null ? null : response.body.code));
                    }
                });
    }

    /**
     * 渠道登录：channelParam 为 partner_data（xh token）。
     * 成功时生成 UserInfo（hw token、uid）交给登录监听 onLoginSuccess，失败时 onLoginFailed，然后回调 callBack。
     */
    public static void channelLogin(final CallBack<LoginBean> callBack, HashMap<String, Object> channelParam) {
        HashMap<String, Object> params = getParams();
        // putAll runs after the base parameters, so a channelParam key equal to pid, gid or tm
        // replaces the base value before signing.
        params.putAll(channelParam);
        ApiService.<LoginBean>post(url("/hw/login"))
                .addParam(sign(params))
                .execute(new ApiCallback<LoginBean>(callBack) {
                    @Override
                    public void onSuccess(ApiResponse<LoginBean> response) {
                        LoginBean loginBean = response.body;
                        // The listener is read when the response arrives, not when the request is
                        // made, so one set in between still receives the result.
                        ILoginListener listener = SDKManager.getInstance().getLoginListener();
                        if (loginBean != null && loginBean.code == SDKConstants.Codes.success) {
                            UserInfo userInfo = new UserInfo();
                            userInfo.token = loginBean.data.access_token;
                            if (loginBean.data.uinfo != null) {
                                // When uinfo is absent, uid keeps UserInfo's default value.
                                userInfo.uid = loginBean.data.uinfo.uid;
                            }
                            // The user is stored and marked as logged in before the listener runs,
                            // so onLoginSuccess can already rely on SDKManager.getUserInfo() and
                            // on the token that later requests send.
                            SDKManager.getInstance().setUserInfo(userInfo);
                            SDKManager.getInstance().setLogin(true);
                            if (listener != null) {
                                listener.onLoginSuccess(userInfo);
                            }
                        } else if (listener != null) {
                            // A null body is reported as an empty message, and a non-success code
                            // as the server's message.
                            listener.onLoginFailed(loginBean == null ? "" : loginBean.getMsg());
                        }
                        // The login listener always runs before callBack receives the response.
                        super.onSuccess(response);
                    }

                    @Override
                    public void onError(ApiResponse<LoginBean> response) {
                        ILoginListener listener = SDKManager.getInstance().getLoginListener();
                        if (listener != null) {
                            // Network and parse failures reach the listener with the response
                            // message, and then callBack through super.onError.
                            listener.onLoginFailed(response.message);
                        }
                        super.onError(response);
                    }
                });
    }

    /**
     * 渠道下单：订单与角色取自 SDKManager。
     */
    public static void payOrder(final CallBack<OrderBean> callBack) {
        // setOrderInfo must have run beforehand; a null order throws NullPointerException at the
        // first field read.
        OrderInfo orderInfo = SDKManager.getInstance().getOrderInfo();
        HashMap<String, Object> params = getParams();
        params.put(CommonHttApi.ACCESS_TOKEN, getToken());
        params.put("cp_order_id", orderInfo.cpOrderId);
        params.put("price", orderInfo.price);
        params.put("goods_name", orderInfo.goodsName);
        params.put("goods_desc", orderInfo.goodsDesc);
        params.put("extra_params", orderInfo.extraParams);
        // The role is turned into JSON here, whereas roleLog receives it as a JSON string that the
        // caller has already built.
        params.put(CommonHttApi.ROLE_INFO, JSON.toJSONString(SDKManager.getInstance().getRoleInfo()));
        ApiService.<OrderBean>post(url("/hw/order"))
                .addParam(sign(params))
                .execute(new ApiCallback<OrderBean>(callBack) {
                });
    }

    /**
     * 角色日志：roleInfo 为角色 JSON，action 为 SDKConstants.RoleAction 之一。
     */
    public static void roleLog(final CallBack<BaseBean> callBack, String roleInfo, String action) {
        HashMap<String, Object> params = getParams();
        params.put(CommonHttApi.ACCESS_TOKEN, getToken());
        // Sent as given, with no check that it is valid JSON.
        params.put(CommonHttApi.ROLE_INFO, roleInfo);
        params.put(CommonHttApi.ACTION, action);
        ApiService.<BaseBean>post(url("/hw/roleLog"))
                .addParam(sign(params))
                .execute(new ApiCallback<BaseBean>(callBack) {
                });
    }
}
