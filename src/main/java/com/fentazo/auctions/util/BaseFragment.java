package com.fentazo.auctions.util;

import android.support.v4.app.Fragment;

/**
 * Base of the app's screens: each names itself, and the name is logged when the screen shows.
 */
public abstract class BaseFragment extends Fragment {
    private static final String TAG = BaseFragment.class.getSimpleName();

    protected abstract String getAnalyticsScreenName();

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to a screen logs it again.
        LogUtil.LOGD(TAG, "Screen: " + getAnalyticsScreenName());
    }
}
