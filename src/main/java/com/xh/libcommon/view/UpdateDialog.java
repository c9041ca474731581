/*
 * Downloads an APK from the URL given to setUpDateUrl, shows the percentage reached, and then
 * passes the file to the system package installer. A click on the button starts
 * OkHttpDownloadUtil, which reports back through onProgress, onSuccess and onFailure; every view
 * change from those callbacks is posted to a main-looper Handler. In DDIF_APK_TYPE mode the
 * download is a patch, which BsDiffTool merges with the installed APK before the result is
 * installed. The message must be set before onCreate runs, and the URL before the button is
 * clicked.
 */
package com.xh.libcommon.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.xh.bsdiff.BsDiffTool;
import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.tools.OkHttpDownloadUtil;
import com.hw.libcommon.tools.ResourcesUtil;
import com.hw.libcommon.tools.ToastUitl;

import java.io.File;
import java.io.IOException;

public class UpdateDialog extends Dialog implements android.view.View.OnClickListener, OkHttpDownloadUtil.OkDownloadListener {

    private OkHttpDownloadUtil okHttpDownloadUtil;
    private ProgressBar upPb;
    private int upPb_id;
    private Button upapk_btn;
    private TextView upProgress;
    /**
     * Resource id looked up by name in onCreate; onClick compares the clicked view's id against it
     * to react only to this button.
     */
    private int upapk_btn_id;
    private TextView msg_tv;
    private String msg;
    private String upDateUrl;
    /**
     * Download folder under the app's external cache dir; it is null until onCreate has run.
     */
    private String savePath;
    private String fileName = "update.apk";
    private String patch = "patch.apk";

    public enum UpDateType {
        UP_DATE_TYPE, DDIF_APK_TYPE
    }
    private UpDateType upDateType;


    public UpdateDialog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "xh_libcommon_ThemeAppDialog"));
    }

    /**
     * Stores and returns UP_DATE_TYPE when no type was set, so the switch in onSuccess never
     * receives null, which would throw.
     */
    public UpDateType getUpDateType() {
        if (upDateType == null) {
            setUpDateType(UpDateType.UP_DATE_TYPE);
        }
        return upDateType;
    }

    public void setUpDateType(UpDateType upDateType) {
        this.upDateType = upDateType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUpDateUrl() {
        return upDateUrl;
    }

    public void setUpDateUrl(String upDateUrl) {
        this.upDateUrl = upDateUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(getContext(), "xh_update_dialog"));
        // onSuccess rebuilds this same folder for the merged APK, so both files end up side by
        // side.
        savePath = getContext().getExternalCacheDir() + File.separator + "xh_update_files";

        upPb = findViewById(upPb_id = ResourcesUtil.getIdId(getContext(), "up_pb"));
        upPb.setMax(100);

        // Back presses and outside touches can't close the dialog; it stays until the app exits
        // after install, or until dismiss is called.
        setCancelable(false);
        int msg_tv_id = ResourcesUtil.getIdId(getContext(), "msg_tv");
        msg_tv = findViewById(msg_tv_id);

        // An empty or unset message keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(msg)) {
            msg_tv.setText(msg);
        }

        upapk_btn = findViewById(upapk_btn_id = ResourcesUtil.getIdId(getContext(), "upapk_btn"));
        upapk_btn.setOnClickListener(this);

        okHttpDownloadUtil = new OkHttpDownloadUtil();

        int up_progress_id = ResourcesUtil.getIdId(getContext(), "up_progress");
        upProgress = findViewById(up_progress_id);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == upapk_btn_id) {
            // Guards against a second download while one is running, for example after a double
            // tap.
            if (!okHttpDownloadUtil.isDownloading()) {
                okHttpDownloadUtil.downloadFile(getUpDateUrl(), savePath, fileName, this);
                // Stays disabled until onFailure, or a failed install start, enables it again.
                upapk_btn.setEnabled(false);
            }
        }
    }

    @Override
    public void onStart() {

    }

    /**
     * Last progress value seen. Only a change posts a UI update, so repeated values don't flood
     * the main queue; because it starts at 0, a first report of 0% posts nothing.
     */
    int preProgress;

    @Override
    public void onProgress(final int progress) {
        if (progress != preProgress) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (upProgress != null) {
                        upProgress.setVisibility(View.VISIBLE);
                        upProgress.setText("已下载：" + progress + "%");
                    }
                }
            });
        }
        preProgress = progress;
    }

    @Override
    public void onSuccess(String filePath) {
        switch (getUpDateType()) {
            case UP_DATE_TYPE:
                starInstallApk(filePath);
                break;
            case DDIF_APK_TYPE:
                // Path of the currently installed APK, the base that the downloaded patch is
                // applied to.
                String xh_old =  getContext().getApplicationInfo().sourceDir;
                String savePath = getContext().getExternalCacheDir() + File.separator + "xh_update_files";
                String ddifFile = savePath + File.separator + "ddif.apk";
                // Writes the merged APK to ddifFile. A result of 0 counts as success; any other
                // value goes to onFailure, which shows the toast and enables the button again.
                int patch = BsDiffTool.patch(xh_old, filePath, ddifFile);
                if (patch==0) {
                    LogUtil.openLog("apk合并成功！！！");
                    starInstallApk(ddifFile);
                } else {
                    // 合并失败同下载失败：提示并放开按钮重试
                    onFailure(new IOException("apk合并失败"));
                }
                break;
            default:
                starInstallApk(filePath);
                break;
        }
    }

    /**
     * 安装
     *
     * @param filePath 路径
     */
    private void starInstallApk(final String filePath) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                File apkFile;
                try {
                    apkFile = new File(filePath);
                    Intent intent = getInstallAppIntent(getContext(), apkFile);
                    getContext().startActivity(intent);
                    // Ends the process as soon as the installer intent is handed off; nothing
                    // after this line runs on success.
                    System.exit(0);
                } catch (Exception e) {
                    // Any exception while building or starting the intent lets the user try again
                    // with the same button.
                    ToastUitl.showShort("安装失败，请重新尝试~");
                    upapk_btn.setEnabled(true);
                }
            }
        });
    }


    public static Intent getInstallAppIntent(Context context, File appFile) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                // FileProvider权限
                Uri fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".XHFileProvider", appFile);
                intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(appFile), "application/vnd.android.package-archive");
            }
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null when building the intent fails, for example when FileProvider rejects
            // the file's location.
            return null;
        }
    }

    @Override
    public void onFailure(IOException e) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ToastUitl.showShort("下载失败，请重新尝试~");
                upapk_btn.setEnabled(true);
            }
        });

    }

    private Handler mainHandler;

    public Handler getMainHandler() {
        // Created lazily on the main looper, because the download callbacks may arrive on
        // background threads.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
            return mainHandler;
        } else {
            return mainHandler;
        }
    }

    @Override
    public void dismiss() {
        if (okHttpDownloadUtil != null) {
            // Stops a running download before the window closes; the field is null if onCreate
            // never ran.
            okHttpDownloadUtil.pauseDownload();
        }

        super.dismiss();
    }
}
