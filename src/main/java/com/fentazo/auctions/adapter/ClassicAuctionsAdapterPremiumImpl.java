/*
 * Adapts the default row binder to the premium layout by letting the base class bind each row
 * first, then rewriting parts of it through the same ViewHolder. Event dates become bold-labelled
 * begins/began and ends lines, and the type label is sentence-cased. A live indicator and join
 * button appear only for timed-then-live auctions. The lot count is lowercased, and the location
 * is shown plain with a divider. onClick adds the join-live action on top of the base calendar and
 * bid-count clicks.
 */
package com.fentazo.auctions.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fentazo.auctions.R;
import com.fentazo.auctions.automation.ColorManager;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.DateUtils;
import com.fentazo.auctions.util.Utils;

import java.util.Date;

public class ClassicAuctionsAdapterPremiumImpl extends ClassicAuctionsAdapterDefaultImpl {

    public ClassicAuctionsAdapterPremiumImpl() {
        super();
    }

    public ClassicAuctionsAdapterPremiumImpl(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Depends on the base getView having stored a ViewHolder as the tag. lblLiveIndicator,
        // btnJoinLiveAuction, eventDateEnd and lblVerticalDivider are used without null checks, so
        // the premium layout must contain them.
        View view = super.getView(position, convertView, parent);
        ViewHolder holder = (ViewHolder) view.getTag();
        AuctionSummaryEntry auction = (AuctionSummaryEntry) getItem(position);

        // A new bordered drawable is built on every bind.
        holder.lblLiveIndicator.setBackground(
                createDrawableForLiveNowIndicator(view.getResources()));

        if (holder.auctionType != null) {
            holder.auctionType.setVisibility(View.VISIBLE);
            Date eventDate = auction.getStartTime();
            String startTimeString = DateUtils.convertDateToString(eventDate);
            Date now = new Date();

            if (auction.isLiveAuction() || auction.isTimedThenLiveAuction()) {
                holder.eventDateEnd.setVisibility(View.GONE);
                holder.auctionType.setText(
                        Utils.toSentenceCase(mContext.getString(R.string.auction_type_live)));

                // Begins or began depends on whether the live start is still after now. A live
                // auction's line still shows the start time string, while a timed-then-live
                // auction shows the live start date together with the indicator and the join
                // button.
                int resourceId = auction.getLiveAuctionStartTime().after(now)
                        ? R.string.live_auction_begins : R.string.live_auction_began;
                if(auction.isLiveAuction()) {
                    holder.eventDate.setText(
                            Utils.makeBoldTextUpToColon(mContext.getString(
                                    R.string.text_event_date,
                                    mContext.getString(resourceId),
                                    startTimeString)));
                    holder.lblLiveIndicator.setVisibility(View.GONE);
                    holder.btnJoinLiveAuction.setVisibility(View.GONE);
                }else {
                    Date liveAuctionStartTime = auction.getLiveAuctionStartTime();
                    String liveAuctionStartDate = DateUtils.convertDateToString(liveAuctionStartTime);
                    CharSequence textEvent = Utils.makeBoldTextUpToColon(mContext.getString(R.string.text_event_date,
                            mContext.getString(resourceId),
                            liveAuctionStartDate));

                    holder.eventDate.setText(textEvent);
                    holder.lblLiveIndicator.setVisibility(View.VISIBLE);
                    holder.btnJoinLiveAuction.setVisibility(View.VISIBLE);
                }
            } else if (auction.isTimedAuction()) {
                // Timed auctions compare the start time with now, add an end line from getEndTime,
                // and hide the live-only controls.
                int resourceId = auction.getStartTime().after(now)
                        ? R.string.live_auction_begins : R.string.live_auction_began;

                holder.eventDateEnd.setVisibility(View.VISIBLE);
                holder.lblLiveIndicator.setVisibility(View.GONE);
                holder.btnJoinLiveAuction.setVisibility(View.GONE);
                holder.auctionType.setText(
                        Utils.toSentenceCase(mContext.getString(R.string.auction_type_timed)));

                holder.eventDate.setText(
                        Utils.makeBoldTextUpToColon(mContext.getString(
                                R.string.text_event_date,
                                mContext.getString(resourceId),
                                startTimeString)));

                Date eventEndDate = auction.getEndTime();
                String endTimeString = DateUtils.convertDateToString(eventEndDate);

                holder.eventDateEnd.setText(
                        Utils.makeBoldTextUpToColon(mContext.getString(
                                R.string.text_event_date,
                                mContext.getString(R.string.ends),
                                endTimeString)));

            } else {
                // For an auction that is neither live nor timed, the type is hidden and the date
                // text is cleared.
                holder.auctionType.setVisibility(View.GONE);
                holder.eventDate.setText("");
            }
        }

        // Lowercases whatever lot-count text the base class set, including the view-details text.
        holder.lotCount.setText(holder.lotCount.getText().toString().toLowerCase());

        // Overwrites the base class's " - "-prefixed, upper-cased location with the raw name. The
        // divider is hidden when the name is null or empty.
        if (holder.eventLocation != null) {
            String location = auction.getLocationName();
            holder.eventLocation.setText(location);
            holder.lblVerticalDivider.setVisibility(TextUtils.isEmpty(location) ? View.GONE : View.VISIBLE);
        }

        // Undoes the base class hiding the date and location for timed auctions, because this
        // layout shows them alongside the end line.
        if (holder.eventLocation != null)
            holder.eventLocation.setVisibility(View.VISIBLE);
        holder.eventDate.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * Builds a rounded rectangle with 4-pixel radii on all four corners (two values per corner), a
     * transparent fill and a stroke in the join-auction color. The stroke width dimension is
     * truncated to whole pixels.
     */
    private Drawable createDrawableForLiveNowIndicator(Resources resources) {
        GradientDrawable backgroundGradient = new GradientDrawable();
        backgroundGradient.setShape(GradientDrawable.RECTANGLE);
        backgroundGradient.setCornerRadii(new float[]{4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f});
        // A transparent fill, so only the stroke outline is drawn.
        backgroundGradient.setColor(Color.TRANSPARENT);
        float strokeWidth = resources.getDimension(R.dimen.auction_premium_border_width_live_now_indicator);
        ColorManager colorManager = BaseApplication.getAppInstance().
                getBrandingController().getColorManager();
        backgroundGradient.setStroke((int) strokeWidth,
                colorManager.getJoinAuctionColor());

        return backgroundGradient;
    }

    /**
     * Calls the base first for calendar and bid-count clicks, then handles the join button by its
     * id.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mListener != null) {
            AuctionSummaryEntry auction = getEntryFromView(v);
            if (auction != null) {
                if (v.getId() == R.id.btnJoinLiveAuction) {
                    mListener.onJoinLiveAuctionClick(auction);
                }
            }
        }
    }
}
