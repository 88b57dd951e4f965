/*
 * Reports a failed registration request, carrying the throwable from AbstractErrorEvent.
 */
package com.fentazo.auctions.event;

public class GcmRegistrationErrorEvent extends AbstractErrorEvent {
    public GcmRegistrationErrorEvent(Throwable exception) {
        super(exception);
    }
}
