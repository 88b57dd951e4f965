/*
 * Fetches currency data in the background and broadcasts it over EventBus. An error inside the
 * response is turned into a thrown exception, so server-reported errors and call failures both end
 * in the same GetCurrencyErrorEvent, with no retry.
 */
package com.fentazo.auctions.svc.job;

import com.fentazo.auctions.event.GetCurrencyErrorEvent;
import com.fentazo.auctions.event.GetCurrencySuccessEvent;
import com.fentazo.auctions.svc.api.auctions.AuctionsApiServiceAdapter;
import com.fentazo.auctions.svc.node.CurrencyResponse;
import com.fentazo.auctions.util.BaseApplication;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

public class GetCurrencyJob extends BaseJob {
    transient AuctionsApiServiceAdapter apiService = BaseApplication.getAppInstance().getApiService();

    public GetCurrencyJob() {
        // The job waits for network before running, and jobs in this group run one at a time.
        super(new Params(1000).setGroupId("get_currency_job").requireNetwork());
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        CurrencyResponse currencyResponse = apiService.getCurrency();
        if (currencyResponse.getError() != null) {
            // Prepending "" turns a null error message into the text "null", so the exception
            // never gets a null message.
            throw new RuntimeException(""+currencyResponse.getError().message);
        }
        EventBus.getDefault().post(new GetCurrencySuccessEvent(currencyResponse));
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(final Throwable throwable) {
        EventBus.getDefault().post(new GetCurrencyErrorEvent(throwable));
        return false;
    }
}
