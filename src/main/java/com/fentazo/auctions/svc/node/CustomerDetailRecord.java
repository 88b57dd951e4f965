/*
 * A customer's profile as the server returns it, with the shipping address held as an
 * AddressEntry.
 */
package com.fentazo.auctions.svc.node;

public class CustomerDetailRecord {
   public String id;
   public String first_name;
   public String last_name;
   public String email;
   public String phone;
   public AddressEntry shipping_address;

   public AddressEntry getShippingAddress() {
      return shipping_address;
   }
}
