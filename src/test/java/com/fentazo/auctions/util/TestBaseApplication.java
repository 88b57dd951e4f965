package com.fentazo.auctions.util;

import com.fentazo.auctions.TestSupport;

/**
 * Robolectric's stand-in for BaseApplication (found by its name): resets the REST server stand-in and
 * the event bus before the app starts.
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        // Must come before super.onCreate, so the app's start uses the fresh bus and the reset
        // server.
        TestSupport.beforeAppStart();
        super.onCreate();
    }
}
