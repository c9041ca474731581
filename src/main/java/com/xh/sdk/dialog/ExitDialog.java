/*
 * Confirmation dialog shown when the player exits. Its message comes from the exit configuration
 * held in SDKManager, and the player's choice is reported to SDKManager's exit listener. initView
 * finds the two buttons by resource name and keeps their ids, and onClick compares the clicked id
 * against those ids.
 */
package com.xh.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hw.channel.dialog.BaseDialog;
import com.hw.libcommon.tools.ResourcesUtil;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.ExitGameBean;

/**
 * 退出游戏确认弹窗，显示退出配置的内容
 */
public class ExitDialog extends BaseDialog {
    private TextView tv_exit_content;
    /**
     * Resource ids are resolved by name in initView. They stay at the int default of 0 until
     * initView has run, and onClick compares against them.
     */
    private int bt_confirm_id;
    private int bt_cancel_id;

    public ExitDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "xh_dialog_exit");
    }

    @Override
    protected void initView() {
        tv_exit_content = findViewById(ResourcesUtil.getIdId(getContext(), "tv_exit_content"));
        findViewById(bt_confirm_id = ResourcesUtil.getIdId(getContext(), "bt_confirm")).setOnClickListener(this);
        findViewById(bt_cancel_id = ResourcesUtil.getIdId(getContext(), "bt_cancel")).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void show() {
        super.show();
        // The bean is read on every show, so the text follows whatever HttpApi.exitGame last
        // stored. The view is hidden when there is no bean, no data or an empty content string.
        ExitGameBean exitGameBean = SDKManager.getInstance().getmExitGameBean();
        if (exitGameBean != null && exitGameBean.data != null && !TextUtils.isEmpty(exitGameBean.data.content)) {
            tv_exit_content.setText(exitGameBean.data.content);
            tv_exit_content.setVisibility(View.VISIBLE);
        } else {
            tv_exit_content.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both buttons dismiss before calling back, so the listener runs with the dialog already
        // closed. Confirm calls onSuccess and cancel calls onFailed with an empty message.
        if (viewId == bt_confirm_id) {
            dismiss();
            //sdk调用退出回调
            SDKManager.getInstance().getiExitListener().onSuccess();
        } else if (viewId == bt_cancel_id) {
            dismiss();
            SDKManager.getInstance().getiExitListener().onFailed("");
        }
    }
}
