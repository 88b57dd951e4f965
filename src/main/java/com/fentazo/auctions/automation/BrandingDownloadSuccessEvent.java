package com.fentazo.auctions.automation;

import com.fentazo.auctions.svc.node.BrandingEntry;

/**
 * Branding is ready: the downloaded branding's entry, or null when the local branding is reused.
 */
public class BrandingDownloadSuccessEvent {
    private final BrandingEntry mBrandingEntry;

    public BrandingDownloadSuccessEvent(BrandingEntry brandingEntry) {
        mBrandingEntry = brandingEntry;
    }

    /**
     * Can be null when the local branding is reused.
     */
    public BrandingEntry getBrandingEntry() {
        return mBrandingEntry;
    }
}
