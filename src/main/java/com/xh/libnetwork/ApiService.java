package com.xh.libnetwork;

import okhttp3.OkHttpClient;

/**
 * 网络请求入口
 */
public class ApiService {
    public static String sBaseUrl;

    static final OkHttpClient okHttpClient = new OkHttpClient();

    public static void init(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    /**
     * A url starting with "http" is used as it is, any other is appended to sBaseUrl.
     */
    public static <T> Request<T> post(String url) {
        return new Request<>(url.startsWith("http") ? url : sBaseUrl + url);
    }
}
