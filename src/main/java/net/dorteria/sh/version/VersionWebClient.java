/*
 * Answers WebView GET requests from the versioned cache once interception is on. Each http(s) URL
 * becomes a relative path, VersionCompare decides whether the local copy is current, and the bytes
 * come from resPath or assets, or from a download that is cached. A null result leaves the request
 * to the WebView's normal loading.
 */
package net.dorteria.sh.version;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class VersionWebClient extends WebViewClient{
	/**
	 * The same CORS headers are attached to every response this client builds.
	 */
	private Map<String, String> responseHeaders = new HashMap<String, String>();
	public VersionWebClient(){
		responseHeaders.put("Access-Control-Allow-Origin","*");
		responseHeaders.put("Access-Control-Allow-Headers", "Content-Type");
	}
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		// Until a version map has loaded, and for every POST, the WebView loads the request
		// itself.
		if(!Global.main.isIntercept || request.getMethod().equals("POST")){
			return super.shouldInterceptRequest(view, request);
		}

		WebResourceResponse res = interceptRequest(request);
		return (res != null)?res:super.shouldInterceptRequest(view,request);
	}

	private WebResourceResponse interceptRequest(WebResourceRequest request){
		Uri uri = request.getUrl();
		String scheme = uri.getScheme();
		if (scheme.equals("http") || scheme.equals("https")) {
			InputStream in = null;
			String urlPath = uri.toString();
			// Only URLs containing "game.js" lose their query, e.g. "game.js?v=3" maps to
			// "game.js"; other URLs keep the query in their path.
			if (urlPath.indexOf("game.js") != -1) {
				String[] ss = urlPath.split("\\?");
				urlPath = ss[0];
			}
			String tPath = Global.getPath(urlPath);
			// Empty only when the URL equals resUrl; a URL without the prefix stays whole.
			if (tPath.isEmpty()) {
				return null;
			}
			String tVersion = VersionCompare.getVersion(tPath);
			if (tVersion.equals("pass")) {
				return null;
			}
			// Only up-to-date paths are read locally; a newer server version goes straight to
			// download.
			if (tVersion.equals("")) {
				in = ResManager.getResStream("/" + tPath);
			}
			if (in == null) {
				// Also reached when an up-to-date path has no local copy; its version is then "",
				// so nothing is recorded.
				byte[] b = ResManager.getWebRes(urlPath, tPath, tVersion);
				if (b != null) {
					in = new ByteArrayInputStream(b);
				}
			}
			if (in == null) {
				return null;
			}

			// Every response is typed text/html with status 200, whatever the file holds.
			return new WebResourceResponse("text/html", "UTF-8", 200, "ok", responseHeaders, in);
		} else {
			return null;
		}
	}
}
