/*
 * Carries a video id and can be passed through Parcels. writeToParcel writes only the id, and
 * CREATOR rebuilds an entry by reading that id back through the constructor.
 */
package com.fentazo.auctions.svc.node;

import android.os.Parcel;
import android.os.Parcelable;

public class YoutubeVideoEntry implements Parcelable {
   private String video_id;

   public YoutubeVideoEntry(String videoId) {
      video_id = videoId;
   }

   public String getVideoId() {
      return video_id;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // Any new field must be written here and read in createFromParcel in the same order.
      dest.writeString(video_id);
   }

   public static final Creator<YoutubeVideoEntry> CREATOR = new Creator<YoutubeVideoEntry>() {
      @Override
      public YoutubeVideoEntry createFromParcel(Parcel in) {
         return new YoutubeVideoEntry(in.readString());
      }

      @Override
      public YoutubeVideoEntry[] newArray(int size) {
         return new YoutubeVideoEntry[size];
      }
   };
}
