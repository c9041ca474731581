/*
 * Message dialog whose single button ends the app process. setMainBody must be called before the
 * first show, because initData reads mainBody once in onCreate; a null or empty body keeps the
 * layout's own text. show posts the real show onto baseHandler, so it can be called from any
 * thread.
 */
package com.hw.channel.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hw.libcommon.tools.ResourcesUtil;

public class TipsDialog extends BaseDialog {
    private TextView tv_tips;
    private Button bt_tips;
    private String mainBody;
    private int bt_tips_id;


    public TipsDialog(@NonNull Context context) {
        super(context);
    }

    public TipsDialog setMainBody(String mainBody) {
        this.mainBody = mainBody;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "hw_channel_dialog_tips");
    }

    @Override
    protected void initView() {
        tv_tips = findViewById(ResourcesUtil.getIdId(getContext(), "tv_tips"));
        bt_tips = findViewById(bt_tips_id = ResourcesUtil.getIdId(getContext(), "bt_tips"));
        bt_tips.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(mainBody)) {
            tv_tips.setText(mainBody);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // viewId is compared only after super.onClick has set it, which also handles the back and
        // close buttons.
        if (viewId == bt_tips_id) {
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
            dismiss();
        }
    }

    public void show() {
        baseHandler.post(new Runnable() {
            @Override
            public void run() {
                // The qualified super call reaches BaseDialog.show, so immersive mode still
                // applies; calling show() here would only post again.
                TipsDialog.super.show();
            }
        });
    }
}
