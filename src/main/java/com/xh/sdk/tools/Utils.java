/*
 * Opens a URL in whichever app handles ACTION_VIEW, started from the SDK's game activity. Does
 * nothing when there is no such activity or the URL is null or empty.
 */
package com.xh.sdk.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.xh.sdk.SDKManager;

public class Utils {

    /**
     * 用浏览器打开链接
     */
    public static void loadUrl(String url) {
        Activity activity = SDKManager.getInstance().getGameActivity();
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }
}
