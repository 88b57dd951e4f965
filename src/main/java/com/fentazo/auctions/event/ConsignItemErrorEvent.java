/*
 * Error event wrapping a Throwable; its class alone identifies the failure.
 */
package com.fentazo.auctions.event;

public class ConsignItemErrorEvent extends AbstractErrorEvent {
    public ConsignItemErrorEvent(Throwable exception) {
        super(exception);
    }
}
