package com.fentazo.auctions.automation;

/**
 * The colours the screens draw with: the loaded branding's, or the defaults before any loads.
 */
public class ColorManager {
    /**
     * Fully opaque (alpha 0xFF); used until a branding file sets its own colour.
     */
    static final int DEFAULT_JOIN_AUCTION_COLOR = 0xFF1565C0;

    private volatile int mJoinAuctionColor = DEFAULT_JOIN_AUCTION_COLOR;

    public int getJoinAuctionColor() {
        return mJoinAuctionColor;
    }

    /**
     * Package-private, so only the branding controller changes the colour.
     */
    void setJoinAuctionColor(int color) {
        mJoinAuctionColor = color;
    }
}
