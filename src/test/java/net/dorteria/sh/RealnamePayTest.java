/*
 * Covers the realname check, the pay page and the dialogs opened through DialogManager. verify
 * signs in, fills the realname dialog and waits for SDKManager to report the user verified; the ID
 * number decides the adult flag. pay sends an order built from ROLE through the page and waits
 * until DealDialog's WebView has loaded. close then checks that the loaded URL names the latest
 * SdkStub order, closes the page and waits for the toast that reports the order's result.
 */
package net.dorteria.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.xh.sdk.SDKManager;
import com.xh.sdk.dialog.DealDialog;
import com.xh.sdk.dialog.DialogManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.SdkStub;
import stubs.StubServer;

public class RealnamePayTest extends AppHarness {
    /**
     * Role fields in the lenient JSON form that the page passes. pay turns this into an order by
     * inserting order fields after the opening brace.
     */
    private static final String ROLE = "{server_id:'1',server_name:'一区',role_id:'r1',role_name:'勇者',level:'5',"
            + "createtime:'1700000000',leveltime:'1700000000',gender:'1',vip:'0',balance:'0',fightValue:'100',"
            + "profession:'战士',partyname:'无'}";

    /** Signs in, fills in the realname dialog that the stand-in asks for, waits until it is verified. */
    private Dialog verify(String idNumber) {
        signIn();
        await("realname dialog", () -> shown("et_realname") != null);
        Dialog d = shown("et_realname");
        type(d, "et_realname", "张三");
        type(d, "et_id_number", idNumber);
        click(d, "bt_submit");
        await("verified", () -> SDKManager.getInstance().isRealname());
        return d;
    }

    @Test
    public void adultIsVerified() {
        // Successful verification closes the realname dialog, and this ID number yields an adult.
        assertFalse(verify("11010119900101123X").isShowing());
        assertTrue(SDKManager.getInstance().isAdult());
    }

    @Test
    public void minorIsVerifiedAndPlayTimeIsReported() {
        assertFalse(verify("110101201501011234").isShowing());
        assertFalse(SDKManager.getInstance().isAdult());
        // A minor's play time is reported through requests to /api/user/online. Each poll advances
        // the clock by 5 s so the reporting timer can fire.
        await("heartbeat", () -> {
            idleFor(5000);
            return !StubServer.requests("/api/user/online").isEmpty();
        });
    }

    /** The page's pay; returns the DealDialog once its WebView has loaded the pay page. */
    private DealDialog pay() {
        // Example: ROLE's leading { becomes
        // {orderId:'cp1',price:6,goodsName:'元宝',goodsDesc:'60元宝', so the order fields and role
        // fields travel in one object.
        page().pay(ROLE.replace("{", "{orderId:'cp1',price:6,goodsName:'元宝',goodsDesc:'60元宝',"));
        // Both conditions are needed, because the dialog can be showing before its WebView has
        // loaded the pay page.
        await("pay page", () -> shown("wv_deal") != null
                && shadowOf((WebView) view(shown("wv_deal"), "wv_deal")).getLastLoadedUrl() != null);
        return (DealDialog) shown("wv_deal");
    }

    /** Closes the pay page as its close button does (marks the order paid first for 支付成功) and waits for the app's toast. */
    private void close(DealDialog deal, String toast) {
        List<String> orders = SdkStub.orders();
        // The last order in SdkStub is the one the preceding pay call created.
        String no = orders.get(orders.size() - 1);
        assertEquals("https://api.sdk-host.example/pay/page?order_no=" + no,
                shadowOf((WebView) view(deal, "wv_deal")).getLastLoadedUrl());
        // Only the success case marks the order paid; otherwise the check after closing reports a
        // failure.
        if (toast.startsWith("支付成功")) {
            SdkStub.markPaid(no);
        }
        deal.payClose();
        idleFor(1); // the bridge posts the close; the dismissal then checks the order 2 s later
        idleFor(2000);
        // The expected toast is the message followed by the order number, so each close is matched
        // to its own order.
        await(toast, () -> ShadowToast.showedToast(toast + " order_no ：" + no));
    }

    @Test
    public void payShowsTheOrderAndClosingChecksIt() {
        signIn();
        await("realname dialog", () -> shown("et_realname") != null);
        // The game is entered with the role before paying, and both pay calls in this test follow
        // that one entry.
        page().onEnterGame(ROLE);
        close(pay(), "支付失败: msg 支付失败！");
        close(pay(), "支付成功: msg 支付成功！");
    }

    @Test
    public void dialogManagerDialogsShowTheirContent() {
        SdkStub.set("exitContent", "今天就玩到这里吗？");
        SdkStub.set("loginDialogState", "1");
        start();
        // The exit dialog shows the exit config, so the test waits until init has fetched it.
        await("exit config", () -> SDKManager.getInstance().getmExitGameBean() != null);
        DialogManager.getInstance().showExitDialog();
        Dialog exit = shown("tv_exit_content");
        // The exit content set in SdkStub before start reaches the dialog's text.
        assertEquals("今天就玩到这里吗？\n", texts(view(exit, "tv_exit_content")));
        click(exit, "bt_cancel");
        assertEquals("取消退出:", toast());

        DialogManager.getInstance().showDurationTips("您今日已游戏1小时");
        Dialog tips = shown("tv_tips");
        assertEquals("您今日已游戏1小时\n", texts(view(tips, "tv_tips")));
        click(tips, "bt_tips");
        // The tips button dismisses the dialog.
        assertFalse(tips.isShowing());

        // With loginDialogState set to 1 before start, the login notice opens a web view dialog on
        // the notice page.
        DialogManager.getInstance().showLoginDialogTips();
        await("notice", () -> shown("xh_web_view") != null);
        assertEquals("https://api.sdk-host.example/notice/login.html",
                shadowOf((WebView) view(shown("xh_web_view"), "xh_web_view")).getLastLoadedUrl());
    }
}
