/*
 * Error event wrapping a Throwable; only its type distinguishes it.
 */
package com.fentazo.auctions.event;

public class DeleteSavedSearchErrorEvent extends AbstractErrorEvent {
    public DeleteSavedSearchErrorEvent(Throwable exception) {
        super(exception);
    }
}
