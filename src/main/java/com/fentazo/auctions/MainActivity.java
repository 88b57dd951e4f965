/*
 * The app's launcher screen lists the upcoming auctions in one ListView, which switches between a
 * classic adapter and a calendar adapter that both receive the same auction list. Each time the
 * screen starts it registers with the EventBus and a push receiver, and it queues a GetAuctionsJob
 * if the list is still empty. The reply arrives as a main-thread event and fills both adapters.
 * Row clicks come back through ClassicAuctionsAdapter.Listener: they add the auction to the device
 * calendar, fetch the user's bids as a lots query matched by URL, or open the live auction in a
 * back-stacked WebViewFragment.
 */
package com.fentazo.auctions;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.fentazo.auctions.adapter.CalendarAdapter;
import com.fentazo.auctions.adapter.CalendarAdapterDefaultImpl;
import com.fentazo.auctions.adapter.ClassicAuctionsAdapter;
import com.fentazo.auctions.adapter.ClassicAuctionsAdapterDefaultImpl;
import com.fentazo.auctions.adapter.ClassicAuctionsAdapterPremiumImpl;
import com.fentazo.auctions.event.GetAuctionsErrorEvent;
import com.fentazo.auctions.event.GetAuctionsResponseEvent;
import com.fentazo.auctions.event.LotQueryResponseEvent;
import com.fentazo.auctions.gcm.GcmService;
import com.fentazo.auctions.svc.api.auctions.AuctionsApiURLs;
import com.fentazo.auctions.svc.job.auction.GetAuctionLotsJob;
import com.fentazo.auctions.svc.job.auction.GetAuctionsJob;
import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.svc.node.PushNotification;
import com.fentazo.auctions.ui.widget.EmptyViewLayout;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.ShareUtils;
import com.fentazo.auctions.util.TenantBuildRules;

import de.greenrobot.event.EventBus;

/**
 * The launcher screen: the upcoming auctions as list rows or calendar rows, the live auction page,
 * the user's bids of an auction and push messages.
 */
public class MainActivity extends FragmentActivity implements ClassicAuctionsAdapter.Listener {
    /**
     * Shows either mClassicAdapter or mCalendarAdapter; the menu toggle tells them apart by
     * comparing adapter identity.
     */
    private ListView mList;
    private EmptyViewLayout mEmptyViewLayout;
    private ClassicAuctionsAdapter mClassicAdapter;
    private CalendarAdapter mCalendarAdapter;
    /**
     * URL of the latest bids request, set before the job is queued. Lot replies for any other URL
     * are ignored, and until the first click it is null, so every lot reply is ignored.
     */
    private String mBidsLotsUrl;

    /**
     * Shows each push message in a dialog while the screen is started. abortBroadcast keeps
     * lower-priority receivers from getting it when the broadcast is delivered as an ordered one.
     */
    private final BroadcastReceiver mPushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushNotification notification =
                    (PushNotification) intent.getSerializableExtra(PushNotification.ARG_NOTIFICATION);
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle(notification.getTitle())
                    .setMessage(notification.getMessage())
                    .show();
            abortBroadcast();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mList = findViewById(R.id.list);
        mEmptyViewLayout = findViewById(R.id.emptyViewLayout);

        // The tenant rule alone picks which row layout the classic list uses for the life of the
        // activity.
        mClassicAdapter = TenantBuildRules.getInstance().hasPremiumLayout()
                ? new ClassicAuctionsAdapterPremiumImpl(this) : new ClassicAuctionsAdapterDefaultImpl(this);
        mClassicAdapter.setListener(this);
        mCalendarAdapter = new CalendarAdapterDefaultImpl(this);
        // The list starts in classic mode, which matches the menu toggle, since any adapter other
        // than the calendar one counts as classic.
        mList.setAdapter(mClassicAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter(GcmService.ACTION_PUSH_NOTIFICATION);
        // The overload that takes flags exists only from API 33; RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mPushReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mPushReceiver, filter);
        }
        // Queued once registered, so the answer cannot arrive before this screen listens.
        if (mClassicAdapter.isEmpty()) {
            // BaseAdapter.isEmpty is true when getCount is 0, so a restart with auctions already
            // loaded does not fetch again.
            BaseApplication.getAppInstance().getJobManager().addJobInBackground(new GetAuctionsJob());
        }
    }

    /**
     * Unregistering mirrors onStart, so events posted while the screen is stopped are not
     * delivered; onStart refetches only if nothing was loaded.
     */
    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mPushReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuCalendar) {
            // Example: while the classic list shows, showCalendar is true, the calendar adapter is
            // set and the item is retitled menu_list, so the title always names the view a tap
            // switches to.
            boolean showCalendar = mList.getAdapter() != mCalendarAdapter;
            mList.setAdapter(showCalendar ? mCalendarAdapter : mClassicAdapter);
            item.setTitle(showCalendar ? R.string.menu_list : R.string.menu_calendar);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The web page gets the first chance at a back press; if there is no such fragment or it
        // does not handle the press, the default behaviour pops the back stack entry added in
        // onJoinLiveAuctionClick.
        WebViewFragment webViewFragment =
                (WebViewFragment) getSupportFragmentManager().findFragmentByTag(WebViewFragment.TAG);
        if (webViewFragment != null && webViewFragment.handleBackButton()) {
            return;
        }
        super.onBackPressed();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(GetAuctionsResponseEvent event) {
        // The same list reference goes to both adapters, so switching views shows the same
        // auctions without another request.
        EmptyViewLayout.Helper.hide(mEmptyViewLayout);
        mClassicAdapter.setAuctions(event.getAuctions());
        mCalendarAdapter.setAuctions(event.getAuctions());
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(GetAuctionsErrorEvent event) {
        // Only the empty view changes, so any auctions shown earlier stay in the adapters.
        EmptyViewLayout.Helper.displayConnectivityError(mEmptyViewLayout);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(LotQueryResponseEvent event) {
        if (!event.getUrl().equals(mBidsLotsUrl)) {
            return;
        }
        StringBuilder bids = new StringBuilder();
        // Only lots carrying a bid entry add a line. trim drops the last newline, and with no bids
        // the dialog message is empty.
        for (AuctionLotSummaryEntry lot : event.getLots()) {
            if (lot.getBidEntry() != null) {
                bids.append(getString(R.string.lot_bid, lot.getLotNumber(), lot.getTitle(),
                        lot.getBidEntry().amount)).append('\n');
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.your_bids)
                .setMessage(bids.toString().trim())
                .show();
    }

    @Override
    public void onAddToCalendarClick(AuctionSummaryEntry auction) {
        // Times are epoch milliseconds from Date.getTime, the form the calendar insert extras
        // take.
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, auction.getTitle())
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, auction.getStartTime().getTime())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, auction.getEndTime().getTime())
                .putExtra(CalendarContract.Events.EVENT_LOCATION, auction.getLocationName());
        // Without an app that handles the insert, startActivity would throw
        // ActivityNotFoundException, so the click then does nothing.
        if (ShareUtils.isIntentAvailable(this, intent)) {
            startActivity(intent);
        }
    }

    @Override
    public void onViewBidsClick(AuctionSummaryEntry auction) {
        // The URL is stored before the job is queued so the reply can be matched against it in
        // onEventMainThread(LotQueryResponseEvent).
        mBidsLotsUrl = AuctionsApiURLs.getAuctionLotsURL(auction.getId());
        BaseApplication.getAppInstance().getJobManager()
                .addJobInBackground(new GetAuctionLotsJob(mBidsLotsUrl, true));
    }

    @Override
    public void onJoinLiveAuctionClick(AuctionSummaryEntry auction) {
        // replace swaps whatever fragment the container holds, and addToBackStack lets a back
        // press remove the web page again.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer,
                        WebViewFragment.createInstance(auction.getRealtimeServerUrl()), WebViewFragment.TAG)
                .addToBackStack(null)
                .commit();
    }
}
