/*
 * Error event wrapping a Throwable; adds nothing beyond AbstractErrorEvent.
 */
package com.fentazo.auctions.event;

public class GetSavedSearchErrorEvent extends AbstractErrorEvent {
    public GetSavedSearchErrorEvent(Throwable exception) {
        super(exception);
    }
}
