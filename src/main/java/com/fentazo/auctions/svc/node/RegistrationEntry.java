package com.fentazo.auctions.svc.node;

/**
 * The signed-in user's registration for one auction.
 */
public class RegistrationEntry {
   public String auction_id;
   /**
    * An int, so a count the server omits reads as 0.
    */
   public int bids_count;

   public int getBidsCount() {
      return bids_count;
   }
}
