package net.dorteria.sh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hw.libcommon.tools.ResourcesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.dorteria.sh.version.Global;

import stubs.StubServer;

/**
 * Shared test harness: the stand-in servers, the app started from its launcher as the host starts it,
 * and the main looper idled while the app waits for the network.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the stand-in server's TLS runs on the JDK's own provider
public abstract class AppHarness {
    /** Classes whose static state (singletons, caches) lives across tests in one sandbox. */
    private static final String[] STATEFUL = {
            "net.dorteria.sh.version.VersionCompare", "net.dorteria.sh.version.ResManager",
            "com.hw.libcommon.api.LanbeRixImp", "com.hw.libcommon.tools.PluginUtils", "com.hw.libcommon.tools.ToastUitl",
            "com.hw.channel.SDKManager", "com.hw.channel.openapi.BasePluginLogic", "com.hw.channel.tools.DialogStack",
            "com.xh.libcommon.api.XhImp", "com.xh.libcommon.tools.PluginUtils", "com.xh.libcommon.tools.CommonHttApi",
            "com.xh.libcommon.tools.EventUtils",
            "com.xh.sdk.SDKManager", "com.xh.sdk.dialog.DialogManager", "com.xh.sdk.openapi.BasePluginLogic",
            "com.xh.sdk.tools.FailedOrderManagement", "com.xh.sdk.tools.ReportOnlineDurationUtil",
            "com.xh.sdk.widget.MarqueeTextManager", "com.xh.sdk.widget.roundview.ui.RoundView", "stubs.DeveloperFileProvider"};

    protected MainActivity main;
    protected SplashActivity splash;

    @BeforeClass
    public static void servers() {
        StubServer.start();
    }

    @Before
    public void freshServers() {
        StubServer.reset();
    }

    /** Clears what the test left in static fields; Robolectric makes the next Application before @Before. */
    @After
    public void clearStatics() throws Exception {
        // Answers still on their way would land in the next test's app.
        Field client = Class.forName("com.xh.libnetwork.ApiService").getDeclaredField("okHttpClient");
        client.setAccessible(true);
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
        for (int i = 0; i < 3; i++) {
            await("the test's network calls", () -> calls.runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (String name : STATEFUL) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) {
                    continue;
                }
                f.setAccessible(true);
                Object value = f.get(null);
                if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (!Modifier.isFinal(f.getModifiers())) {
                    f.set(null, null);
                }
            }
        }
        Global.main = null;
        Global.splash = null;
        Global.resUrl = "***";
    }

    /** Starts the app from its launcher: the splash, then the MainActivity that it starts. */
    protected MainActivity start() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        return main;
    }

    /** Starts the app and waits for the SDK's sign-in dialog. */
    protected Dialog startToSignIn() {
        start();
        await("sign-in dialog", () -> shown("et_account") != null);
        return shown("et_account");
    }

    /** Signs in with the stand-in's seeded account and waits until the game has the hw user. */
    protected void signIn() {
        Dialog account = startToSignIn();
        type(account, "et_account", "tester");
        type(account, "et_password", "abc123");
        click(account, "bt_login");
        await("login", () -> main.loginUserInfo != null);
    }

    /** Runs the main looper until cond holds; network answers arrive meanwhile. */
    protected static void await(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets time pass on the main looper (delayed posts run). */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The page's bridge object, as the page sees window.PlatformScript. */
    protected PlatformScript page() {
        return (PlatformScript) shadowOf(main.webView).getJavascriptInterface("PlatformScript");
    }

    protected String lastUrl() {
        return shadowOf(main.webView).getLastLoadedUrl();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The newest showing dialog that holds a view of this id name, or null. */
    protected static Dialog shown(String idName) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.isShowing() && view(d, idName) != null) {
                return d;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Dialog d, String idName) {
        int id = ResourcesUtil.getIdId(d.getContext(), idName);
        return id == 0 ? null : (T) d.findViewById(id);
    }

    protected static void type(Dialog d, String idName, String text) {
        ((TextView) view(d, idName)).setText(text);
    }

    protected static void click(Dialog d, String idName) {
        view(d, idName).performClick();
    }

    /** Every text shown under a view, joined. */
    protected static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Runs code that must end the process; the SecurityManager turns System.exit into an exception. */
    @SuppressWarnings("removal")
    protected static boolean exits(Runnable r) {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            r.run();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            System.setSecurityManager(old);
        }
    }
}
