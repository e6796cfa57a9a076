/* Stand-in for Twitter Kit (not served by any registry): a plain sign-in stand-in that lets the framework code run. */
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterSession;

public class Twitter {
    private static final SessionManager<TwitterSession> sessions = new SessionManager<>();

    public Twitter(TwitterAuthConfig config) {
    }

    public static SessionManager<TwitterSession> getSessionManager() {
        return sessions;
    }

    public static TwitterApiClient getApiClient(TwitterSession session) {
        return new TwitterApiClient(session);
    }

    public static void logOut() {
        sessions.clearActiveSession();
    }
}
