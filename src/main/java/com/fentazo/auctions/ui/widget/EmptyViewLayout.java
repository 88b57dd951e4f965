package com.fentazo.auctions.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fentazo.auctions.R;

/**
 * Stands in for a screen's content when there is nothing to show; shows a message.
 */
public class EmptyViewLayout extends FrameLayout {
    private final TextView mMessage;

    public EmptyViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMessage = new TextView(context);
        mMessage.setGravity(Gravity.CENTER);
        // MATCH_PARENT plus centre gravity keeps the message in the middle of the whole layout.
        addView(mMessage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static class Helper {
        public static void hide(EmptyViewLayout layout) {
            // GONE rather than INVISIBLE, so the hidden layout takes no space.
            layout.setVisibility(View.GONE);
        }

        /**
         * Sets the connectivity error text before making the layout visible, so the old text is
         * never shown.
         */
        public static void displayConnectivityError(EmptyViewLayout layout) {
            layout.mMessage.setText(R.string.connectivity_error);
            layout.setVisibility(View.VISIBLE);
        }
    }
}
