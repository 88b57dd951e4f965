/*
 * Error event that records the watch URL and watching flag passed in, beside the Throwable held by
 * AbstractErrorEvent. Both are exposed through getters only.
 */
package com.fentazo.auctions.event;

public class WatchArtistFailedEvent extends AbstractErrorEvent {

    private String mWatchUrl;
    private boolean mIsWatching;

    public WatchArtistFailedEvent(Throwable exception, boolean isWatching, String watchUrl) {
        super(exception);
        mWatchUrl = watchUrl;
        mIsWatching = isWatching;
    }

    public String getWatchUrl() {
        return mWatchUrl;
    }

    public boolean isWatching() {
        return mIsWatching;
    }

}
