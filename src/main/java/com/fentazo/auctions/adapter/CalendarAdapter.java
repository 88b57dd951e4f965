/*
 * Holds the auctions for the calendar rows and implements BaseAdapter's count, item and id methods
 * over them; subclasses supply the context and the row views.
 */
package com.fentazo.auctions.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.fentazo.auctions.svc.node.AuctionSummaryEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the calendar adapters: holds the auctions, counts and gets over them and iterates them.
 */
public abstract class CalendarAdapter extends BaseAdapter implements Iterable<AuctionSummaryEntry> {
    private List<AuctionSummaryEntry> mAuctions = new ArrayList<>();

    public abstract void setContext(Context context);

    public void setAuctions(List<AuctionSummaryEntry> auctions) {
        // The list is kept as given, not copied, so MainActivity's classic and calendar adapters
        // share one instance.
        mAuctions = auctions;
        notifyDataSetChanged();
    }

    @Override
    public Iterator<AuctionSummaryEntry> iterator() {
        return mAuctions.iterator();
    }

    @Override
    public int getCount() {
        return mAuctions.size();
    }

    @Override
    public Object getItem(int position) {
        return mAuctions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they are not stable when the list is replaced.
        return position;
    }
}
