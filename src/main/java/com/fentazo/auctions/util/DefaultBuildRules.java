/*
 * Supplies the base layout and date-format answers through one lazily made shared instance, which
 * subclasses override one answer at a time. Each date string comes from java.text.DateFormat in
 * the default locale at the moment of the call, so output follows the device locale.
 */
package com.fentazo.auctions.util;

import java.text.DateFormat;
import java.util.Date;

/**
 * The rules every tenant starts from: classic layout and the locale's date formats.
 */
public class DefaultBuildRules {
    private static DefaultBuildRules sInstance;

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized DefaultBuildRules getInstance() {
        if (sInstance == null) {
            sInstance = new DefaultBuildRules();
        }
        return sInstance;
    }

    public boolean hasPremiumLayout() {
        return false;
    }

    public String getEventDateString(Date date) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    public String getEventDateAndTimeString(Date date) {
        // Joins the medium date and the short time with " - " between them.
        return getEventDateString(date) + " - " + getEventTimeString(date);
    }

    public String getEventTimeString(Date date) {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
    }

    public String getEventFullDate(Date date) {
        return DateFormat.getDateInstance(DateFormat.FULL).format(date);
    }
}
