package com.fentazo.auctions.svc.node;

/**
 * The tenant's settings, the "response" of a TenantResponse.
 */
public class TenantEntry {
   /**
    * payment_processor is what getPaymentProcessorType's answer exposes.
    */
   public String payment_processor;
   public String timed_websocket_url;
   public String branding_url;
   public BrandingEntry branding;

   public BrandingEntry getBranding() {
      return branding;
   }
}
