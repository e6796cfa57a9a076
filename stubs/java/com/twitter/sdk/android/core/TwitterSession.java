/* Stand-in for Twitter Kit (not served by any registry): a plain sign-in stand-in that lets the framework code run; no session is ever made. */
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final long userId;

    public TwitterSession(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
