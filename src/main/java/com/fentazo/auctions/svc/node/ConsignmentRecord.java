/*
 * An item offered for consignment: its description and image strings, filled in through setters.
 */
package com.fentazo.auctions.svc.node;

public class ConsignmentRecord {
   private String description;
   private String[] images;

   public void setDescription(String description) {
      this.description = description;
   }

   public void setImages(String[] images) {
      this.images = images;
   }
}
