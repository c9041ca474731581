/*
 * Supplies shared network helpers: a lazily created singleton, an MD5 request-signing scheme, a
 * fetch of the privacy and agreement configuration, and a plain one-shot file download.
 * getProtocolConfig picks pid, gid and the game key, signs pid, gid and a seconds timestamp
 * through encodeMd5Parameter (which hashes with encryptionMd5), and posts them. Whenever a
 * CallBack is given, it reports only through that CallBack's onSuccess, substituting a locally
 * built default configuration whenever the reply is missing, failed or incomplete.
 * okHttpDownloadFile writes into a temporary ".ysy" file and renames it to the requested name only
 * after the whole body has been written.
 */
package com.xh.libcommon.tools;

import android.text.TextUtils;

import com.xh.libcommon.base.IStatistics;
import com.hw.channel.constants.SDKConstants;
import com.hw.libcommon.global.AppGlobals;
import com.hw.libcommon.tools.ChannelConfig;
import com.hw.libcommon.tools.ResourcesUtil;
import com.hw.channel.interfaces.CallBack;
import com.xh.libcommon.model.ProtocolConfig;
import com.xh.libnetwork.ApiResponse;
import com.xh.libnetwork.ApiService;
import com.xh.libnetwork.JsonCallback;
import com.xh.libnetwork.Request;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

public class CommonHttApi {
    public static CommonHttApi commonHttApi;
    private static IStatistics iStatistics;

    public static final String ANDROID = "android";
    public static final String ACTION = "action";
    public static final String CODE = "code";
    public static final String P_MID = "p_mid";
    public static final String MID = "mid";
    public static final String REAL_NAME = "real_name";
    public static final String ID_NUMBER = "id_number";
    public static final String OS = "os";
    public static final String IDFA = "idfa";
    public static final String PID = "pid";
    public static final String GID = "gid";
    public static final String TM = "tm";
    public static final String SIGN = "sign";
    public static final String MOBILE = "mobile";
    public static final String PASSWORD = "password";
    public static final String TYPE = "type";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String UINFO = "uinfo";
    public static final String ROLE_INFO = "role_info";
    public static final String UNAME = "uname";

    private String erroMesg = "网络异常~请等候再试";

    /**
     * Uses double-checked locking. The outer null test skips the lock once the instance exists.
     * The inner test stops two threads that both passed the outer test from each creating an
     * instance.
     */
    public static CommonHttApi getInstance() {
        if (commonHttApi == null) {
            synchronized (CommonHttApi.class) {
                if (commonHttApi == null) {
                    commonHttApi = new CommonHttApi();
                }
            }
        }
        return commonHttApi;
    }

    /**
     * Sorts the keys in natural String order and appends each non-null entry as key=value&. The
     * secret is appended straight after the last '&', and the whole string is hashed. Example:
     * {pid=1, gid=2, tm=100} with secret "k" becomes "gid=2&pid=1&tm=100&k". Null-valued keys are
     * skipped entirely and so do not affect the signature. The receiving side must rebuild exactly
     * this string, so the order and format must not change.
     */
    public static String encodeMd5Parameter(HashMap<String, Object> map, String pAppsecret) {
        Set<String> keys = map.keySet();
        List<String> keyList = new ArrayList<>(keys);

        //进行key排序
        Collections.sort(keyList);
        StringBuilder buider = new StringBuilder();
        // map.size() equals keyList.size() because keyList copies the key set. Each value is
        // appended through its String form, so the Long tm prints as plain digits.
        for (int i = 0; i < map.size(); i++) {
            String key = keyList.get(i);
            Object val = map.get(keyList.get(i));
            if (val != null) {
                buider.append(key).append("=").append(val).append("&");
            }


        }
        buider.append(pAppsecret);

        String sign = encryptionMd5(buider.toString());

        LogUtil.d("sign: " + sign + " str: " + buider.toString());

        return sign;
    }


    /**
     * For each of pid, gid and the game key, a non-empty ChannelConfig value overrides a non-empty
     * XHSDKConfig value. If both are empty, the value stays "". The game key is never sent; it
     * serves only as the signing secret.
     */
    public void getProtocolConfig(final CallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        String pid = "";
        if (!TextUtils.isEmpty(XHSDKConfig.getXhPid())) {
            pid = XHSDKConfig.getXhPid();
        }
        if (!TextUtils.isEmpty(ChannelConfig.getXhPid())) {
            pid = ChannelConfig.getXhPid();
        }
        String gid = "";
        if (!TextUtils.isEmpty(XHSDKConfig.getXhGid())) {
            gid = XHSDKConfig.getXhGid();
        }
        if (!TextUtils.isEmpty(ChannelConfig.getXhGid())) {
            gid = ChannelConfig.getXhGid();
        }
        String gamekey = "";
        if (!TextUtils.isEmpty(XHSDKConfig.getXhGameKey())) {
            gamekey = XHSDKConfig.getXhGameKey();
        }
        if (!TextUtils.isEmpty(ChannelConfig.getXhGameKey())) {
            gamekey = ChannelConfig.getXhGameKey();
        }

        params.put(PID, pid);
        params.put(GID, gid);
        // tm is Unix time in seconds, stored as a Long. It is part of the signature, so it must be
        // in the map before encodeMd5Parameter runs.
        params.put(TM, System.currentTimeMillis() / 1000);
        String sign = CommonHttApi.encodeMd5Parameter(params, gamekey);
        // SIGN is added only after the hash has been computed, so the signature never covers
        // itself.
        params.put(SIGN, sign);

        Request<ProtocolConfig> request = ApiService.post("/api/com/privacyTips")
                .addParam(params);
        request.execute(new JsonCallback<ProtocolConfig>() {

            @Override
            public void onSuccess(ApiResponse<ProtocolConfig> response) {
                super.onSuccess(response);
                if (callBack == null) {
                    return;
                }
                // Each rejection case falls back to the same default: a null response, a null
                // body, a non-success code, null data, or either URL empty. Only a reply with both
                // URLs present is passed through as it is. instructions_text is not checked, so a
                // reply with an empty text still passes.
                if (null == response) {
                    callBack.onSuccess(getProtocolConfigOBJ());
                } else {
                    if (response.body == null) {
                        callBack.onSuccess(getProtocolConfigOBJ());
                    } else {
                        if (response.body.code != SDKConstants.Codes.success) {
                            callBack.onSuccess(getProtocolConfigOBJ());
                        } else if (response.body.data == null) {
                            callBack.onSuccess(getProtocolConfigOBJ());
                        } else if (TextUtils.isEmpty(response.body.data.user_agreement_url)) {
                            callBack.onSuccess(getProtocolConfigOBJ());
                        } else if (TextUtils.isEmpty(response.body.data.privacy_policy_url)) {
                            callBack.onSuccess(getProtocolConfigOBJ());
                        } else {
                            callBack.onSuccess(response.body);
                        }
                    }
                }

            }


            // Network and parse failures also end in onSuccess with the default, so callers never
            // receive an error from this request.
            @Override
            public void onError(ApiResponse<ProtocolConfig> response) {
                super.onError(response);
                if (callBack == null) {
                    return;
                }
                callBack.onSuccess(getProtocolConfigOBJ());
            }
        });
    }

    /**
     * Both URLs are ApiService.sBaseUrl followed by a fixed path; a base B gives
     * B/agreement/default/privacy.html. The text comes from the string resource named
     * "xh_agreement", looked up by name, so that resource must exist and AppGlobals must already
     * hold the Application.
     */
    private ProtocolConfig getProtocolConfigOBJ() {
        ProtocolConfig obj = new ProtocolConfig();
        obj.data = new ProtocolConfig.DataDTO();
        obj.code = SDKConstants.Codes.success;
        obj.msg = "成功！";
        obj.data.privacy_policy_url = ApiService.sBaseUrl + "/agreement/default/privacy.html";
        obj.data.user_agreement_url = ApiService.sBaseUrl + "/agreement/default/agreement.html";
        obj.data.instructions_text = AppGlobals.getApplication().getString(ResourcesUtil.getStringId(AppGlobals.getApplication(), "xh_agreement"));

        return obj;
    }

    /**
     * Converts each digest byte to the range 0 to 255 and left-pads it to two hex digits, giving
     * 32 lowercase hex characters. For example, byte -1 becomes 255, written "ff", and byte 10 is
     * written "0a". The text is encoded with the platform default charset, UTF-8 on Android. If
     * MD5 is unavailable the result is "", and a null argument throws a NullPointerException.
     */
    public static String encryptionMd5(String plainText) {
        String re_md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte b[] = md.digest();

            int i;

            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }

            re_md5 = buf.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return re_md5;
    }

    /**
     * Only the file is created, not its directory, so filePath must already exist. A failed
     * createNewFile is only printed and the request still starts. callBack must be non-null, and
     * it is invoked on OkHttp's background thread, not the caller's.
     */
    public static void okHttpDownloadFile(String url, String filePath, String fileName, final CallBack callBack) {
        final File incompleteFile = new File(filePath, fileName + ".ysy");
        final File completeFile = new File(filePath, fileName);
        // 临时文件不存在时先创建
        if (!incompleteFile.exists()) {
            try {
                incompleteFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        final okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
        OkHttpClient okHttpClient = new OkHttpClient();

        Call call = okHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败后，应该删除该临时文件
                incompleteFile.delete();
                callBack.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 错误状态的响应体是服务端的错误页，不是文件
                if (!response.isSuccessful()) {
                    response.close();
                    incompleteFile.delete();
                    callBack.onError("下载失败：" + response.code());
                    return;
                }
                // Okio.sink opens the file without appending, so any partial ".ysy" left from an
                // earlier attempt is overwritten from the start rather than resumed.
                Sink sink = Okio.sink(incompleteFile);
                BufferedSink bufferedSink = Okio.buffer(sink);
                try {
                    bufferedSink.writeAll(response.body().source());
                    bufferedSink.close();
                } catch (IOException e) {
                    // 写入中断同样删除临时文件
                    incompleteFile.delete();
                    callBack.onError(e.getMessage());
                    return;
                } finally {
                    response.close();
                    bufferedSink.close();
                }
                // The rename runs only after the write completed and the finally block has closed
                // the sink and response. The final name is therefore given only to a file whose
                // body was fully written.
                incompleteFile.renameTo(completeFile);
                if (bufferedSink != null) {
                    bufferedSink.close();
                }
                // 响应体已写入文件，回调文件路径
                callBack.onSuccess(completeFile.getAbsolutePath());
            }
        });

    }
}
