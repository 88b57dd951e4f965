/*
 * Success event that carries the currency response unchanged to subscribers.
 */
package com.fentazo.auctions.event;

import com.fentazo.auctions.svc.node.CurrencyResponse;

public class GetCurrencySuccessEvent {
    private final CurrencyResponse mValue;

    public GetCurrencySuccessEvent(CurrencyResponse value) {
        mValue = value;
    }

    public CurrencyResponse getCurrencyResponse() {
        return mValue;
    }
}
