package com.xh.libcommon.tools;

import android.content.Context;

import com.hw.libcommon.global.AppGlobals;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取assets下的xh_plugin_config
 */
public class LoadConfig {
    private static final String CONFIG_FILE = "xh_plugin_config";

    private static Context mContext;
    private static final Properties properties = new Properties();
    private static String xh_sdk_plugin;
    private static String xh_sta_global_statistic;

    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * Reads the asset through the context given to setContext, or the application when none was
     * given. A missing asset is logged and leaves the values as they were.
     */
    public static void loadConfig() {
        Context context = mContext != null ? mContext : AppGlobals.getApplication();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            properties.load(in);
            xh_sdk_plugin = properties.getProperty("XH_SDK_PLUGIN", "");
            xh_sta_global_statistic = properties.getProperty("XH_STA_GLOBAL_STATISTIC", "");
        } catch (IOException e) {
            LogUtil.e("读取" + CONFIG_FILE + "失败：" + e.getMessage());
        }
    }

    /**
     * 配置项，没有时返回""
     */
    public static String getValue(String key) {
        return properties.getProperty(key, "");
    }

    public static String getXh_sdk_plugin() {
        return xh_sdk_plugin;
    }

    public static String getXh_sta_global_statistic() {
        return xh_sta_global_statistic;
    }
}
