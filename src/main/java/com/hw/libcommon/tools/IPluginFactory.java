/*
 * Creates an instance reflectively through the class's public no-argument constructor, turning any
 * failure into null plus a debug log.
 */
package com.hw.libcommon.tools;

import com.xh.libcommon.tools.LogUtil;

/**
 * 按类名反射创建插件。
 */
public class IPluginFactory {

    /**
     * 用无参构造创建 className 的实例；类不存在或无法创建时返回 null。
     */
    public static Object newPluginNoParam(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (Throwable e) {
            LogUtil.d("插件不存在: " + className);
            return null;
        }
    }
}
