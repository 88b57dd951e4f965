/*
 * An artist's id and name, plus the watch URL returned by getWatchUrl.
 */
package com.fentazo.auctions.svc.node;

public class ArtistSummaryEntry {
   public String id;
   public String name;
   public String watch_url;

   public String getWatchUrl() {
      return watch_url;
   }
}
