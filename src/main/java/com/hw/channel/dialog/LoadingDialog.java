/*
 * Small loading overlay with the SDK dialog theme, whose layout and title view are looked up by
 * resource name in onCreate. setTitle works only after onCreate has run, that is, after show,
 * because loading_title is unset before then.
 */
package com.hw.channel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hw.libcommon.tools.ResourcesUtil;

public class LoadingDialog extends Dialog {
    private TextView loading_title;

    public LoadingDialog(@NonNull Context context) {
        super(context, ResourcesUtil.getStyleId(context, "hw_channel_ThemeAppDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(getContext(), "hw_channel_dialog_loading"));
        loading_title = findViewById(ResourcesUtil.getIdId(getContext(), "loading_title"));
    }

    public LoadingDialog setTitle(String title) {
        loading_title.setText(title);
        return this;
    }
}
