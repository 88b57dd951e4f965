package com.fentazo.auctions.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's version name now and the one saved when push registration last ran.
 */
public class AppVersion {
    private static final String KEY_APP_VERSION = "appVersion";

    public static String getSavedAppVersionName(Context context) {
        // Null until saveCurrentVersionName has run once.
        return Prefs.get(context).getString(KEY_APP_VERSION, null);
    }

    /**
     * The manifest's versionName; when the manifest has none, the versionCode as text.
     */
    public static String getCurrentVersionAppName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package always exists, so this is not expected; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static void saveCurrentVersionName(Context context) {
        // commit writes synchronously before returning.
        Prefs.get(context).edit().putString(KEY_APP_VERSION, getCurrentVersionAppName(context)).commit();
    }
}
