/*
 * Logs every message under the single tag XHSDK: debug, error, or info for openLog.
 */
package com.xh.libcommon.tools;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "XHSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * 对接流程日志
     */
    public static void openLog(String msg) {
        Log.i(TAG, msg);
    }
}
