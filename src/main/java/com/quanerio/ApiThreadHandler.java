/*
 * Runs ApiEvents one at a time on a single HandlerThread. Each event is sent as a Message whose
 * what is the event ordinal and handed to the ResultDelivery on that thread. enqueue is
 * synchronized and records when immediate work was first queued, and the handler clears that mark
 * on every message. If the mark is 20 seconds old, or the thread has died, the next enqueue
 * replaces the thread and drops the messages still pending on it. DESTROY sets destroyed so that
 * later events are ignored, and the thread stops after DESTROY is delivered.
 */
package com.quanerio;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.api.ApiManager;
import com.api.DiagnosticCode;
import com.zenbevex.Clocks;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs {@link ApiEvent}s on a dedicated HandlerThread, restarting the thread if it appears stuck.
 */
class ApiThreadHandler {
    private static final long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(20);
    /**
     * The counter is used only in thread names, giving TxQueueHandler_1 and then TxQueueHandler_2
     * after a restart.
     */
    private static int threadCounter = 0;

    /**
     * Zero means nothing is pending; compareAndSet only writes it while it is zero, so it keeps
     * the time of the earliest undelivered immediate event.
     */
    private final AtomicLong lastActivity = new AtomicLong(0);
    private volatile boolean destroyed = false;

    private final ResultDelivery listener;
    private volatile HandlerThread handlerThread;
    private EventHandler handler;

    ApiThreadHandler(ResultDelivery delivery) {
        listener = delivery;
        startThread();
    }

    private void startThread() {
        int tid = ++threadCounter;
        handlerThread = new HandlerThread("TxQueueHandler_" + tid);
        handlerThread.start();
        handler = new EventHandler(handlerThread.getLooper());
        ApiManager.log(Log.INFO, "ApiThreadHandler", "Created " + handlerThread.getName());
    }

    private void stopThread() {
        ApiManager.log(Log.ERROR, "ApiThreadHandler", "Destroying " + handlerThread.getName());
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    synchronized void enqueue(ApiEvent event, Object data, long offsetMillis) {
        if (destroyed) {
            return;
        }
        if (event == ApiEvent.DESTROY) {
            destroyed = true;
        } else {
            restartIfStuck();
        }
        Handler target = handler;
        if (target == null) {
            ApiManager.log(Log.ERROR, "ApiThreadHandler", "Null eventHandler for event " + event);
            return;
        }
        // hasMessages matches on what, so a second expiry is dropped while one is still waiting.
        if (event == ApiEvent.BACKOFF_TIMER_EXPIRED && target.hasMessages(ApiEvent.BACKOFF_TIMER_EXPIRED.ordinal())) {
            // Only one backoff timer may be pending at a time
            return;
        }
        // Delayed events, such as the 5 s backoff timer, do not set the mark, because they are not
        // expected to run at once.
        if (offsetMillis <= 0) {
            // Remember when immediate work was first queued, to detect a stuck thread
            lastActivity.compareAndSet(0, SystemClock.elapsedRealtime());
        }
        if (data != null) {
            Message message = target.obtainMessage(event.ordinal(), data);
            target.sendMessageDelayed(message, offsetMillis);
        } else {
            target.sendEmptyMessageDelayed(event.ordinal(), offsetMillis);
        }
    }

    void post(ApiEvent event, Object data) {
        enqueue(event, data, 0);
    }

    private void restartIfStuck() {
        boolean hasPending = lastActivity.get() != 0;
        boolean isStuck = Clocks.monotonicMillis() - lastActivity.get() >= TIMEOUT_MILLIS;
        // For example, with the mark set at time t, any enqueue at t+20000 or later, before the
        // handler has cleared the mark, restarts the thread.
        if ((!handlerThread.isAlive() || hasPending && isStuck)) {
            ApiManager.log(Log.ERROR, "ApiThreadHandler",
                    "Found " + handlerThread.isAlive() + ", " + hasPending + ", " + isStuck + " : restarting");
            ApiManager.logDiagnostic(DiagnosticCode.API_HANDLER_TIMEOUT);
            stopThread();
            startThread();
            // The mark is reset because the old thread's pending messages were discarded with it.
            lastActivity.set(0);
        }
    }

    private final class EventHandler extends Handler {
        EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            ApiEvent event = ApiEvent.fromOrdinal(msg.what);
            // The mark is cleared before delivery, so a slow deliver call does not count as
            // pending work.
            lastActivity.set(0);
            switch (event) {
                case UNKNOWN:
                    ApiManager.log(Log.ERROR, "ApiThreadHandler", "Triggered with unknown event");
                    break;
                case BACKOFF_TIMER_EXPIRED:
                    // Pass the expiry time as the event data
                    msg.obj = SystemClock.elapsedRealtime();
                default:
                    if (listener != null) {
                        listener.deliver(event, msg.obj);
                    }
                    if (event == ApiEvent.DESTROY) {
                        // stopThread runs on the handler thread itself; enqueue already returns
                        // early because destroyed is set.
                        stopThread();
                    }
            }
        }
    }
}
