/*
 * Builds a form POST for one URL and sends it asynchronously on ApiService's shared OkHttpClient.
 * A successful body is parsed with fastjson into the type argument read from the callback's
 * anonymous subclass. Parameters accumulate through addParam and are encoded only when execute
 * runs. Every outcome is posted to the main thread, where exactly one of onSuccess or onError is
 * called.
 */
package com.xh.libnetwork;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 表单POST请求，返回的JSON用fastjson解析成JsonCallback的类型参数
 */
public class Request<T> {
    private final String mUrl;
    /**
     * Keys are unique, so a later addParam with the same key replaces the earlier value; HashMap
     * gives the form fields no fixed order.
     */
    private final HashMap<String, Object> params = new HashMap<>();

    /**
     * Package-private, so requests are created only inside this package, as ApiService.post does.
     */
    Request(String url) {
        mUrl = url;
    }

    /**
     * Returns the raw type so that a chain such as
     * {@code Request<Bean> r = ApiService.post(url).addParam(params);} compiles.
     */
    public Request addParam(HashMap<String, Object> map) {
        params.putAll(map);
        return this;
    }

    public Request addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * Posts the params as a form (null values left out, as the sign leaves them out) and delivers
     * the result on the main thread. The callback must be an anonymous subclass with a concrete
     * type argument.
     */
    public void execute(final JsonCallback<T> callback) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                // String.valueOf turns each value into text: 100 becomes "100" and true becomes
                // "true".
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        okhttp3.Request request = new okhttp3.Request.Builder().url(mUrl).post(builder.build()).build();
        // For new JsonCallback<LoginBean>() {...} this yields LoginBean. A callback that is not a
        // parameterised anonymous subclass makes this cast throw ClassCastException before
        // anything is sent.
        final Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        ApiService.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ApiResponse<T> result = new ApiResponse<>();
                // getMessage may be null, so onError can receive a null message.
                result.message = e.getMessage();
                deliver(callback, result, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ApiResponse<T> result = new ApiResponse<>();
                result.status = response.code();
                try {
                    // The body is read before the status check, so error responses are consumed
                    // too; string() also closes the body.
                    String content = response.body().string();
                    if (response.isSuccessful()) {
                        // A 2xx whose text is "null" parses to a null body, which the next check
                        // reports as empty data.
                        result.body = JSON.parseObject(content, type);
                        if (result.body == null) {
                            result.message = "返回数据为空";
                        }
                    } else {
                        result.message = response.message();
                    }
                } catch (Exception e) {
                    // A parse or read failure lands here with status kept, so an error with a 2xx
                    // status means the body was bad rather than the network.
                    result.message = e.getMessage();
                }
                // Success depends only on a non-null body, so non-2xx responses and parse failures
                // both reach onError.
                deliver(callback, result, result.body != null);
            }
        });
    }

    private void deliver(final JsonCallback<T> callback, final ApiResponse<T> result, final boolean success) {
        // A Handler on the main Looper moves delivery off OkHttp's worker thread, so callbacks can
        // touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
            }
        });
    }
}
