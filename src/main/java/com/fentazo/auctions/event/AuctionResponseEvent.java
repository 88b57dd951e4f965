/*
 * Posted with one auction summary as the answer to a single-auction request; the getter returns it
 * unchanged.
 */
package com.fentazo.auctions.event;

import com.fentazo.auctions.svc.node.AuctionSummaryEntry;

public class AuctionResponseEvent {
    private final AuctionSummaryEntry mValue;

    public AuctionResponseEvent(AuctionSummaryEntry value) {
        mValue = value;
    }

    public AuctionSummaryEntry getAuction() {
        return mValue;
    }
}
