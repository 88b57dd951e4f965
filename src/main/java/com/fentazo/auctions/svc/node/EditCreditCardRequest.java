package com.fentazo.auctions.svc.node;

/**
 * Written to JSON by CardUpdateRequestSerrializer, which picks and renames these fields.
 */
public class EditCreditCardRequest {
   public String cardholder_name;
   public String address_line1;
   public String address_line2;
   public String address_city;
   public String address_state;
   public String address_zip;
   public String address_country;
   /**
    * Both ints stay 0 when never set; there is no separate unset value.
    */
   public int expiration_month;
   public int expiration_year;
}
