/*
 * Thin static wrappers that pass debug messages, and error messages with their throwable, to
 * android.util.Log.
 */
package com.fentazo.auctions.util;

import android.util.Log;

public class LogUtil {

    public static void LOGD(String tag, String message) {
        Log.d(tag, message);
    }

    public static void LOGE(String tag, Throwable throwable, String message) {
        Log.e(tag, message, throwable);
    }
}
