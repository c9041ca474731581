// Stand-in for Android_CN_OAID's DeviceIdentifier (the phone maker's identifier service): returns
// what the device reports in Settings.Secure "oaid", or "" when it reports nothing.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdentifier {

    public static String getOAID(Context context) {
        try {
            String oaid = Settings.Secure.getString(context.getContentResolver(), "oaid");
            return oaid == null ? "" : oaid;
        } catch (SecurityException e) {
            // Android 12+ refuses apps the settings keys it does not publish
            return "";
        }
    }
}
