/*
 * Checks the hw dialogs on their own, each on a bare Activity host: the tips and loading texts and
 * the tips button that ends the process, when the login notice appears, the input checks and code
 * countdown of the base dialog, and how StorageUtil saves and reads its file.
 */
package net.dorteria.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Message;
import android.widget.TextView;

import com.hw.channel.bean.LoginDialogBean;
import com.hw.channel.dialog.LoginDialogTips;
import com.hw.channel.dialog.TipsDialog;
import com.hw.libcommon.tools.StorageUtil;
import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HwDialogsTest extends AppHarness {
    /**
     * The page the login notice is expected to load.
     */
    static final String URL = "https://api.sdk-host.example/notice/login.html";

    /**
     * A fresh, fully set-up plain Activity to host a dialog.
     */
    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds the bean with fastjson's lenient syntax (unquoted keys, single quotes), putting the
     * url, state, interval and back values under dataX.
     */
    static LoginDialogBean bean(int state, int interval, int back) {
        return JSON.parseObject("{dataX:{url:'" + URL + "',state:" + state + ",interval:" + interval
                + ",back:" + back + "}}", LoginDialogBean.class);
    }

    @Test
    public void tipsAndLoadingShowTheirTextsAndTheTipsButtonEndsTheProcess() {
        TipsDialog tips = new TipsDialog(activity()).setMainBody("服务器维护中，请稍后再试");
        tips.show();
        idleFor(10);
        // texts() ends each TextView's text with a newline, so one view gives its text plus "\n".
        assertEquals("服务器维护中，请稍后再试\n", texts(view(tips, "tv_tips")));
        tips.showLoading("正在加载");
        // The loading view is shown in its own dialog, which shown() finds by the loading_title
        // id.
        assertEquals("正在加载\n", texts(view(shown("loading_title"), "loading_title")));
        assertTrue(exits(() -> click(tips, "bt_tips")));
    }

    @Test
    public void loginDialogTipsFollowsItsBean() {
        LoginDialogTips never = new LoginDialogTips(activity());
        // A bean with state 0 is expected never to show the notice.
        never.show(bean(0, 0, 1));
        LoginDialogTips later = new LoginDialogTips(activity());
        later.show(bean(1, 2, 0));
        ActivityController<Activity> closed = Robolectric.buildActivity(Activity.class).setup();
        LoginDialogTips orphan = new LoginDialogTips(closed.get());
        orphan.show(bean(1, 2, 0));
        // Destroys the host before the delay ends, so the orphan must stay hidden.
        closed.pause().stop().destroy(); // the host finishes before the delay ends
        // With interval 2, the notice must not yet be shown at 119000 ms but must be shown by
        // 120000 ms.
        idleFor(119000);
        assertFalse(never.isShowing() || later.isShowing());
        idleFor(1000);
        assertTrue(later.isShowing());
        assertFalse(orphan.isShowing());
        assertEquals(URL, shadowOf(later.hw_wb).getLastLoadedUrl());
        // With back 0, the back key must not close the notice.
        later.onBackPressed();
        assertTrue(later.isShowing());
    }

    @Test
    public void baseDialogChecksRefuseBadInputAndTheCodeButtonCountsDown() {
        TipsDialog d = new TipsDialog(activity());
        // Every value here is invalid, so || evaluates all six checks and each adds one toast,
        // which makes six.
        assertFalse(d.checkAccount("ab") || d.checkPassword("12 34") || d.checkPhone("12800138000")
                || d.checkName("Tom") || d.checkId("11010119900101123") || d.checkcode(""));
        assertEquals(6, ShadowToast.shownToastCount());
        // Every value here is valid, so && evaluates all six and the toast count stays at 6.
        assertTrue(d.checkAccount("tester") && d.checkPassword("abc123") && d.checkPhone("13800138000")
                && d.checkName("张三") && d.checkId("11010119900101123X") && d.checkcode("123456"));
        assertEquals(6, ShadowToast.shownToastCount());

        d.show();
        idleFor(10);
        TextView button = view(d, "bt_tips");
        // Starts the countdown at 59s and disables the button.
        d.refreshCodeText(button, "重新获取");
        await("first tick", () -> "59s".contentEquals(button.getText()));
        assertFalse(button.isEnabled());
        await("second tick", () -> "58s".contentEquals(button.getText()));
        for (int i = 0; i < 58; i++) {
            // Each message with the button's id is one tick; 58 more from 58s finish the
            // countdown, which re-enables the button and sets the given text.
            d.handleMessage(Message.obtain(null, button.getId())); // the remaining ticks, without 58 s of waiting
        }
        assertTrue(button.isEnabled());
        assertEquals("重新获取", button.getText().toString());
    }

    @Test
    public void storageUtilReplacesAndReadsBackTheFile() {
        // Reads "" before anything has been saved.
        assertEquals("", StorageUtil.getDatas());
        StorageUtil.saveData("old");
        StorageUtil.saveData("令牌\nabc");
        // The second save replaces the first, and the reader ends each line with a newline.
        assertEquals("令牌\nabc\n", StorageUtil.getDatas());
    }
}
