/*
 * Answer to an auctions request: the auction list, its query info and the URL that was requested.
 * MainActivity passes the list reference straight to both of its adapters and ignores the URL, so
 * any auctions reply replaces what the screen shows. Listeners that need only their own reply can
 * compare getUrl with their request.
 */
package com.fentazo.auctions.event;

import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.svc.node.QueryInfo;

import java.util.List;

public class GetAuctionsResponseEvent {
    private final List<AuctionSummaryEntry> mAuctions;
    private final QueryInfo mQueryInfo;
    private final String mUrl;

    public GetAuctionsResponseEvent(List<AuctionSummaryEntry> auctions, QueryInfo queryInfo, String url) {
        mAuctions = auctions;
        mQueryInfo = queryInfo;
        mUrl = url;
    }

    public List<AuctionSummaryEntry> getAuctions() {
        return mAuctions;
    }

    public QueryInfo getQueryInfo() {
        return mQueryInfo;
    }

    public String getUrl() {
        return mUrl;
    }
}
