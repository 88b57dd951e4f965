package com.fentazo.auctions.automation;

import android.content.Context;
import android.graphics.Color;

import com.fentazo.auctions.util.JsonParser;
import com.fentazo.auctions.util.LogUtil;
import com.fentazo.auctions.util.ServerDateFormat;
import com.fentazo.auctions.util.TenantBuildRules;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Scanner;

/**
 * The tenant's branding: colours and configurations from the branding file kept in the app's
 * files, or the defaults while none is loaded.
 */
public class BrandingController {
    private static final String TAG = "BrandingController";
    private static final String DATA_FILE_NAME = "branding.json";

    /** The branding file's JSON. */
    private static class BrandingData {
        String updated_at;
        boolean branding_automation_enabled;
        Map<String, String> colors;
        Configurations configurations;
    }

    private final Context mContext;
    private final ColorManager mColorManager = new ColorManager();
    private final ConfigurationManager mConfigurationManager = new ConfigurationManager();
    /**
     * Volatile because the getters read these without the lock that the loaders hold.
     */
    private volatile boolean mBrandingAutomationEnabled;
    private volatile Date mUpdatedAt;

    public BrandingController(Context context) {
        mContext = context;
        // Defaults hold until loadDataFile succeeds.
        init();
    }

    static File dataFile(Context context) {
        return new File(context.getFilesDir(), DATA_FILE_NAME);
    }

    /**
     * Back to the defaults: default colours, no configurations, automation disabled.
     */
    public synchronized void init() {
        mColorManager.setJoinAuctionColor(ColorManager.DEFAULT_JOIN_AUCTION_COLOR);
        mConfigurationManager.setConfigurations(null);
        mBrandingAutomationEnabled = false;
        mUpdatedAt = null;
    }

    /**
     * Loads the branding file kept on the device; false when there is none or it cannot be read.
     */
    public synchronized boolean loadDataFile() {
        File file = dataFile(mContext);
        if (!file.exists()) {
            return false;
        }
        try {
            Scanner scanner = new Scanner(file, "UTF-8");
            String json;
            try {
                // "\\A" makes the whole file a single token; an empty file throws here and the
                // load returns false.
                json = scanner.useDelimiter("\\A").next();
            } finally {
                scanner.close();
            }
            BrandingData data = JsonParser.getInstance().fromJson(json, BrandingData.class);
            // Everything that can throw is parsed before the first field is written, so a failed
            // load keeps the previous branding.
            Date updatedAt = new ServerDateFormat().parse(data.updated_at);
            String joinAuction = data.colors == null ? null : data.colors.get("join_auction");
            mColorManager.setJoinAuctionColor(joinAuction == null
                    ? ColorManager.DEFAULT_JOIN_AUCTION_COLOR : Color.parseColor(joinAuction));
            mConfigurationManager.setConfigurations(data.configurations);
            mBrandingAutomationEnabled = data.branding_automation_enabled;
            // Set last, so isBrandingOld sees a date only with a completely loaded branding.
            mUpdatedAt = updatedAt;
            return true;
        } catch (Exception e) {
            LogUtil.LOGE(TAG, e, "Branding file could not be loaded");
            return false;
        }
    }

    /**
     * Whether the loaded branding is older than the server's; with none loaded it is.
     */
    public boolean isBrandingOld(Date serverUpdatedAt) {
        Date updatedAt = mUpdatedAt;
        return updatedAt == null || updatedAt.before(serverUpdatedAt);
    }

    public boolean isBrandingAutomationEnabled() {
        return mBrandingAutomationEnabled;
    }

    public ColorManager getColorManager() {
        return mColorManager;
    }

    public ConfigurationManager getConfigurationManager() {
        return mConfigurationManager;
    }

    /**
     * For a real-estate hybrid tenant, auction wording becomes real-estate wording ("3 lots" reads
     * "3 properties"); for other tenants the text is unchanged.
     */
    public static String transformToHybridText(String text) {
        if (text == null || !TenantBuildRules.getInstance().isRealEstateHybrid()) {
            return text;
        }
        // Whole words only: "Lot 3" becomes "Property 3", "allotment" is unchanged, and
        // all-capitals "LOTS" is not matched.
        return text.replaceAll("\\blots\\b", "properties").replaceAll("\\bLots\\b", "Properties")
                .replaceAll("\\blot\\b", "property").replaceAll("\\bLot\\b", "Property");
    }
}
