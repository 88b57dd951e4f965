package com.fentazo.auctions.util;

import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.ImageView;

public class Utils {

    /**
     * "LIVE auction" gives "Live auction".
     */
    public static String toSentenceCase(String text) {
        // Null and "" are returned as they are.
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Case is changed in the default locale, so results depend on the device; a Turkish
        // locale, for example, maps "i" differently.
        return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
    }

    /**
     * The text with its start up to and including the first colon in bold; without a colon it is
     * left plain.
     */
    public static CharSequence makeBoldTextUpToColon(String text) {
        SpannableString spannable = new SpannableString(text);
        // text must not be null.
        int colon = text.indexOf(':');
        if (colon >= 0) {
            // The end index is exclusive, so colon + 1 takes in the colon: "Lot 7: Vase" bolds
            // "Lot 7:".
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, colon + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public static boolean isJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static ImageView.ScaleType getThumbnailScaleType(boolean croppingDisabled) {
        // FIT_CENTER shows the whole image. CENTER_CROP fills the view and cuts off the edges.
        return croppingDisabled ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP;
    }
}
