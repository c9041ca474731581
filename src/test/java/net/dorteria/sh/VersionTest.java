/*
 * Tests resource versioning for the game page. On start the app fetches a version map through
 * getMap and stores it and its MD5 under ResManager.resPath. While intercepting, the WebViewClient
 * serves game files from disk and downloads a new version on its first GET. GameStub sets file
 * contents and failure modes, StubServer counts fetches, and load calls shouldInterceptRequest
 * directly as the WebView would.
 */
package net.dorteria.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import net.dorteria.sh.version.FileUtils;
import net.dorteria.sh.version.ResManager;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import stubs.GameStub;
import stubs.StubServer;

public class VersionTest extends AppHarness {
    private static final String JS = "https://game.example/res/game.js";

    private void startToPage() {
        start();
        await("game page", () -> lastUrl() != null);
    }

    private static int fetches(String path) {
        return StubServer.requests(path).size();
    }

    private static String read(String name) throws Exception {
        // Reads a file the app saved under ResManager.resPath, decoded with the platform default
        // charset.
        return new String(Files.readAllBytes(new File(ResManager.resPath, name).toPath()));
    }

    /** Calls the app's WebViewClient as the WebView does; returns the body served, or null when not intercepted. */
    private String load(String method, String url) throws Exception {
        // Only the URL and method matter to the interceptor here; the other request fields return
        // fixed values.
        WebResourceRequest r = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        WebResourceResponse res = shadowOf(main.webView).getWebViewClient().shouldInterceptRequest(main.webView, r);
        // A null response means the WebView would fetch the URL itself.
        return res == null ? null : new String(res.getData().readAllBytes());
    }

    @Test
    public void mapIsStoredReusedAndFetchedAgainWhenItsMd5Changes() throws Exception {
        startToPage();
        assertTrue(main.isIntercept);
        // A second start with an unchanged map reuses the stored one, so the map is still fetched
        // only once.
        assertEquals(1, fetches("/res/map.txt"));
        assertTrue(read("curVersionMap.txt").contains(" game.js\n"));
        String md5 = read("versionMD5.txt");

        startToPage();
        assertTrue(main.isIntercept);
        assertEquals(1, fetches("/res/map.txt"));

        // Changing a file changes the map's MD5, so the next start fetches the map again and
        // rewrites versionMD5.txt.
        GameStub.setFile("game.js", "var v = 2;");
        startToPage();
        assertEquals(2, fetches("/res/map.txt"));
        assertFalse(md5.equals(read("versionMD5.txt")));
    }

    @Test
    public void emptyMapUrlSkipsTheMapAndFailedGetMapLoadsNoPage() throws Exception {
        GameStub.setMapMode(GameStub.MAP_EMPTY);
        startToPage();
        // With an empty map URL, interception stays off and no map is fetched.
        assertFalse(main.isIntercept);
        assertEquals(0, fetches("/res/map.txt"));

        GameStub.setMapMode(GameStub.MAP_ERROR);
        start();
        // The count is 2 because the first start in this test also called getMap. The sleep and
        // idle let any late answer arrive before the test checks that no page was loaded.
        await("getMap", () -> fetches("/game/getMap.php") == 2);
        Thread.sleep(300);
        idleFor(10);
        assertNull(lastUrl());
    }

    @Test
    public void newVersionIsDownloadedCachedThenServedFromDisk() throws Exception {
        GameStub.setFile("game.js", "var v = 1;");
        startToPage();
        // POST requests are not intercepted, and nothing is downloaded for them.
        assertNull(load("POST", JS));
        assertEquals(0, fetches("/res/game.js"));

        // The query string is ignored when matching: game.js?t=1 is downloaded, saved and recorded
        // in localVersionMap.txt, then the plain URL is served from disk without a second fetch.
        assertEquals("var v = 1;", load("GET", JS + "?t=1"));
        assertEquals("var v = 1;", read("game.js"));
        assertTrue(read("localVersionMap.txt").endsWith(" game.js\n"));
        assertEquals("var v = 1;", load("GET", JS));
        assertEquals(1, fetches("/res/game.js"));

        // A file that is not in the map is left to the WebView and never fetched.
        assertNull(load("GET", "https://game.example/res/other.js"));
        assertEquals(0, fetches("/res/other.js"));
        // A path that climbs out of resPath is refused even though the file exists.
        FileUtils.writeFile(ResManager.resPath + "/../x", new byte[] {1});
        assertNull(ResManager.getResStream("/../x"));
    }

    @Test
    public void failedDownloadOfANewVersionIsTriedAgain() throws Exception {
        GameStub.setFile("game.js", "var v = 1;");
        startToPage();
        assertEquals("var v = 1;", load("GET", JS));
        GameStub.setFile("game.js", "var v = 2;");
        startToPage();
        // A failed download of the new version is not intercepted and not recorded, so the next
        // request downloads again and serves version 2.
        GameStub.setMapMode(GameStub.FILES_ERROR);
        assertNull(load("GET", JS));
        GameStub.setMapMode(GameStub.MAP_OK);
        assertEquals("var v = 2;", load("GET", JS));
    }

    @Test
    public void removedVersionIsDownloadedAgainAndReloadWindowReloads() throws Exception {
        startToPage();
        load("GET", JS);
        // removeVersion drops the local copy, so the next GET fetches the file again, giving two
        // fetches.
        page().removeVersion(JS);
        load("GET", JS);
        assertEquals(2, fetches("/res/game.js"));

        page().reloadWindow();
        idleFor(10);
        // reloadWindow called from the page reloads the WebView exactly once.
        assertEquals(1, shadowOf(main.webView).getReloadInvocations());
    }
}
