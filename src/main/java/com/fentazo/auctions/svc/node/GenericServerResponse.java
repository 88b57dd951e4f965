package com.fentazo.auctions.svc.node;

/**
 * A server answer that may carry an error object instead of data.
 */
public class GenericServerResponse {
   private ErrorEntry error;

   /**
    * An answer with no error object counts as a success.
    */
   public boolean hasError() {
      return error != null;
   }

   public ErrorEntry getError() {
      return error;
   }
}
