package com.fentazo.auctions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentazo.auctions.event.GetAuctionsResponseEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, against the REST server stand-in (started by
 * TestBaseApplication) and prints the upcoming auctions as the screen shows them, row by row.
 * Run it with the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // setup() runs create, start, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Order matters: first the list response, then background jobs, so the adapter already
        // holds the rows when they are read.
        TestSupport.await(GetAuctionsResponseEvent.class);
        TestSupport.waitForJobs();
        ListView list = activity.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        System.out.println("Upcoming auctions (" + adapter.getCount() + " rows):");
        for (int i = 0; i < adapter.getCount(); i++) {
            StringBuilder row = new StringBuilder();
            // A null convertView builds a fresh view for every position.
            appendTexts(adapter.getView(i, null, list), row);
            System.out.println((i + 1) + ". " + row);
        }
    }

    private static void appendTexts(View view, StringBuilder row) {
        // A hidden or gone view is skipped along with its children, so only what the screen shows
        // is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so no empty " | " separators appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            row.append(row.length() > 0 ? " | " : "").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendTexts(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }
}
