/*
 * Result event carrying the watching flag and watch URL given to its constructor. Both have
 * getters and no setters.
 */
package com.fentazo.auctions.event;

public class WatchArtistSuccessEvent {

    private boolean mIsWatching;
    private String mWatchUrl;


    public WatchArtistSuccessEvent(boolean isWatching, String watchUrl) {
        mIsWatching = isWatching;
        mWatchUrl = watchUrl;
    }

    public boolean isWatching() {
        return mIsWatching;
    }

    public String getWatchUrl() {
        return mWatchUrl;
    }
}
