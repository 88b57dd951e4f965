/*
 * The tenant settings answer. Each getter reads one setting from the inner TenantEntry and returns
 * null when the answer had no response object.
 */
package com.fentazo.auctions.svc.node;

public class TenantResponse extends GenericServerResponse {
   private TenantEntry response;

   public TenantEntry getResponse() {
      return response;
   }

   public String getPaymentProcessor() {
      return response == null ? null : response.payment_processor;
   }

   public String getTimedWebsocketUrl() {
      return response == null ? null : response.timed_websocket_url;
   }

   public String getBrandingUrl() {
      return response == null ? null : response.branding_url;
   }
}
