/*
 * Gives every test one harness around the app's start: beforeAppStart resets the
 * AuctionsStubServer singleton, clears the tenant rules and drops EventBus's default instance by
 * reflection. It then registers a Recorder on the new bus, which keeps each posted event in order.
 * Tests read those events with events, or block on await, which hands out each recorded event at
 * most once until the next app start. awaitCondition runs Robolectric's main looper before each
 * poll and fails after ten seconds. waitForJobs polls the job manager until it has looked idle for
 * twenty polls in a row.
 */
package com.fentazo.auctions;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fentazo.auctions.stub.AuctionsStubServer;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.TenantBuildRules;
import com.path.android.jobqueue.CopyOnWriteGroupSet;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Shared test setup: the REST server stand-in, the tenant rules, a fresh event bus with a recorder of
 * every event, and waiting for background jobs while the main looper runs.
 */
public final class TestSupport {
    private static final long TIMEOUT_MS = 10000;
    private static final List<Object> sEvents = new ArrayList<>();
    /**
     * Keyed by identity, so two recorded events that are equal are still handed out separately by
     * await; it is cleared together with sEvents at each app start.
     */
    private static final Map<Object, Boolean> sTaken = new IdentityHashMap<>();

    private TestSupport() {
    }

    public static void beforeAppStart() {
        server().reset();
        useRules(null);
        // With the field null, the next EventBus.getDefault() builds a new bus, so subscribers
        // registered by an earlier app instance no longer receive events.
        setStatic(EventBus.class, "defaultInstance", null);
        // Locked because Recorder may add from any thread that posts.
        synchronized (sEvents) {
            sEvents.clear();
            sTaken.clear();
        }
        EventBus.getDefault().register(new Recorder());
    }

    /** Stands in for this tenant's settings: premium layout, real-estate hybrid and cluster. */
    public static void useRules(TenantBuildRules rules) {
        setStatic(TenantBuildRules.class, "sInstance", rules);
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Public, as EventBus calls its subscribers' methods reflectively. */
    public static class Recorder {
        @SuppressWarnings("unused")
        public void onEvent(Object event) {
            synchronized (sEvents) {
                sEvents.add(event);
            }
        }
    }

    public static AuctionsStubServer server() {
        return AuctionsStubServer.getInstance();
    }

    public static <T> List<T> events(Class<T> type) {
        List<T> result = new ArrayList<>();
        synchronized (sEvents) {
            for (Object event : sEvents) {
                if (type.isInstance(event)) {
                    result.add(type.cast(event));
                }
            }
        }
        return result;
    }

    public static <T> T await(final Class<T> type) {
        final List<T> found = new ArrayList<>();
        awaitCondition(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (sEvents) {
                    for (T event : events(type)) {
                        // put returns null only the first time an event is marked, so a second
                        // await for the same type skips the event already returned and waits for a
                        // newer one.
                        if (sTaken.put(event, Boolean.TRUE) == null) {
                            found.add(event);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return found.get(0);
    }

    public static void awaitCondition(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        try {
            while (true) {
                // Running the main looper's queued tasks first lets work posted to the main thread
                // happen before each check.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    // fail throws an AssertionError, which is an Error rather than an Exception,
                    // so it passes the catch below unwrapped.
                    fail("timed out waiting");
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Every job of this app has a group, so no queued job and no running group means idle. */
    public static void waitForJobs() {
        final JobManager jobManager = BaseApplication.getAppInstance().getJobManager();
        final int[] idleRounds = {0};
        awaitCondition(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Field field = JobManager.class.getDeclaredField("runningJobGroups");
                field.setAccessible(true);
                boolean idle = jobManager.count() == 0
                        && ((CopyOnWriteGroupSet) field.get(jobManager)).getSafe().isEmpty();
                // Any busy poll resets the streak, so a job that queues another between polls
                // cannot end the wait; with the 10 ms sleep, twenty idle polls take at least 200
                // ms.
                idleRounds[0] = idle ? idleRounds[0] + 1 : 0;
                return idleRounds[0] >= 20;
            }
        });
    }
}
