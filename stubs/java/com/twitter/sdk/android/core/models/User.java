/* Stand-in for Twitter Kit (not served by any registry): a plain sign-in stand-in that lets the framework code run. */
package com.twitter.sdk.android.core.models;

public class User {
    public String idStr;
    public String name;
    public String screenName;
    public String profileImageUrl;
}
