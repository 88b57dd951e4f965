/*
 * Generic Volley request that turns the response body into an instance of the given class through
 * JsonParser. Each constructor fills a header map with user agent, Accept, Basic client
 * credentials and Accept-Language; setAuthToken can later switch Authorization to a Bearer token.
 * A POST body comes from a form-parameter map with null values dropped, or from an object
 * serialized to UTF-8 JSON. Server and auth failures are reparsed into more specific VolleyErrors:
 * ApiVolleyError, a VolleyError wrapping UserAuthError, or ParseError.
 */
package com.fentazo.auctions.svc;

import android.util.Base64;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fentazo.auctions.svc.err.UserAuthError;
import com.fentazo.auctions.svc.node.AuthObject;
import com.fentazo.auctions.svc.node.GenericServerResponse;
import com.fentazo.auctions.util.ApiVolleyError;
import com.fentazo.auctions.util.JsonParser;
import com.fentazo.auctions.util.RESTServerPrefs;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Volley request that parses the JSON sent back by the server into the given class
 */
public class JsonParsedRequest<T> extends Request<T> {

   private static final String CHARSET = "UTF-8";
   /**
    * Target type for mJsonParser.fromJson on a successful response.
    */
   private Class<T> mClazz;
   /**
    * When a caller passes a map it is used directly, not copied, so the default headers are
    * written into the caller's map.
    */
   private Map<String, String> mHeaders;
   private Response.Listener<T> mListener;
   private JsonParser mJsonParser;
   /**
    * Set only by the form-parameter constructor; the JSON-body constructor sets mBodyJSONObject
    * instead.
    */
   private Map<String, String> mPOSTParams;
   private Object mBodyJSONObject;
   private static final String TAG = JsonParsedRequest.class.getSimpleName();

   // constructor for get request call
   public JsonParsedRequest(String url, Class<T> clazz,
                            Map<String, String> headers,
                            Response.Listener<T> listener,
                            Response.ErrorListener errorListener,
                            JsonParser jsonParser) {
      // GET variant: no params and no body, so Volley sends no request body.
      this(Method.GET, url, clazz, headers, listener, errorListener, jsonParser);
   }

   // constructor for a request call with any method
   public JsonParsedRequest(int method, String url, Class<T> clazz,
                            Map<String, String> headers,
                            Response.Listener<T> listener,
                            Response.ErrorListener errorListener,
                            JsonParser jsonParser) {
      // Only this constructor takes a caller-supplied JsonParser; the POST constructors use the
      // shared JsonParser.getInstance().
      super(method, url, errorListener);
      mClazz = clazz;
      mHeaders = headers;
      mListener = listener;
      mJsonParser = jsonParser;
      // Replaced so initClientHeaders can put into it.
      if (mHeaders == null) {
         mHeaders = new HashMap<String, String>();
      }
      // Runs after the caller's map is taken, so a caller's User-Agent, Accept, Authorization or
      // Accept-Language entry is overwritten.
      initClientHeaders();
   }

   // constructor for post request call
   public JsonParsedRequest(String url,
                            Class<T> clazz,
                            Map<String, String> headers,
                            Map<String, String> params,
                            Response.Listener<T> listener,
                            Response.ErrorListener errorListener) {
      // Form-POST variant; with no JSON body set, getBody falls back to Volley's encoding of
      // getParams.
      super(Method.POST, url, errorListener);
      mClazz = clazz;
      mHeaders = headers;
      mListener = listener;
      mJsonParser = JsonParser.getInstance();
      mPOSTParams = params;
      if (mHeaders == null) {
         mHeaders = new HashMap<String, String>();
      }
      initClientHeaders();
   }

   // constructor for post request call
   public JsonParsedRequest(String url,
                            Class<T> clazz,
                            Map<String, String> headers,
                            Object jsonObject,
                            Response.Listener<T> listener,
                            Response.ErrorListener errorListener) {
      super(Method.POST, url, errorListener);
      mClazz = clazz;
      mHeaders = headers;
      mListener = listener;
      mJsonParser = JsonParser.getInstance();
      if (mHeaders == null) {
         mHeaders = new HashMap<String, String>();
      }
      initClientHeaders();
      mBodyJSONObject = jsonObject;
   }

   private void initClientHeaders() {
      String userAgent = RESTServerPrefs.getInstance().getUserAgentString();
      mHeaders.put("User-Agent", userAgent);

      mHeaders.put("Accept", "application/json");

      // client id and secret sent as Basic authorization
      String credentials = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET";
      // NO_WRAP keeps Base64 from adding a line break that would corrupt the header value;
      // setAuthToken later replaces this same key.
      mHeaders.put("Authorization",
            "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));

      String locale = Locale.getDefault().toString();
      // Locale.toString uses underscores while Accept-Language expects hyphens, so "en_US" becomes
      // "en-US".
      mHeaders.put("Accept-Language", locale.replace('_', '-'));
   }

   public void setAuthToken(String token) {
      // Must be called before the request is sent; it overwrites the Basic value set during
      // construction.
      mHeaders.put("Authorization", "Bearer " + token);
   }

   @Override
   public Map<String, String> getHeaders() throws AuthFailureError {
      return mHeaders != null ? mHeaders : super.getHeaders();
   }

   @Override
   protected Map<String, String> getParams() throws AuthFailureError {
      // return here the parameter that are needed for the body even if we return null, the super will return the default body
      // but only for a method POST
      Map<String, String> params;
      if (mPOSTParams != null) {
         // remove any entry that has a null value or else we will see "null" values posted to the server
         params = cleanupParams(mPOSTParams);
      } else {
         // Volley's default returns null, so no form body is built.
         params = super.getParams();
      }
      return params;
   }

   private Map<String, String> cleanupParams(Map<String, String> modifiableParams) {
      // A new map is built, so the caller's map stays unchanged; {a:"1", b:null} yields {a:"1"}.
      Map<String, String> filteredParams = new HashMap<String, String>(modifiableParams.size());
      for (String key : modifiableParams.keySet()) {
         String value = modifiableParams.get(key);
         if (value != null) {
            filteredParams.put(key, value);
         }
      }
      return filteredParams;
   }

   @Override
   public byte[] getBody() throws AuthFailureError {
      // A JSON body takes precedence over form params.
      if (mBodyJSONObject != null) {
         final String json =
               mJsonParser.toJson(mBodyJSONObject);
         try {
            return json.getBytes(CHARSET);
         } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Unsupported encoding while trying to get the bytes of "
                  + mBodyJSONObject);
         }
      }
      // Reached when there is no JSON body or when encoding failed and was logged; Volley then
      // encodes getParams, if any.
      return super.getBody();
   }

   /**
    * Constructs a Response
    * that contains potential parsing error but uses
    * the previously obtained response from the
    * service that access the server.
    */
   @Override
   protected Response parseNetworkResponse(NetworkResponse response) {
      Response parsedResponse;
      try {
         // Decoded with the charset from the response headers so non-ASCII text survives.
         String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
         T parsedObject = mJsonParser.fromJson(json, mClazz);
         // The cache entry from the response headers lets Volley cache the parsed result according
         // to those headers.
         parsedResponse =
               Response.success(parsedObject,
                     HttpHeaderParser.parseCacheHeaders(response));
      } catch (UnsupportedEncodingException e) {
         parsedResponse = Response.error(new ParseError(e));
      } catch (JsonParser.JsonParsingException e) {
         // Both decoding and JSON failures become a ParseError, which Volley hands to the error
         // listener instead of the response listener.
         parsedResponse = Response.error(new ParseError(e));
      }
      return parsedResponse;
   }

   @Override
   protected void deliverResponse(T response) {
      mListener.onResponse(response);
   }

   @Override
   protected VolleyError parseNetworkError(VolleyError volleyError) {
      // Other error types, such as timeouts, are returned unchanged.
      VolleyError error = volleyError;
      // for server and auth failure errors, try to parse the body into a GenericServerResponse, then into an AuthObject
      if (volleyError instanceof ServerError || volleyError instanceof AuthFailureError) {
         NetworkResponse networkResponse = volleyError.networkResponse;
         // Without a response there is no body to parse, so the original error is kept.
         if (networkResponse != null) {
            String data;
            try {
               data =
                     new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            } catch (UnsupportedEncodingException e) {
               error = new ParseError(e);
               return error;
            }
            try {
               GenericServerResponse genericServerResponse =
                     mJsonParser.fromJson(data,
                           GenericServerResponse.class);
               // A body that parses but reports no error keeps the original error.
               if (genericServerResponse.hasError()) {
                  error = new ApiVolleyError(genericServerResponse, networkResponse);
               }
            } catch (JsonParser.JsonParsingException e1) {
               // Reached only when the body is not a GenericServerResponse; an AuthObject that is
               // not an invalid grant leaves the original error.
               try {
                  AuthObject oAuthResponse = mJsonParser.fromJson(data,
                        AuthObject.class);
                  if (oAuthResponse.isInvalidGrant()) {
                     // invalid grant: the user credentials were rejected
                     error = new VolleyError(new UserAuthError());
                  }
               } catch (JsonParser.JsonParsingException e2) {
                  Log.e(TAG, "2nd attempt to parse error failed : " + e2);
                  // Both parses failed, so the first parse failure is reported.
                  error = new ParseError(e1);
               }
            } catch (Exception e2) {
               // Any other exception from the first parse is wrapped as a plain VolleyError.
               error = new VolleyError(e2);
            }
         }
      }
      return error;
   }
}
