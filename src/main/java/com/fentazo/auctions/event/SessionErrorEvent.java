/*
 * Error event wrapping a Throwable; only its type distinguishes it.
 */
package com.fentazo.auctions.event;

public class SessionErrorEvent extends AbstractErrorEvent {
    public SessionErrorEvent(Throwable exception) {
        super(exception);
    }
}
