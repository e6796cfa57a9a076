/*
 * Wraps Google sign-in, profile reading, sharing and sign-out through one lazily built
 * GoogleApiClient tied to activity. The signed-in account is cached in activeAccount: silent
 * sign-in or the interactive result fills it, logout clears it, and getUserInfo reads only that
 * cache. Interactive login finishes only when the host forwards its activity result to
 * onActivityResult.
 */
package com.belvara.xoom.core.smi;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.models.SMIGPlusUserInfoModel;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;

public class GPlusCore {
    public FragmentActivity activity;
    public GPlusCore(XKey xkey) throws Exception {
        if (!XKey.IsValid(xkey)) throw new Exception("");
    }
    private GoogleApiClient apiClient = null;
    /**
     * Read by isConnected and getUserInfo, and written by the sign-in callbacks, onActivityResult
     * and logout.
     */
    private volatile GoogleSignInAccount activeAccount = null;

    /**
     * The first call builds the client and answers from a silent sign-in. Once a client exists, it
     * answers from the cached account without a new request.
     */
    public void isConnected(Interfaces.iRun3 listener){
        if (apiClient == null) {
            Auth.GoogleSignInApi.silentSignIn(apiClient()).setResultCallback(result -> {
                if (result.isSuccess()) activeAccount = result.getSignInAccount();
                listener.run(result.isSuccess());
            });
        }
        else listener.run(activeAccount != null);
    }

    /**
     * Continuation of an interactive login, run and cleared by onActivityResult.
     */
    private Interfaces.iRun0 iaction = null;
    public void login(Interfaces.iRun0 listener){
        // Tries silent sign-in first. The sign-in screen is launched with request code
        // XConfig.RequestCore_GPlus only when that fails.
        Auth.GoogleSignInApi.silentSignIn(apiClient()).setResultCallback(result -> {
            if (result.isSuccess()) {
                activeAccount = result.getSignInAccount();
                listener.run();
            }
            else {
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient());
                activity.startActivityForResult(signInIntent, XConfig.RequestCore_GPlus);
                // The listener then runs from onActivityResult whether or not the interactive
                // sign-in succeeded, so isConnected or getUserInfo is how callers learn the
                // outcome.
                iaction = ()-> { listener.run(); };
            }
        });
    }

    public void logout() {
        // Calls isConnected first, so when no client exists yet a silent sign-in decides whether
        // there is anything to revoke.
        isConnected((connected) -> {
            if (connected && apiClient != null) {

                try {
                    // Revocation, sign-out and the Plus disconnect run in sequence, each started
                    // from the previous result. apiClient is then set to null so the next call
                    // builds a new client.
                    Auth.GoogleSignInApi.revokeAccess(apiClient).setResultCallback(status -> {
                        activeAccount = null;
                        Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(status1 -> {
                            if (apiClient.isConnected()) {
                                try {
                                    Plus.AccountApi.clearDefaultAccount(apiClient);
                                    Plus.AccountApi.revokeAccessAndDisconnect(apiClient);
                                    apiClient.disconnect();
                                    apiClient = null;
                                } catch (Exception ex) {}
                             }
                        });
                    });
                } catch (Exception ex) {}


            }
        });
    }

    public void getUserInfo(Interfaces.ISMIGPlus listener){
        SMIGPlusUserInfoModel mod = new SMIGPlusUserInfoModel();
        // Without a cached account the listener gets an empty model.
        if (activeAccount == null) { listener.run(mod); return; }
        mod.UserID = activeAccount.getId();
        mod.Name = activeAccount.getDisplayName();
        mod.Email = activeAccount.getEmail();
        if (activeAccount.getPhotoUrl() != null) {
            String url = activeAccount.getPhotoUrl().toString();
            // Size variants come from the sz query parameter: a photo url U becomes U?sz=200,
            // U?sz=400 and U?sz=800.
            mod.ProfilPictureURLSmall = url + "?sz=200";
            mod.ProfilPictureURLMedium = url + "?sz=400";
            mod.ProfilPictureURLLarge = url + "?sz=800";
        }
        listener.run(mod);
    }

    public void postMessage(String text, String url){
        Intent shareIntent = new PlusShare.Builder(activity)
                .setType("text/plain")
                .setText(text)
                .setContentUrl(Uri.parse(url))
                .getIntent();

        activity.startActivity(shareIntent);
    }

    public void onActivityResult(int requestCode,int resultCode,Intent data){
        // Any result passed here is read as a sign-in result, and the pending login continuation
        // then runs once and is cleared.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result.isSuccess()) activeAccount = result.getSignInAccount();
        if (iaction != null)iaction.run();
        iaction = null;
    }

    private GoogleApiClient apiClient(){
        if (apiClient==null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
            // The served Play services tie auto-management to AndroidX activities, so the client
            // is connected here and disconnected on logout. Connection failures are only logged.
            apiClient = new GoogleApiClient.Builder(activity)
                    .addOnConnectionFailedListener(result -> Log.wtf("GPlus",result.getErrorMessage()))
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .addApi(Plus.API)
                    .build();
            apiClient.connect();
        }
        return apiClient;
    }
}
