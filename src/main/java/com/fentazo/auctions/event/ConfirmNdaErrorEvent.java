/*
 * Reports a failed NDA confirmation, carrying the throwable from AbstractErrorEvent.
 */
package com.fentazo.auctions.event;

public class ConfirmNdaErrorEvent extends AbstractErrorEvent {
    public ConfirmNdaErrorEvent(Throwable exception) {
        super(exception);
    }
}
