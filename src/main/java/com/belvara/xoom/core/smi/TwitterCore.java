/*
 * Wraps the Twitter SDK to log in, log out, read the signed-in user's profile and email, page
 * through followers and followed accounts, and post a status. Every result arrives on a listener
 * from an SDK or Retrofit callback. The shared isExecuteAPI flag allows one request at a time:
 * login, getUserInfo, nextFollowers, nextFollowing and postMessage return without calling the
 * listener while it is set, and each callback clears it before notifying. The two cursor fields
 * hold the paging position between calls. Login only completes if activity results are routed into
 * onActivityResult, which login arranges on the current activity.
 */
package com.belvara.xoom.core.smi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.api.XActivity;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.api.YActivity;
import com.belvara.xoom.models.SMITwitterFriendInfoModel;
import com.belvara.xoom.models.SMITwitterUserInfoModel;
import com.google.gson.annotations.SerializedName;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.User;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class TwitterCore extends TwitterCoreInterface {

    /**
     * Created lazily by login and kept, because onActivityResult forwards to this same instance;
     * login must therefore have run before a result with the login request code arrives.
     */
    TwitterAuthClient twitterAuthClient;

    /**
     * Cursor for the next followers page: -1 asks for the first page, and 0, copied from a
     * response's next_cursor, means the last page has already been delivered.
     */
    private long nextFollowerCursor = -1;
    private long nextFollowingCursor = -1;
    /**
     * Busy flag shared by every request method, so a followers page, a profile lookup and a post
     * cannot overlap; it is set before enqueueing and cleared in both success and failure
     * callbacks.
     */
    private boolean isExecuteAPI = false;

    /**
     * Gson target for the followers/list and friends/list JSON responses, mapped through the
     * SerializedName keys; only users and nextCursor are read by the paging code.
     */
    private class FriendModel {
        @SerializedName("users")
        private final List<User> users;
        @SerializedName("previous_cursor")
        private final long previousCursor;
        @SerializedName("previous_cursor_str")
        private final String previousCursorStr;
        @SerializedName("next_cursor")
        private final long nextCursor;
        @SerializedName("next_cursor_str")
        private final String nextCursorStr;

        private FriendModel(List<User> users, long previousCursor, String previousCursorStr, long nextCursor, String nextCursorStr){
            this.users = users;
            this.previousCursor = previousCursor;
            this.previousCursorStr = previousCursorStr;
            this.nextCursor = nextCursor;
            this.nextCursorStr = nextCursorStr;

        }
    }

    /**
     * Retrofit interface obtained through TwitterApiClient.getService, so requests carry the
     * session's credentials; the cursor is sent as a primitive and is always present in the query.
     */
    private interface IFollowers {
        @retrofit2.http.GET("/1.1/followers/list.json")
        Call<FriendModel> show(@retrofit2.http.Query("user_id") Long userId,
                             @retrofit2.http.Query("screen_name") String screenName,
                             @retrofit2.http.Query("skip_status") Boolean skipStatus,
                             @retrofit2.http.Query("include_user_entities") Boolean includeUserEntities,
                             @retrofit2.http.Query("cursor") long cursor,
                             @retrofit2.http.Query("count") Integer count);
    }

    /**
     * Same query shape as IFollowers, but it lists the accounts the user follows rather than those
     * following them.
     */
    private interface IFollowing {
        @retrofit2.http.GET("/1.1/friends/list.json")
        Call<FriendModel> show(@retrofit2.http.Query("user_id") Long userId,
                               @retrofit2.http.Query("screen_name") String screenName,
                               @retrofit2.http.Query("skip_status") Boolean skipStatus,
                               @retrofit2.http.Query("include_user_entities") Boolean includeUserEntities,
                               @retrofit2.http.Query("cursor") long cursor,
                               @retrofit2.http.Query("count") Integer count);
    }

    /**
     * Subclass that gives the two custom interfaces the same session-bound client that the SDK's
     * own services use.
     */
    private static class XApiClient extends TwitterApiClient {
        private XApiClient(TwitterSession session) {
            super(session);
        }

        private IFollowers followers() {
            return getService(IFollowers.class);
        }

        private IFollowing following() {
            return getService(IFollowing.class);
        }

        /**
         * Builds a fresh client from the active session on every call. Without a session it
         * reports failure synchronously, so the caller's failure branch still clears the busy
         * flag. The request uses the user's id with no screen name, skip_status true,
         * include_user_entities true and the page size from XConfig.
         */
        private static void follower(long cursor, Callback<FriendModel> callback) {
            TwitterSession        twitterSession = Twitter.getSessionManager().getActiveSession();
            if (twitterSession == null) { callback.failure(new TwitterException("No active session")); return; }
            XApiClient            apiClient = new XApiClient(twitterSession);
            apiClient.followers().show(twitterSession.getUserId(),null,true,true,cursor, XConfig.TWITTER_PAGE_COUNT).enqueue(callback);
        }

        private static void following(long cursor, Callback<FriendModel> callback) {
            TwitterSession        twitterSession = Twitter.getSessionManager().getActiveSession();
            if (twitterSession == null) { callback.failure(new TwitterException("No active session")); return; }
            XApiClient            apiClient = new XApiClient(twitterSession);
            apiClient.following().show(twitterSession.getUserId(),null,true,true,cursor, XConfig.TWITTER_PAGE_COUNT).enqueue(callback);
        }
    }

    /**
     * Throws when XKey.IsValid rejects the key, so no instance exists without a valid key.
     */
    public TwitterCore(XKey xk) throws Exception {
        if(XKey.IsValid(xk) == false) throw new Exception("");
    }

    /**
     * Reads the cached email for the active user from the "LinkAccount" preferences, keyed by id,
     * so user 42 uses "TwitterEmail42". It returns "" when nothing is stored, which getUserInfo
     * treats as not cached.
     */
    private String getUserEmail(){
        SharedPreferences    prefs = AS.getContext().getSharedPreferences("LinkAccount",Context.MODE_PRIVATE);
        long twitterUserId = Twitter.getSessionManager().getActiveSession().getUserId();
        return prefs.getString("TwitterEmail"+String.valueOf(twitterUserId),"");
    }

    /**
     * Sets the busy flag again, since the caller may arrive here from the requestEmail callback.
     * verifyCredentials(true, true) fetches the profile. On failure the listener still receives
     * the model, left as created.
     */
    private void getUserInfo(Interfaces.ISMITwitter listener, SMITwitterUserInfoModel userinfo,final TwitterSession activeSession, String email){
        isExecuteAPI = true;
        Twitter.getApiClient(activeSession).getAccountService().verifyCredentials(true, true)
            .enqueue(new com.twitter.sdk.android.core.Callback<User>() {
                @Override
                public void success(Result<User> userResult) {
                    User d = userResult.data;
                    userinfo.UserID = d.idStr;
                    userinfo.Name = d.name;
                    userinfo.ScreenName = d.screenName;
                    userinfo.Email = email;
                    userinfo.ProfilPictureURLSmall = d.profileImageUrl;
                    // Image sizes are derived from the "_normal" URL: ".../abc_normal.jpg" becomes
                    // ".../abc_bigger.jpg" for medium and ".../abc.jpg" for large.
                    userinfo.ProfilPictureURLMedium = d.profileImageUrl.replace("_normal", "_bigger");
                    userinfo.ProfilPictureURLLarge = d.profileImageUrl.replace("_normal", "");

                    isExecuteAPI = false;
                    listener.run(userinfo);
                }

                @Override
                public void failure(TwitterException e) {
                    isExecuteAPI = false;
                    listener.run(userinfo);
                }
            });

    }

    /**
     * Uses commit, so the write finishes before returning. Logout stores "" here, which
     * getUserEmail reads back as no cached email.
     */
    private void saveUserEmail(String id, String email){
        SharedPreferences prefs = AS.getContext().getSharedPreferences("LinkAccount",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TwitterEmail"+id,email);
        editor.commit();
    }

    @Override
    public void login(final Interfaces.iRun0 listener){

        if(isExecuteAPI == true) return;
        isExecuteAPI = true;
        if (twitterAuthClient == null)
            twitterAuthClient = new TwitterAuthClient();

        // Installs a hook so the activity passes its results to onActivityResult. That is how
        // authorize learns the outcome of the login screen.
        if(this.AS.FX()!=null)
        {
            XActivity activity = (XActivity) this.AS.AX();
            activity.OnActivityResult = (int requestCode, int resultCode, Intent data)-> onActivityResult(requestCode,resultCode,data);
        }else if(this.AS.FY()!=null){
            YActivity activity = (YActivity) this.AS.AY();
            activity.OnActivityResult = (int requestCode, int resultCode, Intent data)-> onActivityResult(requestCode,resultCode,data);
        }

        // Passes the first non-null of the two activity accessors. Both callbacks call the
        // listener with no arguments, so callers learn the outcome from isConnected.
        twitterAuthClient.authorize(this.AS.AX()!=null? this.AS.AX() : this.AS.AY(), new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void failure(TwitterException e) {

                isExecuteAPI = false;
                listener.run();
            }

            @Override
            public void success(Result<TwitterSession> result) {

                isExecuteAPI = false;
                listener.run();
            }
        });

    }

    @Override
    public boolean isConnected(){
        // Only checks that the session manager holds a session; no request is made.
        return Twitter.getSessionManager().getActiveSession()!= null;
    }

    @Override
    public void logout(){
        TwitterSession  session = Twitter.getSessionManager().getActiveSession();
        if (session == null) return;
        // The id is read before the session is cleared because it is needed afterwards to blank
        // that user's cached email.
        long            userid = session.getUserId();

        if(android.webkit.CookieManager.getInstance()!=null)
            android.webkit.CookieManager.getInstance().removeSessionCookie();
        Twitter.getSessionManager().clearActiveSession();
        Twitter.logOut();
        saveUserEmail(String.valueOf(userid),"");
    }

    @Override
    public void getUserInfo(final Interfaces.ISMITwitter listener)
    {
        // While busy, the call is dropped and the listener is never called. Without a session, the
        // listener gets an empty model at once.
        if (isExecuteAPI == true) return;

        final SMITwitterUserInfoModel userinfo = new SMITwitterUserInfoModel();
        final TwitterSession activeSession = Twitter.getSessionManager().getActiveSession();

        if(activeSession==null){
            listener.run(userinfo);
            return;
        }

        String email = getUserEmail();
        // With no cached email, the SDK's requestEmail runs first. The flag is set here so that a
        // repeated call during that request is ignored. Failure continues with "" and success
        // caches the address before the profile lookup.
        if(email.equals("")){
            isExecuteAPI = true;

            new TwitterAuthClient().requestEmail(activeSession, new Callback<String>() {
                @Override
                public void failure(TwitterException e) {
                    getUserInfo(listener, userinfo,activeSession,"");
                }

                @Override
                public void success(Result<String> result) {
                    long userid = Twitter.getSessionManager().getActiveSession().getUserId();
                    saveUserEmail(String.valueOf(userid),result.data);
                    getUserInfo(listener, userinfo,activeSession,result.data);
                }
            });

        }else{
            getUserInfo(listener, userinfo,activeSession,email);
        }
    }

    @Override
    public void getFollowers(Interfaces.ISMITwitterFriend listener){
        // Resetting to -1 restarts the listing from the first page; nextFollowers then continues
        // from whatever cursor each response leaves.
        nextFollowerCursor = -1;
        nextFollowers(listener);
    }

    @Override
    public void getFollowing(Interfaces.ISMITwitterFriend listener){
        nextFollowingCursor = -1;
        nextFollowing(listener);
    }

    @Override
    public void nextFollowers(final Interfaces.ISMITwitterFriend listener){
        if (isExecuteAPI == true) return;
        // A zero cursor ends the listing with an empty list and no request. This differs from
        // failure, which passes null.
        if (nextFollowerCursor==0)
        {
            listener.run(new ArrayList<SMITwitterFriendInfoModel>());
            return;
        }
        isExecuteAPI = true;

        XApiClient.follower(nextFollowerCursor , new Callback<FriendModel>() {
            @Override
            public void success(final Result<FriendModel> result) {

                FriendModel fm = result.data;

                // Stored before the list is built, so the next nextFollowers call continues from
                // this page's next_cursor.
                nextFollowerCursor = fm.nextCursor;
                List<SMITwitterFriendInfoModel> frmds = new ArrayList<>();

                for(User d:fm.users){
                    SMITwitterFriendInfoModel frmd = new SMITwitterFriendInfoModel();

                    frmd.UserID = d.idStr;
                    frmd.Name = d.name;
                    frmd.ScreenName = d.screenName;
                    frmd.ProfilPictureURLSmall = d.profileImageUrl;
                    frmd.ProfilPictureURLMedium = d.profileImageUrl.replace("_normal","_bigger");
                    frmd.ProfilPictureURLLarge = d.profileImageUrl.replace("_normal","");

                    frmds.add(frmd);
                }

                isExecuteAPI = false;
                listener.run(frmds);
            }

            @Override
            public void failure(TwitterException error) {
                isExecuteAPI = false;
                // The cursor is left unchanged on failure, so calling nextFollowers again requests
                // the same page.
                listener.run(null);
            }
        });
    }

    @Override
    public void nextFollowing(final Interfaces.ISMITwitterFriend listener){

        if (isExecuteAPI == true) return;
        // Same end-of-list rule as nextFollowers, using the following cursor.
        if (nextFollowingCursor==0)
        {
            listener.run(new ArrayList<SMITwitterFriendInfoModel>());
            return;
        }

        isExecuteAPI = true;

        XApiClient.following(nextFollowingCursor , new com.twitter.sdk.android.core.Callback<FriendModel>() {
            @Override
            public void success(final Result<FriendModel> result) {

                FriendModel fm = result.data;

                // Advances the following cursor so the next call fetches the following page.
                nextFollowingCursor = fm.nextCursor;
                List<SMITwitterFriendInfoModel> frmds = new ArrayList<>();

                for(User d:fm.users){
                    SMITwitterFriendInfoModel frmd = new SMITwitterFriendInfoModel();

                    frmd.UserID = d.idStr;
                    frmd.Name = d.name;
                    frmd.ScreenName = d.screenName;
                    frmd.ProfilPictureURLSmall = d.profileImageUrl;
                    frmd.ProfilPictureURLMedium = d.profileImageUrl.replace("_normal","_bigger");
                    frmd.ProfilPictureURLLarge = d.profileImageUrl.replace("_normal","");

                    frmds.add(frmd);
                }
                isExecuteAPI = false;
                listener.run(frmds);
            }

            @Override
            public void failure(TwitterException error) {
                isExecuteAPI = false;
                listener.run(null);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // 140 is the Twitter SDK's login request code
        if(requestCode==140)
        {
            // Hands the result to the auth client, which completes authorize and fires login's
            // callbacks.
            twitterAuthClient.onActivityResult(requestCode,resultCode,data);
        }
    }


    @Override
    public void postMessage(final String s, final Interfaces.iRun3 listener){
        // Dropped without calling the listener while another request runs. A missing session
        // reports false at once.
        if (isExecuteAPI == true) return;
        final TwitterSession activeSession = Twitter.getSessionManager().getActiveSession();

        if(activeSession==null){
            listener.run(false);
            return;
        }

        isExecuteAPI = true;
        // Sends only the status text; the other optional update parameters are null. The listener
        // gets true on success and false on failure.
        Twitter.getApiClient(activeSession).getStatusesService()
            .update(s,null, null, null, null, null, null, null, null).enqueue(new com.twitter.sdk.android.core.Callback<Tweet>() {
                @Override
                public void failure(TwitterException exception) {
                    isExecuteAPI = false;
                    listener.run(false);
                }

                @Override
                public void success(Result<Tweet> result) {
                    isExecuteAPI = false;
                    listener.run(true);
                }
            });
    }

}
