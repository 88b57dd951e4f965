/*
 * Checks the branding half of the tenant job against AuctionsStubServer. The app's start saves the
 * tenant settings and downloads branding, and a rerun while the kept branding is current downloads
 * nothing. An older kept file is replaced, and missing tenant data or a down server posts
 * TenantErrorEvent. runTenantJob queues PaymentProcessorTypeJob, which these tests expect to drive
 * that whole path.
 */
package com.fentazo.auctions.automation;

import static com.fentazo.auctions.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.fentazo.auctions.TestSupport;
import com.fentazo.auctions.event.TenantErrorEvent;
import com.fentazo.auctions.event.TenantResponseEvent;
import com.fentazo.auctions.svc.job.PaymentProcessorTypeJob;
import com.fentazo.auctions.svc.node.TenantResponse;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.Prefs;
import com.fentazo.auctions.util.ServerDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileWriter;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class BrandingTest {
    private static final int BRANDING_COLOR = Color.parseColor("#2E7D32");

    private BaseApplication app() {
        return BaseApplication.getAppInstance();
    }

    private void runTenantJob() {
        app().getJobManager().addJobInBackground(new PaymentProcessorTypeJob());
    }

    @Test
    public void startSavesTenantAndDownloadsBrandingThenReusesItWhileCurrent() {
        TenantResponse tenant = await(TenantResponseEvent.class).getTenantResponse();
        assertNotNull(await(BrandingDownloadSuccessEvent.class).getBrandingEntry());
        // The start is expected to keep the payment processor type and the branding URL in Prefs.
        assertEquals("stripe", Prefs.get(app()).getString("paymentProcessorType", null));
        assertEquals(tenant.getBrandingUrl(), Prefs.get(app()).getString("brandingUrl", null));
        assertEquals(BRANDING_COLOR, app().getBrandingController().getColorManager().getJoinAuctionColor());
        assertTrue(app().getBrandingController().isBrandingAutomationEnabled());

        runTenantJob();
        // null: the kept branding is reused, nothing is downloaded.
        assertNull(await(BrandingDownloadSuccessEvent.class).getBrandingEntry());
    }

    @Test
    public void brandingOlderThanTheServersIsDownloadedAgain() throws Exception {
        // The server dates its branding from today plus the data file's updated_days, at noon UTC,
        // so this string moves with the day the test runs.
        String serverUpdatedAt = await(TenantResponseEvent.class).getTenantResponse()
                .getResponse().getBranding().getUpdated_at();
        await(BrandingDownloadSuccessEvent.class);
        // Lets the start's download finish first, so it cannot overwrite the file written below.
        TestSupport.waitForJobs();
        FileWriter writer = new FileWriter(BrandingController.dataFile(app()));
        writer.write("{\"updated_at\": \"2020-01-01T00:00:00+00:00\", \"colors\": {\"join_auction\": \"#000000\"}}");
        writer.close();
        BrandingController controller = app().getBrandingController();
        assertTrue(controller.loadDataFile());
        assertEquals(Color.BLACK, controller.getColorManager().getJoinAuctionColor());
        // Kept branding dated 2020-01-01 is not old against that same instant, but it is old
        // against the server's later date.
        assertFalse(controller.isBrandingOld(new ServerDateFormat().parse("2020-01-01T00:00:00+00:00")));
        assertTrue(controller.isBrandingOld(new ServerDateFormat().parse(serverUpdatedAt)));

        runTenantJob();
        assertNotNull(await(BrandingDownloadSuccessEvent.class).getBrandingEntry());
        assertEquals(BRANDING_COLOR, controller.getColorManager().getJoinAuctionColor());
    }

    @Test
    public void tenantErrorIsPosted() {
        TestSupport.waitForJobs();
        // After this, the server answers GET tenant with a tenant_not_set error body sent under
        // status 200, and that body's message is expected to reach the event.
        TestSupport.server().removeData("tenant");
        runTenantJob();
        assertEquals("The tenant has no settings", await(TenantErrorEvent.class).getThrowable().getMessage());
    }

    @Test
    public void serverDownStillAnswersWithTheKeptBranding() {
        await(BrandingDownloadSuccessEvent.class);
        TestSupport.waitForJobs();
        // Nothing listens on the port after this, so the job's request fails to connect.
        TestSupport.server().setDown(true);
        runTenantJob();
        await(TenantErrorEvent.class);
        // await skips the start's success event taken above, so the null checked here belongs to
        // the rerun.
        assertNull(await(BrandingDownloadSuccessEvent.class).getBrandingEntry());
        assertEquals(BRANDING_COLOR, app().getBrandingController().getColorManager().getJoinAuctionColor());
    }
}
