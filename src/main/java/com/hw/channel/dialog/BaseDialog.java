/*
 * Base for the SDK's dialogs. onCreate builds a non-cancelable, untitled window from the subclass
 * layout, wires the shared header views (close, back, logo, title) found by resource name, then
 * calls initView and initData in that order. Any state that initData needs must therefore be set
 * before the first show. showDialog and dismisDialog go through DialogStack with the game
 * activity, while show applies immersive full-screen mode. Input validators that toast their
 * failure message, a loading overlay and a 60-second countdown for a verification-code button
 * driven by a Timer and this dialog's Handler are also provided.
 */
package com.hw.channel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.hw.channel.SDKManager;
import com.hw.channel.tools.CommonUtils;
import com.hw.channel.tools.DialogStack;
import com.hw.libcommon.tools.ResourcesUtil;
import com.hw.libcommon.tools.ToastUitl;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseDialog extends Dialog implements View.OnClickListener, Handler.Callback {
    private ImageView hw_close;
    private ImageView action_back;
    private LinearLayout ll_main_base;
    private ImageView iv_head_logo;
    private TextView tv_title;
    private int tv_title_id;
    private int iv_head_logo_id;
    private LoadingDialog loadingDialog;
    private int hw_close_id;
    /**
     * Opaque payload set through the chaining setter; nothing in this class reads it.
     */
    private Object datas;

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public Object getDatas() {
        return datas;
    }

    public BaseDialog setDatas(Object datas) {
        this.datas = datas;
        return this;
    }

    private int action_back_id;

    public BaseDialog(@NonNull Context context) {
        // The theme is resolved by name at runtime, and baseHandler is bound to the main looper,
        // so work posted to it from any thread runs on the UI thread.
        super(context, ResourcesUtil.getStyleId(context, "hw_channel_ThemeAppDialog"));
        baseHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setWindowAnimations(0); //取消对话框出现与消失时的默认动画效果
        // With both set, neither the back key nor a touch outside cancels the dialog; it closes
        // only through the header buttons or an explicit dismiss.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        ll_main_base = findViewById(ResourcesUtil.getIdId(getContext(), "ll_main_base"));
        action_back_id = ResourcesUtil.getIdId(getContext(), "action_back");
        iv_head_logo_id = ResourcesUtil.getIdId(getContext(), "iv_head_logo");
        tv_title_id = ResourcesUtil.getIdId(getContext(), "tv_title");
        // The id is kept so onClick can match the view. A layout without these buttons leaves the
        // view null, and it gets no listener.
        hw_close = findViewById(hw_close_id = ResourcesUtil.getIdId(getContext(), "hw_close"));
        if (hw_close != null) {
            hw_close.setOnClickListener(this);
        }
        action_back = findViewById(action_back_id);
        if (action_back != null) {
            action_back.setOnClickListener(this);
        }
        iv_head_logo = findViewById(iv_head_logo_id);
        tv_title = findViewById(tv_title_id);
        loadingDialog = new LoadingDialog(getContext());
        // initView runs first so that initData can use the views it found.
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();


    public void refreshData() {

    }

    /**
     * A null or empty title hides the text and shows the logo. For example, setTitle("") shows
     * iv_head_logo, and setTitle("Login") shows the text. Both views must exist, so call this only
     * after onCreate.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
            iv_head_logo.setVisibility(View.VISIBLE);
        } else {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
            iv_head_logo.setVisibility(View.GONE);
        }
    }

    public void setTitleColor(int color) {
        if (tv_title != null) {
            tv_title.setTextColor(color);
        }
    }

    public void setHeadBackground(int resid) {
        ll_main_base.setBackgroundResource(resid);
    }

    public void goneBack() {
        action_back.setVisibility(View.GONE);
    }

    public void goneHead() {
        findViewById(ResourcesUtil.getIdId(getContext(), "layout_title")).setVisibility(View.GONE);
    }

    public void setCloseVisibility(boolean visible) {
        hw_close.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * The overlay is dismissed and re-shown so that repeated calls restart it. The title is set
     * after show because LoadingDialog finds its title view only in its own onCreate, which show
     * triggers.
     */
    public void showLoading(String title) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
        loadingDialog.setTitle(title);
    }

    public void showLoading() {
        showLoading("");
    }

    public void dismisLoading() {
        loadingDialog.dismiss();
    }


    public String getString(int rId) {
        return getContext().getString(rId);
    }

    /**
     * The window is kept non-focusable while it appears and the immersive flags are applied. Focus
     * is allowed again afterwards so that input works.
     */
    public void show() {
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        fullScreenImmersive(getWindow().getDecorView());
        getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Id of the last clicked view, recorded in onClick so that subclasses calling super.onClick
     * can branch on it.
     */
    public int viewId;

    public void fullScreenImmersive(View view) {
        // IMMERSIVE_STICKY needs API 19, so older devices keep their system bars unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    public void showShort(String content) {
        Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        viewId = v.getId();
        // The back and close buttons both go through dismisDialog rather than dismiss, so
        // DialogStack decides what is shown next.
        if (viewId == action_back_id) {
            dismisDialog();
        } else if (viewId == hw_close_id) {
            dismisDialog();
        }
    }

    //显示错误信息，2秒后隐藏
    public void showErrorMessage(final TextView textView, String message) {
        Handler mainHandler = SDKManager.getInstance().getMainHandler();
        textView.setVisibility(View.VISIBLE);
        textView.setText(message);
        // Without the SDK main handler, the message is never hidden. Otherwise it turns INVISIBLE
        // after 2000 ms, keeping its layout space.
        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    textView.setVisibility(View.INVISIBLE);
                }
            }, 2000);
        }
    }


    public BaseDialog showDialog() {
        // The dialog is registered with DialogStack only when a game activity exists; otherwise
        // nothing is shown. The dialog is returned in both cases for chaining.
        if (SDKManager.getInstance().getGameActivity() != null) {
            DialogStack.addDialog(SDKManager.getInstance().getGameActivity(), this);
        } else {
            return this;
        }
        return this;
    }

    public void dismisDialog() {
        DialogStack.showPrevious(SDKManager.getInstance().getGameActivity());
    }

    public void networkConnectionFailed() {
        int hw_network_connection_failed_id = ResourcesUtil.getStringId(getContext(), "hw_network_connection_failed");
        String hw_network_connection_failed = getString(hw_network_connection_failed_id);
        ToastUitl.showShort(hw_network_connection_failed);
    }


    public boolean checkAccount(String account) {
        // Each check* method returns the validator's flag and toasts the validator's message when
        // the flag is false.
        Pair<Boolean, String> booleanStringPair = CommonUtils.validUserName_Login(account);
        if (!booleanStringPair.first) {
            showShort(booleanStringPair.second);
        }
        return booleanStringPair.first;
    }

    public boolean checkPassword(String password) {
        Pair<Boolean, String> booleanStringPair = CommonUtils.validPassWord(password);
        if (!booleanStringPair.first) {
            showShort(booleanStringPair.second);
        }
        return booleanStringPair.first;
    }

    public boolean checkcode(String code) {
        // Only a null or empty code is rejected; any other text passes.
        if (TextUtils.isEmpty(code)) {
            showShort("验证码输入有误！");
            return false;
        }
        return true;
    }

    public boolean checkPhone(String phone) {
        boolean isPhone = CommonUtils.isMobileNo(phone);
        if (!isPhone) {
            showShort("手机号码格式有误");
        }
        return isPhone;
    }

    public boolean checkName(String name) {
        Pair<Boolean, String> booleanStringPair = CommonUtils.validRealname(name);
        if (!booleanStringPair.first) {
            showShort(booleanStringPair.second);
        }
        return booleanStringPair.first;
    }

    public boolean checkId(String id) {
        Pair<Boolean, String> booleanStringPair = CommonUtils.validId(id);
        if (!booleanStringPair.first) {
            showShort(booleanStringPair.second);
        }
        return booleanStringPair.first;
    }

    private String codeText = "重新获取";
    private TextView btnGetCode;
    private Timer timer;
    private Handler handler;
    /**
     * Seconds left in the countdown. It is reset to 60 when the countdown ends or the dialog is
     * dismissed.
     */
    private int count = 60;
    private boolean isStarGetCode = false;

    /**
     * The button must have an id, because that id is the message code. Handler(this) uses the
     * calling thread's looper, so call this on the UI thread. For example, the first tick fires at
     * 0 ms and shows "59s"; the 60th tick, about 59 s later, brings count to 0, re-enables the
     * button with codeText and stops the timer.
     */
    public void refreshCodeText(TextView btnGetCode, String codeText) {
        this.btnGetCode = btnGetCode;
        isStarGetCode = true;
        timer = new Timer();
        handler = new Handler(this);
        this.btnGetCode.setEnabled(false);
        if (!TextUtils.isEmpty(codeText)) {
            this.codeText = codeText;
        }
        timer.schedule(new TimerTask() {
            public void run() {
                // The Timer runs on its own thread, so it only sends a message; the button is
                // changed in handleMessage on the handler's thread.
                handler.sendEmptyMessage(BaseDialog.this.btnGetCode.getId());
            }
        }, 0, 1000);
    }

    /**
     * An unchecked box shows a toast and returns false.
     */
    public boolean checkckCheckBox(CheckBox checkBox) {
        if (checkBox.isChecked()) {
            return true;
        } else {
            ToastUitl.showShort("请同意协议");
            return false;
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Messages with any other code are ignored.
        if (msg.what == btnGetCode.getId()) {
            count--;
            if (count == 0) {
                btnGetCode.setEnabled(true);
                count = 60;
                timer.cancel();
                btnGetCode.setText(codeText);
            } else {
                btnGetCode.setText(count + "s");
            }
        }
        return false;
    }

    @Override
    public void dismiss() {
        // timer and handler exist only after refreshCodeText, so both are touched only if a
        // countdown was started. The button is given back as at the end of the countdown.
        if (isStarGetCode) {
            timer.cancel();
            handler.removeMessages(btnGetCode.getId());
            count = 60;
            btnGetCode.setEnabled(true);
            btnGetCode.setText(codeText);
        }
        super.dismiss();
    }

    public Handler baseHandler;

    /**
     * Returns the opposite of isSelect. For example, true sets hw_sdk_checkbox_shape_bg_2 and
     * returns false.
     */
    public boolean setCheckBoxButtonDrawable(boolean isSelect, CheckBox checkBox) {
        if (isSelect) {
            checkBox.setButtonDrawable(ResourcesUtil.getDrawableId(getContext(), "hw_sdk_checkbox_shape_bg_2"));
            return false;
        } else {
            checkBox.setButtonDrawable(ResourcesUtil.getDrawableId(getContext(), "hw_sdk_checkbox_shape_bg_1"));
            return true;
        }
    }
}
