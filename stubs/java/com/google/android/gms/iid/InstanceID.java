// Stand-in for com.google.android.gms.iid.InstanceID of Google Play services (not served here).
// No push service is reached: getToken makes a new token on the device for the sender and scope.
package com.google.android.gms.iid;

import android.content.Context;

import java.util.UUID;

public class InstanceID {

   private InstanceID() {
   }

   public static InstanceID getInstance(Context context) {
      return new InstanceID();
   }

   public String getToken(String authorizedEntity, String scope) {
      // The token is made locally at random; the library fetches one over the network.
      return authorizedEntity + ":" + scope + ":" + UUID.randomUUID();
   }
}
