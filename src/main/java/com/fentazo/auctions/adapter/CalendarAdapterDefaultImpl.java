/*
 * Lists auctions from the parent adapter with a header row inserted before the first auction of
 * each year. After every notify call, refreshHeaders walks the entries in order and records the
 * header rows as positions in the combined list. getCount adds those rows, getItemViewType and
 * isEnabled read the set, and offsetPosition maps a list position back to an entry index for
 * getItem. getView then builds either a year header or an auction row with title, lot count, time,
 * location, type icon and date badge. setContext must run first, since it creates the formats,
 * inflater and header set.
 */
package com.fentazo.auctions.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentazo.auctions.R;
import com.fentazo.auctions.automation.BrandingController;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.util.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;

public class CalendarAdapterDefaultImpl extends CalendarAdapter {
    public static final String TAG = CalendarAdapterDefaultImpl.class.getSimpleName();
    /**
     * View types for the two kinds of row; getViewTypeCount reports both, so recycled views come
     * back only to rows of the same kind.
     */
    private static final int TYPE_REGULAR = 0;
    private static final int TYPE_HEADER = 1;
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected DateFormat mTimeFormat;
    protected Calendar mCalendar;
    private DateFormat mHeaderDateFormat;
    /**
     * List positions of every header row, with earlier headers counted; they are inserted in
     * ascending order, which offsetPosition depends on.
     */
    private LinkedHashSet<Integer> mHeaderPositions;

    /**
     * Leaves every field null, so setContext must be called before the adapter is used.
     */
    public CalendarAdapterDefaultImpl() {
    }

    public CalendarAdapterDefaultImpl(Context context) {
        setContext(context);
    }

    @Override
    public void setContext(Context context) {
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTimeFormat = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT);
        mCalendar = Calendar.getInstance();
        mHeaderDateFormat = new SimpleDateFormat("yyyy");
        mHeaderPositions = new LinkedHashSet<>();
    }

    @Override
    public Object getItem(int position) {
        // Header rows push entries down, so the list position is first translated to an index in
        // the parent's data.
        return super.getItem(offsetPosition(position));
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // One extra row per header.
        return count + mHeaderPositions.size();
    }


    @Override
    public void notifyDataSetChanged() {
        // Headers are rebuilt after every data change, so counts and positions match the new
        // entries.
        super.notifyDataSetChanged();
        refreshHeaders();
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        refreshHeaders();
    }

    @Override
    public int getItemViewType(int position) {
        return mHeaderPositions.contains(position) ? TYPE_HEADER : TYPE_REGULAR;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Counts the headers at or before the position and subtracts them. With headers at 0 and 3,
     * position 4 maps to entry 2 and position 1 to entry 0. The loop stops at the first later
     * header, relying on ascending order. Before setContext the set is null and the position
     * passes through unchanged.
     */
    private int offsetPosition(int position) {
        if (mHeaderPositions != null) {
            int numHeadersAbovePosition = 0;
            for (int headerPosition : mHeaderPositions) {
                if (headerPosition > position) {
                    break;
                } else {
                    numHeadersAbovePosition++;
                }
            }
            position = position - numHeadersAbovePosition;
        }
        return position;
    }

    /**
     * Refreshes the set of section header positions, this allow us to take some
     * performance hit in this method for faster getView and isEnabled calls.
     */
    private void refreshHeaders() {
        mHeaderPositions.clear();
        String lastAuctionYear = null;
        int i = 0;

        Iterator<AuctionSummaryEntry> it = iterator();
        while (it.hasNext()) {
            AuctionSummaryEntry entry = it.next();
            Date auctionDate = entry.getStartTime();
            String currentAuctionYear = mHeaderDateFormat.format(auctionDate);

            // The first entry always opens a header at position 0.
            if (lastAuctionYear == null) {
                mHeaderPositions.add(i);
            } else if (!lastAuctionYear.equals(currentAuctionYear)) {
                // i counts entries only, so adding the headers recorded so far turns it into a
                // list position. Years A, A, B give headers at 0 and, for the third entry, 1 + 2 =
                // 3, so the list reads header, entry, entry, header, entry. Only a change from the
                // previous entry's year counts, so a year that comes back after another gets a
                // header again.
                int offsetHeaderPos = mHeaderPositions.size() + i;
                mHeaderPositions.add(offsetHeaderPos);
            }
            lastAuctionYear = currentAuctionYear;
            i++;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected.
        return getItemViewType(position) == TYPE_REGULAR;
    }

    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_calendar_header, parent, false);
        }

        assert convertView != null;
        TextView tvHeader = convertView.findViewById(R.id.lblHeader);

        // A header sits just before the first entry of its year, so the row below it supplies the
        // year; the header at 3 reads list position 4.
        AuctionSummaryEntry entry = (AuctionSummaryEntry) getItem(position + 1);
        Date auctionDate = entry.getStartTime();
        String headerText = mHeaderDateFormat.format(auctionDate);
        tvHeader.setText(headerText);

        return convertView;
    }

    public View getRegularView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child lookups are cached in a ViewHolder stored as the row's tag and reused when the row
        // is recycled.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_calendar_event, parent, false);
            assert convertView != null;

            holder = new ViewHolder();
            holder.auctionTitle = convertView.findViewById(R.id.lblTitle);
            holder.auctionViewingInfo = convertView.findViewById(R.id.lblViewingInfo);
            holder.auctionInfo = convertView.findViewById(R.id.lblInfo);
            holder.auctionLocation = convertView.findViewById(R.id.lblLocation);
            holder.auctionType = convertView.findViewById(R.id.imgAuctionType);
            holder.timedAuctionBadge = convertView.findViewById(R.id.timedAuctionBadge);
            holder.timeLeft = convertView.findViewById(R.id.lblTimeLeft);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AuctionSummaryEntry item = (AuctionSummaryEntry) getItem(position);

        String title = item.getTitle();
        holder.auctionTitle.setText(title);

        // The lot count is both the plural selector and the number shown in the text.
        String auctionViewingInfoText = BrandingController.transformToHybridText(String.format(mContext.getResources().getQuantityString(
                R.plurals.auction_lot_count, item.getLotCount(), item.getLotCount())));
        holder.auctionViewingInfo.setText(auctionViewingInfoText);

        String location = item.getLocationName();

        String formattedTime = mTimeFormat.format(item.getStartTime().getTime());

        // Each optional view is checked for null, so a row layout may leave it out.
        if (holder.auctionInfo != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(formattedTime);

            // The text is the short time plus " - " plus the location, upper-cased; the location
            // part is left out when empty.
            if (!TextUtils.isEmpty(location)) {
                sb.append(" - ");
                sb.append(location);
            }

            holder.auctionInfo.setText(sb.toString().toUpperCase(Locale.getDefault()));
        }

        if (holder.auctionLocation != null) {
            if (!TextUtils.isEmpty(location)) {
                holder.auctionLocation.setText(location);
                holder.auctionLocation.setVisibility(View.VISIBLE);
            } else {
                holder.auctionLocation.setVisibility(View.GONE);
            }
        }

        if (holder.calendarTimeOfDay != null) {
            holder.calendarTimeOfDay.setText(formattedTime);
        }

        if (holder.auctionType != null) {
            holder.auctionType.setVisibility(View.VISIBLE);

            if (item.isLiveAuction()) {
                holder.auctionType.setImageResource(R.drawable.live);
            } else if (item.isTimedAuction()) {
                holder.auctionType.setImageResource(R.drawable.timed);
            } else {
                // Auctions that are neither live nor timed show no icon.
                holder.auctionType.setVisibility(View.GONE);
            }
        }

        if (holder.timedAuctionBadge != null) {
            View badgeDateFrom = holder.timedAuctionBadge.findViewById(R.id.badgeDateFrom);
            View badgeDateTo = holder.timedAuctionBadge.findViewById(R.id.badgeDateTo);
            View divider = holder.timedAuctionBadge.findViewById(R.id.badgeDivider);
            fillBadgeView(item, badgeDateFrom, 0);
            // The end-date badge uses start time plus duration.
            fillBadgeView(item, badgeDateTo, item.getDurationInMillis());

            // Visibility is reset first because a recycled row may have hidden these for a
            // same-day auction.
            badgeDateTo.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);

            if(item.isTheSameDay()) {
                badgeDateTo.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }


            // Timed auctions swap the info line for a time-left line counting down to start plus
            // duration. This branch expects timeLeft and auctionInfo in any layout that has the
            // badge.
            if (item.isTimedAuction()) {
                holder.timeLeft.setVisibility(View.VISIBLE);
                holder.auctionInfo.setVisibility(View.GONE);

                Date dateEnd = new Date(item.getStartTime().getTime() + item.getDurationInMillis());
                String left = DateUtils.convertDateToTimeLeftString(dateEnd);
                holder.timeLeft.setText(String.format(mContext.getString(R.string.item_review_time_left), left));
            } else {
                fillBadgeView(item, badgeDateFrom, 0);
                // Brings back the info line that a recycled timed row may have hidden.
                holder.timeLeft.setVisibility(View.GONE);
                holder.auctionInfo.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Shows the day of week, day of month and month of the start time moved by additionalTime
     * milliseconds, in the device time zone and default locale, with names upper-cased.
     */
    protected void fillBadgeView(AuctionSummaryEntry item, View badge, long additionalTime) {
        final TextView lblDay = badge.findViewById(R.id.lblDateDayOfWeek);
        final TextView lblDayOfMonth = badge.findViewById(R.id.lblDateDayOfMonth);
        final TextView lblMonth = badge.findViewById(R.id.lblMonth);

        final Date eventDate = item.getStartTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(eventDate.getTime() + additionalTime);
        int calendarDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        String calendarDayOfWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()).toUpperCase();
        String calendarMonth = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()).toUpperCase();

        lblDay.setText(calendarDayOfWeek);
        lblMonth.setText(calendarMonth);
        lblDayOfMonth.setText(String.valueOf(calendarDayOfMonth));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Header positions get the year row; every other position gets an auction row.
        return (getItemViewType(position) == TYPE_HEADER) ? getHeaderView(position, convertView, parent) : getRegularView(position, convertView, parent);
    }

    /**
     * Caches a row's child views; a field stays null when the layout lacks that view.
     */
    static class ViewHolder {
        TextView auctionTitle;
        TextView auctionViewingInfo;
        TextView calendarTimeOfDay;
        TextView auctionInfo;
        TextView auctionLocation;
        ImageView auctionType;
        View timedAuctionBadge;
        TextView timeLeft;
    }
}
