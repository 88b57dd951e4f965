/*
 * Wraps one TenantResponse, fixed at construction, so it can travel as a single event object.
 */
package com.fentazo.auctions.event;

import com.fentazo.auctions.svc.node.TenantResponse;

public class TenantResponseEvent {
    private final TenantResponse mValue;

    public TenantResponseEvent(TenantResponse value) {
        mValue = value;
    }

    public TenantResponse getTenantResponse() {
        return mValue;
    }
}
