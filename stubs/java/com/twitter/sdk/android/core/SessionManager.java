/* Stand-in for Twitter Kit (not served by any registry): a plain sign-in stand-in that lets the framework code run. */
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    private T active;

    public T getActiveSession() {
        return active;
    }

    public void setActiveSession(T session) {
        active = session;
    }

    public void clearActiveSession() {
        active = null;
    }
}
