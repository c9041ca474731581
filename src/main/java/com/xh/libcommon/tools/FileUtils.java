/*
 * Static helpers for runtime permissions and for files kept in a download directory. Every
 * name-based helper resolves its argument through getDownloadFile. A name such as "a.apk" maps to
 * the public Downloads folder while external storage is mounted and to the app's files/Download
 * folder otherwise, so the same name can point to different files if the storage state changes
 * between calls. openFile hands such a file to another app in a view intent typed as an APK.
 */
package com.xh.libcommon.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * 判断权限是否打开
     */
    public static boolean isGranted(Context context, String permission) {
        boolean isGranted = true;
        // Below API 23, permissions are granted at install time, so true is returned without any
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
            }
        }
        return isGranted;
    }

    /**
     * 请求权限
     */
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // Both branches make the same requestPermissions call. The answer arrives in the
        // Activity's onRequestPermissionsResult with requestCode, and nothing is requested below
        // API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                activity.requestPermissions(new String[]{permission}, requestCode);
            } else {
                activity.requestPermissions(new String[]{permission}, requestCode);
            }
        }
    }

    /**
     * 获取下载的根路径
     */
    public static String getDownloadDirPath(Context context) {
        //判断sd卡是否挂载
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //获取公共下载目录
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        }
        //私有目录
        return context.getFilesDir().getAbsolutePath() + "/Download";
    }

    /**
     * Only builds the path; neither the file nor its directory is created here.
     */
    public static File getDownloadFile(Context context, String file) {
        return new File(getDownloadDirPath(context), file);
    }


    /**
     * 判断文件是否存在
     */
    public static boolean isFileExists(File file) {
        if (file != null && file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断文件是否可写
     */
    public static boolean isFileWritable(File file) {
        return isFileExists(file) && file.canWrite();
    }

    /**
     * 创建文件
     */
    public static boolean createFile(Context context, String file) throws IOException {
        // Returns false when the file already exists. Otherwise it creates any missing parent
        // directories first, then the file. createNewFile throws IOException if the file cannot be
        // created.
        File mfile = getDownloadFile(context, file);
        if (isFileExists(mfile)) {
            return false;
        }
        if (mfile.getParentFile() != null && !mfile.getParentFile().exists()) {
            mfile.getParentFile().mkdirs();
        }
        return mfile.createNewFile();
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(Context context, String file) {
        File deleteFile = getDownloadFile(context, file);
        if (!isFileExists(deleteFile)) {
            return false;
        }
        return deleteFile.delete();
    }

    /**
     * 返回文件字节数
     */
    public static long getFileSize(Context context, String file) {
        // A missing file yields 0, the same as an existing empty file, so 0 alone does not prove
        // the file is absent.
        File tempFile = getDownloadFile(context, file);
        if (!isFileExists(tempFile)) {
            return 0;
        }
        return tempFile.length();
    }

    /**
     * 返回文件最后修改时间
     */
    public static String getFileLastModifiedTime(Context context, String file) {
        // Returns null when the file is missing. Otherwise the modification time is formatted in
        // the device's default time zone.
        File tempFile = getDownloadFile(context, file);

        if (!isFileExists(tempFile)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(tempFile.lastModified()));
    }

    /**
     * Always returns true once startActivity returns. On API 24 and up, getUriForFile throws if
     * the ".XHFileProvider" provider's configured paths do not cover the resolved file. If no app
     * handles the intent, startActivity throws.
     */
    public static boolean openFile(Context context, String file) {
        Intent intent = new Intent();
        //Intent.ACTION_VIEW 是允许用户查看某些给定URL协议数据
        intent.setAction(Intent.ACTION_VIEW);
        // Android 7 起不能把 file:// 交给其他应用，经 FileProvider 给出 content:// 并授权读取
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".XHFileProvider", getDownloadFile(context, file))
                : Uri.fromFile(getDownloadFile(context, file)),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
        return true;
    }

}
