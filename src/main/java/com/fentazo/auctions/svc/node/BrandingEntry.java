package com.fentazo.auctions.svc.node;

/**
 * The tenant's branding as the tenant settings name it: when it last changed on the server.
 */
public class BrandingEntry {
   /**
    * The timestamp is kept as the text the server sent.
    */
   private String updated_at;

   public String getUpdated_at() {
      return updated_at;
   }
}
