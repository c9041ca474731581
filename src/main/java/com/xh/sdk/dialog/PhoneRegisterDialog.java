/*
 * Registration form with phone, SMS code, password and an agreement checkbox. A checkbox click
 * only updates its drawable, and the get-code button requests a code of type reg. The register
 * button validates all four inputs before calling HttpApi.mobileRegister. The reply is a
 * LoginBean, so it goes through DialogCallBacks.login like the login dialogs.
 */
package com.xh.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hw.channel.constants.SDKConstants;
import com.hw.channel.dialog.BaseDialog;
import com.hw.libcommon.tools.ResourcesUtil;
import com.xh.sdk.tools.HttpApi;

/**
 * 手机号注册弹窗：手机号、验证码、密码、同意协议
 */
public class PhoneRegisterDialog extends BaseDialog {
    private EditText et_phone;
    private EditText et_code;
    private EditText et_password;
    private CheckBox cb_agreement;
    /**
     * This is kept as a field because DialogCallBacks.code receives it together with the dialog.
     */
    private TextView bt_get_code;
    private int bt_get_code_id;
    private int bt_register_id;
    private int cb_agreement_id;

    public PhoneRegisterDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "xh_dialog_phone_register");
    }

    @Override
    protected void initView() {
        setTitle("手机注册");
        et_phone = findViewById(ResourcesUtil.getIdId(getContext(), "et_phone"));
        et_code = findViewById(ResourcesUtil.getIdId(getContext(), "et_code"));
        et_password = findViewById(ResourcesUtil.getIdId(getContext(), "et_password"));
        cb_agreement = findViewById(cb_agreement_id = ResourcesUtil.getIdId(getContext(), "cb_agreement"));
        cb_agreement.setOnClickListener(this);
        bt_get_code = findViewById(bt_get_code_id = ResourcesUtil.getIdId(getContext(), "bt_get_code"));
        bt_get_code.setOnClickListener(this);
        findViewById(bt_register_id = ResourcesUtil.getIdId(getContext(), "bt_register")).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public PhoneRegisterDialog showDialog() {
        super.showDialog();
        return this;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final String phone = et_phone.getText().toString().trim();
        if (viewId == cb_agreement_id) {
            // Takes the state before the click: checked shows bg_1, unchecked bg_2.
            setCheckBoxButtonDrawable(!cb_agreement.isChecked(), cb_agreement);
        } else if (viewId == bt_get_code_id) {
            if (!checkPhone(phone)) {
                return;
            }
            // The code type differs per dialog: reg here, findpwd and quick_login in the other
            // forms.
            HttpApi.sendCode(DialogCallBacks.code(this, bt_get_code), phone, SDKConstants.CodeType.reg);
        } else if (viewId == bt_register_id) {
            String code = et_code.getText().toString().trim();
            String password = et_password.getText().toString().trim();
            // The agreement check runs last, so an unchecked box stops registration only after the
            // three text fields have passed.
            if (!checkPhone(phone) || !checkcode(code) || !checkPassword(password) || !checkckCheckBox(cb_agreement)) {
                return;
            }
            // Registration answers with a LoginBean, so the shared login callback handles it as a
            // sign-in.
            HttpApi.mobileRegister(DialogCallBacks.login(this), phone, code, password);
        }
    }
}
