/*
 * Watches or unwatches an artist through the artist's watch URL, chosen by the flag given at
 * construction. Both the success event and the failure event carry that flag and URL, so a
 * listener can tell which request each belongs to. Failures are not retried.
 */
package com.fentazo.auctions.svc.job.artist;

import com.fentazo.auctions.event.WatchArtistFailedEvent;
import com.fentazo.auctions.event.WatchArtistSuccessEvent;
import com.fentazo.auctions.svc.api.auctions.AuctionsApiServiceAdapter;
import com.fentazo.auctions.svc.job.BaseJob;
import com.fentazo.auctions.svc.node.ArtistSummaryEntry;
import com.fentazo.auctions.util.BaseApplication;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

public class WatchArtistJob extends BaseJob {
    private boolean mIsWatching;
    private ArtistSummaryEntry mArtistSummaryEntry;
    transient AuctionsApiServiceAdapter mApiServiceAdapter = BaseApplication.getAppInstance().getApiService();

    public WatchArtistJob(final boolean isWatching, final ArtistSummaryEntry artistSummaryEntry) {
        // Jobs in the "watch-artist" group run one at a time, so successive watch and unwatch
        // requests never run concurrently.
        super(new Params(1000).groupBy("watch-artist"));
        mIsWatching = isWatching;
        mArtistSummaryEntry = artistSummaryEntry;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        if (mIsWatching) {
            mApiServiceAdapter.watchItem(mArtistSummaryEntry.getWatchUrl());
        } else {
            mApiServiceAdapter.unwatchItem(mArtistSummaryEntry.getWatchUrl());
        }
        EventBus.getDefault().post(new WatchArtistSuccessEvent(mIsWatching, mArtistSummaryEntry.getWatchUrl()));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(final Throwable throwable) {
        // Any throwable from watchItem or unwatchItem is reported here together with the flag that
        // was requested.
        EventBus.getDefault().post(new WatchArtistFailedEvent(throwable, mIsWatching, mArtistSummaryEntry.getWatchUrl()));
        return false;
    }
}
