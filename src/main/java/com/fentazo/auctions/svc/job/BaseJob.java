package com.fentazo.auctions.svc.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

/**
 * Base of the app's background jobs, run by the JobManager of BaseApplication.
 */
public abstract class BaseJob extends Job {
    /**
     * Subclasses set priority and grouping through the Params they pass.
     */
    protected BaseJob(Params params) {
        super(params);
    }
}
