/*
 * A loading dialog that the user cannot cancel, with a settable title, that keeps the system bars
 * hidden while it is up. Its title view is only looked up in onCreate.
 */
package com.xh.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hw.libcommon.tools.ResourcesUtil;

/**
 * 常用的加载框
 */
public class LoadingDialogLogin extends Dialog {

    private TextView loading_title;

    public LoadingDialogLogin(Context context) {
        // The dialog theme is found by resource name at runtime through ResourcesUtil.
        super(context, ResourcesUtil.getStyleId(context,"xh_ThemeAppDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside touches do not close it, so whoever shows it must call dismiss.
        setCancelable(false);
        setContentView(ResourcesUtil.getLayoutId(getContext(),"xh_dialog_loading_login"));
        // This field stays null until onCreate runs, so setTitle must only be called after the
        // dialog has been shown.
        loading_title = findViewById(ResourcesUtil.getIdId(getContext(),"loading_title"));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Whenever the system bars come back, the listener sets the fullscreen, hide-navigation
        // and immersive-sticky flags again, so the bars hide again.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        });
    }

    public LoadingDialogLogin setTitle(String title) {
        loading_title.setText(title);
        return this;
    }

}
