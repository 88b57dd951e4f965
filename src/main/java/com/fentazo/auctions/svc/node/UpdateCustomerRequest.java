/*
 * Customer fields sent as the body of a profile update.
 */
package com.fentazo.auctions.svc.node;

public class UpdateCustomerRequest {
   public String first_name;
   public String last_name;
   public String email;
   public String phone;
}
