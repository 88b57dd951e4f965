/*
 * Sends the stored DeviceEntry to the server on a job thread through the shared adapter. It posts
 * a success event on the default EventBus after a clean answer, or an error event carrying the
 * throwable otherwise.
 */
package com.fentazo.auctions.svc.job.gcm;

import com.fentazo.auctions.event.GcmDeviceRegistrationErrorEvent;
import com.fentazo.auctions.event.GcmDeviceRegistrationSuccessEvent;
import com.fentazo.auctions.svc.api.auctions.AuctionsApiServiceAdapter;
import com.fentazo.auctions.svc.job.BaseJob;
import com.fentazo.auctions.svc.node.DeviceEntry;
import com.fentazo.auctions.svc.node.GenericServerResponse;
import com.fentazo.auctions.util.BaseApplication;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

/**
 * Registers the device's push token with the auctions server.
 */
public class GcmDeviceRegistrationJob extends BaseJob {
    private DeviceEntry mDeviceEntry;

    /**
     * Being transient keeps the adapter out of the job's persisted form. The adapter is fetched
     * from the application when an instance is constructed.
     */
    transient AuctionsApiServiceAdapter apiService = BaseApplication.getAppInstance().getApiService();

    public GcmDeviceRegistrationJob(DeviceEntry deviceEntry) {
        // Shares its group with GcmRegistrationJob, so the job queue runs jobs of the two kinds
        // one at a time.
        super(new Params(1000).groupBy("gcm-registration"));
        mDeviceEntry = deviceEntry;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        GenericServerResponse response = apiService.registerDevice(mDeviceEntry);
        // A null answer counts as success. Only an answer carrying an error object becomes an
        // exception, using the server's message.
        if (response != null && response.hasError()) {
            throw new Exception(response.getError().message);
        }
        EventBus.getDefault().post(new GcmDeviceRegistrationSuccessEvent());
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(final Throwable throwable) {
        EventBus.getDefault().post(new GcmDeviceRegistrationErrorEvent(throwable));
        // Posts the error event on every failure and returns false, so a failed registration is
        // never retried.
        return false;
    }
}
