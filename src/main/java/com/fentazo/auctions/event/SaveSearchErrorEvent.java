/*
 * Error event type whose only content is the wrapped Throwable.
 */
package com.fentazo.auctions.event;

public class SaveSearchErrorEvent extends AbstractErrorEvent {
    public SaveSearchErrorEvent(Throwable exception) {
        super(exception);
    }
}
