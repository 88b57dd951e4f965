package com.fentazo.auctions.util;

import android.content.Context;
import android.content.Intent;

public class ShareUtils {

    /**
     * Whether some installed activity can handle the intent.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        // Check this before calling startActivity, which throws ActivityNotFoundException when no
        // activity matches.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
