/*
 * Builds each REST endpoint by appending a relative path to the server URL from RESTServerPrefs.
 * The setting is read again on every call, so a changed server URL applies to the next URL built.
 */
package com.fentazo.auctions.svc.api.auctions;

import com.fentazo.auctions.util.RESTServerPrefs;

/**
 * The auctions server's REST paths, under the rest_server_url setting.
 */
public class AuctionsApiURLs {

   private static String url(String path) {
      // This is plain concatenation, so the stored server URL must end with a slash. For example,
      // a base ending in "api/" plus "tenant" gives ".../api/tenant".
      return RESTServerPrefs.getInstance().getServerUrl() + path;
   }

   public static String getUpcomingAuctionsURL() {
      return url("auctions/upcoming");
   }

   public static String getAuctionURL(String auctionId) {
      // Ids are inserted as given, without URL encoding.
      return url("auctions/" + auctionId);
   }

   public static String getAuctionLotsURL(String auctionId) {
      return url("auctions/" + auctionId + "/lots");
   }

   public static String getNdaConfirmationsURL() {
      return url("nda_confirmations");
   }

   public static String getCurrencyURL() {
      return url("tenant/currency");
   }

   public static String getTenantURL() {
      return url("tenant");
   }

   public static String getConsignmentsURL() {
      return url("customer/consignments");
   }

   public static String getCustomerURL() {
      return url("customer");
   }

   public static String getAddressesURL() {
      return url("customer/addresses");
   }

   public static String getAddressURL(String addressId) {
      return url("customer/addresses/" + addressId);
   }

   public static String getShippingAddressURL() {
      return url("customer/shipping_address");
   }

   public static String getDevicesURL() {
      return url("devices");
   }
}
