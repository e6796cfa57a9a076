/* Stand-in for Twitter Kit (not served by any registry): a plain sign-in stand-in that lets the framework code run. */
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.User;

/** A signed-in account: its id, and what it handed on at sign-in (screen name, name, picture, e-mail if shared). */
public class TwitterSession {
    private final long userId;
    private final User user;
    private final String email;

    public TwitterSession(long userId, User user, String email) {
        this.userId = userId;
        this.user = user;
        this.email = email;
    }

    public long getUserId() {
        return userId;
    }

    User user() {
        return user;
    }

    /** The e-mail the account shared at sign-in, or null. */
    public String email() {
        return email;
    }
}
