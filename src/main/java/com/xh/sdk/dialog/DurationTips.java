/*
 * Notice dialog showing a tip text and one button that dismisses it. The text is kept in a field
 * so it can be supplied before or after the views exist. initData copies the field into the
 * TextView on show, and setTips updates both the field and any existing view.
 */
package com.xh.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hw.channel.dialog.BaseDialog;
import com.hw.libcommon.tools.ResourcesUtil;

/**
 * 在线时长提示弹窗
 */
public class DurationTips extends BaseDialog {
    private TextView tv_tips;
    private int bt_tips_id;
    /**
     * May be null; TextView.setText(null) shows empty text.
     */
    private String tips;

    public DurationTips(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "xh_dialog_duration_tips");
    }

    @Override
    protected void initView() {
        setTitle("温馨提示");
        goneBack();
        tv_tips = findViewById(ResourcesUtil.getIdId(getContext(), "tv_tips"));
        findViewById(bt_tips_id = ResourcesUtil.getIdId(getContext(), "bt_tips")).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tv_tips.setText(tips);
    }

    public void setTips(String tips) {
        this.tips = tips;
        // Before the first show the text is set by initData.
        if (tv_tips != null) {
            tv_tips.setText(tips);
        }
    }

    @Override
    public DurationTips showDialog() {
        // Returns the concrete type so callers can chain setTips after showDialog.
        super.showDialog();
        return this;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (viewId == bt_tips_id) {
            // The single button only closes the dialog; no result is reported.
            dismisDialog();
        }
    }
}
