/*
 * Account-and-password login dialog built on BaseDialog. initView resolves view ids by name
 * through ResourcesUtil and registers this dialog as their click listener. onClick compares the
 * inherited viewId after super.onClick has run: the login button validates input and calls
 * HttpApi.accountLogin, and the other links open sibling dialogs through DialogManager. The shared
 * DialogCallBacks.login callback passes success to SDKManager and otherwise shows the server
 * message while this dialog stays open.
 */
package com.xh.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.hw.channel.dialog.BaseDialog;
import com.hw.libcommon.tools.ResourcesUtil;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.Uinfo;
import com.xh.sdk.tools.HttpApi;

/**
 * 账号登录弹窗，可跳转手机登录、快捷登录、手机注册、忘记密码
 */
public class AccountDialog extends BaseDialog {
    private EditText et_account;
    private EditText et_password;
    /**
     * These five ids are resolved by name in initView and compared in onClick; each is 0 until
     * initView runs.
     */
    private int bt_login_id;
    private int tv_phone_login_id;
    private int tv_quick_login_id;
    private int tv_phone_register_id;
    private int tv_forget_password_id;

    public AccountDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "xh_dialog_account");
    }

    @Override
    protected void initView() {
        setTitle("账号登录");
        goneBack();
        et_account = findViewById(ResourcesUtil.getIdId(getContext(), "et_account"));
        et_password = findViewById(ResourcesUtil.getIdId(getContext(), "et_password"));
        // Assigning inside the call stores each id as it is registered, so the stored ids match
        // the views that have listeners.
        findViewById(bt_login_id = ResourcesUtil.getIdId(getContext(), "bt_login")).setOnClickListener(this);
        findViewById(tv_phone_login_id = ResourcesUtil.getIdId(getContext(), "tv_phone_login")).setOnClickListener(this);
        findViewById(tv_quick_login_id = ResourcesUtil.getIdId(getContext(), "tv_quick_login")).setOnClickListener(this);
        findViewById(tv_phone_register_id = ResourcesUtil.getIdId(getContext(), "tv_phone_register")).setOnClickListener(this);
        findViewById(tv_forget_password_id = ResourcesUtil.getIdId(getContext(), "tv_forget_password")).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Returns the concrete type so callers can chain AccountDialog calls after showing.
     */
    @Override
    public AccountDialog showDialog() {
        super.showDialog();
        return this;
    }

    /**
     * 填入上次登录的账号
     */
    @Override
    public void refreshData() {
        Uinfo uinfo = SDKManager.getInstance().getLasetUinfo();
        // The views exist only once the dialog has been shown.
        if (et_account != null && uinfo != null && !TextUtils.isEmpty(uinfo.uname)) {
            // An empty stored name leaves whatever is already in the field.
            et_account.setText(uinfo.uname);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (viewId == bt_login_id) {
            login();
        } else if (viewId == tv_phone_login_id) {
            DialogManager.getInstance().showPhoneLoginDialog();
        } else if (viewId == tv_quick_login_id) {
            DialogManager.getInstance().showQuickLoginDialog();
        } else if (viewId == tv_phone_register_id) {
            DialogManager.getInstance().showPhoneRegisterDialog();
        } else if (viewId == tv_forget_password_id) {
            DialogManager.getInstance().showForgetPasswordDialog();
        }
    }

    private void login() {
        // Both inputs are trimmed, so " abc " is sent as "abc".
        String account = et_account.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        // The checks short-circuit: a rejected account stops before the password is checked, and
        // any rejection sends no request.
        if (!checkAccount(account) || !checkPassword(password)) {
            return;
        }
        // The callback keeps a reference to this dialog so it can report errors on it.
        HttpApi.accountLogin(DialogCallBacks.login(this), account, password);
    }
}
