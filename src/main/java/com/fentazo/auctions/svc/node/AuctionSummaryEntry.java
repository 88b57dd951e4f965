/*
 * Holds an auction's listing fields and derives timing from them. getEndTime is the base for the
 * duration and same-day checks. auction_type is compared with the three TYPE constants to classify
 * the auction, and an unknown type matches none of them.
 */
package com.fentazo.auctions.svc.node;

import com.fentazo.auctions.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * An auction as the server lists it. The end time is the start time plus the xsd:duration the
 * server sends (for example "P2DT4H").
 */
public class AuctionSummaryEntry {
   public static final String TYPE_LIVE = "live";
   public static final String TYPE_TIMED = "timed";
   public static final String TYPE_TIMED_THEN_LIVE = "timed_then_live";

   private String id;
   private String title;
   private String auction_type;
   private Date start_time;
   private Date live_auction_start_time;
   private String duration;
   private int lot_count;
   private String location_name;
   private String cover_thumbnail_url;
   private String realtime_server_url;
   private String truncated_description;

   public String getId() {
      return id;
   }

   public String getTitle() {
      return title;
   }

   public Date getStartTime() {
      return start_time;
   }

   public Date getEndTime() {
      // Without a start or a duration, the end equals the start (possibly null), so callers see a
      // zero-length auction instead of an exception.
      if (start_time == null || duration == null) {
         return start_time;
      }
      return DateUtils.getDateWithDuration(start_time, duration);
   }

   public Date getLiveAuctionStartTime() {
      return live_auction_start_time;
   }

   public long getDurationInMillis() {
      Date end = getEndTime();
      // A non-null end implies a non-null start_time, so this never dereferences null. For
      // example, a 10:00 start with "PT2H" gives 7,200,000 ms.
      return end == null ? 0 : end.getTime() - start_time.getTime();
   }

   public int getLotCount() {
      return lot_count;
   }

   public String getLocationName() {
      return location_name;
   }

   public String getCoverThumbnailUrl() {
      return cover_thumbnail_url;
   }

   public String getRealtimeServerUrl() {
      return realtime_server_url;
   }

   public String getTruncatedDescription() {
      return truncated_description;
   }

   public boolean isLiveAuction() {
      return TYPE_LIVE.equals(auction_type);
   }

   public boolean isTimedAuction() {
      return TYPE_TIMED.equals(auction_type);
   }

   public boolean isTimedThenLiveAuction() {
      return TYPE_TIMED_THEN_LIVE.equals(auction_type);
   }

   public boolean isUpcoming() {
      // Compares against the device clock at call time, so the result changes as time passes. An
      // auction with no start time is not upcoming.
      return start_time != null && start_time.after(new Date());
   }

   public boolean isTheSameDay() {
      Date end = getEndTime();
      if (start_time == null || end == null) {
         // Missing times count as the same day, so the single-day case is the fallback.
         return true;
      }
      // Both dates are read in the device's default time zone, so an auction from 23:00 to 01:00
      // local time counts as two days here.
      Calendar start = Calendar.getInstance();
      start.setTime(start_time);
      Calendar finish = Calendar.getInstance();
      finish.setTime(end);
      // The year is compared too, because day-of-year alone would match 5 January of two different
      // years.
      return start.get(Calendar.YEAR) == finish.get(Calendar.YEAR)
            && start.get(Calendar.DAY_OF_YEAR) == finish.get(Calendar.DAY_OF_YEAR);
   }
}
