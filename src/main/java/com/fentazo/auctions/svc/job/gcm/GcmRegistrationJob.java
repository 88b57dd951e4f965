/*
 * Fetches an instance-ID token for the sender id in the app's resources on a job thread and posts
 * it in a success event. Any failure is posted as an error event instead and is not retried.
 */
package com.fentazo.auctions.svc.job.gcm;

import android.content.Context;

import com.fentazo.auctions.R;
import com.fentazo.auctions.event.GcmRegistrationErrorEvent;
import com.fentazo.auctions.event.GcmRegistrationSuccessEvent;
import com.fentazo.auctions.svc.job.BaseJob;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

/**
 * Gets a push token for the app's GCM sender id.
 */
public class GcmRegistrationJob extends BaseJob {
    /**
     * Being transient, the Context is not persisted with the job.
     */
    private transient Context mContext;

    public GcmRegistrationJob(Context context) {
        // Uses the same group as GcmDeviceRegistrationJob, so the two never run at the same time.
        super(new Params(1000).groupBy("gcm-registration"));
        mContext = context;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String senderId = mContext.getString(R.string.gcm_sender_id);
        // getToken blocks on network access and must not run on the main thread. onRun executes on
        // a job thread.
        String token = InstanceID.getInstance(mContext).getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
        EventBus.getDefault().post(new GcmRegistrationSuccessEvent(token));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(final Throwable throwable) {
        EventBus.getDefault().post(new GcmRegistrationErrorEvent(throwable));
        return false;
    }
}
