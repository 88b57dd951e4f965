// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging of Google Play services' GCM library
// (not served here): only the token scope that GcmRegistrationJob asks InstanceID for.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
   public static final String INSTANCE_ID_SCOPE = "GCM";
}
