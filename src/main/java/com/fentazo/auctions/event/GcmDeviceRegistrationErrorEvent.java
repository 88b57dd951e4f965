/*
 * Reports a failed device registration, carrying the throwable from AbstractErrorEvent.
 */
package com.fentazo.auctions.event;

public class GcmDeviceRegistrationErrorEvent extends AbstractErrorEvent {
    public GcmDeviceRegistrationErrorEvent(Throwable exception) {
        super(exception);
    }
}
