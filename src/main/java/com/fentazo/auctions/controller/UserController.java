/*
 * Keeps tenant settings as strings in Prefs through one synchronous save helper, and keeps the
 * signed-in user's profile, auction registrations and bids in memory. The in-memory methods are
 * synchronized on this instance, so they can be called from job threads and the UI. Registrations
 * are keyed by auction id and bids by auction and lot id, so a newer entry for the same key
 * replaces the older one.
 */
package com.fentazo.auctions.controller;

import android.content.Context;

import com.fentazo.auctions.svc.node.BidEntry;
import com.fentazo.auctions.svc.node.BrandingEntry;
import com.fentazo.auctions.svc.node.CustomerDetailRecord;
import com.fentazo.auctions.svc.node.RegistrationEntry;
import com.fentazo.auctions.util.Prefs;

import java.util.HashMap;
import java.util.Map;

/**
 * The tenant's settings (kept in Prefs) and the signed-in user's profile, auction registrations
 * and bids (held in memory; the sign-in part that fills them is not in this code).
 */
public class UserController {

   /**
    * Pref keys for the tenant settings; they are only written here.
    */
   private static final String KEY_PAYMENT_PROCESSOR_TYPE = "paymentProcessorType";
   private static final String KEY_TIMED_WEBSOCKET_SERVER_URL = "timedWebsocketServerUrl";
   private static final String KEY_BRANDING_URL = "brandingUrl";

   private CustomerDetailRecord mUserProfile;
   private BrandingEntry mBrandingEntry;
   private final Map<String, RegistrationEntry> mRegistrations = new HashMap<>();
   private final Map<String, BidEntry> mBids = new HashMap<>();

   public void savePaymentProcessorType(Context context, String paymentProcessorType) {
      save(context, KEY_PAYMENT_PROCESSOR_TYPE, paymentProcessorType);
   }

   public void setTimedWebsocketServerUrl(Context context, String url) {
      save(context, KEY_TIMED_WEBSOCKET_SERVER_URL, url);
   }

   public void setBrandingUrl(Context context, String url) {
      save(context, KEY_BRANDING_URL, url);
   }

   /**
    * commit writes synchronously and returns only once the value is stored, so the caller's thread
    * blocks on disk.
    */
   private void save(Context context, String key, String value) {
      Prefs.get(context).edit().putString(key, value).commit();
   }

   public synchronized void setBrandingEntry(BrandingEntry brandingEntry) {
      mBrandingEntry = brandingEntry;
   }

   public synchronized CustomerDetailRecord getUserProfile() {
      return mUserProfile;
   }

   public synchronized void setUserProfile(CustomerDetailRecord userProfile) {
      mUserProfile = userProfile;
   }

   public synchronized RegistrationEntry getAuctionRegistration(String auctionId) {
      return mRegistrations.get(auctionId);
   }

   public synchronized void addAuctionRegistration(RegistrationEntry registration) {
      // One registration per auction: adding another for the same auction_id replaces the first.
      mRegistrations.put(registration.auction_id, registration);
   }

   public synchronized BidEntry getBidForLotId(String auctionId, String lotId) {
      // The key is auction id, a slash, then lot id; for example auction "A1" and lot "L7" give
      // "A1/L7", the same format addBid builds.
      return mBids.get(auctionId + "/" + lotId);
   }

   public synchronized void addBid(BidEntry bid) {
      // A later bid for the same lot replaces the earlier one, so only the latest bid is kept for
      // each lot.
      mBids.put(bid.auction_id + "/" + bid.lot_id, bid);
   }
}
