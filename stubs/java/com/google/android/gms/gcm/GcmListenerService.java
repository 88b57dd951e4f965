// Stand-in for com.google.android.gms.gcm.GcmListenerService of Google Play services' GCM library
// (not served here). A received message arrives as an Intent to onStartCommand: its extras are the
// message data, with the sender under "from". The push service itself is not rebuilt.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      if (intent != null) {
         Bundle data = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
         String from = data.getString("from");
         data.remove("from");
         onMessageReceived(from, data);
      }
      stopSelf(startId);
      return START_NOT_STICKY;
   }

   public void onMessageReceived(String from, Bundle data) {
   }

   public void onDeletedMessages() {
   }

   public void onMessageSent(String msgId) {
   }

   public void onSendError(String msgId, String error) {
   }
}
