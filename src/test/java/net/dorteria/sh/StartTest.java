/*
 * Follows a cold start. The splash shows while the game page URL comes from getMap and the page
 * loads with the WebView hidden. The page's first login call makes the WebView visible, finishes
 * the splash and clears Global.splash. A second login call must then still run once the splash is
 * gone.
 */
package net.dorteria.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import net.dorteria.sh.version.Global;

import org.junit.Test;

import stubs.StubServer;

public class StartTest extends AppHarness {

    @Test
    public void launcherShowsSplashThenGamePageAndLoginRevealsIt() {
        start();
        assertSame(splash, Global.splash);
        await("game page", () -> lastUrl() != null);
        assertEquals("https://game.example/xingheyue/game.php?gid=1001", lastUrl());
        // The first getMap request carries the parameter v with the value 12.
        assertEquals("12", StubServer.requests("/game/getMap.php").get(0).get("v"));
        assertEquals(View.INVISIBLE, main.webView.getVisibility());

        page().login();
        idleFor(10);
        assertEquals(View.VISIBLE, main.webView.getVisibility());
        assertTrue(splash.isFinishing());
        assertNull(Global.splash);
        page().login();
        idleFor(10);
    }
}
