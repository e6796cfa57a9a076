/* Stand-in for Twitter Kit (not served by any registry): a plain sign-in stand-in that lets the framework code run.
   Sign-in asks a sign-in screen for result (ACTION_AUTHORIZE, request code 140); whoever answers plays the user:
   RESULT_OK with the account's extras signs in, anything else is a cancelled sign-in. */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class TwitterAuthClient {
    /** The sign-in request code, the one TwitterInitializer records and TwitterCore checks. */
    public static final int REQUEST_CODE = 140;
    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.AUTHORIZE";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_SCREEN_NAME = "screen_name";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_PROFILE_IMAGE_URL = "profile_image_url";
    public static final String EXTRA_EMAIL = "email";

    private Callback<TwitterSession> pending;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pending = callback;
        activity.startActivityForResult(new Intent(ACTION_AUTHORIZE), REQUEST_CODE);
    }

    /** The e-mail the account shared at sign-in; a failure when it shared none. */
    public void requestEmail(TwitterSession session, Callback<String> callback) {
        if (session.email() == null || session.email().isEmpty()) callback.failure(new TwitterException("No e-mail shared"));
        else callback.success(new Result<>(session.email()));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) return;
        Callback<TwitterSession> callback = pending;
        pending = null;
        if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra(EXTRA_USER_ID)) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        User user = new User();
        user.idStr = String.valueOf(data.getLongExtra(EXTRA_USER_ID, 0));
        user.screenName = data.getStringExtra(EXTRA_SCREEN_NAME);
        user.name = data.getStringExtra(EXTRA_NAME);
        String image = data.getStringExtra(EXTRA_PROFILE_IMAGE_URL);
        user.profileImageUrl = image == null ? "" : image;
        TwitterSession session = new TwitterSession(data.getLongExtra(EXTRA_USER_ID, 0), user, data.getStringExtra(EXTRA_EMAIL));
        Twitter.getSessionManager().setActiveSession(session);
        callback.success(new Result<>(session));
    }
}
