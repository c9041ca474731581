/*
 * Holds one process-wide Application reference; getApplication returns null until setApplication
 * has run, and ChannelConfig.loadConfig depends on that order.
 */
package com.hw.libcommon.global;

import android.app.Application;

/**
 * 全局 Application，由 LanbeRixImp.onAttachBaseContext 最先设置。
 */
public class AppGlobals {
    private static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }
}
