/*
 * Wraps Facebook login, profile and friend-list reads, link sharing and logout for a host activity
 * or fragment. login starts the SDK flow with fixed read permissions and relays the outcome to a
 * listener after a delay. The host must pass its activity results to onActivityResult so the
 * shared CallbackManager can complete that flow. getUserInfo, getFriends and nextFriends send
 * Graph requests guarded by one busy flag, and each checks isConnected before sending. nextFriends
 * pages on from the cursor stored by the previous friends response.
 */
package com.belvara.xoom.core.smi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.models.SMIFacebookFriendInfoModel;
import com.belvara.xoom.models.SMIFacebookUserInfoModel;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FBCore {

    /**
     * login and the delayed listener use activity when it is set and fall back to fragment
     * otherwise.
     */
    public Activity activity = null;
    public Fragment fragment = null;
    private CallbackManager callbackManager = null;
    private LoginManager loginManager = null;
    /**
     * Paging cursor from the last friends response. It is empty when there is no further page or
     * no list has been loaded.
     */
    private String afterToken = "";
    /**
     * Set while a Graph request is in flight, and cleared on each response path before the
     * listener runs. While it is true, getUserInfo, getFriends and nextFriends return without
     * calling their listener.
     */
    private boolean isExecuteAPI = false;

    /**
     * Construction fails with an Exception when XKey.IsValid rejects the key.
     */
    public FBCore(XKey xkey) throws Exception {
        if (!XKey.IsValid(xkey)) throw new Exception("");
    }

    public void onActivityResult(int requestCode,int resultCode,Intent data) {
        // Results with request codes the SDK does not own are ignored, so the host may forward
        // every result here.
        if (!FacebookSdk.isFacebookRequestCode(requestCode)) return;
        callbackManager().onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Connected means both a current profile and a current access token exist; a token alone is
     * not enough.
     */
    public boolean isConnected() {
        Profile profile = Profile.getCurrentProfile();
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return (profile != null && accessToken != null);
    }

    private Interfaces.iRun0 loginResultListener = null;
    /**
     * The listener runs on the UI thread one second later, identically for success, cancel and
     * error; it is skipped if the fragment has no activity by then. Callers must check
     * isConnected themselves. The Handler binds to the Looper of the thread that runs this.
     */
    private void callResultLoginListener() {
        new Handler().postDelayed(()-> {
            Activity host = activity != null ? activity : fragment.getActivity();
            if (host != null) host.runOnUiThread(()-> loginResultListener.run());
            loginResultListener = null;
        }, 1000);
    }

    /**
     * Keeps the listener for callResultLoginListener, and a second login before the first finishes
     * replaces it.
     */
    public void login(Interfaces.iRun0 listener) {
        loginResultListener = listener;

        if (activity!=null) loginManager().logInWithReadPermissions(activity, readPermissions());
        else loginManager().logInWithReadPermissions(fragment, readPermissions());
        // The callback is registered right after the flow starts and fires only once
        // onActivityResult hands the result to the same CallbackManager.
        loginManager().registerCallback(callbackManager(), new FacebookCallback<LoginResult>() {
            @Override public void onSuccess(LoginResult result) {
                callResultLoginListener();
            }
            @Override public void onCancel() {
                callResultLoginListener();
            }
            @Override
            public void onError(FacebookException exception) {
                callResultLoginListener();
            }
        });
    }

    public void getUserInfo(Interfaces.ISMIFb listener) {
        // A call made while another Graph request is running is dropped, and its listener never
        // runs.
        if (isExecuteAPI) return;
        SMIFacebookUserInfoModel mod = new SMIFacebookUserInfoModel();
        // Without a session the listener gets an empty model at once. On a Graph error it gets
        // null instead.
        if (!isConnected()) { listener.run(mod); return; }
        isExecuteAPI = true;
        GraphRequest me = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                (user, response) -> {
                    if (response.getError() != null) {
                        Log.wtf("FBCore", response.getError().getErrorMessage());
                        isExecuteAPI = false;
                        listener.run(null);
                        return;
                    }
                    try {
                        // Each missing field becomes an empty string. A malformed picture object
                        // throws, and the fields not yet filled keep what the new model held.
                        mod.UserID = !user.has("id") ? "" : user.getString("id");
                        mod.Name = !user.has("name") ? "" : user.getString("name");
                        mod.Email = !user.has("email") ? "" : user.getString("email");
                        mod.Birthday = !user.has("birthday") ? "" : user.getString("birthday");
                        mod.ProfilPictureURLSmall = !user.has("picture_small") ? "" : user.getJSONObject("picture_small").getJSONObject("data").getString("url");
                        mod.ProfilPictureURLMedium = !user.has("picture_medium") ? "" : user.getJSONObject("picture_medium").getJSONObject("data").getString("url");
                        mod.ProfilPictureURLLarge = !user.has("picture_large") ? "" : user.getJSONObject("picture_large").getJSONObject("data").getString("url");
                    } catch (Exception ignored){}
                    isExecuteAPI = false;
                    listener.run(mod);
                });


        Bundle parameters = new Bundle();
        // Requests the picture three times under the aliases picture_small, picture_medium and
        // picture_large, at 200, 400 and 800 pixels square. The callback reads them back by those
        // aliases.
        parameters.putString("fields",
                "id, name, email, birthday, friends, picture.width(200).height(200).as(picture_small)" +
                        ", picture.width(400).height(400).as(picture_medium)" +
                        ", picture.width(800).height(800).as(picture_large)");
        me.setParameters(parameters);
        me.executeAsync();
    }

    public void postMessage(String text, String url, Interfaces.iRun3 listener){
        // Rejects input with nothing to share: both values null, or only one given and that one
        // blank. Text "  " with a null url fails here, while "hi" with a blank url passes and
        // shares the text alone.
        if (text==null && url == null) { listener.run(false); return; }
        if (text != null && url == null && text.trim().equals("")) { listener.run(false); return; }
        if (text == null && url != null && url.trim().equals("")) { listener.run(false); return; }

        ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder();
        if (text != null && !text.trim().equals("")) contentBuilder.setContentDescription(text.trim());
        if (url != null && !url.trim().equals("")) contentBuilder.setContentUrl(Uri.parse(url.trim()));

        ShareLinkContent shareLinkContent = contentBuilder.build();
        ShareApi shareApi = new ShareApi(shareLinkContent);
        // The message gets the untrimmed text, while the description above uses the trimmed form.
        if (text != null && !text.trim().equals("")) shareApi.setMessage(text);
        shareApi.share(new FacebookCallback<Sharer.Result>() {
            // Cancel and error both report false, so the listener cannot tell them apart.
            @Override public void onSuccess(Sharer.Result result) { listener.run(true); }
            @Override public void onCancel() { listener.run(false); }
            @Override public void onError(FacebookException error) { listener.run(false); }
        });
    }

    public void logout() {
        // Goes through loginManager() so that a manager exists before logOut is called on the
        // field.
        if (loginManager() != null) loginManager.logOut();
    }

    public void getFriends(Interfaces.ISMIFbFriend listener) {
        if (isExecuteAPI) return;
        if (!isConnected()) { listener.run(null); return; }
        // Clears the cursor, so a failed first page leaves nextFriends with nothing to page from.
        afterToken = "";
        isExecuteAPI = true;
        GraphRequest request = GraphRequest.newMyFriendsRequest(
                AccessToken.getCurrentAccessToken(),
                (jsonArray, response) -> {
                    if (response.getError() != null) {
                        Log.wtf("FBCore", response.getError().getErrorMessage());
                        isExecuteAPI = false;
                        listener.run(null);
                        return;
                    }

                    try {
                        JSONObject paging = response.getJSONObject().getJSONObject("paging");
                        // When the response has paging.next, the cursors.after value becomes the
                        // cursor for nextFriends. With no next page the cursor becomes empty, and
                        // a missing paging object leaves it unchanged.
                        afterToken = !paging.has("next") ? "" : paging.getJSONObject("cursors").getString("after");
                    } catch (Exception ex){}
                    List<SMIFacebookFriendInfoModel> rest = new ArrayList<SMIFacebookFriendInfoModel>();
                    // Any friend entry lacking id, name or one of the three picture aliases is
                    // skipped rather than failing the page.
                    for (int i=0,m=jsonArray.length(); i< m; i++){
                        try {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            SMIFacebookFriendInfoModel mod = new SMIFacebookFriendInfoModel();
                            mod.UserID = jo.getString("id");
                            mod.Name = jo.getString("name");
                            mod.ProfilPictureURLSmall = jo.getJSONObject("picture_small").getJSONObject("data").getString("url");
                            mod.ProfilPictureURLMedium = jo.getJSONObject("picture_medium").getJSONObject("data").getString("url");
                            mod.ProfilPictureURLLarge = jo.getJSONObject("picture_large").getJSONObject("data").getString("url");
                            rest.add(mod);
                        }catch (Exception x) {}
                    }

                    isExecuteAPI = false;
                    listener.run(rest);
                }
        );
        Bundle parameters = new Bundle();
        // Page size comes from XConfig.FB_PAGE_COUNT, and nextFriends uses the same value.
        parameters.putString("limit", String.valueOf(XConfig.FB_PAGE_COUNT));
        parameters.putString("fields",
                "id, name, picture.width(200).height(200).as(picture_small)" +
                        ", picture.width(400).height(400).as(picture_medium)" +
                        ", picture.width(800).height(800).as(picture_large)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Fetches the page after afterToken with the same fields as getFriends. Call getFriends first,
     * since only friends responses set the cursor.
     */
    public void nextFriends(Interfaces.ISMIFbFriend listener) {
        if (isExecuteAPI) return;
        // An empty cursor yields an empty list, meaning the last page was reached. Null is kept
        // for a missing session or a Graph error.
        if (afterToken.equals("")) { listener.run(new ArrayList<>()); return; }
        if (!isConnected()) { listener.run(null); return; }
        isExecuteAPI = true;
        GraphRequest request = GraphRequest.newMyFriendsRequest(
                AccessToken.getCurrentAccessToken(),
                (jsonArray, response) -> {
                    if (response.getError() != null) {
                        Log.wtf("FBCore", response.getError().getErrorMessage());
                        isExecuteAPI = false;
                        listener.run(null);
                        return;
                    }

                    try {
                        JSONObject paging = response.getJSONObject().getJSONObject("paging");
                        afterToken = !paging.has("next") ? "" : paging.getJSONObject("cursors").getString("after");
                    } catch (Exception ex){}
                    List<SMIFacebookFriendInfoModel> rest = new ArrayList<SMIFacebookFriendInfoModel>();
                    for (int i=0,m=jsonArray.length(); i< m; i++){
                        try {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            SMIFacebookFriendInfoModel mod = new SMIFacebookFriendInfoModel();
                            mod.UserID = jo.getString("id");
                            mod.Name = jo.getString("name");
                            mod.ProfilPictureURLSmall = jo.getJSONObject("picture_small").getJSONObject("data").getString("url");
                            mod.ProfilPictureURLMedium = jo.getJSONObject("picture_medium").getJSONObject("data").getString("url");
                            mod.ProfilPictureURLLarge = jo.getJSONObject("picture_large").getJSONObject("data").getString("url");
                            rest.add(mod);
                        }catch (Exception x) {}
                    }

                    isExecuteAPI = false;
                    listener.run(rest);
                }
        );
        Bundle parameters = new Bundle();
        parameters.putString("pretty", "0");
        // The stored cursor tells the Graph API where the previous page ended.
        parameters.putString("after", afterToken);
        parameters.putString("limit", String.valueOf(XConfig.FB_PAGE_COUNT));
        parameters.putString("fields",
                "id, name, picture.width(200).height(200).as(picture_small)" +
                        ", picture.width(400).height(400).as(picture_medium)" +
                        ", picture.width(800).height(800).as(picture_large)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * CallbackManager and LoginManager are created on first use and then reused, so login's
     * callback registration and onActivityResult share one CallbackManager.
     */
    private CallbackManager callbackManager() { if (callbackManager == null) callbackManager = CallbackManager.Factory.create(); return callbackManager; }
    private LoginManager loginManager() { if (loginManager == null) loginManager = LoginManager.getInstance(); return loginManager; }
    private List<String> readPermissions() { return Arrays.asList("email", "user_friends" , "public_profile", "user_birthday"); }
}
