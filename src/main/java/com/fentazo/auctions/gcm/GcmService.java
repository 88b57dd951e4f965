/*
 * Handles incoming GCM messages and ignores empty payloads and the deleted, sent and send-error
 * callbacks. Each non-empty Bundle is wrapped in a PushNotification. Broadcast-type messages go
 * out as an ordered broadcast limited to this app's package. Every other message becomes a system
 * notification through NotificationUtil.
 */
package com.fentazo.auctions.gcm;

import android.content.Intent;
import android.os.Bundle;

import com.fentazo.auctions.svc.node.PushNotification;
import com.fentazo.auctions.util.LogUtil;
import com.fentazo.auctions.util.NotificationUtil;
import com.google.android.gms.gcm.GcmListenerService;

public class GcmService extends GcmListenerService {

   private static final String TAG = "GcmService";
   public static final String ACTION_PUSH_NOTIFICATION =
         "com.fentazo.auctions.estatesunlimited.PushNotification";

   @Override
   public void onDeletedMessages() {
   }

   @Override
   public void onMessageSent(String msgId) {
   }

   @Override
   public void onSendError(String msgId, String error) {
   }

   @Override
   public void onMessageReceived(String from, Bundle data) {
      LogUtil.LOGD(TAG, "GCM Message = " + data);
      if (!data.isEmpty()) {
         PushNotification notification = new PushNotification(data);
         if (notification != null && notification.isBroadcastMessage()) {
            Intent intent = new Intent();
            intent.setAction(ACTION_PUSH_NOTIFICATION);
            // Kept inside this app, so no other installed app receives or aborts it.
            intent.setPackage(getPackageName());
            intent.putExtra(PushNotification.ARG_NOTIFICATION, notification);
            // Ordered delivery lets receivers in the app handle it in priority order, and any of
            // them may abort it; a null permission adds no receiver restriction.
            sendOrderedBroadcast(intent, null);
         } else {
            NotificationUtil.sendNotification(getApplicationContext(), notification);
         }
      }
   }
}
