/*
 * Reports how long the game has been played, as a singleton driven by the SDK main handler.
 * startReportTimer() cancels any pending report and, if reporting is enabled and timeIntervalLimit
 * is positive, schedules reportRunnable; each report() schedules the next one before sending, so
 * reports repeat until stopReportTimer() is called or reporting is disabled. The duration sent is
 * the whole seconds since lastReportTime, which each report resets. A successful answer whose
 * enter_game is false turns reporting off, stops the timer and shows the server's message as a
 * tip.
 */
package com.xh.sdk.tools;

import android.app.Activity;
import android.os.SystemClock;

import com.hw.channel.constants.SDKConstants;
import com.hw.channel.interfaces.CallBack;
import com.xh.libcommon.tools.LogUtil;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.DurationBean;
import com.xh.sdk.dialog.DialogManager;

/**
 * 在线时长上报：可用时每 timeIntervalLimit 秒上报一次游戏时长，服务端不再允许游戏时弹出提示并停止。
 */
public class ReportOnlineDurationUtil {
    private static ReportOnlineDurationUtil instance;
    /**
     * Must be set before startReportTimer(); zero or a negative value leaves the timer off.
     */
    public int timeIntervalLimit;//上报间隔（秒）
    /**
     * Checked at start, on each tick and on each answer; once false, the next tick returns without
     * rescheduling, which ends the loop.
     */
    private boolean reportTimerAvailable;
    /**
     * Uses elapsedRealtime, so changes to the wall clock do not alter the measured time.
     */
    private long lastReportTime;
    /**
     * One fixed instance, so that removeCallbacks in stopReportTimer() finds what was posted.
     */
    private final Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            report();
        }
    };

    public static synchronized ReportOnlineDurationUtil getInstance() {
        if (instance == null) {
            instance = new ReportOnlineDurationUtil();
        }
        return instance;
    }

    public void setReportTimerAvailable(boolean available) {
        reportTimerAvailable = available;
    }

    public void startReportTimer(Activity activity) {
        // Cancelling first keeps repeated calls from running two report loops at once.
        stopReportTimer();
        if (!reportTimerAvailable || timeIntervalLimit <= 0) {
            return;
        }
        lastReportTime = SystemClock.elapsedRealtime();
        SDKManager.getInstance().getMainHandler().postDelayed(reportRunnable, timeIntervalLimit * 1000L);
    }

    public void stopReportTimer() {
        SDKManager.getInstance().getMainHandler().removeCallbacks(reportRunnable);
    }

    private void report() {
        if (!reportTimerAvailable) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Integer division drops the fraction; for example, a 60 s interval that fires 1.5 s late
        // gives 61500 ms, which is sent as 61.
        int duration = (int) ((now - lastReportTime) / 1000);
        lastReportTime = now;
        // Scheduled before the request, so the cycle continues whether or not the request answers.
        SDKManager.getInstance().getMainHandler().postDelayed(reportRunnable, timeIntervalLimit * 1000L);
        LogUtil.d("report online duration: " + duration);
        HttpApi.reportOnline(new CallBack<DurationBean>() {
            @Override
            public void onSuccess(DurationBean bean) {
                // Ignores answers that fail, carry another code or arrive after reporting was
                // turned off.
                if (bean == null || bean.code == null || bean.code != SDKConstants.Codes.success || !reportTimerAvailable) {
                    return;
                }
                SDKManager.getInstance().setDurationBean(bean);
                // When the game may no longer be entered, this disables reporting, stops the timer
                // and shows the tip.
                if (!bean.data.enter_game) {
                    setReportTimerAvailable(false);
                    stopReportTimer();
                    DialogManager.getInstance().showDurationTips(bean.data.msg);
                }
            }

            @Override
            public void onError(String msg) {

            }
        }, duration);
    }
}
