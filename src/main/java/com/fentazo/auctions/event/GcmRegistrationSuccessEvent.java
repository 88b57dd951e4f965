/*
 * Posted after a successful registration, carrying the registration id string that
 * getRegistrationId returns.
 */
package com.fentazo.auctions.event;

public class GcmRegistrationSuccessEvent {
    private final String mValue;

    public GcmRegistrationSuccessEvent(String value) {
        mValue = value;
    }

    public String getRegistrationId() {
        return mValue;
    }
}
