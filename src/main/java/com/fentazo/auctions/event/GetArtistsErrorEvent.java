/*
 * Error event holding a Throwable through AbstractErrorEvent; adds no fields.
 */
package com.fentazo.auctions.event;

public class GetArtistsErrorEvent extends AbstractErrorEvent {
    public GetArtistsErrorEvent(Throwable exception) {
        super(exception);
    }
}
