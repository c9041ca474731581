/*
 * Login form for a phone number and password. onClick ignores every view except the login button,
 * validates both fields with the inherited checks and sends them through HttpApi.mobileLogin. The
 * reply goes to the shared callback from DialogCallBacks.login, which the quick-login and register
 * dialogs also use.
 */
package com.xh.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.hw.channel.dialog.BaseDialog;
import com.hw.libcommon.tools.ResourcesUtil;
import com.xh.sdk.tools.HttpApi;

/**
 * 手机号+密码登录弹窗
 */
public class PhoneLoginDialog extends BaseDialog {
    private EditText et_phone;
    private EditText et_password;
    private int bt_login_id;

    public PhoneLoginDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "xh_dialog_phone_login");
    }

    @Override
    protected void initView() {
        setTitle("手机登录");
        et_phone = findViewById(ResourcesUtil.getIdId(getContext(), "et_phone"));
        et_password = findViewById(ResourcesUtil.getIdId(getContext(), "et_password"));
        findViewById(bt_login_id = ResourcesUtil.getIdId(getContext(), "bt_login")).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public PhoneLoginDialog showDialog() {
        super.showDialog();
        return this;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A click on any view other than the login button ends here with no request.
        if (viewId != bt_login_id) {
            return;
        }
        String phone = et_phone.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        // The password is checked only when the phone passes, so an empty form stops at the phone
        // check.
        if (!checkPhone(phone) || !checkPassword(password)) {
            return;
        }
        HttpApi.mobileLogin(DialogCallBacks.login(this), phone, password);
    }
}
