package com.fentazo.auctions.svc.node;

/**
 * A lot of an auction. The user's bid is not sent by the server; it is attached on the device.
 */
public class AuctionLotSummaryEntry {
   private String id;
   private String lot_number;
   private String title;
   private AuctionSummaryEntry auction;
   /**
    * transient keeps the device-side bid out of serialization; null until setBidEntry is called.
    */
   private transient BidEntry mBidEntry;

   public String getId() {
      return id;
   }

   public String getLotNumber() {
      return lot_number;
   }

   public String getTitle() {
      return title;
   }

   public AuctionSummaryEntry getAuction() {
      return auction;
   }

   public BidEntry getBidEntry() {
      return mBidEntry;
   }

   public void setBidEntry(BidEntry bidEntry) {
      mBidEntry = bidEntry;
   }
}
