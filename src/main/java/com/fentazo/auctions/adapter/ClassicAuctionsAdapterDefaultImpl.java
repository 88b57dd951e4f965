/*
 * Binds auction summaries into list rows. getView inflates one of two data-bound row layouts,
 * chosen by the tenant's premium-layout rule. It caches the row's child views in a ViewHolder
 * stored as the row tag. On every call it rebinds the auction at that position: title, thumbnail,
 * lot and bid counts, dates, location, type label and badges. Buttons and the bid count are tagged
 * with their position, so onClick can map a click back to the entry and forward it to mListener.
 * init builds the inflater and the lot-count drawable, and must have run through the Context
 * constructor or setContext before getView.
 */
package com.fentazo.auctions.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentazo.auctions.R;
import com.fentazo.auctions.automation.BrandingController;
import com.fentazo.auctions.automation.ColorManager;
import com.fentazo.auctions.automation.Configurations;
import com.fentazo.auctions.controller.UserController;
import com.fentazo.auctions.databinding.RowClassicauctionItemBinding;
import com.fentazo.auctions.databinding.RowClassicauctionItemPremiumBinding;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.svc.node.RegistrationEntry;
import com.fentazo.auctions.ui.widget.NetworkImageView;
import com.fentazo.auctions.ui.widget.SlantedRectangleDrawable;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.DateUtils;
import com.fentazo.auctions.util.DefaultBuildRules;
import com.fentazo.auctions.util.ImageLoaderWrapper;
import com.fentazo.auctions.util.TenantBuildRules;
import com.fentazo.auctions.util.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * ClassicAuctionsAdapterPremiumImpl extends this class and post-processes its rows through the
 * same ViewHolder tag, so the holder's fields and the tagging done here are relied on by that
 * subclass.
 */
public class ClassicAuctionsAdapterDefaultImpl extends ClassicAuctionsAdapter {
    public static final String TAG = ClassicAuctionsAdapterDefaultImpl.class.getSimpleName();

    /**
     * Created by init; it stays null until the Context constructor or setContext has run, so
     * getView needs one of them first.
     */
    private LayoutInflater mInflater;
    protected Context mContext;
    /**
     * Built in init and set as the lot-count background of each newly inflated row whose layout
     * gives that label a background; its left offset also decides the label's left padding.
     */
    private SlantedRectangleDrawable mLotCountDrawable;

    /**
     * Leaves mContext and the inflater unset, so setContext must be called before the adapter
     * renders any row.
     */
    public ClassicAuctionsAdapterDefaultImpl() {
    }

    public ClassicAuctionsAdapterDefaultImpl(Context context) {
        this.mContext = context;
        init(context);
    }


    /**
     * Reuses convertView when one is given and reads its holder from the tag; otherwise it
     * inflates and wires a new row. Every field is then rebound, and views that one auction shows
     * or hides are reset for the next, because a recycled row keeps the last auction's state.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {

            // The color manager is handed to the data-binding variable so the layout's colors
            // follow the branding.
            final ColorManager colorManager = BaseApplication.getAppInstance().getBrandingController().getColorManager();

            if (!TenantBuildRules.getInstance().hasPremiumLayout()) {
                RowClassicauctionItemBinding rowClassicauctionItemBinding = DataBindingUtil.inflate(mInflater, R.layout.row_classicauction_item, parent, false);
                rowClassicauctionItemBinding.setColorManager(colorManager);
                convertView = rowClassicauctionItemBinding.getRoot();
            } else {
                RowClassicauctionItemPremiumBinding premiumBinding = DataBindingUtil.inflate(mInflater, R.layout.row_classicauction_item_premium, parent, false);
                premiumBinding.setColorManager(colorManager);
                convertView = premiumBinding.getRoot();
            }

            assert convertView != null;
            // Child lookups happen once per inflated row. Views missing from the chosen layout
            // stay null, which is why most later uses are null-checked. thumbnail, title, lotCount
            // and eventDate are used unchecked, so both layouts must contain them.
            holder = new ViewHolder();
            holder.thumbnail = convertView.findViewById(R.id.imgThumbnail);
            holder.title = convertView.findViewById(R.id.lblTitle);
            holder.lotCount = convertView.findViewById(R.id.lblLotCount);
            holder.bidsCount = convertView.findViewById(R.id.lblBidCount);
            holder.description = convertView.findViewById(R.id.lblDescription);
            holder.eventDate = convertView.findViewById(R.id.lblEventDate);
            holder.eventDateEnd = convertView.findViewById(R.id.lblEventDateEnd);

            holder.eventLocation = convertView.findViewById(R.id.lblLocation);

            holder.btnAddToCalendar = convertView.findViewById(R.id.btnAddToCalendar);
            holder.auctionType = convertView.findViewById(R.id.lblAuctionType);
            holder.auctionTypeImg = convertView.findViewById(R.id.imgAuctionType);

            holder.timeLeft = convertView.findViewById(R.id.lblTimeLeft);

            holder.prebiddingContainer = convertView.findViewById(R.id.prebiddingDateContainer);
            holder.lblLiveAuctionDate = convertView.findViewById(R.id.lblLiveAuctionDate);
            holder.lblPreBiddingDate = convertView.findViewById(R.id.lblPreBiddingDate);
            holder.lblVerticalDivider = convertView.findViewById(R.id.lblVerticalDivider);
            holder.lblLiveIndicator = convertView.findViewById(R.id.lblLiveIndicator);
            holder.btnJoinLiveAuction = convertView.findViewById(R.id.btnJoinLiveAuction);

            // Listeners are attached only at inflation; the position tags that identify the
            // auction are refreshed on every bind below.
            if (holder.btnAddToCalendar != null) {
                holder.btnAddToCalendar.setOnClickListener(this);
            }

            if (holder.btnJoinLiveAuction != null) {
                holder.btnJoinLiveAuction.setOnClickListener(this);
                holder.btnJoinLiveAuction.setTag(position);
            }

            holder.viewLiveNow = convertView.findViewById(R.id.live_now_badge);
            holder.timedAuctionBadge = convertView.findViewById(R.id.timed_auction_badge);

            // A background from the layout marks this label as styled. When one is present it is
            // replaced by mLotCountDrawable, using setBackground on Jelly Bean and newer and
            // setBackgroundDrawable before that. The left padding becomes the drawable's slant
            // offset plus padding_1X so the text clears the slanted edge.
            Drawable background = holder.lotCount.getBackground();
            if (background != null) {
                if (Utils.isJellyBean())
                    holder.lotCount.setBackground(mLotCountDrawable);
                else
                    holder.lotCount.setBackgroundDrawable(mLotCountDrawable);

                int extraOffset = mContext.getResources().getDimensionPixelSize(R.dimen.padding_1X);

                int paddingLeft = mLotCountDrawable.getLeftOffset() + extraOffset;

                holder.lotCount.setPadding(paddingLeft, holder.lotCount.getPaddingTop(),
                        holder.lotCount.getPaddingRight(), holder.lotCount.getPaddingBottom());
            }

            // Storing the holder lets a recycled row skip the lookups above.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem returns Object; the cast assumes every item is an AuctionSummaryEntry.
        AuctionSummaryEntry auction = (AuctionSummaryEntry) getItem(position);

        // The title is written only when non-null; otherwise the view keeps whatever text it
        // already had.
        if (auction.getTitle() != null)
            holder.title.setText(auction.getTitle());

        if (holder.btnViewLots != null)
            holder.btnViewLots.setTag(position);

        if (holder.btnAddToCalendar != null)
            holder.btnAddToCalendar.setTag(position);

        if (holder.btnJoinLiveAuction != null)
            holder.btnJoinLiveAuction.setTag(position);

        // The live-now badge shows only when all four hold: the auction has a realtime server URL,
        // the default build rules report no premium layout, the auction is not timed, and the
        // tenant allows row badges.
        if (holder.viewLiveNow != null) {
            boolean isViewVisible = auction.getRealtimeServerUrl() != null &&
                    !DefaultBuildRules.getInstance().hasPremiumLayout() &&
                    !auction.isTimedAuction() &&
                    TenantBuildRules.getInstance().isAuctionListRowBadgeVisible();
            holder.viewLiveNow.setVisibility(isViewVisible ? View.VISIBLE : View.GONE);
        }

        String thumbnailURL = auction.getCoverThumbnailUrl();
        holder.thumbnail.setDefaultImageResId(R.drawable.ic_placeholder);
        // With a URL, the grey background and the configured scale type are applied before
        // loading. When no configurations are available, the scale type stays as the view already
        // had it.
        if (thumbnailURL != null) {
            holder.thumbnail.setBackgroundColor(mContext.getResources().getColor(R.color.grey_cc));

            Configurations configurations = BaseApplication.getAppInstance()
                    .getBrandingController().getConfigurationManager().getConfigurations();

            if(configurations != null) {
                holder.thumbnail.setScaleType(Utils.getThumbnailScaleType(
                        configurations.isCroppingForAuctionImageDisabled()));
            }

            holder.thumbnail.setImageUrl(thumbnailURL, ImageLoaderWrapper.getImageLoader());
        } else {
            holder.thumbnail.setBackgroundColor(mContext.getResources().getColor(R.color.no_image_background));
            holder.thumbnail.setImageUrl(null, ImageLoaderWrapper.getImageLoader());
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.thumbnail.setImageResource(R.drawable.icon_no_pic);
        }

        int lotCount = auction.getLotCount();
        // The count both picks the plural form and fills the format argument; for example 3
        // selects the plural text for 3 with 3 inserted.
        holder.lotCount.setText(BrandingController.transformToHybridText(mContext.getResources().getQuantityString(R.plurals.auction_lot_count, lotCount, lotCount)));

        // For real estate hybrid tenants a single lot reads as "view details"; otherwise the count
        // shows only when above zero.
        if (lotCount == 1 && TenantBuildRules.getInstance().isRealEstateHybrid()) {
            holder.lotCount.setText(mContext.getString(R.string.view_details));
            holder.lotCount.setVisibility(View.VISIBLE);
        } else {
            if (lotCount > 0) {
                holder.lotCount.setVisibility(View.VISIBLE);
            } else {
                holder.lotCount.setVisibility(View.GONE);
            }
        }

        // Mode 2 hides the lot count whatever the branch above decided; setMode stores this value.
        if (mMode == 2)
            holder.lotCount.setVisibility(View.GONE);

        // Bid counts come from the current user's registration for this auction, not from the
        // entry. With no registration or zero bids the label is hidden.
        UserController uc = BaseApplication.getAppInstance().getUserController();
        RegistrationEntry registration = uc.getAuctionRegistration(auction.getId());

        if (holder.bidsCount != null) {
            if (registration != null) {
                if (registration.getBidsCount() > 0) {
                    final String text = String.valueOf(registration.getBidsCount());
                    holder.bidsCount.setText(mContext.getResources().getQuantityString(R.plurals.auction_bid_count, registration.getBidsCount(), text));
                    holder.bidsCount.setVisibility(View.VISIBLE);
                } else {
                    holder.bidsCount.setVisibility(View.GONE);
                }
            } else {
                holder.bidsCount.setVisibility(View.GONE);
            }

            // The label is made clickable and tagged with the position, so onClick reports it as a
            // view-bids click.
            holder.bidsCount.setOnClickListener(this);
            holder.bidsCount.setTag(position);
        }

        // When the start time is null the date text is cleared, so a recycled row cannot keep the
        // previous auction's date.
        Date eventDate = auction.getStartTime();
        if (eventDate != null) {
            // An upcoming live auction shows only the time; every other case shows the full date
            // string.
            String text = (auction.isUpcoming() && auction.isLiveAuction())
                    ? DateUtils.convertDateToTimeString(eventDate)
                    : DateUtils.convertDateToFullString(eventDate);
            holder.eventDate.setText(text);
        } else {
            holder.eventDate.setText("");
        }

        if (holder.eventLocation != null) {
            String location = auction.getLocationName();
            // A null location is treated as empty.
            location = (location == null) ? "" : location;

            // The location is set only when present; an empty location clears any earlier text on
            // a recycled row.
            if (!TextUtils.isEmpty(location)) {
                // For example, a location of "Main Hall" is shown as " - MAIN HALL", upper-cased
                // in the default locale and prefixed so it follows the date.
                holder.eventLocation.setText(String.format(" - %1$s", location.toUpperCase(Locale.getDefault())));
            } else {
                holder.eventLocation.setText("");
            }
        }

        if (holder.auctionType != null) {
            // Visibility is reset to VISIBLE first, so a row recycled from an auction of neither
            // type shows the label again. Live and timed-then-live auctions share the live text.
            holder.auctionType.setVisibility(View.VISIBLE);

            if (auction.isLiveAuction() || auction.isTimedThenLiveAuction()) {
                holder.auctionType.setText(mContext.getString(R.string.auction_type_live));
            } else if (auction.isTimedAuction()) {
                holder.auctionType.setText(mContext.getString(R.string.auction_type_timed));
            } else {
                holder.auctionType.setVisibility(View.GONE);
            }
        }

        if (holder.auctionTypeImg != null) {
            // Makes the same decision as the text label, shown as an icon.
            holder.auctionTypeImg.setVisibility(View.VISIBLE);

            if (auction.isLiveAuction() || auction.isTimedThenLiveAuction()) {
                holder.auctionTypeImg.setImageResource(R.drawable.live);
            } else if (auction.isTimedAuction()) {
                holder.auctionTypeImg.setImageResource(R.drawable.timed);
            } else {
                holder.auctionTypeImg.setVisibility(View.GONE);
            }
        }

        if (holder.timedAuctionBadge != null) {
            View badgeDateFrom = holder.timedAuctionBadge.findViewById(R.id.badgeDateFrom);
            View badgeDateTo = holder.timedAuctionBadge.findViewById(R.id.badgeDateTo);
            View badgeDivider = holder.timedAuctionBadge.findViewById(R.id.badgeDivider);

            // The end date and divider are first made visible and then hidden for same-day
            // auctions, so a recycled row always starts from a known state.
            badgeDateTo.setVisibility(View.VISIBLE);
            badgeDivider.setVisibility(View.VISIBLE);

            if (auction.isTheSameDay()) {
                badgeDateTo.setVisibility(View.GONE);
                badgeDivider.setVisibility(View.GONE);
            }

            // Timed auctions fill both dates: the start, and the start plus the duration. For
            // example, a start on the 10th with a two-day duration shows the 12th in the end
            // badge.
            if (auction.isTimedAuction()) {
                holder.timedAuctionBadge.setVisibility(View.VISIBLE);
                fillBadgeView(auction, badgeDateFrom, 0);
                fillBadgeView(auction, badgeDateTo, auction.getDurationInMillis());
            } else {
                // Other auctions show the date badge only when the live-now badge is hidden, and
                // they hide the end date when the duration is zero. This reads the visibility set
                // on viewLiveNow above, so that step must come first.
                if (holder.viewLiveNow.getVisibility() == View.GONE) {
                    holder.timedAuctionBadge.setVisibility(View.VISIBLE);
                    fillBadgeView(auction, badgeDateFrom, 0);
                    if (auction.getDurationInMillis() == 0) {
                        badgeDateTo.setVisibility(View.GONE);
                        badgeDivider.setVisibility(View.GONE);
                    } else {
                        fillBadgeView(auction, badgeDateTo, auction.getDurationInMillis());
                    }
                } else {
                    holder.timedAuctionBadge.setVisibility(View.GONE);
                }
            }

            // The tenant rule overrides every branch above.
            if (!TenantBuildRules.getInstance().isAuctionListRowBadgeVisible()) {
                holder.timedAuctionBadge.setVisibility(View.GONE);
            }
        }

        if (holder.timeLeft != null) {

            // Timed auctions swap the date and location for a countdown.
            if (auction.isTimedAuction()) {
                holder.timeLeft.setVisibility(View.VISIBLE);
                holder.eventLocation.setVisibility(View.GONE);
                holder.eventDate.setVisibility(View.GONE);

                Date startDate = auction.getStartTime();
                if (startDate != null) {
                    //noinspection ConstantConditions
                    Date endDate = new Date(startDate.getTime() + auction.getDurationInMillis());

                    String result = DateUtils.convertDateToTimeLeftString(endDate);

                    String timeLeft = "";
                    // An empty result gives the closed text only when the end is already past;
                    // otherwise the label is left blank.
                    if (!result.isEmpty()) {
                        timeLeft = mContext.getString(R.string.auction_time_left, result);
                    } else {
                        Date now = new Date();
                        if(now.after(endDate)) {
                            timeLeft = mContext.getString(R.string.auction_closed);
                        }
                    }
                    holder.timeLeft.setText(timeLeft);
                } else {
                    holder.timeLeft.setVisibility(View.GONE);
                }
            } else {
                // Non-timed auctions restore the date and location that a previous timed auction
                // on this row may have hidden.
                holder.timeLeft.setVisibility(View.GONE);
                holder.eventLocation.setVisibility(View.VISIBLE);
                holder.eventDate.setVisibility(View.VISIBLE);
            }
        }

        String description = auction.getTruncatedDescription();
        if (holder.description != null) {
            // The truncated description is rendered as HTML; a null or empty value hides the view.
            if (description != null && !TextUtils.isEmpty(description)) {
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(Html.fromHtml(description));
            } else {
                holder.description.setVisibility(View.GONE);
            }
        }

        // Timed-then-live auctions show both the prebidding start and the live start, each with
        // every hyphen removed from the formatted date. The container is hidden for other auctions
        // so recycled rows do not keep it.
        if(auction.isTimedThenLiveAuction() && holder.prebiddingContainer != null) {
            holder.prebiddingContainer.setVisibility(View.VISIBLE);
            holder.lblLiveAuctionDate.setText(String.format(mContext.getString(R.string.live_auction_begins_at),
                    DateUtils.convertDateAndTimeToFullString(auction.getLiveAuctionStartTime()).replace("-", "")));
            holder.lblPreBiddingDate.setText(String.format(mContext.getString(R.string.prebidding_begins_at),
                    DateUtils.convertDateAndTimeToFullString(auction.getStartTime()).replace("-", "")));
        } else if(holder.prebiddingContainer != null) {
            holder.prebiddingContainer.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Maps a click to the entry at the view's tagged position and forwards calendar and bid-count
     * clicks to mListener. Nothing happens without a listener or a position tag. CallSuper makes
     * subclasses that add buttons, as the premium adapter does for joining live, keep these two
     * actions.
     */
    @Override
    @CallSuper
    public void onClick(View v) {
        if (mListener != null) {
            AuctionSummaryEntry auction = getEntryFromView(v);

            if (auction != null) {
                if (v.getId() == R.id.btnAddToCalendar) {
                    mListener.onAddToCalendarClick(auction);
                } else if (v.getId() == R.id.lblBidCount) {
                    mListener.onViewBidsClick(auction);
                }
            }
        }
    }

    /**
     * The view tag must be the Integer position set in getView. A null tag returns null, and any
     * other tag type fails the cast.
     */
    @Nullable
    protected final AuctionSummaryEntry getEntryFromView(View v) {
        Integer pos = (Integer) v.getTag();
        return pos != null ? (AuctionSummaryEntry) getItem(pos) : null;
    }

    /**
     * Replaces the context and rebuilds the inflater and the lot-count drawable. Rows that are
     * already inflated keep the drawable they were given.
     */
    @Override
    public void setContext(Context context) {
        this.mContext = context;
        init(context);
    }

    @Override
    public void setMode(int mode) {
        this.mMode = mode;
    }

    /**
     * Reads resources from mContext rather than from the argument, so mContext must be assigned
     * first, as both callers do. The drawable takes its fill from text_theme_color and slants
     * downward.
     */
    protected void init(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mLotCountDrawable = new SlantedRectangleDrawable(
                mContext.getResources().getColor(R.color.text_theme_color),
                SlantedRectangleDrawable.SlantType.SLANT_DOWNWARDS);
        mLotCountDrawable.mutate();
    }

    /**
     * Per-row cache of child views; a field is null when the inflated layout lacks that id.
     */
    public static class ViewHolder {
        public NetworkImageView thumbnail;
        public TextView title;
        public TextView eventDate;
        public TextView eventDateEnd;
        public TextView eventLocation;
        public TextView description;
        public TextView lotCount;
        public TextView bidsCount;
        public TextView timeLeft;
        public Button btnViewLots;
        public Button btnAddToCalendar;
        public View viewLiveNow;
        public TextView auctionType;
        public ImageView auctionTypeImg;
        public View timedAuctionBadge;

        public View prebiddingContainer;
        public TextView lblLiveAuctionDate;
        public TextView lblPreBiddingDate;
        public TextView lblVerticalDivider;
        public TextView lblLiveIndicator;
        public Button btnJoinLiveAuction;
    }


    /**
     * Fills a date badge with the short day of week, the day of month and the short month for the
     * start time plus additionalTime milliseconds, in the default time zone and locale. The start
     * time must be non-null, and the badge must contain all three label ids. Passing 0 shows the
     * start date; passing the duration shows the end date.
     */
    protected void fillBadgeView(AuctionSummaryEntry item, View badge, long additionalTime) {
        TextView lblDay = badge.findViewById(R.id.lblDateDayOfWeek);
        TextView lblDayOfMonth = badge.findViewById(R.id.lblDateDayOfMonth);
        TextView lblMonth = badge.findViewById(R.id.lblMonth);

        Date eventDate = item.getStartTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(eventDate.getTime() + additionalTime);

        final int calendarDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        final String calendarDayOfWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()).toUpperCase();
        final String calendarMonth = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()).toUpperCase();

        lblDay.setText(calendarDayOfWeek);
        lblMonth.setText(calendarMonth);
        lblDayOfMonth.setText(String.valueOf(calendarDayOfMonth));
    }
}
