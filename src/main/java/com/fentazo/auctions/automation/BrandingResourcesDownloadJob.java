/*
 * A job-queue job that downloads the tenant's branding file, writes it over the branding file in
 * the app's files and reloads BrandingController from it. A successful reload posts a success
 * event with the tenant's branding entry. Any throwable posts an error event and the job is not
 * run again.
 */
package com.fentazo.auctions.automation;

import android.content.Context;

import com.fentazo.auctions.svc.api.auctions.AuctionsApiServiceAdapter;
import com.fentazo.auctions.svc.job.BaseJob;
import com.fentazo.auctions.svc.node.TenantEntry;
import com.fentazo.auctions.util.BaseApplication;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads the tenant's branding file from its branding URL, keeps it in the app's files and
 * loads it.
 */
public class BrandingResourcesDownloadJob extends BaseJob {
    /**
     * Transient fields are left out if the job is serialized; only mTenant would be kept.
     */
    private transient AuctionsApiServiceAdapter mApiService;
    private TenantEntry mTenant;
    private transient Context mContext;

    public BrandingResourcesDownloadJob(AuctionsApiServiceAdapter apiService, TenantEntry tenant, Context context) {
        // Priority 1000; jobs in the "BrandingDownload" group run one at a time, so two downloads
        // never write the file at once.
        super(new Params(1000).groupBy("BrandingDownload"));
        mApiService = apiService;
        mTenant = tenant;
        mContext = context;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String body = mApiService.getBrandingFile(mTenant.branding_url);
        FileOutputStream out = new FileOutputStream(BrandingController.dataFile(mContext));
        try {
            // Written as UTF-8, the charset loadDataFile reads with, and the earlier file is
            // replaced whole.
            out.write(body.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        // A file that was saved but cannot be parsed becomes a failure, so the error path runs
        // instead of a success event.
        if (!BaseApplication.getAppInstance().getBrandingController().loadDataFile()) {
            throw new IOException("The downloaded branding could not be loaded");
        }
        EventBus.getDefault().post(new BrandingDownloadSuccessEvent(mTenant.getBranding()));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(final Throwable throwable) {
        // Every failure posts the error event, and returning false means the job is never retried.
        EventBus.getDefault().post(new BrandingDownloadErrorEvent(throwable));
        return false;
    }
}
