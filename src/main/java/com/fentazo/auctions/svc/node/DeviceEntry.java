/*
 * Device data for push registration. The platform field is fixed to "android" and has no setter.
 */
package com.fentazo.auctions.svc.node;

public class DeviceEntry {
   private String registration_id;
   private String installation_id;
   private String platform = "android";

   public DeviceEntry(String registrationId, String installationId) {
      registration_id = registrationId;
      installation_id = installationId;
   }
}
