/*
 * Shows toasts through one Toast that is created once from the application context and reused.
 * Each call overwrites its text and duration before showing it, so a new message replaces the one
 * on screen instead of queueing behind it. The int overloads first resolve a string resource id to
 * its text.
 */
package com.hw.libcommon.tools;

import android.widget.Toast;

import com.hw.libcommon.global.AppGlobals;

public class ToastUitl {
    public static Toast toast;
    public static Toast toast2;

    /**
     * The first call creates the toast with makeText; later calls reuse it, so the returned object
     * is the same shared instance every time.
     */
    public static Toast initToast(CharSequence text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(AppGlobals.getApplication(), text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        return toast;
    }

    public static void showShort(CharSequence s) {
        initToast(s, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int strId) {
        // getText keeps any styling in the resource and throws Resources.NotFoundException for an
        // unknown id.
        CharSequence content = AppGlobals.getApplication().getResources().getText(strId);
        initToast(content, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(CharSequence s) {
        initToast(s, Toast.LENGTH_LONG).show();
    }

    public static void showLong(int strId) {
        CharSequence content = AppGlobals.getApplication().getResources().getText(strId);
        initToast(content, Toast.LENGTH_LONG).show();
    }

    public static void show(CharSequence s, int duration) {
        initToast(s, duration).show();
    }

    public static void show(int strId, int duration) {
        CharSequence content = AppGlobals.getApplication().getResources().getText(strId);
        initToast(content, duration).show();
    }


}
