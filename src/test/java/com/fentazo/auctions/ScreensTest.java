/*
 * Exercises the list and calendar row adapters, the web page fragment and the video fragment one
 * at a time, each hosted in a plain FragmentActivity rather than MainActivity. Auctions are built
 * by parsing small JSON snippets through the app's JsonParser, with start times set relative to
 * the current clock so that countdown and live-state texts are predictable. Row clicks go to a
 * listener that records them as strings, and tests compare that list with the expected click
 * order.
 */
package com.fentazo.auctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fentazo.auctions.adapter.CalendarAdapterDefaultImpl;
import com.fentazo.auctions.adapter.ClassicAuctionsAdapter;
import com.fentazo.auctions.adapter.ClassicAuctionsAdapterDefaultImpl;
import com.fentazo.auctions.adapter.ClassicAuctionsAdapterPremiumImpl;
import com.fentazo.auctions.automation.BrandingDownloadSuccessEvent;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.svc.node.RegistrationEntry;
import com.fentazo.auctions.svc.node.YoutubeVideoEntry;
import com.fentazo.auctions.ui.widget.SlantedRectangleDrawable;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.DateUtils;
import com.fentazo.auctions.util.JsonParser;
import com.fentazo.auctions.util.ServerDateFormat;
import com.fentazo.auctions.util.TenantBuildRules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Milliseconds in one hour: 60 × 60 × 1000 = 3,600,000.
     */
    private static final long HOUR = 3600000L;
    /**
     * JUnit makes a new test instance for each method, so these initializers give every test a
     * fresh activity and an empty click list.
     */
    private final FragmentActivity mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<String> mClicks = new ArrayList<>();

    /**
     * Wraps the given fields in braces and parses them as an AuctionSummaryEntry. Gson's
     * fromJson(String) reads leniently, which lets the snippets use bare names and single-quoted
     * strings.
     */
    private static AuctionSummaryEntry auction(String fields) throws Exception {
        return JsonParser.getInstance().fromJson("{" + fields + "}", AuctionSummaryEntry.class);
    }

    /**
     * Returns a quoted server-format time offset from now, ready to splice into a snippet:
     * at(-HOUR) is one hour ago, and at(2 * HOUR) is two hours ahead.
     */
    private static String at(long fromNow) {
        return "'" + new ServerDateFormat().format(new Date(System.currentTimeMillis() + fromNow)) + "'";
    }

    /**
     * Sets a recording listener before building the row, so that its click handlers log into
     * mClicks as the kind followed by the auction id. No convertView is passed, so every call
     * inflates a fresh row.
     */
    private View row(ClassicAuctionsAdapter adapter, int position) {
        adapter.setListener(new ClassicAuctionsAdapter.Listener() {
            public void onAddToCalendarClick(AuctionSummaryEntry a) { mClicks.add("calendar " + a.getId()); }
            public void onViewBidsClick(AuctionSummaryEntry a) { mClicks.add("bids " + a.getId()); }
            public void onJoinLiveAuctionClick(AuctionSummaryEntry a) { mClicks.add("join " + a.getId()); }
        });
        return adapter.getView(position, null, new ListView(mActivity));
    }

    private static String str(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int vis(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void defaultRowsShowTimedAndLiveAuctionsAndReachTheListener() throws Exception {
        // The three bids registered for auction t1 are what the timed row's "3 bids" label shows.
        RegistrationEntry registration = new RegistrationEntry();
        registration.auction_id = "t1";
        registration.bids_count = 3;
        BaseApplication.getAppInstance().getUserController().addAuctionRegistration(registration);
        // Coins is a live auction that starts in two hours. Its row must show the start time and
        // hide the countdown, the bid count and the prebidding parts.
        AuctionSummaryEntry live = auction("id:'l1',title:'Coins',auction_type:'live',lot_count:1,"
                + "realtime_server_url:'ws://127.0.0.1/',start_time:" + at(2 * HOUR));
        ClassicAuctionsAdapter adapter = new ClassicAuctionsAdapterDefaultImpl(mActivity);
        adapter.setAuctions(Arrays.asList(auction("id:'t1',title:'Stamps',auction_type:'timed',"
                + "lot_count:5,duration:'P2D',start_time:" + at(-HOUR)), live));

        View timed = row(adapter, 0);
        assertEquals("Stamps", str(timed, R.id.lblTitle));
        assertEquals("5 lots", str(timed, R.id.lblLotCount));
        // The default row draws the lot count on a slanted rectangle background.
        assertTrue(timed.findViewById(R.id.lblLotCount).getBackground() instanceof SlantedRectangleDrawable);
        assertEquals("3 bids", str(timed, R.id.lblBidCount));
        assertEquals("TIMED", str(timed, R.id.lblAuctionType));
        // Stamps began an hour ago and runs two days, so it ends 47 hours from now. The
        // milliseconds spent before the label is built put the remainder just under 47 h, which
        // gives 46 h 59 m, shown as "01d 22h 59m left".
        assertEquals("01d 22h 59m left", str(timed, R.id.lblTimeLeft));
        assertEquals(View.GONE, vis(timed, R.id.lblEventDate));
        assertEquals(View.VISIBLE, vis(timed, R.id.timed_auction_badge));

        View liveRow = row(adapter, 1);
        assertEquals("LIVE", str(liveRow, R.id.lblAuctionType));
        assertEquals(DateUtils.convertDateToTimeString(live.getStartTime()), str(liveRow, R.id.lblEventDate));
        assertEquals(View.VISIBLE, vis(liveRow, R.id.live_now_badge));
        assertEquals(View.GONE, vis(liveRow, R.id.lblTimeLeft));
        assertEquals(View.GONE, vis(liveRow, R.id.lblBidCount));
        assertEquals(View.GONE, vis(liveRow, R.id.prebiddingDateContainer));

        // Clicking the calendar button and then the bid count label must reach the listener once
        // each, in that order, with the row's auction id.
        timed.findViewById(R.id.btnAddToCalendar).performClick();
        timed.findViewById(R.id.lblBidCount).performClick();
        assertEquals(Arrays.asList("calendar t1", "bids t1"), mClicks);
    }

    @Test
    public void premiumRowsOfARealEstateTenantShowDatesPrebiddingAndJoinLive() throws Exception {
        // This subclass turns on both the premium layout and the real-estate wording. The
        // waitForJobs call after it lets queued background work finish before the rows are built.
        TestSupport.useRules(new TenantBuildRules() {
            @Override public boolean hasPremiumLayout() { return true; }
            @Override public boolean isRealEstateHybrid() { return true; }
        });
        TestSupport.waitForJobs();
        // Starts in one hour and lasts one day, so the "Ends: " label must show the start plus 24
        // hours, formatted by DateUtils.
        AuctionSummaryEntry timed = auction("id:'t1',auction_type:'timed',lot_count:3,duration:'P1D',"
                + "start_time:" + at(HOUR));
        ClassicAuctionsAdapter adapter = new ClassicAuctionsAdapterPremiumImpl(mActivity);
        // A timed-then-live auction whose start was an hour ago and whose live part starts an hour
        // from now.
        adapter.setAuctions(Arrays.asList(timed, auction("id:'h1',auction_type:'timed_then_live',"
                + "lot_count:1,start_time:" + at(-HOUR) + ",live_auction_start_time:" + at(HOUR))));

        View timedRow = row(adapter, 0);
        // With the real-estate flag, lots are counted as properties, and the type reads "Timed"
        // instead of the default row's "TIMED".
        assertEquals("3 properties", str(timedRow, R.id.lblLotCount));
        assertEquals("Timed", str(timedRow, R.id.lblAuctionType));
        assertEquals("Ends: " + DateUtils.convertDateToString(timed.getEndTime()),
                str(timedRow, R.id.lblEventDateEnd));

        View hybrid = row(adapter, 1);
        // The hybrid row replaces its count with "view details" and shows the begins date, the
        // prebidding line and the live indicator.
        assertEquals("view details", str(hybrid, R.id.lblLotCount));
        assertEquals("Live", str(hybrid, R.id.lblAuctionType));
        assertTrue(str(hybrid, R.id.lblEventDate).startsWith("Begins: "));
        assertEquals(View.VISIBLE, vis(hybrid, R.id.prebiddingDateContainer));
        assertTrue(str(hybrid, R.id.lblPreBiddingDate).startsWith("Prebidding begins"));
        assertEquals(View.VISIBLE, vis(hybrid, R.id.lblLiveIndicator));

        // Runs the row's data binding now rather than on the next frame, so the colors set through
        // binding are in place before they are read.
        DataBindingUtil.findBinding(hybrid).executePendingBindings();
        int joinColor = BaseApplication.getAppInstance().getBrandingController().getColorManager().getJoinAuctionColor();
        Button join = hybrid.findViewById(R.id.btnJoinLiveAuction);
        // Both the join button's background and the live indicator's text use the branding join
        // color.
        assertEquals(joinColor, ((ColorDrawable) join.getBackground()).getColor());
        assertEquals(joinColor, ((TextView) hybrid.findViewById(R.id.lblLiveIndicator)).getCurrentTextColor());
        join.performClick();
        assertEquals(Arrays.asList("join h1"), mClicks);
    }

    @Test
    public void calendarPutsAYearHeaderBeforeEachYearsFirstAuction() throws Exception {
        // Two auctions in 2031 and one in 2032 give five rows: the 2031 header at 0, A at 1, B at
        // 2, the 2032 header at 3 and C at 4.
        AuctionSummaryEntry a = auction("id:'a',title:'A',auction_type:'live',start_time:'2031-03-01T12:00:00+00:00'");
        AuctionSummaryEntry b = auction("id:'b',title:'B',auction_type:'live',start_time:'2031-06-01T12:00:00+00:00'");
        AuctionSummaryEntry c = auction("id:'c',title:'C',auction_type:'timed',lot_count:2,duration:'P3D',"
                + "start_time:'2032-01-10T12:00:00+00:00'");
        CalendarAdapterDefaultImpl adapter = new CalendarAdapterDefaultImpl(mActivity);
        adapter.setAuctions(Arrays.asList(a, b, c));
        ListView parent = new ListView(mActivity);
        assertEquals(5, adapter.getCount());
        assertEquals(Arrays.asList(a, b, c), Arrays.asList(adapter.getItem(1), adapter.getItem(2), adapter.getItem(4)));
        assertEquals("2031", str(adapter.getView(0, null, parent), R.id.lblHeader));
        assertEquals("2032", str(adapter.getView(3, null, parent), R.id.lblHeader));
        View rowC = adapter.getView(4, null, parent);
        assertEquals("C", str(rowC, R.id.lblTitle));
        // For the timed auction C, the calendar row shows the lot count and the time left and
        // hides the info label.
        assertEquals("2 lots", str(rowC, R.id.lblViewingInfo));
        assertEquals(View.VISIBLE, vis(rowC, R.id.lblTimeLeft));
        assertEquals(View.GONE, vis(rowC, R.id.lblInfo));
    }

    /**
     * commitNow runs the transaction at once, so the fragment's view exists when this returns.
     */
    private <T extends Fragment> T host(T fragment) {
        mActivity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Creates a fragment only to read the URL it puts into its arguments for the "terms" page;
     * that fragment is never attached.
     */
    private static String pageUrl() {
        return WebViewFragment.createInstance("terms").getArguments().getString(WebViewFragment.ARG_URL);
    }

    @Test
    public void webViewLoadsThePagesServerKeepsInternalLinksAndRetriesAfterAnError() throws Exception {
        TestSupport.await(BrandingDownloadSuccessEvent.class);
        assertEquals("http://app-pages-v2-automation.pages-vendor.example/sampletenant/terms", pageUrl());
        // The default rules give a host without a cluster number, and overriding getClusterNumber
        // to 4 puts the 4 into the host name.
        TestSupport.useRules(new TenantBuildRules() {
            @Override public int getClusterNumber() { return 4; }
        });
        assertEquals("http://app-pages4-v2-automation.pages-vendor.example/sampletenant/terms", pageUrl());
        // Running branding init again after the rule change makes the fragment below load the URL
        // held in url, which differs from the argument URL asserted just before.
        BaseApplication.getAppInstance().getBrandingController().init();
        String url = "http://app-pages4.pages-vendor.example/sampletenant/terms";

        WebViewFragment fragment = host(WebViewFragment.createInstance("terms"));
        WebView webView = fragment.getView().findViewById(R.id.webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // With no history yet, the fragment does not handle back.
        assertFalse(fragment.handleBackButton());

        String external = "http://example.org/page";
        shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(external)), new ResolveInfo());
        // A link on the same page server stays in the WebView and returns false. A link elsewhere
        // returns true and is handed to an ACTION_VIEW activity, which is registered just above so
        // that it can resolve.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url + "/next"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, external));
        assertEquals(Uri.parse(external), shadowOf(mActivity).getNextStartedActivity().getData());

        // Two history entries give the back check at the end a page to return to.
        shadowOf(webView).pushEntryToHistory(url);
        shadowOf(webView).pushEntryToHistory(url + "/next");
        // Error -2 on the "/next" page hides the WebView and shows the empty layout with the
        // connectivity error text. Tapping that layout swaps the two back and reloads the page
        // that failed.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", url + "/next");
        View empty = fragment.getView().findViewById(R.id.emptyViewLayout);
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(mActivity.getString(R.string.connectivity_error),
                ((TextView) ((android.view.ViewGroup) empty).getChildAt(0)).getText().toString());
        empty.performClick();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(url + "/next", shadowOf(webView).getLastLoadedUrl());

        // Back is now consumed, and it becomes exactly one goBack on the WebView.
        assertTrue(fragment.handleBackButton());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void youtubeCuesTheVideoIdsAndLeavingFullscreenRestoresSensorOrientation() {
        // One entry is a full watch URL and the other a bare id; both must be cued by their id, in
        // list order.
        YoutubeFragment fragment = host(YoutubeFragment.newInstance(new ArrayList<>(Arrays.asList(
                new YoutubeVideoEntry("https://www.youtube.com/watch?v=abc123"), new YoutubeVideoEntry("xyz789")))));
        assertEquals(Arrays.asList("abc123", "xyz789"), fragment.getPlayer().getCuedVideoIds());

        // Entering and then leaving fullscreen, followed by draining the main looper, must leave
        // the activity asking for sensor orientation.
        fragment.getPlayer().setFullscreen(true);
        fragment.getPlayer().setFullscreen(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, mActivity.getRequestedOrientation());
    }
}
