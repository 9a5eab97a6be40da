package com.dalbenia.nalandamodern.fees;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the app's AsyncTasks (run one after another, as AsyncTask's default executor does) so a test can wait until
 * everything it started has finished, results included; after each test it waits for the rest, so no task of one
 * test finishes in the next.
 */
public class BackgroundTasks extends ExternalResource {
    /**
     * One thread for all tests, so tasks run one at a time in the order they were submitted.
     */
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();
    private final AtomicInteger running = new AtomicInteger();

    @Override
    protected void before() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // Counted before the task is handed over, so a settle that starts right away still
            // sees it.
            running.incrementAndGet();
            SERIAL.execute(() -> {
                try {
                    task.run();
                } finally {
                    // In finally, so a task that throws does not keep settle waiting until its
                    // time limit.
                    running.decrementAndGet();
                }
            });
        });
    }

    @Override
    protected void after() {
        settle();
    }

    /** Runs the main looper until no task is running and the results of the finished ones have been delivered. */
    public void settle() {
        // After 20 seconds a task still running fails the test and does not hang it.
        long end = System.currentTimeMillis() + 20000;
        do {
            while (running.get() > 0) {
                // Running the looper while waiting lets a task that posts to the main thread
                // mid-run go on.
                shadowOf(Looper.getMainLooper()).idle();
                if (System.currentTimeMillis() > end) {
                    fail("Background tasks still running");
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            // Delivering results may start new tasks, so the count is checked again after the last
            // idle.
            shadowOf(Looper.getMainLooper()).idle();
        } while (running.get() > 0);
    }
}
