/*
 * Passwordless login: the player requests an SMS code of type quick_login, then logs in with phone
 * and code through HttpApi.quickLogin. Both requests use the shared DialogCallBacks helpers, so
 * code sending and login results are handled as in the other phone dialogs.
 */
package com.xh.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hw.channel.constants.SDKConstants;
import com.hw.channel.dialog.BaseDialog;
import com.hw.libcommon.tools.ResourcesUtil;
import com.xh.sdk.tools.HttpApi;

/**
 * 手机号+验证码快捷登录弹窗，新手机号自动注册
 */
public class QuickLoginDialog extends BaseDialog {
    private EditText et_phone;
    private EditText et_code;
    private TextView bt_get_code;
    private int bt_get_code_id;
    private int bt_login_id;

    public QuickLoginDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "xh_dialog_quick_login");
    }

    @Override
    protected void initView() {
        setTitle("快捷登录");
        et_phone = findViewById(ResourcesUtil.getIdId(getContext(), "et_phone"));
        et_code = findViewById(ResourcesUtil.getIdId(getContext(), "et_code"));
        bt_get_code = findViewById(bt_get_code_id = ResourcesUtil.getIdId(getContext(), "bt_get_code"));
        bt_get_code.setOnClickListener(this);
        findViewById(bt_login_id = ResourcesUtil.getIdId(getContext(), "bt_login")).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public QuickLoginDialog showDialog() {
        super.showDialog();
        return this;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The phone is read before the branch because both buttons send it.
        final String phone = et_phone.getText().toString().trim();
        if (viewId == bt_get_code_id) {
            if (!checkPhone(phone)) {
                return;
            }
            HttpApi.sendCode(DialogCallBacks.code(this, bt_get_code), phone, SDKConstants.CodeType.quick_login);
        } else if (viewId == bt_login_id) {
            String code = et_code.getText().toString().trim();
            // There is no password field, so only phone and code are validated before the request.
            if (!checkPhone(phone) || !checkcode(code)) {
                return;
            }
            // quickLogin posts to the same login.mobile path as mobileLogin, sending CODE where
            // mobileLogin sends PASSWORD.
            HttpApi.quickLogin(DialogCallBacks.login(this), phone, code);
        }
    }
}
