/*
 * Runs the app's API jobs through the job manager against AuctionsStubServer, then checks the
 * events they post and the writes the server records. Each test queues a job and blocks on await
 * for its success or error event. signIn stores an access token before the jobs whose answers
 * depend on a signed-in customer; the server counts any Bearer Authorization header as one.
 */
package com.fentazo.auctions.svc;

import static com.fentazo.auctions.TestSupport.await;
import static com.fentazo.auctions.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fentazo.auctions.TestSupport;
import com.fentazo.auctions.event.AuctionRequestErrorEvent;
import com.fentazo.auctions.event.AuctionResponseEvent;
import com.fentazo.auctions.event.ConfirmNdaSuccessEvent;
import com.fentazo.auctions.event.ConsignItemErrorEvent;
import com.fentazo.auctions.event.ConsignItemSuccessEvent;
import com.fentazo.auctions.event.GetAuctionsResponseEvent;
import com.fentazo.auctions.event.GetCurrencyErrorEvent;
import com.fentazo.auctions.event.GetCurrencySuccessEvent;
import com.fentazo.auctions.event.LotQueryResponseEvent;
import com.fentazo.auctions.event.WatchArtistSuccessEvent;
import com.fentazo.auctions.svc.api.auctions.AuctionsApiURLs;
import com.fentazo.auctions.svc.job.ConfirmNdaJob;
import com.fentazo.auctions.svc.job.GetCurrencyJob;
import com.fentazo.auctions.svc.job.SchedulePickupJob;
import com.fentazo.auctions.svc.job.artist.WatchArtistJob;
import com.fentazo.auctions.svc.job.auction.GetAuctionJob;
import com.fentazo.auctions.svc.job.auction.GetAuctionLotsJob;
import com.fentazo.auctions.svc.job.auction.GetAuctionsJob;
import com.fentazo.auctions.svc.node.AddressEntry;
import com.fentazo.auctions.svc.node.ArtistSummaryEntry;
import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.svc.node.BidEntry;
import com.fentazo.auctions.svc.node.UpdateCustomerRequest;
import com.fentazo.auctions.util.ApiVolleyError;
import com.fentazo.auctions.util.AuthController;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.RESTServerPrefs;
import com.path.android.jobqueue.Job;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiJobsTest {
    private static void queue(Job job) {
        BaseApplication.getAppInstance().getJobManager().addJobInBackground(job);
    }

    private static void signIn() {
        AuthController.getInstance().setAccessToken("user-token");
    }

    @Test
    public void getAuctionsAsksForRegisteredOrNeverRegisteredOnes() {
        signIn();
        // The server keeps auctions that have not ended and whose registered flag (true only when
        // signed in) matches always, then sorts them by start_time; those fixed-width UTC strings
        // sort in time order.
        queue(new GetAuctionsJob(AuctionsApiURLs.getUpcomingAuctionsURL(), GetAuctionsJob.IsRegistered.ALWAYS));
        List<String> ids = new ArrayList<>();
        for (AuctionSummaryEntry auction : await(GetAuctionsResponseEvent.class).getAuctions()) {
            ids.add(auction.getId());
        }
        assertEquals(Arrays.asList("timed-1", "live-1", "hybrid-1"), ids);
        ids.clear();
        // never keeps the auctions whose registered flag is false, in the same start order.
        queue(new GetAuctionsJob(AuctionsApiURLs.getUpcomingAuctionsURL(), GetAuctionsJob.IsRegistered.NEVER));
        for (AuctionSummaryEntry auction : await(GetAuctionsResponseEvent.class).getAuctions()) {
            ids.add(auction.getId());
        }
        assertEquals(Arrays.asList("timed-2", "hybrid-2", "live-2"), ids);
    }

    @Test
    public void getAuctionByIdAndByUrl() {
        // The job takes a bare id here and a full auction URL below; the server answers GET
        // auctions/<id> with the summary under response.
        queue(new GetAuctionJob("live-2"));
        assertEquals("Winter Jewellery", await(AuctionResponseEvent.class).getAuction().getTitle());
        queue(new GetAuctionJob(AuctionsApiURLs.getAuctionURL("hybrid-1"), true));
        assertTrue(await(AuctionResponseEvent.class).getAuction().isTimedThenLiveAuction());
        // An unknown id makes the server's find answer 404 with a not_found error body, which is
        // expected to arrive wrapped in an ApiVolleyError.
        queue(new GetAuctionJob("nope"));
        ApiVolleyError error = (ApiVolleyError) await(AuctionRequestErrorEvent.class).getThrowable();
        assertEquals("not_found", error.getServerResponse().getError().code);
    }

    @Test
    public void getAuctionLotsAttachesTheUsersBids() {
        signIn();
        // The bid goes into the user controller before the lots query; the server returns lots in
        // data file order, and the second lot, timed-1-2, is expected to carry the bid.
        BidEntry bid = new BidEntry();
        bid.auction_id = "timed-1";
        bid.lot_id = "timed-1-2";
        BaseApplication.getAppInstance().getUserController().addBid(bid);
        queue(new GetAuctionLotsJob(AuctionsApiURLs.getAuctionLotsURL("timed-1"), true));
        Iterator<AuctionLotSummaryEntry> lots = await(LotQueryResponseEvent.class).getLots().iterator();
        assertNull(lots.next().getBidEntry());
        // assertSame: the lot holds the very BidEntry added, not an equal copy.
        assertSame(bid, lots.next().getBidEntry());
    }

    @Test
    public void watchArtistThenUnwatch() {
        ArtistSummaryEntry artist = new ArtistSummaryEntry();
        // The server serves artists/<id>/watch, adding the id on POST and removing it on DELETE,
        // so the boolean is expected to choose the method.
        artist.watch_url = RESTServerPrefs.getInstance().getServerUrl() + "artists/ar-2/watch";
        queue(new WatchArtistJob(true, artist));
        await(WatchArtistSuccessEvent.class);
        assertTrue(server().isWatched("ar-2"));
        queue(new WatchArtistJob(false, artist));
        await(WatchArtistSuccessEvent.class);
        assertFalse(server().isWatched("ar-2"));
    }

    @Test
    public void confirmNdaIsRecorded() {
        // The server records a lot id only when some auction in its data has that lot, and answers
        // 404 otherwise.
        queue(new ConfirmNdaJob("live-1-2"));
        await(ConfirmNdaSuccessEvent.class);
        assertEquals(Arrays.asList("live-1-2"), server().getNdaConfirmations());
    }

    @Test
    public void getCurrencyAndItsServerError() {
        queue(new GetCurrencyJob());
        assertEquals("EUR", await(GetCurrencySuccessEvent.class).getCurrencyResponse().code);
        // After this, the server answers tenant/currency with a currency_not_set error body under
        // status 200, so the error event has to come from the body, not the status.
        server().removeData("currency");
        queue(new GetCurrencyJob());
        assertEquals("The tenant has no currency", await(GetCurrencyErrorEvent.class).getThrowable().getMessage());
    }

    private static AddressEntry address(String line1) {
        AddressEntry address = new AddressEntry();
        address.line1 = line1;
        return address;
    }

    @Test
    public void schedulePickupCreatesThenUpdatesTheShippingAddress() {
        UpdateCustomerRequest customer = new UpdateCustomerRequest();
        customer.first_name = "Mia";
        queue(new SchedulePickupJob(address("1 Elm St"), customer, "Two chairs"));
        await(ConsignItemSuccessEvent.class);
        assertEquals("home", server().getShippingAddress().get("type"));
        // Two addresses after the first pickup and still two after the second show that the second
        // pickup updated the shipping address in place rather than adding one.
        assertEquals(2, server().getAddresses().size());
        queue(new SchedulePickupJob(address("2 Oak St"), customer, "A table"));
        await(ConsignItemSuccessEvent.class);
        assertEquals("2 Oak St", server().getShippingAddress().get("line1"));
        assertEquals(2, server().getAddresses().size());
        // Descriptions are recorded in the order they arrive.
        assertEquals(Arrays.asList("Two chairs", "A table"), server().getConsignments());
        assertEquals("Mia", BaseApplication.getAppInstance().getUserController().getUserProfile().first_name);
    }

    @Test
    public void schedulePickupStopsAtAConsignmentError() {
        UpdateCustomerRequest customer = new UpdateCustomerRequest();
        customer.first_name = "Mia";
        // A blank description, even one of only whitespace, makes the server answer with an
        // invalid_consignment error body.
        queue(new SchedulePickupJob(address("1 Elm St"), customer, ""));
        assertEquals("A consignment needs a description", await(ConsignItemErrorEvent.class).getThrowable().getMessage());
        // Waiting lets any step the job might still run after the error reach the server before
        // the checks below.
        TestSupport.waitForJobs();
        assertTrue(TestSupport.events(ConsignItemSuccessEvent.class).isEmpty());
        // No address and no profile show that the job made neither write after the failed
        // consignment.
        assertTrue(server().getAddresses().isEmpty());
        assertNull(BaseApplication.getAppInstance().getUserController().getUserProfile());
    }
}
