/*
 * Singleton that shows a floating ball over an activity, at the start edge and centered
 * vertically. showRoundView() first removes any earlier ball, then sets the image from the path
 * stored under full_img when that file exists, or keeps the layout's own image. A click reads the
 * LoginBean at that moment and opens its ball URL in a WebDialog; it does nothing when there is no
 * login or no URL. closeRoundView() detaches the ball and clears the reference.
 */
package com.xh.sdk.widget.roundview.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hw.libcommon.tools.ResourcesUtil;
import com.xh.libcommon.tools.SpUtils;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.LoginBean;
import com.xh.sdk.dialog.WebDialog;

import java.io.File;

/**
 * 悬浮球：显示下载好的悬浮球图片（没有时显示默认图形），点击打开登录下发的悬浮球链接
 */
public class RoundView {
    private static RoundView instance;
    /**
     * The ball currently shown, or null after closeRoundView().
     */
    private ImageView ballView;

    public static synchronized RoundView getInstance() {
        if (instance == null) {
            instance = new RoundView();
        }
        return instance;
    }

    public void showRoundView(final Activity activity) {
        if (activity == null) {
            return;
        }
        // Removes any earlier ball so that only one is attached.
        closeRoundView(activity);
        ballView = (ImageView) LayoutInflater.from(activity).inflate(ResourcesUtil.getLayoutId(activity, "xh_round_view"), null);
        // An empty default plus the exists() check means a missing path or a missing file leaves
        // the default image in place.
        String full_img = (String) SpUtils.getValue("full_img", "");
        if (!TextUtils.isEmpty(full_img) && new File(full_img).exists()) {
            ballView.setImageBitmap(BitmapFactory.decodeFile(full_img));
        }
        ballView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a login that happens after the ball appears still
                // supplies its URL.
                LoginBean loginBean = SDKManager.getInstance().getLoginBean();
                if (loginBean == null || loginBean.data.ball == null || TextUtils.isEmpty(loginBean.data.ball.url)) {
                    return;
                }
                new WebDialog(activity).setUrl(loginBean.data.ball.url).showDialog();
            }
        });
        // Wrapped size at the start edge, centered vertically.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        activity.addContentView(ballView, params);
    }

    public void closeRoundView(Activity activity) {
        // The parent check makes this safe to call when no ball is attached.
        if (ballView != null && ballView.getParent() != null) {
            ((ViewGroup) ballView.getParent()).removeView(ballView);
        }
        ballView = null;
    }
}
