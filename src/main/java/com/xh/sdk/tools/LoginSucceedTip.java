/*
 * Shows a welcome banner at the top of the activity after sign-in, with a button to switch
 * accounts. show() inflates the layout, adds it over the activity's content and posts this object
 * on the SDK main handler; after SHOW_TIME, run() removes the view and calls onFinish. A click on
 * the switch button first removes that pending post, then closes and calls onClick, so onFinish
 * does not follow a switch. Set the callback before show() if it should get either event.
 */
package com.xh.sdk.tools;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hw.libcommon.tools.ResourcesUtil;
import com.xh.libcommon.tools.database.SdkUser;
import com.xh.sdk.SDKManager;

/**
 * 登录成功提示：显示“欢迎回来”和切换账号按钮，约 2 秒后关闭并回调 onFinish；点击切换账号则关闭并回调 onClick。
 */
public class LoginSucceedTip implements Runnable {
    /**
     * Milliseconds between show() and run() closing the tip.
     */
    private static final long SHOW_TIME = 2000;
    private final Activity activity;
    private PopOnCall popOnCall;
    /**
     * The banner while it is shown; close() sets it back to null.
     */
    private View tipView;

    public interface PopOnCall {
        void onClick(View v);

        void onFinish();
    }

    public LoginSucceedTip(Activity activity) {
        this.activity = activity;
    }

    public LoginSucceedTip setPopOnCall(PopOnCall popOnCall) {
        this.popOnCall = popOnCall;
        return this;
    }

    /**
     * sdkUser must be non-null, and the call must run on the main thread because it adds a view
     * and posts to the main handler.
     */
    public void show(SdkUser sdkUser) {
        tipView = LayoutInflater.from(activity).inflate(ResourcesUtil.getLayoutId(activity, "xh_login_succeed_tip"), null);
        TextView tv_tip = tipView.findViewById(ResourcesUtil.getIdId(activity, "xh_tip_text"));
        // Falls back to the phone when loginName is null or empty; for example, loginName "" with
        // a phone set shows the phone.
        String name = TextUtils.isEmpty(sdkUser.loginName) ? sdkUser.phone : sdkUser.loginName;
        tv_tip.setText(activity.getString(ResourcesUtil.getStringId(activity, "xh_login_succeed_welcome"), name));
        tipView.findViewById(ResourcesUtil.getIdId(activity, "xh_tip_switch")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the pending run() so the timer cannot later call onFinish after the user
                // chose to switch.
                SDKManager.getInstance().getMainHandler().removeCallbacks(LoginSucceedTip.this);
                close();
                if (popOnCall != null) {
                    popOnCall.onClick(v);
                }
            }
        });
        // Wrapped size, pinned top and centered horizontally over the activity's content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        activity.addContentView(tipView, params);
        SDKManager.getInstance().getMainHandler().postDelayed(this, SHOW_TIME);
    }

    private void close() {
        // The parent check makes close() a no-op when the view is not attached.
        if (tipView != null && tipView.getParent() != null) {
            ((ViewGroup) tipView.getParent()).removeView(tipView);
        }
        tipView = null;
    }

    @Override
    public void run() {
        close();
        if (popOnCall != null) {
            popOnCall.onFinish();
        }
    }
}
