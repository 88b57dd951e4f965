package com.fentazo.auctions.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Volley's NetworkImageView, usable from a layout under the app's package.
 */
public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {

    /**
     * The AttributeSet constructor is the one layout inflation calls.
     */
    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
