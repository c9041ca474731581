/*
 * Saves and reads strings in app-private files through the application held by AppGlobals. All
 * methods are static synchronized on the class, so within one process a read never interleaves
 * with a write. Each save replaces the whole file. A read returns "" when the file does not exist,
 * and otherwise returns the text rebuilt line by line. The no-argument overloads use a default
 * file name.
 */
package com.hw.libcommon.tools;

import android.content.Context;

import com.hw.libcommon.global.AppGlobals;
import com.xh.libcommon.tools.LogUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class StorageUtil {
    /**
     * The no-argument saveData and getDatas use this name; it is public and not final, so
     * reassigning it redirects both.
     */
    public static String filename_default = "hw_filename_default";

    public static synchronized void saveData(String data) {
        saveData(filename_default, data);
    }

    /**
     * 保存数据
     * @param fileName
     * @param data
     */
    public static synchronized void saveData(String fileName, String data) {
        try {
            FileOutputStream fos=null;
            try{
                fos = AppGlobals.getApplication().openFileOutput(fileName, Context.MODE_PRIVATE);
                // getBytes() uses the platform default charset, which is UTF-8 on Android and
                // matches the reader.
                fos.write(data.getBytes());
            }finally {
                // Closing in finally releases the file even when write fails; an IOException from
                // close is caught below like one from write.
                if(fos!=null)fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取数据
     * @return
     */
    public static synchronized String getDatas() {
        return getDatas(filename_default);
    }

    /**
     * Each line is appended with a trailing '\n', so a file holding "a\nb" or "a\nb\n" comes back
     * as "a\nb\n", and a file holding "a" comes back as "a\n".
     */
    public static synchronized String getDatas(String filename) {
        FileInputStream fis = null;
        try {
            fis = AppGlobals.getApplication().openFileInput(filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        if (fis == null) return "";
        InputStreamReader inputStreamReader = new InputStreamReader(fis, StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        // Closing the BufferedReader also closes the wrapped reader and the FileInputStream.
        try (BufferedReader reader = new BufferedReader(inputStreamReader)) {
            String line = reader.readLine();
            while (line != null) {
                stringBuilder.append(line).append('\n');
                line = reader.readLine();
            }
        } catch (Throwable e) {
            // on any read failure, return what was read so far
        }
        String contents = stringBuilder.toString();
        // Logs the full file contents at debug level.
        LogUtil.d("contents:" + contents);
        return contents;
    }
}
