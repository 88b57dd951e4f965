package com.fentazo.auctions.svc.api.auctions;

import android.net.Uri;

/**
 * Appends URL-encoded query parameters to a URL, which may already have a query.
 */
public class AuctionsApiUrlParamBuilder {
   private final StringBuilder mUrl;

   public AuctionsApiUrlParamBuilder(String url) {
      mUrl = new StringBuilder(url);
   }

   public AuctionsApiUrlParamBuilder addParameter(String name, String value) {
      // The first parameter opens the query with '?', later ones join with '&'; "a b" is encoded
      // as "a%20b".
      mUrl.append(mUrl.indexOf("?") < 0 ? '?' : '&')
            .append(Uri.encode(name)).append('=').append(Uri.encode(value));
      return this;
   }

   public String build() {
      return mUrl.toString();
   }
}
