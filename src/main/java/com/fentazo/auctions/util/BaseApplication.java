/*
 * Creates the app's shared objects once in onCreate and exposes them through a static instance.
 * getAppInstance returns null until onCreate has set it. After creating its parts, onCreate starts
 * push registration and queues the tenant settings job.
 */
package com.fentazo.auctions.util;

import android.app.Application;

import com.fentazo.auctions.automation.BrandingController;
import com.fentazo.auctions.controller.GcmController;
import com.fentazo.auctions.controller.UserController;
import com.fentazo.auctions.svc.api.auctions.AuctionsApiServiceAdapter;
import com.fentazo.auctions.svc.job.PaymentProcessorTypeJob;
import com.path.android.jobqueue.JobManager;

/**
 * The application: creates the app's parts once, registers for push and asks for the tenant's
 * settings and branding.
 */
public class BaseApplication extends Application {
    private static BaseApplication sInstance;

    private JobManager mJobManager;
    private AuctionsApiServiceAdapter mApiService;
    private UserController mUserController;
    private BrandingController mBrandingController;
    private GcmController mGcmController;

    public static BaseApplication getAppInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so code run during the steps below that calls getAppInstance
        // finds this instance.
        sInstance = this;
        mJobManager = new JobManager(this);
        // Created before the GcmController and the job, because jobs such as
        // GcmDeviceRegistrationJob read getApiService when they are constructed.
        mApiService = new AuctionsApiServiceAdapter(this);
        mUserController = new UserController();
        mBrandingController = new BrandingController(this);
        // Receives the job manager created above, which must already exist.
        mGcmController = new GcmController(this, mJobManager);
        mGcmController.registerToGcm();
        // addJobInBackground queues the job without blocking onCreate.
        mJobManager.addJobInBackground(new PaymentProcessorTypeJob());
    }

    public JobManager getJobManager() {
        return mJobManager;
    }

    public AuctionsApiServiceAdapter getApiService() {
        return mApiService;
    }

    public UserController getUserController() {
        return mUserController;
    }

    public BrandingController getBrandingController() {
        return mBrandingController;
    }

    public GcmController getGcmController() {
        return mGcmController;
    }
}
