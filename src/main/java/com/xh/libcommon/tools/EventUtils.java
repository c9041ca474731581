/*
 * Records a named event, with a millisecond timestamp and an optional text payload, by inserting a
 * row through a ContentProvider at authority packageName + ".DeveloperFileProvider" and path
 * "insert". The one-argument putEvent forwards a null payload, which is stored as "" just like an
 * empty one. Any failure in resolving the application or in the insert, including a missing
 * provider, is logged and swallowed, so callers get no signal.
 */
package com.xh.libcommon.tools;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.hw.libcommon.global.AppGlobals;

/**
 * 通知ContentProvider插入数据
 * 如果传入的数据有Map/List或者BitMap等对象的话需要在外面做好转换
 */
public class EventUtils {

    private static final String TABLE_NAME = "/lifecycle";
    private static String TAG = "EventUtils";

    private static Application application;
    private static String packageName;

    public static void putEvent(String event) {
        putEvent(event, null);
    }

    public static void putEvent(String event, String datas) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("event", event);
        contentValues.put("timestamp", System.currentTimeMillis());

        if (!TextUtils.isEmpty(datas)) {
            contentValues.put("datas", datas);
        } else {
            contentValues.put("datas", "");
        }
        // The Application is fetched from AppGlobals on first use and cached in a static field.
        // packageName is read again on every call.
        if (application == null) {
            application = AppGlobals.getApplication();
        }
        try {
            packageName = application.getPackageName();
            ContentResolver contentResolver = application.getContentResolver();
            contentResolver.insert(Uri.parse("content://" + packageName + ".DeveloperFileProvider/insert"), contentValues);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
