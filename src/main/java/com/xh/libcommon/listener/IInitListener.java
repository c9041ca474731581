/*
 * Initialisation outcome, passed directly to IPluginLogic.init rather than set separately.
 */
package com.xh.libcommon.listener;

public interface IInitListener {
    void onInitSuccess();

    void onInitFailed(String msg);
}
