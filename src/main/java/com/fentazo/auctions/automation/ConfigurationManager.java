package com.fentazo.auctions.automation;

/**
 * Holds the loaded branding's configurations; null while no branding is loaded.
 */
public class ConfigurationManager {
    private volatile Configurations mConfigurations;

    public Configurations getConfigurations() {
        return mConfigurations;
    }

    /**
     * Null means no branding is loaded; only the branding controller sets it.
     */
    void setConfigurations(Configurations configurations) {
        mConfigurations = configurations;
    }
}
