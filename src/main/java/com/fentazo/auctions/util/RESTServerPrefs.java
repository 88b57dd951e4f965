package com.fentazo.auctions.util;

import android.os.Build;

import com.fentazo.auctions.R;

/**
 * Where the auctions REST server is (the rest_server_url setting) and how the app names itself to it.
 */
public class RESTServerPrefs {
   private static RESTServerPrefs sInstance;

   public static synchronized RESTServerPrefs getInstance() {
      if (sInstance == null) {
         sInstance = new RESTServerPrefs();
      }
      return sInstance;
   }

   /**
    * For example "Auctions/1.0 (Android 15)".
    */
   public String getUserAgentString() {
      BaseApplication app = BaseApplication.getAppInstance();
      // Build.VERSION.RELEASE is the release name, such as "15", not the API level.
      return app.getString(R.string.app_name) + "/" + AppVersion.getCurrentVersionAppName(app)
            + " (Android " + Build.VERSION.RELEASE + ")";
   }

   /**
    * The server's base URL, ending with "/".
    */
   public String getServerUrl() {
      // Read from the string resource on every call. Nothing is cached here.
      return BaseApplication.getAppInstance().getString(R.string.rest_server_url);
   }
}
