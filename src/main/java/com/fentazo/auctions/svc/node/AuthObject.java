package com.fentazo.auctions.svc.node;

/**
 * An OAuth answer: a token, or an error such as "invalid_grant".
 */
public class AuthObject {
   public String access_token;
   public String error;
   public String error_description;

   /**
    * False when there is no error at all.
    */
   public boolean isInvalidGrant() {
      return "invalid_grant".equals(error);
   }
}
