package com.xh.libnetwork;

/**
 * 请求回调，在主线程执行。以匿名子类使用：new JsonCallback<Bean>() {...}，Bean即返回JSON解析成的类型。
 */
public abstract class JsonCallback<T> {

    public void onSuccess(ApiResponse<T> response) {
    }

    /**
     * Network failure, an HTTP status that is not 2xx, or a body that does not parse into T.
     */
    public void onError(ApiResponse<T> response) {
    }
}
