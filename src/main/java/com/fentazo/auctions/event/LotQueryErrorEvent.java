/*
 * Error event for a lots query, keeping the queried URL so a subscriber can match it to its own
 * request.
 */
package com.fentazo.auctions.event;

public class LotQueryErrorEvent extends AbstractErrorEvent {
    private final String mUrl;

    public LotQueryErrorEvent(Throwable exception, String url) {
        super(exception);
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
