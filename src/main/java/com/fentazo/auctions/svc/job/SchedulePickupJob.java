/*
 * Submits a consignment built from the user's notes, then updates the customer's details and
 * shipping address, and posts ConsignItemSuccessEvent once all calls return. The steps run in
 * order, so a failure part way leaves the earlier server calls in effect. Any thrown error becomes
 * ConsignItemErrorEvent, and the job is not retried.
 */
package com.fentazo.auctions.svc.job;

import android.text.TextUtils;

import com.fentazo.auctions.controller.UserController;
import com.fentazo.auctions.event.ConsignItemErrorEvent;
import com.fentazo.auctions.event.ConsignItemSuccessEvent;
import com.fentazo.auctions.svc.api.auctions.AuctionsApiServiceAdapter;
import com.fentazo.auctions.svc.node.AddressEntry;
import com.fentazo.auctions.svc.node.ConsignmentRecord;
import com.fentazo.auctions.svc.node.CustomerDetailRecord;
import com.fentazo.auctions.svc.node.GenericServerResponse;
import com.fentazo.auctions.svc.node.UpdateCustomerRequest;
import com.fentazo.auctions.util.BaseApplication;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

public class SchedulePickupJob extends BaseJob {
    private AddressEntry mAddressEntry;
    private UpdateCustomerRequest mUpdateCustomerRequest;
    private String mNotes;
    transient AuctionsApiServiceAdapter apiService = BaseApplication.getAppInstance().getApiService();
    transient UserController userController = BaseApplication.getAppInstance().getUserController();

    public SchedulePickupJob(final AddressEntry address,
                             final UpdateCustomerRequest customer,
                             final String notes) {
        // Needs network; jobs in the "schedule_pickup_job" group run one at a time.
        super(new Params(1000).setGroupId("schedule_pickup_job").requireNetwork());
        mUpdateCustomerRequest = customer;
        mAddressEntry = address;
        mNotes = notes;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        ConsignmentRecord consignmentRecord = new ConsignmentRecord();
        consignmentRecord.setDescription(mNotes);
        // The consignment is sent with the notes as its description and an empty image array
        // rather than null.
        consignmentRecord.setImages(new String[]{});
        GenericServerResponse response = apiService.consignItem(consignmentRecord);
        // An error from consignItem is posted and ends the run: customer and address stay as they
        // were and no success event is posted.
        if (response.hasError()) {
            EventBus.getDefault().post(new ConsignItemErrorEvent(new Throwable(response.getError().message)));
            return;
        }
        apiService.updateCustomerData(mUpdateCustomerRequest);
        // The existing address id comes from the profile held by the user controller, not from the
        // address passed to the constructor.
        CustomerDetailRecord customerDetailRecord = userController.getUserProfile();
        AddressEntry shippingAddress = customerDetailRecord.getShippingAddress();

        // If there is an existing shipping address, update it instead of creating a new one.
        if (shippingAddress != null &&
                !TextUtils.isEmpty(shippingAddress.getId())) {
            apiService.updateUserAddress(shippingAddress.getId(), mAddressEntry);
        } else {
            // A new address is marked as "home" before it is sent. The same entry is used both for
            // the user address and for the shipping address.
            mAddressEntry.setType("home");
            apiService.createUserAddress(mAddressEntry);
            apiService.createShippingAddress(mAddressEntry);
        }

        EventBus.getDefault().post(new ConsignItemSuccessEvent());
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(final Throwable throwable) {
        EventBus.getDefault().post(new ConsignItemErrorEvent(throwable));
        return false;
    }
}
