/* Stand-in for Twitter Kit (not served by any registry): a plain sign-in stand-in that lets the framework code run. */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
