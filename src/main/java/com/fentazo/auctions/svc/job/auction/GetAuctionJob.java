/*
 * Fetches one auction's details, either by id or by a details URL. It posts the response's inner
 * record in AuctionResponseEvent; any failure posts AuctionRequestErrorEvent and is not retried.
 */
package com.fentazo.auctions.svc.job.auction;

import com.fentazo.auctions.event.AuctionRequestErrorEvent;
import com.fentazo.auctions.event.AuctionResponseEvent;
import com.fentazo.auctions.svc.api.auctions.AuctionsApiServiceAdapter;
import com.fentazo.auctions.svc.job.BaseJob;
import com.fentazo.auctions.svc.node.AuctionDetailResponse;
import com.fentazo.auctions.util.BaseApplication;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

public class GetAuctionJob extends BaseJob {

    /**
     * Each constructor sets exactly one of mAuctionId and mUrl and leaves the other null; onRun
     * picks the API call by whether mUrl is null.
     */
    private final String mAuctionId;
    private final String mUrl;
    transient AuctionsApiServiceAdapter apiService = BaseApplication.getAppInstance().getApiService();

    public GetAuctionJob(final String id) {
        super(new Params(1000).setGroupId("query-get-auction").requireNetwork());
        mAuctionId = id;
        mUrl = null;
    }

    public GetAuctionJob(final String url, boolean isDetails) {
        super(new Params(1000).setGroupId("query-get-auction").requireNetwork());
        mAuctionId = null;
        mUrl = url;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        AuctionDetailResponse response = mUrl == null ? apiService.getAuction(mAuctionId) : apiService.getAuctionDetails(mUrl);
        EventBus.getDefault().post(new AuctionResponseEvent(response.response));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(final Throwable throwable) {
        // For jobs built from a URL, mAuctionId is null, so the error event carries null as its
        // id.
        EventBus.getDefault().post(new AuctionRequestErrorEvent(throwable, mAuctionId));
        return false;
    }
}
