/*
 * The exit outcome: success carries no data, failure carries a message.
 */
package com.hw.libcommon.listener;

/**
 * 退出游戏回调
 */
public interface IExitListener {
    void onSuccess();

    void onFailed(String msg);
}
