/*
 * Looks up resource ids by name and type in the app's own package at runtime, and reads strings by
 * id.
 */
package com.hw.libcommon.tools;

import android.content.Context;

/**
 * 按名称查找资源 id（找不到时为 0）。
 */
public class ResourcesUtil {

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when nothing matches; check for 0 before use, because
        // getString(0) throws Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIdId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static String getString(Context context, int id) {
        return context.getResources().getString(id);
    }
}
