/*
 * Holds the current logging state in an atomic reference that starts at LOGGING_STOPPED, and
 * reports each state change to registered ResultListener instances through one CallbackProxy.
 * swapState stores the new event and then notifies listeners, returning the event it replaced. The
 * query methods classify the current state.
 */
package com.alvanex;

import com.sdk.CallbackProxy;
import com.sdk.ResultListener;
import com.event.LoggingEvent;

import java.util.concurrent.atomic.AtomicReference;

public final class LoggingController {

    private final AtomicReference<LoggingEvent> state = new AtomicReference<>(LoggingEvent.LOGGING_STOPPED);
    private final CallbackProxy<ResultListener> listeners = new CallbackProxy<>(ResultListener.class);

    public LoggingEvent getState() {
        return state.get();
    }

    public synchronized boolean isLogging() {
        return getState() == LoggingEvent.LOGGING_STARTED;
    }

    /**
     * True for WATCH_SPEED, LOGGING_STARTING and LOGGING_STARTED. isWatchingOrStarting is the same
     * check without LOGGING_STARTED.
     */
    public synchronized boolean isActive() {
        LoggingEvent old = getState();
        return old == LoggingEvent.WATCH_SPEED
                || old == LoggingEvent.LOGGING_STARTING
                || old == LoggingEvent.LOGGING_STARTED;
    }

    public synchronized boolean isWatchingOrStarting() {
        LoggingEvent old = getState();
        return old == LoggingEvent.WATCH_SPEED || old == LoggingEvent.LOGGING_STARTING;
    }

    /**
     * Listeners are notified after the swap, and also when the event equals the previous one,
     * because no comparison is made.
     */
    public LoggingEvent swapState(LoggingEvent event) {
        LoggingEvent previous = this.state.getAndSet(event);
        listeners.getProxy().onResult(event);
        return previous;
    }

    public void addListener(ResultListener listener) {
        listeners.addCallback(listener);
    }

    public void removeListener(ResultListener listener) {
        listeners.removeCallback(listener);
    }
}
