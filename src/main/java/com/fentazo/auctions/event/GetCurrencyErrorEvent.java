/*
 * Error event type whose only content is the wrapped Throwable.
 */
package com.fentazo.auctions.event;

public class GetCurrencyErrorEvent extends AbstractErrorEvent {
    public GetCurrencyErrorEvent(Throwable exception) {
        super(exception);
    }
}
