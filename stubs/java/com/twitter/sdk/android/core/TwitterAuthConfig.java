/* Stand-in for Twitter Kit (not served by any registry): a plain sign-in stand-in that lets the framework code run. */
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
