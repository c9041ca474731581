/*
 * Loads hw_plugin_config from the Application's assets into a Properties object and serves each
 * channel setting through a named getter that trims the value. Only a successful read replaces the
 * stored settings; before that, or after a failed first read, every getter returns "". loadConfig
 * must run after AppGlobals.setApplication.
 */
package com.hw.libcommon.tools;

import com.hw.libcommon.global.AppGlobals;
import com.xh.libcommon.tools.LogUtil;

import java.io.InputStream;
import java.util.Properties;

/**
 * 渠道配置：读取 assets/hw_plugin_config（Properties 格式）。
 * 未配置的项返回 ""。
 */
public class ChannelConfig {
    private static final String CONFIG_FILE = "hw_plugin_config";
    /**
     * Starts empty, so getters called before loadConfig return "" instead of failing.
     */
    private static Properties config = new Properties();

    /**
     * 通过 AppGlobals 的 Application 读取配置，须在 AppGlobals.setApplication 之后调用。
     */
    public static void loadConfig() {
        // The file is loaded into a new object and swapped in only after load succeeds, so a
        // failed read keeps the previous settings.
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = AppGlobals.getApplication().getAssets().open(CONFIG_FILE);
            properties.load(in);
            config = properties;
        } catch (Exception e) {
            LogUtil.e("读取 " + CONFIG_FILE + " 失败: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static String get(String key) {
        // Removes trailing spaces that Properties keeps: "HW_PID=123  " gives "123".
        return config.getProperty(key, "").trim();
    }

    //渠道插件类名
    public static String getHw_sdk_plugin() {
        return get("HW_SDK_PLUGIN");
    }

    public static String getHWPid() {
        return get("HW_PID");
    }

    public static String getHWGid() {
        return get("HW_GID");
    }

    public static String getHWGameKey() {
        return get("HW_GAME_KEY");
    }

    //渠道自带的 xh 参数，非空时优先于 XHSDKConfig
    public static String getXhPid() {
        return get("XH_PID");
    }

    public static String getXhGid() {
        return get("XH_GID");
    }

    public static String getXhGameKey() {
        return get("XH_GAME_KEY");
    }
}
