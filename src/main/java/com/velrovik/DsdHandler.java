/*
 * Runs DSD events on a dedicated HandlerThread, posting each one as a message whose what is the
 * event ordinal, and passes it to the registered ResultCallback on that thread. pendingSince
 * records when the oldest unhandled immediate message was queued and is cleared whenever any
 * message is handled. Each send first replaces the thread if it is dead or if that message has
 * waited 20 seconds. Once DSD_DESTROY is sent, all later sends are ignored, and handling it stops
 * the thread after the consumer has seen it.
 */
package com.velrovik;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.melsatia.ResultCallback;
import com.jalvitra.Analytics;
import com.jalvitra.DiagnosticCode;
import com.zenbevex.Clocks;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Queues DSD events on a dedicated HandlerThread and passes them to the consumer.
 */
class DsdHandler extends EventSender {

    private static final String TAG = "DSDHandler";

    private ResultCallback listener;
    private HandlerThread thread;
    private MessageHandler handler;
    /**
     * Used only in thread names; it grows with each restart, so the names show how many threads
     * have been created.
     */
    private int threadCount = 0;
    /**
     * Zero means no immediate message is waiting to be handled.
     */
    private final AtomicLong pendingSince = new AtomicLong(0);
    private volatile boolean destroyed = false;

    DsdHandler() {
        startThread();
    }

    private void startThread() {
        thread = new HandlerThread("DSDEventThread_" + (++threadCount));
        thread.start();
        handler = new MessageHandler(thread.getLooper());

        Logger.info(TAG, "Created " + thread.getName());
    }

    private void stopThread() {
        Logger.error(TAG, "Destroying " + thread.getName());

        if (handler != null) {
            // Pending messages are discarded before the thread quits, so a replacement thread
            // starts with an empty queue and those events are lost.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (thread != null) {
            thread.quit();
            thread = null;
        }
    }

    @Override
    synchronized protected void sendDelayed(DsdEvent event, Object data, long delay) {
        if (!destroyed) {

            restartIfStuck();

            // Clear-timeouts is never queued; it removes any pending timeout messages at once.
            if (event == DsdEvent.EVENT_CLEAR_TIMEOUTS) {
                handler.removeMessages(DsdEvent.EVENT_TIMEOUT.ordinal());
                return;
            }

            // At most one timeout is pending at a time. A second timeout is dropped rather than
            // extending or replacing the first.
            if ((event == DsdEvent.EVENT_TIMEOUT && handler.hasMessages(DsdEvent.EVENT_TIMEOUT.ordinal()))) {
                return;
            }

            if (delay <= 0) {
                // Only immediate sends start the stuck timer, and compareAndSet keeps the earliest
                // waiting time.
                pendingSince.compareAndSet(0, Clocks.monotonicMillis());
            }

            if (data != null) {
                Message msg = handler.obtainMessage(event.ordinal(), data);
                handler.sendMessageDelayed(msg, delay);
            } else {
                handler.sendEmptyMessageDelayed(event.ordinal(), delay);
            }

            // Set after posting, so the destroy message itself is still queued.
            if (event == DsdEvent.DSD_DESTROY) {
                destroyed = true;
            }
        }
    }

    private void restartIfStuck() {
        // a pendingSince of zero implies no message pending
        long since = pendingSince.get();
        boolean queued = since != 0;

        // threshold to restart this handler?
        boolean stuckAndRestartThreadNow = (Clocks.monotonicMillis() - since) >= (20 * 1000);

        // restart when the thread is dead, or when an immediate message has waited too long
        if (!thread.isAlive() || (queued && stuckAndRestartThreadNow)) {
            Logger.error(TAG, "Found " + thread.isAlive() + ", " + queued + ", " + stuckAndRestartThreadNow + " : restarting");
            Analytics.logDiagnostic(DiagnosticCode.DSD_HANDLER_TIMEOUT);
            stopThread();
            startThread();
            pendingSince.set(0);
        }
    }

    @Override
    public EventSender withConsumer(ResultCallback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Handles queued messages on the DSD thread; {@code msg.what} is the event ordinal.
     */
    private final class MessageHandler extends Handler {

        MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            DsdEvent action = DsdEvent.fromOrdinal(msg.what);
            // Any handled message resets the timer, including delayed ones.
            pendingSince.set(0);    // we must be making progress through the message queue

            switch (action) {
                case UNKNOWN:
                    Logger.error(TAG, "DSD Handler triggered with unknown event");
                    break;

                case EVENT_TIMEOUT:
                    // timeout events carry the time they were handled
                    msg.obj = Clocks.monotonicMillis();
                    // fall through

                default:
                    if (listener != null) {
                        listener.onResult(action, msg.obj);
                    }

                    // The thread stops only after the consumer has processed the destroy.
                    if (action == DsdEvent.DSD_DESTROY) {
                        stopThread();
                    }
            }
        }
    }
}
