/*
 * Posted when the branding download job fails; it carries the throwable that made it fail.
 */
package com.fentazo.auctions.automation;

import com.fentazo.auctions.event.AbstractErrorEvent;

public class BrandingDownloadErrorEvent extends AbstractErrorEvent {
    public BrandingDownloadErrorEvent(Throwable throwable) {
        super(throwable);
    }
}
