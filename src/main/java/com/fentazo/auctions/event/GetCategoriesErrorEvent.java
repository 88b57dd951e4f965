/*
 * Error event holding a Throwable through AbstractErrorEvent; no extra data.
 */
package com.fentazo.auctions.event;

public class GetCategoriesErrorEvent extends AbstractErrorEvent {
    public GetCategoriesErrorEvent(Throwable exception) {
        super(exception);
    }
}
