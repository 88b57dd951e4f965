package com.fentazo.auctions.automation;

/**
 * The "configurations" node of the tenant's branding file.
 */
public class Configurations {
    /**
     * Named as its key in the branding file; false when the key is absent.
     */
    private boolean cropping_for_auction_image_disabled;

    public boolean isCroppingForAuctionImageDisabled() {
        return cropping_for_auction_image_disabled;
    }
}
