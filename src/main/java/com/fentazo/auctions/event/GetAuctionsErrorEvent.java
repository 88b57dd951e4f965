/*
 * Error event for an auctions request, keeping the requested URL with the throwable; MainActivity
 * reacts to any instance without checking it.
 */
package com.fentazo.auctions.event;

public class GetAuctionsErrorEvent extends AbstractErrorEvent {
    private final String mUrl;

    public GetAuctionsErrorEvent(Throwable exception, String url) {
        super(exception);
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
