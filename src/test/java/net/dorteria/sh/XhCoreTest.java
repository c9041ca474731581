/*
 * Tests the SDK core around init and token login. Init results reach the app as toasts, and the
 * ball images are downloaded with their paths saved in SpUtils. A saved token shows a welcome tip
 * and then logs in by itself unless the user switches account; a refused token is cleared. restart
 * acts like a new process: it clears statics, reruns the application callbacks and the launcher,
 * and keeps the saved preferences.
 */
package net.dorteria.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import com.hw.libcommon.api.LanbeRixImp;
import com.hw.libcommon.tools.ResourcesUtil;
import com.hw.libcommon.tools.PluginUtils;
import com.hw.libcommon.tools.ToastUitl;
import com.xh.libcommon.base.IPluginLogic;
import com.xh.libcommon.tools.SpUtils;
import com.xh.libnetwork.ApiService;
import com.xh.sdk.SDKManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.SdkStub;
import stubs.StubServer;

public class XhCoreTest extends AppHarness {

    @Test
    public void initReachesTheAppAndDownloadsTheBallImages() {
        startToSignIn();
        assertEquals("初始化成功！", toast());
        assertNotNull(SDKManager.getInstance().getBallConfigBean());
        for (String img : new String[]{"full_img", "left_img", "right_img"}) {
            // Each image goes to the external cache dir as its name plus .png, and its path is
            // saved under the same key.
            String path = new File(main.getExternalCacheDir(), img + ".png").getPath();
            await(img, () -> path.equals(SpUtils.getValue(img, "")) && new File(path).length() > 0);
        }
    }

    @Test
    public void refusedInitReachesTheAppAsAFailure() {
        SdkStub.set("initCode", "500");
        // When init is answered with 500, the failure text reaches the app and no sign-in dialog
        // is shown.
        start();
        await("init failure", () -> "初始化失败！初始化失败，请稍后再试".equals(toast()));
        assertNull(shown("et_account"));
    }

    /** The server cannot be reached: the network toast, then the app's init failure; no sign-in. */
    @Test
    public void initNetworkErrorToastsAndFails() {
        ApiService.sBaseUrl = "https://down.sdk-host.example"; // a name that does not resolve
        List<String> toasts = new ArrayList<>();
        // Replaces the shared toast so that every text set on it is recorded, because both the
        // network text and the init failure text are expected.
        ToastUitl.toast = new Toast(RuntimeEnvironment.getApplication()) { // notes every text the app toasts
            @Override
            public void setText(CharSequence s) {
                toasts.add(s.toString());
                super.setText(s);
            }
        };
        start();
        await("init failure", () -> toasts.contains("初始化失败！"));
        assertTrue(toasts.toString(), toasts.contains("网络连接失败，请检查网络后重试"));
        // Idles 3 s more to confirm the account dialog still never opens.
        idleFor(3000);
        assertNull(shown("et_account"));
    }

    @Test
    public void savedTokenShowsTheTipThenTokenLoginReachesTheAppAndSwitchAccountClearsIt() throws Exception {
        signIn();
        restart();
        // The tip greets the saved user before the token login finishes; after 2 s the login runs
        // and the tip is removed.
        assertEquals("欢迎回来，tester", ((TextView) main.findViewById(tipId("xh_tip_text"))).getText().toString());
        idleFor(2000);
        await("token login", () -> main.loginUserInfo != null);
        assertNull(main.findViewById(tipId("xh_tip_text")));

        restart();
        // Switching account clears the saved token and opens the account dialog instead of a
        // second token login.
        main.findViewById(tipId("xh_tip_switch")).performClick();
        assertEquals("", SDKManager.getInstance().getLasetToken());
        assertNotNull(shown("et_account"));
        idleFor(3000);
        // The token login was sent only once across both restarts.
        assertEquals(1, StubServer.requests("/api/login/token").size());
    }

    @Test
    public void refusedTokenLogsOutAndTheNextLoginShowsTheAccountDialog() throws Exception {
        signIn();
        // After the reset the server refuses the saved token, which logs the user out and clears
        // the token.
        StubServer.reset();
        restart();
        idleFor(2000);
        await("account dialog after the refusal", () -> shown("et_account") != null);
        assertEquals("", SDKManager.getInstance().getLasetToken());
        assertEquals(1, StubServer.requests("/api/login/token").size());
    }

    @Test
    public void oaidOfBothLayersIsWhatTheDeviceReports() {
        startToSignIn();
        // The xh layer's plugin logic, reached through its own PluginUtils, must report the same
        // OAID as the hw layer.
        IPluginLogic xh = com.xh.libcommon.tools.PluginUtils.getInstance().getiPluginLogic();
        assertEquals("", PluginUtils.getInstance().getOAID());
        assertEquals("", xh.getOAID());
        // Both layers read the OAID when called, so changing the secure setting changes both
        // results.
        Settings.Secure.putString(main.getContentResolver(), "oaid", "A1B2-oaid");
        assertEquals("A1B2-oaid", PluginUtils.getInstance().getOAID());
        assertEquals("A1B2-oaid", xh.getOAID());
    }

    private int tipId(String name) {
        return ResourcesUtil.getIdId(main, name);
    }

    /** A new process: the statics are gone, the saved preferences stay; then the launcher again. */
    private void restart() throws Exception {
        // Waits for the current session's realname dialog and page load, so that no late answer
        // from it lands in the restarted session.
        await("the session's answers", () -> shown("et_realname") != null && lastUrl() != null);
        clearStatics();
        Application app = RuntimeEnvironment.getApplication();
        LanbeRixImp.getInstance().onAttachBaseContext(app, app.getBaseContext());
        LanbeRixImp.getInstance().onApplicationCreate(app);
        start();
        await("welcome tip", () -> main.findViewById(tipId("xh_tip_text")) != null);
    }
}
