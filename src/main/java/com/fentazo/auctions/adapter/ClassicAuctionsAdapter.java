/*
 * Holds the auctions for the classic auction rows, a mode value and a Listener that receives the
 * row actions; subclasses build the rows, set the mode and handle View clicks.
 */
package com.fentazo.auctions.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.fentazo.auctions.svc.node.AuctionSummaryEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the auction list adapters: holds the auctions, the display mode and the row listener.
 */
public abstract class ClassicAuctionsAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * MainActivity implements this to add an auction to the calendar, fetch its bids or join it
     * live.
     */
    public interface Listener {
        void onAddToCalendarClick(AuctionSummaryEntry auction);

        void onViewBidsClick(AuctionSummaryEntry auction);

        void onJoinLiveAuctionClick(AuctionSummaryEntry auction);
    }

    /**
     * Written only through subclasses' setMode; this base class never reads it.
     */
    protected int mMode;
    protected Listener mListener;
    /**
     * Starts empty, so getCount is 0 and isEmpty is true until setAuctions, which makes
     * MainActivity queue the first fetch.
     */
    private List<AuctionSummaryEntry> mAuctions = new ArrayList<>();

    public abstract void setContext(Context context);

    public abstract void setMode(int mode);

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setAuctions(List<AuctionSummaryEntry> auctions) {
        mAuctions = auctions;
        notifyDataSetChanged();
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
        return position;
    }
}
