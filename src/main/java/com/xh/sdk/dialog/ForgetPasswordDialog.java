/*
 * Password-reset form: the player requests an SMS code for a phone number, then submits phone,
 * code and new password. The get-code button sends a findpwd code through HttpApi.sendCode, using
 * a callback from DialogCallBacks.code that also receives the button. Submit validates all three
 * fields with the inherited checks and calls HttpApi.findPassword. On a success code it shows a
 * message and closes the dialog.
 */
package com.xh.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hw.channel.constants.SDKConstants;
import com.hw.channel.dialog.BaseDialog;
import com.hw.channel.interfaces.CallBack;
import com.hw.libcommon.tools.ResourcesUtil;
import com.xh.sdk.bean.BaseBean;
import com.xh.sdk.tools.HttpApi;

/**
 * 忘记密码弹窗：手机号、验证码、新密码，成功后回到账号登录弹窗
 */
public class ForgetPasswordDialog extends BaseDialog {
    private EditText et_phone;
    private EditText et_code;
    private EditText et_password;
    /**
     * This is kept as a field because DialogCallBacks.code receives it together with the dialog.
     */
    private TextView bt_get_code;
    private int bt_get_code_id;
    private int bt_submit_id;

    public ForgetPasswordDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "xh_dialog_forget_password");
    }

    @Override
    protected void initView() {
        setTitle("忘记密码");
        et_phone = findViewById(ResourcesUtil.getIdId(getContext(), "et_phone"));
        et_code = findViewById(ResourcesUtil.getIdId(getContext(), "et_code"));
        et_password = findViewById(ResourcesUtil.getIdId(getContext(), "et_password"));
        bt_get_code = findViewById(bt_get_code_id = ResourcesUtil.getIdId(getContext(), "bt_get_code"));
        bt_get_code.setOnClickListener(this);
        findViewById(bt_submit_id = ResourcesUtil.getIdId(getContext(), "bt_submit")).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public ForgetPasswordDialog showDialog() {
        super.showDialog();
        return this;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The phone is read and trimmed once, before the branch, because both buttons need it.
        final String phone = et_phone.getText().toString().trim();
        if (viewId == bt_get_code_id) {
            if (!checkPhone(phone)) {
                return;
            }
            HttpApi.sendCode(DialogCallBacks.code(this, bt_get_code), phone, SDKConstants.CodeType.findpwd);
        } else if (viewId == bt_submit_id) {
            String code = et_code.getText().toString().trim();
            String password = et_password.getText().toString().trim();
            // The checks short-circuit in the order phone, code, password. Once one fails, the
            // later checks do not run and no request is sent.
            if (!checkPhone(phone) || !checkcode(code) || !checkPassword(password)) {
                return;
            }
            HttpApi.findPassword(new CallBack<BaseBean>() {
                @Override
                public void onSuccess(BaseBean response) {
                    // A reply with a non-success code shows the server message and leaves the
                    // dialog open with the input intact. Only a transport failure reaches onError.
                    if (response.code == SDKConstants.Codes.success) {
                        showShort("密码修改成功，请重新登录");
                        //回到账号登录弹窗
                        dismisDialog();
                    } else {
                        showShort(response.getMsg());
                    }
                }

                @Override
                public void onError(String msg) {
                    // The dialog stays open here as well, so the user can retry without retyping.
                    networkConnectionFailed();
                }
            }, phone, code, password);
        }
    }
}
