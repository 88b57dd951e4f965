/*
 * Error event holding a Throwable through AbstractErrorEvent; no extra data.
 */
package com.fentazo.auctions.event;

public class TenantErrorEvent extends AbstractErrorEvent{
    public TenantErrorEvent(Throwable exception) {
        super(exception);
    }
}
