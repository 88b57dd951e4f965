/*
 * Turns each auctions-server call into a blocking request. A method picks the HTTP method, URL and
 * expected answer class, then builds a Volley request whose success and error listeners are both
 * one RequestFuture. It hands request and future to send, which queues the request and waits on
 * the future. Calls without a body go through request, which may attach the signed-in user's
 * token, and JSON bodies go through post. confirmNda and getBrandingFile build their requests
 * themselves. All calls share the one RequestQueue created and started in the constructor.
 */
package com.fentazo.auctions.svc.api.auctions;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ExecutorDelivery;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.fentazo.auctions.svc.JsonParsedRequest;
import com.fentazo.auctions.svc.node.AddressEntry;
import com.fentazo.auctions.svc.node.AuctionDetailResponse;
import com.fentazo.auctions.svc.node.AuctionLotsResponse;
import com.fentazo.auctions.svc.node.ConsignmentRecord;
import com.fentazo.auctions.svc.node.CurrencyResponse;
import com.fentazo.auctions.svc.node.CustomerDetailRecord;
import com.fentazo.auctions.svc.node.DeviceEntry;
import com.fentazo.auctions.svc.node.GenericServerResponse;
import com.fentazo.auctions.svc.node.TenantResponse;
import com.fentazo.auctions.svc.node.UpcomingAuctionsResponse;
import com.fentazo.auctions.svc.node.UpdateCustomerRequest;
import com.fentazo.auctions.util.AuthController;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

/**
 * The auctions REST server's calls. Each call blocks until the answer arrives, so call it from a
 * job's thread; a failed request throws its VolleyError.
 */
public class AuctionsApiServiceAdapter {
   /**
    * With NoCache and two network threads, at most two requests from this adapter are in flight at
    * once, and every answer comes from the network.
    */
   private final RequestQueue mRequestQueue;

   public AuctionsApiServiceAdapter(Context context) {
      // Answers are delivered on a background thread, so the waiting job does not need the main
      // looper.
      mRequestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 2,
            new ExecutorDelivery(Executors.newSingleThreadExecutor()));
      // Starts the dispatcher threads. Without this, queued requests would never run and the wait
      // in send would never end.
      mRequestQueue.start();
   }

   public UpcomingAuctionsResponse getAuctions(String url, boolean useSession) throws VolleyError {
      return request(Request.Method.GET, url, UpcomingAuctionsResponse.class, useSession);
   }

   public AuctionDetailResponse getAuction(String auctionId) throws VolleyError {
      // Builds the auction's URL from its id under the configured server URL, then fetches it like
      // any details URL.
      return getAuctionDetails(AuctionsApiURLs.getAuctionURL(auctionId));
   }

   public AuctionDetailResponse getAuctionDetails(String url) throws VolleyError {
      // Always sent without the user's token, unlike getAuctions and getAuctionLots.
      return request(Request.Method.GET, url, AuctionDetailResponse.class, false);
   }

   public AuctionLotsResponse getAuctionLots(String url, boolean useSession) throws VolleyError {
      return request(Request.Method.GET, url, AuctionLotsResponse.class, useSession);
   }

   public GenericServerResponse watchItem(String watchUrl) throws VolleyError {
      // Watching and unwatching use the same URL. Only the HTTP method differs: POST here, DELETE
      // in unwatchItem.
      return request(Request.Method.POST, watchUrl, GenericServerResponse.class, false);
   }

   public GenericServerResponse unwatchItem(String watchUrl) throws VolleyError {
      return request(Request.Method.DELETE, watchUrl, GenericServerResponse.class, false);
   }

   public GenericServerResponse confirmNda(String lotId) throws VolleyError {
      // The lot id is passed as JsonParsedRequest's params map, whereas post passes a body object
      // instead.
      Map<String, String> params = new HashMap<String, String>();
      params.put("lot_id", lotId);
      RequestFuture<GenericServerResponse> future = RequestFuture.newFuture();
      return send(new JsonParsedRequest<GenericServerResponse>(AuctionsApiURLs.getNdaConfirmationsURL(),
            GenericServerResponse.class, null, params, future, future), future);
   }

   public CurrencyResponse getCurrency() throws VolleyError {
      return request(Request.Method.GET, AuctionsApiURLs.getCurrencyURL(), CurrencyResponse.class, false);
   }

   public TenantResponse getPaymentProcessorType() throws VolleyError {
      return request(Request.Method.GET, AuctionsApiURLs.getTenantURL(), TenantResponse.class, false);
   }

   /**
    * The raw text of the tenant's branding file.
    */
   public String getBrandingFile(String brandingUrl) throws VolleyError {
      RequestFuture<String> future = RequestFuture.newFuture();
      // StringRequest with no method argument sends a GET and returns the body as text, without
      // JSON parsing.
      return send(new StringRequest(brandingUrl, future, future), future);
   }

   public GenericServerResponse registerDevice(DeviceEntry device) throws VolleyError {
      return post(AuctionsApiURLs.getDevicesURL(), GenericServerResponse.class, device);
   }

   public GenericServerResponse consignItem(ConsignmentRecord consignment) throws VolleyError {
      return post(AuctionsApiURLs.getConsignmentsURL(), GenericServerResponse.class, consignment);
   }

   /**
    * The returned profile also becomes UserController's user profile.
    */
   public CustomerDetailRecord updateCustomerData(UpdateCustomerRequest customer) throws VolleyError {
      CustomerDetailRecord record = post(AuctionsApiURLs.getCustomerURL(), CustomerDetailRecord.class, customer);
      // The profile is stored only after post returns. A failed request throws first, so the
      // stored profile stays unchanged.
      BaseApplication.getAppInstance().getUserController().setUserProfile(record);
      return record;
   }

   public AddressEntry updateUserAddress(String addressId, AddressEntry address) throws VolleyError {
      // Posts to the URL of the single address named by addressId, whereas createUserAddress posts
      // to the address list URL.
      return post(AuctionsApiURLs.getAddressURL(addressId), AddressEntry.class, address);
   }

   public AddressEntry createUserAddress(AddressEntry address) throws VolleyError {
      return post(AuctionsApiURLs.getAddressesURL(), AddressEntry.class, address);
   }

   public AddressEntry createShippingAddress(AddressEntry address) throws VolleyError {
      return post(AuctionsApiURLs.getShippingAddressURL(), AddressEntry.class, address);
   }

   /**
    * With useSession, a signed-in user's token replaces the client credentials.
    */
   private <T> T request(int method, String url, Class<T> clazz, boolean useSession) throws VolleyError {
      RequestFuture<T> future = RequestFuture.newFuture();
      JsonParsedRequest<T> request = new JsonParsedRequest<T>(method, url, clazz, null, future, future,
            JsonParser.getInstance());
      AuthController authController = AuthController.getInstance();
      // When useSession is true but no token is stored, no token is set and the request still goes
      // ahead instead of failing.
      if (useSession && authController.isRegistered()) {
         request.setAuthToken(authController.getAccessToken());
      }
      return send(request, future);
   }

   private <T> T post(String url, Class<T> clazz, Object body) throws VolleyError {
      RequestFuture<T> future = RequestFuture.newFuture();
      // Uses JsonParsedRequest's body constructor. No user token is attached on this path.
      return send(new JsonParsedRequest<T>(url, clazz, null, body, future, future), future);
   }

   private <T> T send(Request<T> request, RequestFuture<T> future) throws VolleyError {
      // Giving the future its request lets a cancel on the future cancel the queued request.
      future.setRequest(request);
      mRequestQueue.add(request);
      try {
         // Blocks the calling thread with no timeout until a listener completes the future on the
         // single delivery thread. A call made on that delivery thread would therefore never
         // return.
         return future.get();
      } catch (InterruptedException e) {
         // An interrupt while waiting becomes a VolleyError, so callers handle a single checked
         // exception type.
         throw new VolleyError(e);
      } catch (ExecutionException e) {
         // RequestFuture hands the request's VolleyError over as the cause.
         throw (VolleyError) e.getCause();
      }
   }
}
