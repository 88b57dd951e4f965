package com.fentazo.auctions.event;

import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.svc.node.QueryInfo;

import java.util.Collection;

/**
 * Answer to a lots query: the lots, their query info and the URL that was queried. Several lot
 * queries can share the bus, so subscribers match getUrl against their own request; MainActivity
 * does this with its stored bids URL and drops other replies. The lots are a Collection, iterated
 * in whatever order it gives.
 */
public class LotQueryResponseEvent {
    private final String mUrl;
    private final Collection<AuctionLotSummaryEntry> mLots;
    private final QueryInfo mQueryInfo;

    public LotQueryResponseEvent(String url, Collection<AuctionLotSummaryEntry> lots, QueryInfo queryInfo) {
        mUrl = url;
        mLots = lots;
        mQueryInfo = queryInfo;
    }

    public String getUrl() {
        return mUrl;
    }

    public Collection<AuctionLotSummaryEntry> getLots() {
        return mLots;
    }

    public QueryInfo getQueryInfo() {
        return mQueryInfo;
    }
}
