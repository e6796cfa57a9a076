/*
 * Contract for an analytics back end: log errors and events, with or without string parameters,
 * set opt-out, screen name and user id, and flush.
 */
package com.app.tracking;

import com.core.BaseTrackingService;

import java.util.Map;

public interface EventSink {

    void logError(BaseTrackingService activity, String msg);

    void logEvent(String event);

    void logEventWithParams(String event, Map<String, String> params);

    void setOptOut(boolean optOut);

    void setScreenName(String screenName);

    void setUserId(String s);

    void flush();

}
