/*
 * Loads the asset properties through LoadConfig and caches four keys in static fields. Until
 * loadConfig runs, the getters return null. After it runs, a missing key, or an asset that failed
 * to load, yields "".
 */
package com.xh.libcommon.tools;

/**
 * xh SDK的参数（xh_plugin_config）
 */
public class XHSDKConfig {
    private static String xhPid;
    private static String xhGid;
    private static String xhGameKey;
    private static String xhApiUrl;

    public static void loadConfig() {
        LoadConfig.loadConfig();
        xhPid = LoadConfig.getValue("XH_PID");
        xhGid = LoadConfig.getValue("XH_GID");
        xhGameKey = LoadConfig.getValue("XH_GAME_KEY");
        xhApiUrl = LoadConfig.getValue("XH_API_URL");
    }

    public static String getXhPid() {
        return xhPid;
    }

    public static String getXhGid() {
        return xhGid;
    }

    public static String getXhGameKey() {
        return xhGameKey;
    }

    public static String getXhApiUrl() {
        return xhApiUrl;
    }
}
