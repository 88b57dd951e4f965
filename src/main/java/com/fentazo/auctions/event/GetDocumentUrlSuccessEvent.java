/*
 * Success event holding one DocumentUrlEntry in a public field. The constructor, getter and setter
 * all read or write that same field.
 */
package com.fentazo.auctions.event;

import com.fentazo.auctions.svc.node.DocumentUrlEntry;

public class GetDocumentUrlSuccessEvent {

    public DocumentUrlEntry mDocumentUrlEntry;

    public GetDocumentUrlSuccessEvent(DocumentUrlEntry document) {
        mDocumentUrlEntry = document;
    }


    public DocumentUrlEntry getDocumentUrlEntry() {
        return mDocumentUrlEntry;
    }

    public void setDocumentUrlResponse(DocumentUrlEntry document) {
        this.mDocumentUrlEntry = document;
    }
}
