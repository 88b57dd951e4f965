package com.fentazo.auctions.event;

/**
 * Base of the error events: keeps the throwable that made a request fail.
 */
public abstract class AbstractErrorEvent {
    private final Throwable mThrowable;

    /**
     * Keeps the throwable exactly as the failing job passed it.
     */
    public AbstractErrorEvent(Throwable throwable) {
        mThrowable = throwable;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }
}
