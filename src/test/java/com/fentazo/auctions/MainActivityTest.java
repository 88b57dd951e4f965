/*
 * Runs MainActivity under Robolectric against the test REST server reached through TestSupport,
 * and checks the screen against the data that server sent. Most tests go through start, which
 * waits for the auctions response event and then for queued jobs, so row counts and texts are
 * settled before they are read. Tests that change rules or server state do so before the activity
 * is built, because the auctions are fetched and the rows are laid out after setup.
 */
package com.fentazo.auctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.CalendarContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentazo.auctions.adapter.CalendarAdapterDefaultImpl;
import com.fentazo.auctions.event.GetAuctionsErrorEvent;
import com.fentazo.auctions.event.GetAuctionsResponseEvent;
import com.fentazo.auctions.event.LotQueryResponseEvent;
import com.fentazo.auctions.gcm.GcmService;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.svc.node.BidEntry;
import com.fentazo.auctions.svc.node.PushNotification;
import com.fentazo.auctions.util.AuthController;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.TenantBuildRules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.os.Bundle;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity mActivity;
    private ListView mList;

    /**
     * Builds the activity through create, start and resume, then blocks until the auctions
     * response arrives. It returns the auctions carried by that event so that tests can compare
     * the rows with the server's data.
     */
    private List<AuctionSummaryEntry> start() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<AuctionSummaryEntry> auctions = TestSupport.await(GetAuctionsResponseEvent.class).getAuctions();
        // Waiting for jobs after the event lets work still queued finish before the list is read.
        TestSupport.waitForJobs();
        mList = mActivity.findViewById(R.id.list);
        return auctions;
    }

    /**
     * Returns the first auction whose timed-then-live flag matches. It fails the test if there is
     * none, so the tests that need both kinds rely on the server data holding both.
     */
    private AuctionSummaryEntry first(List<AuctionSummaryEntry> auctions, boolean timedThenLive) {
        for (AuctionSummaryEntry auction : auctions) {
            if (auction.isTimedThenLiveAuction() == timedThenLive) {
                return auction;
            }
        }
        throw new AssertionError("no such auction");
    }

    @Test
    public void showsTheServersUpcomingAuctionsAsRows() {
        List<AuctionSummaryEntry> auctions = start();
        // At least two auctions are needed so that the row at index 1 exists.
        assertTrue(auctions.size() > 1);
        assertEquals(auctions.size(), mList.getAdapter().getCount());
        // Passing null as the convertView inflates a fresh row for position 1.
        View row = mList.getAdapter().getView(1, null, mList);
        assertEquals(auctions.get(1).getTitle(), ((TextView) row.findViewById(R.id.lblTitle)).getText().toString());
    }

    @Test
    public void showsTheConnectivityErrorWhenTheServerIsDown() {
        // The server is marked down before the activity is built, so the very first fetch fails.
        TestSupport.server().setDown(true);
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await(GetAuctionsErrorEvent.class);
        // The empty view may become visible only after the error event is handled, so this polls
        // instead of checking once.
        TestSupport.awaitCondition(() -> mActivity.findViewById(R.id.emptyViewLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void menuSwitchesBetweenListAndCalendarRows() {
        List<AuctionSummaryEntry> auctions = start();
        // The first click swaps in the calendar adapter, whose count exceeds the auction count
        // because it adds year header rows (see ScreensTest). The second click returns to one row
        // per auction.
        shadowOf(mActivity).clickMenuItem(R.id.menuCalendar);
        assertTrue(mList.getAdapter() instanceof CalendarAdapterDefaultImpl);
        assertTrue(mList.getAdapter().getCount() > auctions.size());
        shadowOf(mActivity).clickMenuItem(R.id.menuCalendar);
        assertEquals(auctions.size(), mList.getAdapter().getCount());
    }

    @Test
    public void addToCalendarStartsTheCalendarsInsert() {
        AuctionSummaryEntry auction = start().get(0);
        Intent insert = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
        // With nothing registered for the calendar insert intent, no activity starts. Once a
        // ResolveInfo is added, the same call starts the insert carrying the auction's title and
        // end time as extras.
        mActivity.onAddToCalendarClick(auction);
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(insert, new ResolveInfo());
        mActivity.onAddToCalendarClick(auction);
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(auction.getTitle(), started.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(auction.getEndTime().getTime(), started.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    @Test
    public void viewBidsShowsTheLotsCarryingTheUsersBid() {
        // Uses a plain auction rather than a timed-then-live one, and sets an access token so that
        // the bids view is requested as a signed-in user.
        AuctionSummaryEntry auction = first(start(), false);
        AuthController.getInstance().setAccessToken("user-token");
        mActivity.onViewBidsClick(auction);
        // The first query runs before any bid is stored and supplies a lot id to attach the bid
        // to.
        LotQueryResponseEvent lots = TestSupport.await(LotQueryResponseEvent.class);
        BidEntry bid = new BidEntry();
        bid.auction_id = auction.getId();
        bid.lot_id = lots.getLots().iterator().next().getId();
        bid.amount = 125;
        BaseApplication.getAppInstance().getUserController().addBid(bid);
        // The second click finds the stored bid of 125 on the first lot and reports it in a
        // dialog.
        mActivity.onViewBidsClick(auction);
        TestSupport.await(LotQueryResponseEvent.class);
        TestSupport.waitForJobs();
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The expected text formats the amount as the double 125.0, together with the first lot's
        // number and title.
        assertEquals(mActivity.getString(R.string.lot_bid, lots.getLots().iterator().next().getLotNumber(),
                lots.getLots().iterator().next().getTitle(), 125.0), message);
    }

    @Test
    public void premiumRowsOfferJoinLiveOnlyForTimedThenLiveAuctionsAndItOpensTheirPage() {
        // An anonymous TenantBuildRules that reports the premium layout is handed to TestSupport
        // before start, so the rows built afterwards use the premium layout.
        TestSupport.useRules(new TenantBuildRules() {
            @Override public boolean hasPremiumLayout() { return true; }
        });
        List<AuctionSummaryEntry> auctions = start();
        int liveRow = auctions.indexOf(first(auctions, true));
        View join = null;
        for (int i = 0; i < auctions.size(); i++) {
            View button = mList.getAdapter().getView(i, null, mList).findViewById(R.id.btnJoinLiveAuction);
            boolean timedThenLive = auctions.get(i).isTimedThenLiveAuction();
            // Uses the auction id as the failure message, so a mismatch names the auction whose
            // button was wrong.
            assertEquals(auctions.get(i).getId(), timedThenLive ? View.VISIBLE : View.GONE, button.getVisibility());
            // Keeps only the first visible join button, which is the one clicked below.
            join = timedThenLive && join == null ? button : join;
            if (auctions.get(i).isTimedAuction()) {
                // Reuses a timed-then-live row, whose join button is visible, as the convertView
                // for a timed auction, and checks that the button is hidden again on recycling.
                View reused = mList.getAdapter().getView(i, mList.getAdapter().getView(liveRow, null, mList), mList);
                assertEquals(View.GONE, reused.findViewById(R.id.btnJoinLiveAuction).getVisibility());
            }
        }
        join.performClick();
        // Draining the main looper runs the fragment transaction started by the click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WebViewFragment page = (WebViewFragment) mActivity.getSupportFragmentManager().findFragmentByTag(WebViewFragment.TAG);
        assertEquals(first(auctions, true).getRealtimeServerUrl(),
                shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl());
        // Back must pop the page fragment again, leaving no fragment under its tag.
        mActivity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(mActivity.getSupportFragmentManager().findFragmentByTag(WebViewFragment.TAG));
    }

    @Test
    public void showsAPushBroadcastInADialog() {
        start();
        Bundle data = new Bundle();
        // A broadcast-type push with a message, delivered through GcmService, must show that
        // message in the latest dialog once the main looper is drained.
        data.putString("type", PushNotification.TYPE_BROADCAST);
        data.putString("message", "Lot 7 closes soon");
        Robolectric.buildService(GcmService.class, new Intent().putExtras(data)).create().startCommand(0, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Lot 7 closes soon", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
