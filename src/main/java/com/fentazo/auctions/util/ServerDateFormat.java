package com.fentazo.auctions.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The server's date format: ISO 8601 with the zone offset, e.g. "2027-03-01T18:00:00+00:00".
 * Like every SimpleDateFormat it is not thread safe, so make one where it is used.
 */
public class ServerDateFormat extends SimpleDateFormat {
   public ServerDateFormat() {
      // Locale.US keeps digits and fields in ASCII, whatever the device locale. The format uses
      // the device's default time zone.
      super("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
   }
}
