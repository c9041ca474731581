/*
 * Sets up an SQLite database through a static SQLiteOpenHelper at version 1, and opens it
 * immediately.
 */
package com.hw.libcommon.tools.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 用户数据库（SDKConstants.USER_DATA_BASE）。
 */
public class DatabaseUtils {
    private static SQLiteOpenHelper helper;

    /**
     * 打开（不存在时创建）名为 dbName 的数据库。
     */
    public static void initHelper(Context context, String dbName) {
        // onCreate and onUpgrade are empty, so no tables are created here, and raising the version
        // would run an upgrade that does nothing; each call replaces the previous helper.
        helper = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opens or creates the database file now rather than on first use; it throws
        // SQLiteException if the file cannot be opened.
        helper.getWritableDatabase();
    }
}
