package com.fentazo.auctions.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's stored settings: its default SharedPreferences.
 */
public class Prefs {

    /**
     * Every caller gets the same default file, so all keys in the app share one namespace.
     */
    public static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
