/*
 * Holds address fields from the server. Methods read only the id and set only the type.
 */
package com.fentazo.auctions.svc.node;

public class AddressEntry {
   public String id;
   public String type;
   public String line1;
   public String line2;
   public String city;
   public String state;
   public String zip;
   public String country;

   public String getId() {
      return id;
   }

   public void setType(String type) {
      this.type = type;
   }
}
