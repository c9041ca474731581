/*
 * Drives the app's activity under Robolectric through sign-in, realname checks, notices, the
 * floating ball, payment, logout and the back-key exit prompt, with SdkStub answering the SDK's
 * requests. Each test switches SdkStub settings before it starts the app or signs in. It then lets
 * time pass with idleFor and polls conditions with await. The helpers at the end read what the app
 * showed through Robolectric shadows: dialogs, the last URLs of their web views, started intents
 * and toasts.
 */
package net.dorteria.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.hw.channel.interfaces.WebInterfaces;
import com.hw.libcommon.tools.ResourcesUtil;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.OrderBean;
import com.xh.sdk.tools.FailedOrderManagement;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.SdkStub;
import stubs.StubServer;

public class XhSessionTest extends AppHarness {
    /**
     * Prefix of the notice pages that SdkStub's default settings point at, so NOTICE + "init.html"
     * is the init notice URL.
     */
    private static final String NOTICE = "https://api.sdk-host.example/notice/";
    /**
     * Set as SdkStub's ballUrl, this comes back in the ball field of the login answer.
     */
    private static final String BALL = "https://api.sdk-host.example/ball/center.html";
    /**
     * Order JSON that every payment test passes to the page bridge's onEnterGame and pay.
     */
    private static final String ORDER = "{\"orderId\":\"cp-1\",\"price\":6,\"goodsName\":\"钻石\",\"goodsDesc\":\"60钻石\","
            + "\"server_id\":\"1\",\"server_name\":\"一区\",\"role_id\":\"r1\",\"role_name\":\"勇者\",\"level\":\"5\","
            + "\"createtime\":\"1700000000\",\"leveltime\":\"1700000000\",\"gender\":\"1\",\"vip\":\"0\",\"balance\":\"0\","
            + "\"fightValue\":\"100\",\"profession\":\"剑士\",\"partyname\":\"\"}";

    @Test
    public void loginWithABallUrlShowsTheBallAndTheLoginNotice() {
        SdkStub.set("ballUrl", BALL);
        // State 1 makes the loginDialog answer carry the login notice URL, so a notice page opens
        // after sign-in.
        SdkStub.set("loginDialogState", "1");
        signIn();
        await("login notice", () -> webPages().contains(NOTICE + "login.html"));
        main.findViewById(id("xh_round_view_img")).performClick();
        // The ball page must be the newest web dialog, opened after the login notice.
        assertEquals(BALL, webPages().get(webPages().size() - 1));
    }

    @Test
    public void initNoticeOpensAndTheTopMessageScrollsAndOpensItsUrl() {
        SdkStub.set("initDialogState", "1");
        SdkStub.set("topMsgState", "1");
        start();
        // The marquee view is looked up in the same condition, so the wait also covers the top
        // message being laid out.
        await("init notice and top message", () -> webPages().contains(NOTICE + "init.html")
                && main.findViewById(id("xh_marquee_text")) != null);
        TextView top = main.findViewById(id("xh_marquee_text"));
        assertEquals("欢迎来到游戏，祝您游戏愉快！", top.getText().toString());
        // A MARQUEE ellipsize scrolls only while the view is selected, so both must hold.
        assertTrue(top.isSelected() && top.getEllipsize() == TextUtils.TruncateAt.MARQUEE);
        top.performClick();
        // The click opens the message URL as an ACTION_VIEW intent, not as a web dialog.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(NOTICE + "top.html", open.getDataString());
    }

    /** The stand-in's accounts start unverified; a verified adult gets no heartbeat, tips, notices or ball. */
    @Test
    public void unverifiedAccountGetsTheRealnameDialogAndAVerifiedAdultPlaysOn() {
        signIn();
        // Birth date 1990-01-01 at digits 7-14 makes SdkStub record an adult, and its play state
        // then asks for no heartbeat.
        verify("11010119900101123X");
        // Three minutes give any delayed heartbeat, tip or notice time to appear before their
        // absence is checked.
        idleFor(180000);
        assertNull(shown("et_realname"));
        assertNull(shown("tv_tips"));
        assertTrue(StubServer.requests("/api/user/online").isEmpty());
        assertTrue(webPages().isEmpty());
        assertNull(main.findViewById(id("xh_round_view_img")));
    }

    @Test
    public void verifiedMinorGetsTheHeartbeatUntilTheServerEndsPlay() {
        // With a limit of 0, any reported time passes it: the first heartbeat adds 60, so the play
        // state answers enter_game false with the limit message.
        SdkStub.set("minorLimit", "0");
        signIn();
        // A 2015 birth date makes a minor, whose play state asks for a heartbeat with a minorDelay
        // of 60.
        verify("110101201501011234");
        await("duration tips", () -> {
            idleFor(1000);
            return shown("tv_tips") != null;
        });
        // The first heartbeat reports the 60 seconds of minorDelay.
        assertEquals("60", StubServer.requests("/api/user/online").get(0).get("duration"));
        assertEquals("您今日的游戏时长已达上限，请注意休息，合理安排游戏时间", texts(view(shown("tv_tips"), "tv_tips")).trim());
        idleFor(180000);
        // After the server answers enter_game false, no second heartbeat is sent, even across
        // three more minutes.
        assertEquals(1, StubServer.requests("/api/user/online").size());
    }

    @Test
    public void aPaidOrderReachesThePayListener() {
        signIn();
        page().onEnterGame(ORDER);
        WebInterfaces xhPay = payPage();
        String no = lastOrder();
        // Marking the order paid before paySuccess makes SdkStub's order query answer play 1.
        SdkStub.markPaid(no);
        xhPay.paySuccess();
        payResult("支付成功: msg 支付成功！ order_no ：" + no);
        // A paid order leaves nothing in the failed-order list.
        assertTrue(FailedOrderManagement.getInstance().getOrders().isEmpty());
    }

    @Test
    public void unpaidOrRefusedOrdersFailAndAreKept() {
        signIn();
        page().onEnterGame(ORDER);
        // The order was never marked paid, so its query answers play 0 and the result is a
        // failure.
        payPage().payFail();
        String unpaid = lastOrder();
        payResult("支付失败: msg 支付失败！ order_no ：" + unpaid);
        WebInterfaces xhPay = payPage();
        String lost = lastOrder();
        StubServer.reset(); // the server forgets the order: its query answers 404 订单不存在
        xhPay.payClose();
        payResult("支付失败: msg 订单不存在 order_no ：" + lost);
        List<String> kept = new ArrayList<>();
        for (OrderBean order : FailedOrderManagement.getInstance().getOrders()) {
            kept.add(order.data.my_order_no);
        }
        // Both failed orders are kept, in the order in which they failed.
        assertEquals(List.of(unpaid, lost), kept);
    }

    @Test
    public void logoutFromThePageEndsTheSessionAndTheAppSignsInAgain() {
        SdkStub.set("ballUrl", BALL);
        signIn();
        // A minor is verified so that heartbeats run, and the test can check that they stop after
        // logout.
        verify("110101201501011234");
        await("first heartbeat", () -> {
            idleFor(1000);
            return StubServer.requests("/api/user/online").size() == 1;
        });
        main.findViewById(id("xh_round_view_img")).performClick();
        Dialog ballPage = shown("xh_web_view");
        page().logout();
        idleFor(10);
        assertNull(main.findViewById(id("xh_round_view_img")));
        assertFalse(ballPage.isShowing());
        assertEquals("", SDKManager.getInstance().getLasetToken());
        assertEquals(2, shadowOf(main.webView).getReloadInvocations()); // the logout listener's and the page bridge's
        idleFor(180000);
        // The count is still one, so the heartbeat ended with the session.
        assertEquals(1, StubServer.requests("/api/user/online").size());
        Dialog account = shown("et_account");
        // tester/abc123 is the account that SdkStub seeds on every load.
        type(account, "et_account", "tester");
        type(account, "et_password", "abc123");
        click(account, "bt_login");
        await("login again", () -> main.loginUserInfo != null);
    }

    @Test
    public void sdkLogoutWaitsForTheNextLoginBeforeTheReloadedPageEntersTheGame() {
        signIn();
        await("realname dialog", () -> shown("et_realname") != null); // no answer still on its way
        // The page reports ready while the account is still held at the realname dialog.
        page().jsReady();
        com.xh.sdk.openapi.BasePluginLogic.logout(); // the SDK's own logout, as a refused token login does
        await("sign-in again", () -> shown("et_account") != null);
        main.webView.loadUrl("about:blank");
        page().jsReady(); // the reloaded page is ready before anyone signs in
        idleFor(10);
        // The ready page of a signed-out session must not enter the game, so the web view's URL
        // stays about:blank.
        assertEquals("about:blank", lastUrl());
        Dialog account = shown("et_account");
        type(account, "et_account", "tester");
        type(account, "et_password", "abc123");
        click(account, "bt_login");
        // The game counts as entered when the web view's URL carries the token of the new login.
        await("login again", () -> main.loginUserInfo != null && lastUrl().contains(main.loginUserInfo.token));
    }

    @Test
    public void backAsksCancelKeepsTheGameConfirmEndsIt() {
        startToSignIn();
        main.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏？", shadowOf(ask).getMessage().toString());
        // Cancel should dismiss the prompt, show the cancel toast and keep the activity running.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(10);
        assertEquals("取消退出:", toast());
        assertFalse(ask.isShowing() || main.isFinishing());
        main.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm click runs inside exits, which the test expects to report true.
        assertTrue(exits(() -> {
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleFor(10);
        }));
        assertTrue(main.isFinishing());
    }

    private int id(String name) {
        // Resource ids are looked up by name at run time through ResourcesUtil.
        return ResourcesUtil.getIdId(main, name);
    }

    /** Fills the realname dialog and waits for the play rules of the verified account. */
    private void verify(String idNumber) {
        await("realname dialog", () -> shown("et_realname") != null);
        Dialog realname = shown("et_realname");
        type(realname, "et_realname", "张三");
        type(realname, "et_id_number", idNumber);
        click(realname, "bt_submit");
        // The wait ends only on a realname config whose need_auth is false, which SdkStub gives
        // once the ID is bound.
        await("play rules", () -> SDKManager.getInstance().getRealnameConfigBean() != null
                && !SDKManager.getInstance().getRealnameConfigBean().data.need_auth);
    }

    /** The URL of every WebDialog opened so far, oldest first. */
    private static List<String> webPages() {
        List<String> urls = new ArrayList<>();
        // Dialogs are taken in the order they were shown, and only those that hold an xh_web_view
        // count.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View web = view(d, "xh_web_view");
            if (web != null) {
                urls.add(shadowOf((WebView) web).getLastLoadedUrl());
            }
        }
        return urls;
    }

    /** Pays through the page; returns the bridge of the SDK's pay page once the order's page is loaded. */
    private WebInterfaces payPage() {
        page().pay(ORDER);
        await("pay page", () -> shown("wv_deal") != null
                && shadowOf((WebView) view(shown("wv_deal"), "wv_deal")).getLastLoadedUrl() != null);
        // Returns the JavaScript object registered as XHPay, which the pay page's buttons call, so
        // a test can press them directly.
        return (WebInterfaces) shadowOf((WebView) view(shown("wv_deal"), "wv_deal")).getJavascriptInterface("XHPay");
    }

    private static String lastOrder() {
        List<String> orders = SdkStub.orders();
        // SdkStub lists orders oldest first, so the last one is the order just created.
        return orders.get(orders.size() - 1);
    }

    /** The pay page closes, the SDK queries the order two seconds later, the app shows the listener's result. */
    private static void payResult(String shown) {
        idleFor(10);
        idleFor(2000);
        // Polls until a toast with exactly this text has been shown.
        await(shown, () -> ShadowToast.showedToast(shown));
    }
}
