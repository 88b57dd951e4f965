/*
 * Queries a list of auctions, by default from the upcoming-auctions URL, optionally filtered by
 * registration state. It posts the page with its query info in GetAuctionsResponseEvent. Both the
 * response and error events carry the URL given at construction, not the one with the filter
 * added, and failures are not retried.
 */
package com.fentazo.auctions.svc.job.auction;

import com.fentazo.auctions.event.GetAuctionsErrorEvent;
import com.fentazo.auctions.event.GetAuctionsResponseEvent;
import com.fentazo.auctions.svc.api.auctions.AuctionsApiServiceAdapter;
import com.fentazo.auctions.svc.api.auctions.AuctionsApiURLs;
import com.fentazo.auctions.svc.api.auctions.AuctionsApiUrlParamBuilder;
import com.fentazo.auctions.svc.job.BaseJob;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.svc.node.UpcomingAuctionsResponse;
import com.fentazo.auctions.util.BaseApplication;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GetAuctionsJob extends BaseJob {
    /**
     * Values for the is_registered query parameter; toString lowercases the name, so SOMETIMES is
     * sent as "sometimes".
     */
    public enum IsRegistered {
        ALWAYS,
        SOMETIMES,
        NEVER;

        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }

    /**
     * desired url
     */
    private String mUrl;
    /**
     * Null means no is_registered parameter is added; only the three-argument constructor sets
     * this field.
     */
    private IsRegistered mIsRegistered = null;

    transient AuctionsApiServiceAdapter apiService = BaseApplication.getAppInstance().getApiService();

    public GetAuctionsJob() {
        super(new Params(1000).setGroupId("query-bid_auctions").requireNetwork());
        mUrl = AuctionsApiURLs.getUpcomingAuctionsURL();
    }

    public GetAuctionsJob(String url) {
        super(new Params(1000).setGroupId("query-bid_auctions").requireNetwork());
        mUrl = url;
    }

    public GetAuctionsJob(String url, IsRegistered isRegistered) {
        super(new Params(1000).setGroupId("query-bid_auctions").requireNetwork());
        mUrl = url;
        mIsRegistered = isRegistered;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        List<AuctionSummaryEntry> result = new ArrayList<>();

        String preppedUrl = mUrl;
        if (mIsRegistered != null) {
            // For example, with ALWAYS the builder adds is_registered with the value "always" to
            // mUrl.
            preppedUrl = new AuctionsApiUrlParamBuilder(mUrl)
                    .addParameter("is_registered", mIsRegistered.toString()).build();
        }

        UpcomingAuctionsResponse response = apiService.getAuctions(preppedUrl, true);
        // A missing result page yields an empty list in the event rather than null.
        if (response.result_page != null) {
            result.addAll(response.result_page);
        }

        // mUrl, not preppedUrl, goes into the event, so listeners match on the URL they asked for.
        EventBus.getDefault().post(new GetAuctionsResponseEvent(result, response.query_info, mUrl));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(final Throwable throwable) {
        EventBus.getDefault().post(new GetAuctionsErrorEvent(throwable, mUrl));
        return false;
    }
}
