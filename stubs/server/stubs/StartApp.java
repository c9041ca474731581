// Stand-in for the Android device that hosts the app: Robolectric runs it from its launcher as a phone
// would (the Application of the manifest, SplashActivity, the MainActivity it starts) against the
// stand-in servers, until the SDK's init is done and its sign-in dialog shows. It prints the texts on
// screen and writes a screenshot of the dialog to target/start-screenshot.png. Run by the README's start
// command; surefire's default test patterns leave it out of the test run.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dorteria.sh.MainActivity;
import net.dorteria.sh.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        StubServer.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("[host] launcher started " + splash.getClass().getSimpleName() + ": " + texts(splash.getWindow().getDecorView()));
        // Robolectric only records the Intent that SplashActivity starts, unlike a device, which
        // would launch the next activity itself, so MainActivity is built here from that recorded
        // Intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("[host] started " + main.getClass().getSimpleName());
        long end = System.currentTimeMillis() + 30000;
        Dialog dialog = null;
        while (dialog == null && System.currentTimeMillis() < end) {
            // Posted work on the main looper runs only when the loop idles it here, unlike a
            // device, where the looper runs on its own; the wait gives up after 30 seconds with no
            // dialog.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing()) {
                dialog = latest;
            }
        }
        System.out.println("[host] game page: " + shadowOf(main.webView).getLastLoadedUrl());
        System.out.println("[host] toast: " + ShadowToast.getTextOfLatestToast());
        if (dialog == null) {
            System.out.println("[host] no dialog shown");
            return;
        }
        View root = dialog.getWindow().getDecorView();
        System.out.println("[host] dialog on screen:\n" + texts(root));
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        root.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/start-screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[host] screenshot: target/start-screenshot.png");
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            return v.getVisibility() != View.VISIBLE ? "" : t.length() > 0 ? "  " + t + "\n" : hint != null ? "  [" + hint + "]\n" : "";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
