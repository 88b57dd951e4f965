/*
 * Drives GCM setup in two stages. First it obtains a registration id through GcmRegistrationJob.
 * Then it reports that id to the server through GcmDeviceRegistrationJob. registerToGcm decides
 * which stage to start by comparing the saved and current app version and by checking what is
 * stored; it does nothing when an id is stored, the version is unchanged and the device is already
 * marked registered. Results come back as EventBus events, handled on the main thread, that
 * advance or end the run. The id and the registered flag persist in SharedPreferences, while
 * isInProgress lives only in memory and blocks overlapping runs.
 */
package com.fentazo.auctions.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentazo.auctions.event.GcmDeviceRegistrationErrorEvent;
import com.fentazo.auctions.event.GcmDeviceRegistrationSuccessEvent;
import com.fentazo.auctions.event.GcmRegistrationErrorEvent;
import com.fentazo.auctions.event.GcmRegistrationSuccessEvent;
import com.fentazo.auctions.svc.job.gcm.GcmDeviceRegistrationJob;
import com.fentazo.auctions.svc.job.gcm.GcmRegistrationJob;
import com.fentazo.auctions.svc.node.DeviceEntry;
import com.fentazo.auctions.util.AppVersion;
import com.fentazo.auctions.util.Installation;
import com.fentazo.auctions.util.Prefs;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

/**
 * this class will handle the gcm for the app
 */
public class GcmController {

   /**
    * Preference keys shared by the store/read helpers below; changing them orphans values saved by
    * earlier installs.
    */
   private static final String KEY_REG_ID = "registrationId";
   private static final String KEY_DEVICE_REGISTERED = "deviceRegistered";

   private JobManager mJobManager;
   /**
    * Set when a run starts and cleared by clearGcmData, the registration error event and either
    * device-registration event; while true, registerToGcm returns at once.
    */
   private boolean isInProgress;
   private Context mContext;

   public GcmController(Context context, JobManager jobManager) {
      mJobManager = jobManager;
      mContext = context;
      // Without registering, none of the onEventMainThread handlers below would be called.
      EventBus.getDefault().register(this);

   }

   public void registerToGcm() {
      String senderId = "YOUR_GCM_SENDER_ID";
      if (senderId != null) {
         if (!isInProgress) {
            isInProgress = true;
            String lastAppVersionSaved = AppVersion.getSavedAppVersionName(mContext);
            String currentAppVersion = AppVersion.getCurrentVersionAppName(mContext);
            // equals(null) is false, so a first launch with no saved version counts as a version
            // change: saved null, current "2.0" gives false.
            boolean isCurrentVersionTheSame = currentAppVersion.equals(lastAppVersionSaved);

            // A new app version invalidates the server-side device record, so the flag is cleared
            // before a new id is requested.
            if (!isCurrentVersionTheSame) {
               setDeviceAsRegistered(false);
            }
            if (lastAppVersionSaved == null || !isCurrentVersionTheSame) {
               // Saved now so the next launch compares against this version.
               AppVersion.saveCurrentVersionName(mContext);
            }
            String registrationId = getRegistrationId();
            if (registrationId == null || !isCurrentVersionTheSame) {
               // A missing id or a changed version both force a fresh id; the success handler
               // below then stores it and continues to device registration.
               mJobManager.addJobInBackground(new GcmRegistrationJob(mContext));
            } else if (registrationId != null) {
               // The id is known but the server was not yet told about it, so only the second
               // stage runs.
               if (!isDeviceRegistered()) {
                  registerDevice(registrationId);
               }
            }
         }
      }
   }

   /**
    * After this, registerToGcm finds no stored id and restarts from the first stage.
    */
   public void clearGcmData() {
      isInProgress = false;
      storeGcmRegistrationId(null);
      setDeviceAsRegistered(false);
   }


   public void onEventMainThread(GcmRegistrationSuccessEvent event) {
      String registrationId = event.getRegistrationId();
      // Stored before device registration so a later run can reuse it even if that step fails;
      // isInProgress stays true until the device result arrives.
      storeGcmRegistrationId(registrationId);
      registerDevice(registrationId);
   }

   public void onEventMainThread(GcmRegistrationErrorEvent event) {
      // Stored data is left as it was; clearing the guard lets the next call retry.
      isInProgress = false;
   }

   public void onEventMainThread(GcmDeviceRegistrationSuccessEvent event) {
      isInProgress = false;
      setDeviceAsRegistered(true);
   }

   public void onEventMainThread(GcmDeviceRegistrationErrorEvent event) {
      isInProgress = false;
      // With the flag false, the next registerToGcm on the same version retries only the device
      // stage.
      setDeviceAsRegistered(false);
   }

   private void registerDevice(String regId) {
      // The GCM id is paired with the per-installation id so the server can tell devices apart.
      String installationId = Installation.id(mContext);
      DeviceEntry deviceEntry = new DeviceEntry(regId, installationId);
      mJobManager.addJobInBackground(new GcmDeviceRegistrationJob(deviceEntry));
   }

   public void storeGcmRegistrationId(String regId) {
      SharedPreferences prefs = Prefs.get(mContext);

      SharedPreferences.Editor editor = prefs.edit();
      // Passing null, as clearGcmData does, removes the key, so getRegistrationId returns null
      // afterwards; commit writes synchronously.
      editor.putString(KEY_REG_ID, regId);
      editor.commit();
   }

   private String getRegistrationId() {
      SharedPreferences prefs = Prefs.get(mContext);
      // A null result tells registerToGcm that a new id is needed.
      return prefs.getString(KEY_REG_ID, null);
   }

   private void setDeviceAsRegistered(boolean isDeviceRegistered) {
      SharedPreferences prefs = Prefs.get(mContext);

      SharedPreferences.Editor editor = prefs.edit();
      editor.putBoolean(KEY_DEVICE_REGISTERED, isDeviceRegistered);
      editor.commit();
   }

   private boolean isDeviceRegistered() {
      SharedPreferences prefs = Prefs.get(mContext);
      // Defaults to false, so a fresh install counts as not registered.
      return prefs.getBoolean(KEY_DEVICE_REGISTERED, false);
   }
}
