package com.rentatro;

import com.jalvitra.Analytics;
import com.jalvitra.DiagnosticCode;
import com.symeria.DiagnosticLogger;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Abstract class for a separate thread that executes code at set intervals and can be signalled to skip the wait
 */
public abstract class WatchdogThread extends Thread {

    /**
     * Timeout between checks (milliseconds)
     */
    private long timeoutMillis;

    /**
     * Truth that the thread is running
     */
    private final AtomicBoolean running;

    /**
     * Truth that the thread has been signalled
     */
    private final AtomicBoolean signaled;
    /**
     * Truth that the thread has stopped
     */
    private final AtomicBoolean stopped;

    /**
     * @param timeoutMillis Timeout between checks (milliseconds)
     */
    public WatchdogThread(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        this.running = new AtomicBoolean(true);
        // Starts signalled, so the first onTick is followed straight away by a second one, without
        // waiting.
        this.signaled = new AtomicBoolean(true);
        this.stopped = new AtomicBoolean(false);
    }

    public WatchdogThread() {
        this(TimeUnit.SECONDS.toMillis(1));
    }

    public void stopAndAwait() {
        this.stopRunning();
        int loops = 0;
        while (!stopped.get()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Don't care
            }
            loops++;
            // 500 polls of 10 ms give up after about 5 s. This happens when onTick blocks or the
            // thread never started, because stopped is only set when run returns.
            if (loops > 500) {
                // The thread didn't stop before we timed out.
                DiagnosticLogger.error("LWT", "Unblocked after 5s");
                Analytics.logDiagnostic(DiagnosticCode.DEADLOCK_RECOVERY);
                break;
            }
        }
    }

    public void stopRunning() {
        this.running.set(false);
    }

    /**
     * Implement the actual work for this thread
     */
    public abstract void onTick();

    @Override
    public final void run() {
        while (this.running.get()) {
            this.onTick();
            try {
                long start = System.currentTimeMillis();
                // Polls every 100 ms, so a stop or a signal is noticed within about 100 ms. With
                // 1000 ms the wait is at most about ten polls.
                while (!this.signaled.get() && this.running.get() && (System.currentTimeMillis() - start) < this.timeoutMillis) {
                    Thread.sleep(100);
                }
            } catch (InterruptedException e1) {
                // lets move on
            }
            signaled.set(false);
        }
        this.stopped.set(true);
    }

    @Override
    public void start() {
        // Reset here, so a stopRunning call made before start has no effect.
        this.running.set(true);
        super.start();
    }
}
