/*
 * Reads a push message's type, title and message from the Bundle once, at construction. Being
 * Serializable, it can be stored in a Bundle or Intent as one value.
 */
package com.fentazo.auctions.svc.node;

import android.os.Bundle;

import java.io.Serializable;

/**
 * A push message's data: {"type": "broadcast"|..., "title": ..., "message": ...}.
 */
public class PushNotification implements Serializable {
   public static final String ARG_NOTIFICATION = "PushNotification.notification";
   public static final String TYPE_BROADCAST = "broadcast";

   private String type;
   private String title;
   private String message;

   public PushNotification(Bundle data) {
      // Missing keys leave fields null, and a null type makes isBroadcastMessage return false.
      type = data.getString("type");
      title = data.getString("title");
      message = data.getString("message");
   }

   public boolean isBroadcastMessage() {
      return TYPE_BROADCAST.equals(type);
   }

   public String getTitle() {
      return title;
   }

   public String getMessage() {
      return message;
   }
}
