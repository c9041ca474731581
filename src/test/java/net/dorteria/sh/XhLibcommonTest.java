/*
 * Exercises the shared library under the SDK: plugin loading in both layers, the update dialog's
 * download and install, and the protocol config with its fallbacks. It also covers MD5-signed
 * requests, image downloads, resumable file downloads, the event provider and the JSON of the
 * model classes. protocolConfig and signedPost turn the asynchronous callbacks into return values:
 * each stores the answer in a one-element array and awaits it.
 */
package net.dorteria.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import com.hw.channel.interfaces.CallBack;
import com.hw.libcommon.tools.ResourcesUtil;
import com.lanberix.openapi.XHYPluginLoginc;
import com.xh.libcommon.model.PayCallback;
import com.xh.libcommon.model.ProtocolConfig;
import com.xh.libcommon.model.RoleInfo;
import com.xh.libcommon.tools.CommonHttApi;
import com.xh.libcommon.tools.EventUtils;
import com.xh.libcommon.tools.FileUtils;
import com.xh.libcommon.tools.OkHttpDownloadUtil;
import com.xh.libcommon.tools.PluginUtils;
import com.xh.libcommon.tools.SpUtils;
import com.xh.libcommon.view.UpdateDialog;
import com.xh.libnetwork.ApiResponse;
import com.xh.libnetwork.ApiService;
import com.xh.libnetwork.JsonCallback;
import com.xh.sdk.bean.BaseBean;
import com.xh.sdk.openapi.XhSdkPluginLogic;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.DeveloperFileProvider;
import stubs.GameStub;
import stubs.SdkStub;
import stubs.StubServer;

public class XhLibcommonTest extends AppHarness {
    /**
     * Base URL of the SDK API on the stub server; request and download URLs in these tests are
     * built from it.
     */
    private static final String API = "https://api.sdk-host.example";

    @Test
    public void startLoadsBothPluginsAndAnUnknownPluginIsANoOp() {
        startToSignIn();
        com.hw.libcommon.tools.PluginUtils hw = com.hw.libcommon.tools.PluginUtils.getInstance();
        assertTrue(hw.getiPluginLogic() instanceof XHYPluginLoginc);
        assertTrue(PluginUtils.getInstance().getiPluginLogic() instanceof XhSdkPluginLogic);
        // After the game activity is cleared, resuming main must set it again, so SDKManager
        // follows the resumed activity.
        com.xh.sdk.SDKManager.getInstance().setGameActivity(null);
        main.onResume();
        assertSame(main, com.xh.sdk.SDKManager.getInstance().getGameActivity());

        // An unknown class name leaves the hw plugin empty. init still posts /hw/init once, login
        // opens no dialog, and the pid, gid and OAID all come back empty.
        hw.preparePlugin("no.such.Plugin");
        int dialogs = ShadowDialog.getShownDialogs().size();
        hw.init(main, null);
        hw.login(main);
        idleFor(100);
        assertEquals(1, StubServer.requests("/hw/init").size());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("", hw.getPid() + hw.getGid() + hw.getOAID());
    }

    @Test
    public void updateOfferDownloadsWithProgressAndInstallsThroughTheFileProvider() {
        SdkStub.set("latestVersion", "2");
        start();
        await("update dialog", () -> shown("upapk_btn") != null);
        // Starting again makes a new activity. The update offer must move to the new activity's
        // window, which the check confirms by comparing the dialog's base context with main.
        start(); // the activity is made again: the offer shows on the new one's window
        await("update dialog", () -> ((ContextWrapper) shown("upapk_btn").getContext()).getBaseContext() == main);
        Dialog up = shown("upapk_btn");
        idleFor(100);
        assertEquals("发现新版本，请更新后进入游戏", ((TextView) view(up, "msg_tv")).getText().toString());
        // While an update is offered, the sign-in dialog and the init success toast are held back.
        assertNull(shown("et_account"));
        assertNotEquals("初始化成功！", toast());

        ((UpdateDialog) up).setUpDateUrl(API + "/update/missing.apk");
        click(up, "upapk_btn");
        // The button is disabled during a download and enabled again when the download fails, so
        // it serves as the busy signal.
        assertFalse(view(up, "upapk_btn").isEnabled());
        await("download failure", () -> view(up, "upapk_btn").isEnabled());
        assertEquals("下载失败，请重新尝试~", toast());
        ((UpdateDialog) up).setUpDateType(UpdateDialog.UpDateType.DDIF_APK_TYPE);
        ((UpdateDialog) up).setUpDateUrl(API + "/update/app.apk"); // not a patch of this apk
        click(up, "upapk_btn");
        await("patch failure", () -> view(up, "upapk_btn").isEnabled());
        ((UpdateDialog) up).setUpDateType(UpdateDialog.UpDateType.UP_DATE_TYPE);

        ((UpdateDialog) up).setUpDateUrl(API + "/update/app.apk");
        click(up, "upapk_btn");
        Intent[] install = new Intent[1];
        // Downloading the full apk ends in an install intent whose data is update.apk through the
        // app's FileProvider, with progress at 100%.
        exits(() -> await("install", () -> (install[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals("已下载：100%", ((TextView) view(up, "up_progress")).getText().toString());
        assertEquals("content://net.dorteria.sh.XHFileProvider/xh_update_files/update.apk", install[0].getData().toString());
        // The saved file must be the full 8192 bytes that were served.
        assertEquals(8192, new File(main.getExternalCacheDir(), "xh_update_files/update.apk").length());
        // openFile also opens the file through a content URI.
        FileUtils.openFile(main, "update.apk");
        assertEquals("content", shadowOf(main).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void privacyConfigSignedRequestsAndBallImageDownload() {
        start();
        // The privacy URL follows the configured agreement URL; with userAgreementUrl empty, it
        // falls back to the default path under the API.
        assertEquals(API + "/agreement/privacy.html", protocolConfig().data.privacy_policy_url);
        SdkStub.set("userAgreementUrl", "");
        assertEquals(API + "/agreement/default/privacy.html", protocolConfig().data.privacy_policy_url);
        // With a base URL whose endpoint answers an error, a config is still returned, using URLs
        // under the new base's default path and the instructions from the app's string resource.
        ApiService.init(API + "/none"); // the stand-in answers {"code":404,"msg":"接口不存在"}
        ProtocolConfig fallback = protocolConfig();
        assertEquals(API + "/none/agreement/default/agreement.html", fallback.data.user_agreement_url);
        assertEquals(main.getString(ResourcesUtil.getStringId(main, "xh_agreement")), fallback.data.instructions_text);

        // The sign is checked against the game key, so a wrong key gets the sign error message
        // instead of 200.
        assertEquals(Integer.valueOf(200), signedPost("xh-game-key-2001").getCode());
        assertEquals("签名错误", signedPost("wrong-key").getMsg());

        await("ball image", () -> !"".equals(SpUtils.getValue("full_img", "")));
        File image = new File((String) SpUtils.getValue("full_img", ""));
        assertTrue(image.length() > 0);
        // No file with the extra .ysy suffix is left beside the finished image.
        assertFalse(new File(image.getPath() + ".ysy").exists());
        String[] missing = new String[1];
        CommonHttApi.okHttpDownloadFile(API + "/img/none.gif", image.getParent(), "none.gif", new CallBack() {
            public void onSuccess(Object path) {
                missing[0] = "saved";
            }

            public void onError(String msg) {
                missing[0] = msg;
            }
        });
        await("missing image", () -> missing[0] != null);
        // A 404 reaches onError as a message carrying the status, and no file is left behind.
        assertEquals("下载失败：404", missing[0]);
        assertFalse(new File(image.getParent(), "none.gif").exists());
    }

    @Test
    public void downloadPausesAndContinuesWithARangeRequest() throws Exception {
        // 16 characters repeated 65536 times gives 1,048,576 bytes, enough for several progress
        // callbacks.
        String content = "0123456789abcdef".repeat(1 << 16);
        GameStub.setFile("big.bin", content);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        OkHttpDownloadUtil download = new OkHttpDownloadUtil();
        // Progress is added from the download thread, hence a thread-safe list.
        List<Integer> progress = new CopyOnWriteArrayList<>();
        String[] done = new String[1];
        IOException[] paused = new IOException[1];
        download.downloadFile("https://game.example/res/big.bin", dir.getPath(), "big.bin", new OkHttpDownloadUtil.OkDownloadListener() {
            public void onStart() {
            }

            // The first progress report pauses the download, and the pause then arrives at
            // onFailure as an IOException.
            public void onProgress(int p) {
                if (progress.isEmpty()) {
                    download.pauseDownload();
                }
                progress.add(p);
            }

            public void onSuccess(String filePath) {
                done[0] = filePath;
            }

            public void onFailure(IOException e) {
                paused[0] = e;
            }
        });
        await("the pause reported", () -> paused[0] != null);
        File file = new File(dir, "big.bin");
        // The partial file stays on disk after the pause.
        assertTrue(file.length() < content.length());
        assertNull(done[0]);

        // continueDownload resumes from the saved length, so the file ends at the full length with
        // identical content and a last progress of 100.
        download.continueDownload();
        await("rest", () -> done[0] != null);
        assertEquals(content.length(), file.length());
        assertEquals(content, Files.readString(file.toPath()));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
    }

    @Test
    public void eventsReachTheDeveloperProviderAndModelsGiveJson() throws Exception {
        // Each event becomes a row in DeveloperFileProvider with event, datas and a timestamp; an
        // event without data stores empty datas.
        EventUtils.putEvent("login", "{\"uid\":\"10001\"}");
        EventUtils.putEvent("logout");
        ContentValues login = DeveloperFileProvider.VALUES.get(0);
        assertEquals("login {\"uid\":\"10001\"}", login.getAsString("event") + " " + login.getAsString("datas"));
        assertTrue(login.getAsLong("timestamp") > 0);
        assertEquals("", DeveloperFileProvider.VALUES.get(1).getAsString("datas"));

        PayCallback pay = new PayCallback();
        pay.setStatusCode(PayCallback.STATUS_CANCEL);
        pay.setAmount("6.00");
        pay.setGameOrderNumber("G1");
        // genJSON names the order field orderNumber while toString uses gameOrderNumber;
        // STATUS_CANCEL shows as -2, and payWayType is 0 when left unset.
        assertEquals("{\"statusCode\":-2,\"amount\":\"6.00\",\"orderNumber\":\"G1\",\"payWayType\":0}", pay.genJSON().toString());
        assertEquals("{\"statusCode\":-2,\"amount\":\"6.00\",\"gameOrderNumber\":\"G1\",\"payWayType\":0}", pay.toString());
        RoleInfo role = new RoleInfo();
        role.setServer_id("1");
        role.setRole_name("勇者");
        // Only the fields that were set appear in RoleInfo's JSON.
        assertEquals("{\"server_id\":\"1\",\"role_name\":\"勇者\"}", role.toString());
    }

    private static ProtocolConfig protocolConfig() {
        // The array lets the callback hand its result out; onError leaves it null, so an error
        // answer makes the await give up.
        ProtocolConfig[] got = new ProtocolConfig[1];
        CommonHttApi.getInstance().getProtocolConfig(new CallBack<ProtocolConfig>() {
            public void onSuccess(ProtocolConfig config) {
                got[0] = config;
            }

            public void onError(String msg) {
            }
        });
        await("privacy config", () -> got[0] != null);
        return got[0];
    }

    /** A request signed by encodeMd5Parameter with this key; the null param is left out of sign and form. */
    @SuppressWarnings("unchecked")
    private static BaseBean signedPost(String key) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pid", "201");
        params.put("gid", "2001");
        params.put("tm", 1700000000L);
        params.put("unset", null);
        // The sign is computed over the other params before it is added, so it never covers
        // itself.
        params.put("sign", CommonHttApi.encodeMd5Parameter(params, key));
        BaseBean[] got = new BaseBean[1];
        // Only onSuccess is overridden, so a failed request leaves got empty until the await gives
        // up.
        ApiService.post(API + "/api/com/privacyTips").addParam(params).execute(new JsonCallback<BaseBean>() {
            public void onSuccess(ApiResponse<BaseBean> response) {
                got[0] = response.body;
            }
        });
        await("signed answer", () -> got[0] != null);
        return got[0];
    }
}
