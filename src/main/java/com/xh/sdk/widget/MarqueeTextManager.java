/*
 * Keeps one scrolling message bar across the top of the game activity. showView() removes the
 * previous bar if it is still attached, inflates a new TextView and sets its text and click
 * listener. It then adds the bar full width at the top and selects it so the marquee text starts
 * moving.
 */
package com.xh.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hw.libcommon.tools.ResourcesUtil;

/**
 * 游戏页面顶部的滚动消息条
 */
public class MarqueeTextManager {
    private static MarqueeTextManager instance;
    /**
     * The bar last shown; showView() uses it to remove the old bar before adding a new one.
     */
    private TextView marqueeView;

    public static synchronized MarqueeTextManager getInstance() {
        if (instance == null) {
            instance = new MarqueeTextManager();
        }
        return instance;
    }

    /**
     * context 为游戏 Activity；已有消息条时先移除
     */
    public void showView(Context context, View.OnClickListener onClickListener, String content) {
        // The cast throws ClassCastException if the context is not an Activity.
        Activity activity = (Activity) context;
        if (marqueeView != null && marqueeView.getParent() != null) {
            ((ViewGroup) marqueeView.getParent()).removeView(marqueeView);
        }
        marqueeView = (TextView) LayoutInflater.from(activity).inflate(ResourcesUtil.getLayoutId(activity, "xh_marquee"), null);
        marqueeView.setText(content);
        marqueeView.setOnClickListener(onClickListener);
        // Full width and wrapped height, anchored to the top of the content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        activity.addContentView(marqueeView, params);
        //获取焦点才会滚动
        marqueeView.setSelected(true);
    }
}
