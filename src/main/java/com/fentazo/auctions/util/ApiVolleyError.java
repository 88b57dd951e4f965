/*
 * Pairs the raw NetworkResponse, passed to VolleyError, with the parsed server answer. A caller
 * catching the error can then read the server's error object through getServerResponse.
 */
package com.fentazo.auctions.util;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.fentazo.auctions.svc.node.GenericServerResponse;

/**
 * A failed request whose body is the server's error answer.
 */
public class ApiVolleyError extends VolleyError {
   private final GenericServerResponse mServerResponse;

   public ApiVolleyError(GenericServerResponse serverResponse, NetworkResponse networkResponse) {
      super(networkResponse);
      mServerResponse = serverResponse;
   }

   public GenericServerResponse getServerResponse() {
      return mServerResponse;
   }
}
