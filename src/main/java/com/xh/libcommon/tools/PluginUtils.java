package com.xh.libcommon.tools;

import android.text.TextUtils;

import com.hw.libcommon.tools.IPluginFactory;
import com.xh.libcommon.base.IPluginLogic;
import com.xh.libcommon.base.IStatistics;

/**
 * @description: xh插件管理类
 **/
public class PluginUtils {
    public static PluginUtils pluginUtils;

    public IPluginLogic iPluginLogic;

    public IStatistics iStatistics;

    public static PluginUtils getInstance() {
        if (pluginUtils == null) {
            synchronized (PluginUtils.class) {
                if (pluginUtils == null) {
                    pluginUtils = new PluginUtils();
                }
            }
        }
        return pluginUtils;
    }

    public IPluginLogic getiPluginLogic() {
        return iPluginLogic;
    }

    public IStatistics getiStatistics() {
        return iStatistics;
    }

    /**
     * Each call creates a new plugin instance from the name. iPluginLogic is null when no plugin
     * resolves from pluginName; the statistics plugin is loaded only when the main plugin was found
     * and xh_plugin_config names one.
     */
    public void preparePlugin(String pluginName) {
        this.iPluginLogic = (IPluginLogic) IPluginFactory.newPluginNoParam(pluginName);

        if (iPluginLogic == null) {
            LogUtil.e("找不到插件模块！ 请检查xh_plugin_config， XH_SDK_PLUGIN 是否配置正确！！！！！");
        } else {
            if (!TextUtils.isEmpty(LoadConfig.getXh_sta_global_statistic())) {
                iStatistics = (IStatistics) IPluginFactory.newPluginNoParam(LoadConfig.getXh_sta_global_statistic());
            }
        }
    }
}
