/*
 * Loads one page of auction lots from a URL, with or without the session. For a registered user,
 * it first attaches the user's own bid, taken from the user controller, to each lot, then posts
 * the page with its query info. Errors are logged and posted as LotQueryErrorEvent under the same
 * URL, with no retry.
 */
package com.fentazo.auctions.svc.job.auction;

import com.fentazo.auctions.controller.UserController;
import com.fentazo.auctions.event.LotQueryErrorEvent;
import com.fentazo.auctions.event.LotQueryResponseEvent;
import com.fentazo.auctions.svc.api.auctions.AuctionsApiServiceAdapter;
import com.fentazo.auctions.svc.job.BaseJob;
import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.svc.node.AuctionLotsResponse;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.svc.node.BidEntry;
import com.fentazo.auctions.util.AuthController;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.LogUtil;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.util.Collection;

public class GetAuctionLotsJob extends BaseJob {
    private static final String TAG = GetAuctionLotsJob.class.getSimpleName();
    private static final boolean DEBUG_PERF = false;

    private String mUrl;
    /**
     * Passed unchanged to getAuctionLots as its second argument.
     */
    private boolean mUseSession;
    transient AuctionsApiServiceAdapter apiService = BaseApplication.getAppInstance().getApiService();
    transient UserController userController = BaseApplication.getAppInstance().getUserController();

    public GetAuctionLotsJob(final String url, final boolean session) {
        super(new Params(1000).setGroupId("query-auction-lots").requireNetwork());
        mUrl = url;
        mUseSession = session;
    }

    @Override
    public void onAdded() {
    }


    @Override
    public void onRun() throws Throwable {
        AuctionLotsResponse resp = apiService.getAuctionLots(mUrl, mUseSession);

        Collection<AuctionLotSummaryEntry> resultPage = resp.result_page;

        // Unregistered users skip the bid lookup, so their lots are posted exactly as the response
        // returned them.
        boolean isRegistered = AuthController.getInstance().isRegistered();

        if (isRegistered) {
            for (AuctionLotSummaryEntry lot : resultPage) {
                AuctionSummaryEntry auctionSummaryEntry = lot.getAuction();
                String auctionId = auctionSummaryEntry.getId();
                // Bids are looked up by the lot's auction id plus the lot id. A lot with no stored
                // bid keeps its existing entry rather than being cleared.
                BidEntry bidEntry = userController.getBidForLotId(auctionId, lot.getId());
                if (bidEntry != null) {
                    lot.setBidEntry(bidEntry);
                }
            }
        }
        // The request URL is sent back with the page so listeners can match it to the query that
        // produced it.
        EventBus.getDefault().post(new LotQueryResponseEvent(mUrl,
                resultPage, resp.query_info));
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(final Throwable throwable) {
        LogUtil.LOGE(TAG, throwable, "Error querying lots");
        EventBus.getDefault().post(new LotQueryErrorEvent(throwable, mUrl));
        return false;
    }
}
