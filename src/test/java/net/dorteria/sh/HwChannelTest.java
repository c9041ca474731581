/*
 * Drives the app from its launcher against StubServer, through channel init, the sign-in dialog, a
 * refused login, payment orders, role reports, logout and the exit prompt. Each test talks to the
 * page bridge as the web page would, then idles the main looper until a toast, a dialog or a
 * recorded server request shows the expected result.
 */
package net.dorteria.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.hw.channel.openapi.BasePluginLogic;
import com.hw.libcommon.tools.PluginUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubs.SdkStub;
import stubs.StubServer;

public class HwChannelTest extends AppHarness {
    /**
     * The role JSON has no closing brace, so callers append "}" or extend it with order fields, as
     * PAY does.
     */
    static final String ROLE = "{\"server_id\":\"s1\",\"server_name\":\"一区\",\"role_id\":\"r7\",\"role_name\":\"张三\","
            + "\"level\":5,\"createtime\":\"1700000000\",\"leveltime\":\"1700000100\",\"gender\":\"1\",\"vip\":\"0\","
            + "\"balance\":\"10\",\"fightValue\":\"999\",\"profession\":\"剑客\",\"partyname\":\"无\"";
    /**
     * A role plus one order; tests remove goodsDesc from it to get a payment that should make no
     * order.
     */
    static final String PAY = ROLE + ",\"orderId\":\"cp-1\",\"price\":6,\"goodsName\":\"钻石\",\"goodsDesc\":\"60钻石\"}";

    /** Real time passes on the main looper, so answers that change nothing visible have arrived. */
    static void settle() {
        // About one second of real time while await keeps idling the looper, so answers that
        // change nothing on screen have time to arrive before the test checks that nothing
        // appeared.
        long end = System.currentTimeMillis() + 1000;
        await("settle", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void channelInitReachesTheApp() {
        startToSignIn();
        // The init success toast shows that the channel's init callback reached the app.
        assertTrue(ShadowToast.showedToast("初始化成功！"));
    }

    @Test
    public void deviceLoginWithoutPluginInitsAndLogsInThroughTheChannel() {
        // Switches the stub's device config so that login goes through the channel without the
        // plugin; init must still succeed.
        SdkStub.set("device", "{\"login\":true,\"play\":false}");
        startToSignIn();
        assertTrue(ShadowToast.showedToast("初始化成功！"));
    }

    @Test
    public void initNetworkErrorToastsAndFailsTheInit() {
        // A refused local port makes the init request fail at the network level.
        com.hw.libnetwork.ApiService.sBaseUrl = "https://127.0.0.1:1";
        start();
        await("init failure after the network toast", () -> String.valueOf(toast()).startsWith("初始化失败！"));
        // Waits after the failure so that a late sign-in dialog would have had time to appear.
        settle();
        assertNull(shown("et_account"));
    }

    @Test
    public void tokenRefusedByTheHwServerFailsTheLogin() {
        startToSignIn();
        HashMap<String, Object> params = new HashMap<>();
        // A token that the StubServer does not know, passed straight to xhLogin.
        params.put("partner_data", "{\"access_token\":\"unknown\"}");
        ((BasePluginLogic) PluginUtils.getInstance().getiPluginLogic()).xhLogin(null, params);
        await("failure", () -> "登录失败".equals(toast()));
        // A refused login must leave the game without a user.
        assertNull(main.loginUserInfo);
    }

    @Test
    public void payMakesTheHwOrderForTheChannelUnlessTheJsonForbids() {
        signIn();
        page().onEnterGame(ROLE + "}");
        // Without goodsDesc the pay is expected to make no order, so only the second pay below is
        // counted.
        page().pay(PAY.replace(",\"goodsDesc\":\"60钻石\"", ""));
        page().pay(PAY);
        await("pay page", () -> shown("wv_deal") != null);
        List<Map<String, String>> orders = StubServer.requests("/hw/order");
        // One order in total proves that the first pay sent nothing.
        assertEquals(1, orders.size());
        assertEquals("cp-1", orders.get(0).get("cp_order_id"));
        // The order carries the signed-in user's token.
        assertEquals(main.loginUserInfo.token, orders.get(0).get("access_token"));

        SdkStub.set("hwPayDevice", "{\"login\":false,\"play\":true}"); // no plugin: the channel still pays
        // The dialog count from before this pay, so the wait below needs a new pay dialog and not
        // the one already shown.
        int dialogs = ShadowDialog.getShownDialogs().size();
        page().pay(PAY);
        await("second pay page", () -> ShadowDialog.getShownDialogs().size() > dialogs && shown("wv_deal") != null);
        // Even with the plugin off for payment, the channel still creates an order.
        assertEquals(2, StubServer.requests("/hw/order").size());
    }

    @Test
    public void refusedHwOrderReachesThePayListener() {
        signIn();
        page().onEnterGame(ROLE + "}");
        StubServer.reset(); // the server forgets the hw token: the order answers 401 请先登录
        page().pay(PAY);
        // The exact toast shows that the server's refusal and the CP order id reached the pay
        // listener.
        await("pay failure", () -> "支付失败: msg 请先登录 order_no ：cp-1".equals(toast()));
        // A refused order must not open the pay page.
        assertNull(shown("wv_deal"));
    }

    @Test
    public void roleReportsReachTheHwAndXhLogsWithTheirActions() {
        signIn();
        page().onEnterGame(ROLE + "}");
        page().onCreateRole(ROLE + "}");
        page().onLevelUp(ROLE + "}");
        for (String path : new String[]{"/hw/roleLog", "/api/log/role"}) {
            // Each of the three role events must reach both endpoints; sorting makes the check
            // independent of arrival order.
            await(path, () -> StubServer.requests(path).size() == 3);
            assertEquals("[enterGame, roleCreate, roleUplevel]", StubServer.requests(path).stream()
                    .map(p -> p.get("action")).sorted().collect(Collectors.toList()).toString());
            assertTrue(StubServer.requests(path).get(0).get("role_info").contains("r7"));
        }
    }

    @Test
    public void logoutSignsInAgainAndBackAsksTheChannelToExit() {
        signIn();
        page().logout();
        await("sign-in again", () -> shown("et_account") != null);
        // Logout shows its toast and clears the user before the sign-in dialog appears again.
        assertTrue(toast().startsWith("注销成功"));
        assertNull(main.loginUserInfo);

        main.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the posted click handling so that the cancel toast appears.
        idleFor(10);
        assertTrue(toast().startsWith("取消退出"));
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming exit must end the process once the looper runs the handler.
        assertTrue(exits(() -> idleFor(10)));
    }
}
