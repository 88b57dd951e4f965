package com.fentazo.auctions.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * One id per install: made on first use and kept in Prefs.
 */
public class Installation {
    private static final String KEY_INSTALLATION_ID = "installationId";

    /**
     * Synchronized, so two first calls cannot each store a different id. commit() writes at once,
     * so the id is stored before it is returned.
     */
    public static synchronized String id(Context context) {
        SharedPreferences prefs = Prefs.get(context);
        String id = prefs.getString(KEY_INSTALLATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALLATION_ID, id).commit();
        }
        return id;
    }
}
