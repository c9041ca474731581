package com.hw.libnetwork;

/**
 * 只保存 hw 接口的域名，请求由 com.xh.libnetwork 发出。
 */
public class ApiService {
    public static String sBaseUrl;

    public static void init(String baseUrl, Object unused) {
        sBaseUrl = baseUrl;
    }
}
