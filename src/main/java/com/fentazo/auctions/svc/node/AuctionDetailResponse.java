/*
 * Holds one auction in the response field of the server's answer.
 */
package com.fentazo.auctions.svc.node;

public class AuctionDetailResponse {
   public AuctionSummaryEntry response;
}
