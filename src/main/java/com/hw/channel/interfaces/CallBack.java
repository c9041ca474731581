package com.hw.channel.interfaces;

/**
 * 异步请求回调
 *
 * @param <T>
 */
public interface CallBack<T> {
    /**
     * 成功执行
     * @param t
     */
    void onSuccess(T t);

    /**
     * 异常错误
     * @param result
     */
    void onError(String result);

}
