/*
 * Loads the tenant configuration and stores its payment processor type, timed websocket URL,
 * branding URL and branding entry in the user controller. It then decides whether branding
 * resources must be downloaded. onRun reports the tenant result with TenantResponseEvent or
 * TenantErrorEvent, and on the success path it also posts BrandingDownloadSuccessEvent or queues
 * BrandingResourcesDownloadJob. When the call throws, shouldReRunOnThrowable falls back to any
 * branding data file already on the device, so listeners still get a branding event, and the job
 * is not retried.
 */
package com.fentazo.auctions.svc.job;

import android.content.Context;

import com.fentazo.auctions.automation.BrandingController;
import com.fentazo.auctions.automation.BrandingDownloadErrorEvent;
import com.fentazo.auctions.automation.BrandingDownloadSuccessEvent;
import com.fentazo.auctions.automation.BrandingResourcesDownloadJob;
import com.fentazo.auctions.controller.UserController;
import com.fentazo.auctions.event.TenantErrorEvent;
import com.fentazo.auctions.event.TenantResponseEvent;
import com.fentazo.auctions.svc.api.auctions.AuctionsApiServiceAdapter;
import com.fentazo.auctions.svc.node.BrandingEntry;
import com.fentazo.auctions.svc.node.TenantResponse;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.ServerDateFormat;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class PaymentProcessorTypeJob extends BaseJob {
    transient AuctionsApiServiceAdapter apiService = BaseApplication.getAppInstance().getApiService();

    public PaymentProcessorTypeJob() {
        super(new Params(1000).groupBy("PaymentProcessor"));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        TenantResponse tenantResponse = apiService.getPaymentProcessorType();
        // A server-reported error posts only TenantErrorEvent: nothing is saved and no branding
        // event is posted on this path.
        if (tenantResponse.hasError()) {
            EventBus.getDefault().post(new TenantErrorEvent(new Throwable(tenantResponse.getError().message)));
        } else {
            UserController userController = BaseApplication.getAppInstance().getUserController();
            Context applicationContext = BaseApplication.getAppInstance().getApplicationContext();
            userController.savePaymentProcessorType(applicationContext, tenantResponse.getPaymentProcessor());
            userController.setTimedWebsocketServerUrl(applicationContext, tenantResponse.getTimedWebsocketUrl());
            userController.setBrandingUrl(applicationContext, tenantResponse.getBrandingUrl());
            userController.setBrandingEntry(tenantResponse.getResponse().getBranding());

            BrandingController brandingController = BaseApplication.getAppInstance().getBrandingController();
            // loadDataFile runs whether or not the response carries branding; its result says if
            // local branding data is available.
            boolean isFileLoaded = brandingController.loadDataFile();
            ServerDateFormat serverDateFormat = new ServerDateFormat();
            BrandingEntry branding = tenantResponse.getResponse().getBranding();
            if (branding != null) {
                Date serverBrandingUpdateAt = serverDateFormat.parse(branding.getUpdated_at());
                // Local branding is reused only if the file loaded and is not older than the
                // server's updated_at. Otherwise the download job is queued in the background and
                // this job posts no branding event itself.
                if (isFileLoaded && !brandingController.isBrandingOld(serverBrandingUpdateAt)) {
                    EventBus.getDefault().post(new BrandingDownloadSuccessEvent(null));
                } else {
                    BrandingResourcesDownloadJob job =
                            new BrandingResourcesDownloadJob(apiService, tenantResponse.getResponse(), BaseApplication.getAppInstance().getApplicationContext());
                    BaseApplication.getAppInstance().getJobManager().addJobInBackground(job);
                }
            } else {
                // When the response has no branding, init is called on the branding controller and
                // listeners are told branding is ready.
                BaseApplication.getAppInstance().getBrandingController().init();
                EventBus.getDefault().post(new BrandingDownloadSuccessEvent(null));
            }

            // Posted after the branding step in every non-error case, including when a download
            // job was only queued.
            EventBus.getDefault().post(new TenantResponseEvent(tenantResponse));
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(final Throwable throwable) {
        EventBus.getDefault().post(new TenantErrorEvent(throwable));
        BrandingController brandingController = BaseApplication.getAppInstance().getBrandingController();
        // If the stored branding file loads, listeners proceed as on success; otherwise they
        // receive the branding error with the same throwable.
        boolean isFileLoaded = brandingController.loadDataFile();
        if (isFileLoaded) {
            EventBus.getDefault().post(new BrandingDownloadSuccessEvent(null));
        } else {
            EventBus.getDefault().post(new BrandingDownloadErrorEvent(throwable));
        }
        return false;
    }
}
