/*
 * Identity verification form with real name and ID number. initView hides the back and close
 * controls, leaving submit as the only visible way forward from this dialog. On a success code the
 * reply, the realname flag and the adult flag are stored in SDKManager, the dialog closes, and
 * SDKManager.getRealnameConfig is called. Any other code shows the server message.
 */
package com.xh.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.hw.channel.constants.SDKConstants;
import com.hw.channel.dialog.BaseDialog;
import com.hw.channel.interfaces.CallBack;
import com.hw.libcommon.tools.ResourcesUtil;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.RealnameInfoBean;
import com.xh.sdk.tools.HttpApi;

/**
 * 实名认证弹窗：真实姓名+身份证号
 */
public class RealnameDialog extends BaseDialog {
    private EditText et_realname;
    private EditText et_id_number;
    private int bt_submit_id;

    public RealnameDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "xh_dialog_realname");
    }

    @Override
    protected void initView() {
        setTitle("实名认证");
        goneBack();
        setCloseVisibility(false);
        et_realname = findViewById(ResourcesUtil.getIdId(getContext(), "et_realname"));
        et_id_number = findViewById(ResourcesUtil.getIdId(getContext(), "et_id_number"));
        findViewById(bt_submit_id = ResourcesUtil.getIdId(getContext(), "bt_submit")).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public RealnameDialog showDialog() {
        super.showDialog();
        return this;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (viewId != bt_submit_id) {
            return;
        }
        String name = et_realname.getText().toString().trim();
        String id = et_id_number.getText().toString().trim();
        // The ID number is checked only when the name passes.
        if (!checkName(name) || !checkId(id)) {
            return;
        }
        HttpApi.bindId(new CallBack<RealnameInfoBean>() {
            @Override
            public void onSuccess(RealnameInfoBean response) {
                if (response.code == SDKConstants.Codes.success) {
                    // State is saved before dismissing and before getRealnameConfig, so anything
                    // those steps trigger already sees the verified and adult status.
                    SDKManager.getInstance().setRealnameInfoBean(response);
                    SDKManager.getInstance().setRealname(true);
                    SDKManager.getInstance().setAdult(response.data.adult);
                    dismisDialog();
                    //按实名配置处理在线时长
                    SDKManager.getInstance().getRealnameConfig();
                } else {
                    showShort(response.getMsg());
                }
            }

            @Override
            public void onError(String msg) {
                // The dialog stays open on a network error, so the same input can be submitted
                // again.
                networkConnectionFailed();
            }
        }, name, id);
    }
}
