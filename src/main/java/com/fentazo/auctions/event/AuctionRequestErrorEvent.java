/*
 * Error event for a request about one auction; it keeps that auction's id with the throwable so
 * subscribers can tell which auction failed.
 */
package com.fentazo.auctions.event;

public class AuctionRequestErrorEvent extends AbstractErrorEvent {
    private final String mAuctionId;

    public AuctionRequestErrorEvent(Throwable exception, String auctionId) {
        super(exception);
        mAuctionId = auctionId;
    }

    public String getAuctionId() {
        return mAuctionId;
    }
}
