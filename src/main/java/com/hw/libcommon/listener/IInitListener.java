/*
 * The init result: success carries no data, failure carries a message.
 */
package com.hw.libcommon.listener;

/**
 * 初始化回调
 */
public interface IInitListener {
    void onInitSuccess();

    void onInitFailed(String msg);
}
