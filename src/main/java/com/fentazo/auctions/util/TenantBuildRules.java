/*
 * Reads the tenant's layout and display choices from boolean and integer resources, fresh on every
 * call, through the application instance. It keeps its own singleton, separate from the one in
 * DefaultBuildRules, and inherits the date formats unchanged.
 */
package com.fentazo.auctions.util;

import android.content.res.Resources;

import com.fentazo.auctions.R;

/**
 * This tenant's rules, read from the tenant settings in res/values/settings.xml.
 */
public class TenantBuildRules extends DefaultBuildRules {
    private static TenantBuildRules sInstance;

    public static synchronized TenantBuildRules getInstance() {
        if (sInstance == null) {
            sInstance = new TenantBuildRules();
        }
        return sInstance;
    }

    private Resources resources() {
        return BaseApplication.getAppInstance().getResources();
    }

    /**
     * Replaces the base class's fixed false with the tenant resource value.
     */
    @Override
    public boolean hasPremiumLayout() {
        return resources().getBoolean(R.bool.tenant_premium_layout);
    }

    public int getClusterNumber() {
        return resources().getInteger(R.integer.tenant_cluster_number);
    }

    public boolean isAuctionListRowBadgeVisible() {
        return resources().getBoolean(R.bool.tenant_auction_list_row_badge_visible);
    }

    public boolean isRealEstateHybrid() {
        return resources().getBoolean(R.bool.tenant_real_estate_hybrid);
    }
}
