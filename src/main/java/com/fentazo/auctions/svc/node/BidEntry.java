/*
 * A bid: the auction and lot it belongs to, and its amount.
 */
package com.fentazo.auctions.svc.node;

public class BidEntry {
   public String auction_id;
   public String lot_id;
   public double amount;
}
