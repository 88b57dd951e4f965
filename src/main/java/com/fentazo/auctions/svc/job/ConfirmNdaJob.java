/*
 * Confirms the NDA for one lot on the server from a job queue worker. It reports the outcome over
 * EventBus: a success event once confirmNda returns, or an error event carrying the throwable, and
 * the job is not retried.
 */
package com.fentazo.auctions.svc.job;

import com.fentazo.auctions.event.ConfirmNdaErrorEvent;
import com.fentazo.auctions.event.ConfirmNdaSuccessEvent;
import com.fentazo.auctions.svc.api.auctions.AuctionsApiServiceAdapter;
import com.fentazo.auctions.util.BaseApplication;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

public class ConfirmNdaJob extends BaseJob {
    private String mLotId;

    transient AuctionsApiServiceAdapter apiService = BaseApplication.getAppInstance().getApiService();

    public ConfirmNdaJob(final String lotId) {
        // Priority 1000; jobs in the "nda-confirmation" group run one at a time.
        super(new Params(1000).groupBy("nda-confirmation"));
        mLotId = lotId;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        apiService.confirmNda(mLotId);
        EventBus.getDefault().post(new ConfirmNdaSuccessEvent());
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(final Throwable throwable) {
        EventBus.getDefault().post(new ConfirmNdaErrorEvent(throwable));
        return false;
    }
}
