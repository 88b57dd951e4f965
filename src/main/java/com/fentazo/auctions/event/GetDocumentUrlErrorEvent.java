/*
 * Error event wrapping a Throwable; its class names the failing request.
 */
package com.fentazo.auctions.event;

public class GetDocumentUrlErrorEvent extends AbstractErrorEvent {
    public GetDocumentUrlErrorEvent(Throwable exception) {
        super(exception);
    }
}
