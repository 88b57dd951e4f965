package com.fentazo.auctions.util;

import android.content.SharedPreferences;

/**
 * The signed-in user's access token, kept in Prefs. Signing in is not part of this code; whoever
 * signs the user in stores the token with setAccessToken.
 */
public class AuthController {
    private static final String KEY_ACCESS_TOKEN = "accessToken";
    private static AuthController sInstance;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized AuthController getInstance() {
        if (sInstance == null) {
            sInstance = new AuthController();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        // Needs BaseApplication.onCreate to have run first, or there is no context.
        return Prefs.get(BaseApplication.getAppInstance());
    }

    public boolean isRegistered() {
        return getAccessToken() != null;
    }

    public String getAccessToken() {
        return prefs().getString(KEY_ACCESS_TOKEN, null);
    }

    public void setAccessToken(String accessToken) {
        // Passing null removes the token, so isRegistered turns false.
        prefs().edit().putString(KEY_ACCESS_TOKEN, accessToken).commit();
    }
}
