package com.belvara.otocare.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.TextView;

import com.belvara.xoom.XConfig;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import stubs.facebook.GraphServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The social sign-ins of the account screens. The sign-in screens of Facebook, Google and Twitter
 * are answered here as their user would (signed in as someone, or cancelled), with the result intent
 * that each hands back to the screen that asked. Facebook's Graph API is the stand-in
 * {@link GraphServer}, reached through the SDK's domain setting.
 */
@Config(shadows = {SocialTestBase.ShadowGraphRequest.class, SocialTestBase.ShadowGoogleSignInApi.class})
public abstract class SocialTestBase extends AccountTestBase {

    /**
     * Tests only, for the host: the SDK sets chunked streaming on every connection; Android's
     * HttpURLConnection ignores it on a GET, the JDK's that Robolectric hands out then refuses to
     * read the answer. The connection is made as the SDK makes it, less that mode.
     */
    @Implements(className = "com.facebook.GraphRequest")
    public static class ShadowGraphRequest {
        @Implementation
        protected static HttpURLConnection createConnection(URL url) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "FBAndroidSDK." + FacebookSdk.getSdkVersion());
            return connection;
        }
    }

    /**
     * Tests only, in place of the Play services app that the host lacks (without it the served
     * client waits for it for ever): no account is signed in on this device, so a silent sign-in
     * answers "sign-in required" and the app opens Google's sign-in screen.
     */
    @Implements(className = "com.google.android.gms.auth.api.signin.internal.zzf")
    public static class ShadowGoogleSignInApi {
        @Implementation
        public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
            return PendingResults.immediatePendingResult(
                    new GoogleSignInResult(null, new Status(GoogleSignInStatusCodes.SIGN_IN_REQUIRED)));
        }
    }

    protected GraphServer graph;
    private SSLSocketFactory defaultSocketFactory;

    @Before
    public void startSocialServices() throws Exception {
        graph = GraphServer.shared();
        graph.reset();
        FacebookSdk.setFacebookDomain(graph.domain());
        defaultSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(graph.sslContext().getSocketFactory());
        // The SDKs keep who is signed in for the process: each test starts signed out.
        LoginManager.getInstance().logOut();
        Twitter.getSessionManager().clearActiveSession();
    }

    @After
    public void stopSocialServices() {
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSocketFactory);
        FacebookSdk.setFacebookDomain("facebook.com");
    }

    /** Facebook's log-in screen signs this person in: the Graph stand-in knows them, and their picture, by the new token. */
    protected void facebookSignIn(Activity activity, String id, String name, String email) throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("name", name);
        user.addProperty("email", email);
        JsonObject picture = new JsonObject();
        picture.addProperty("url", graph.addPicture(id, ("picture of " + name).getBytes(StandardCharsets.UTF_8)));
        user.add("picture", new JsonObject());
        user.getAsJsonObject("picture").add("data", picture);
        graph.addUser("token-" + id, user);
        AccessToken token = new AccessToken("token-" + id, FacebookSdk.getApplicationId(), id,
                Arrays.asList("email", "public_profile"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        facebookAnswer(activity, Activity.RESULT_OK, "createTokenResult", token);
        // The SDK fetches the profile, then the framework hands on the log-in a second later.
        await(() -> Profile.getCurrentProfile() != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    protected void facebookCancel(Activity activity) throws Exception {
        facebookAnswer(activity, Activity.RESULT_CANCELED, "createCancelResult", null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The result that Facebook's screen hands back: LoginClient.Result made for the request it got. */
    private void facebookAnswer(Activity activity, int resultCode, String result, Object value) throws Exception {
        ShadowActivity.IntentForResult asked = requestFor(activity, XConfig.RequestCode_FB);
        Object request = asked.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        Class<?> type = Class.forName("com.facebook.login.LoginClient$Request");
        Object answer = ReflectionHelpers.callStaticMethod(Class.forName("com.facebook.login.LoginClient$Result"), result,
                ClassParameter.from(type, request),
                value == null ? ClassParameter.from(String.class, "User canceled log in.") : ClassParameter.from(AccessToken.class, value));
        // The screen asks for the log-in on a background thread, which registers its callback only after starting Facebook's screen.
        await(() -> facebookCallbackRegistered(activity));
        shadowOf(activity).receiveResult(asked.intent, resultCode,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) answer));
    }

    /** The screen's Facebook core (its AccessLogic's SMIFacebook) has registered its log-in callback. */
    private static boolean facebookCallbackRegistered(Activity activity) {
        Object access = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(activity, "access"), "this$0");
        Object core = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(access, "logic"), "smiFB"), "core");
        Object manager = core == null ? null : ReflectionHelpers.getField(core, "callbackManager");
        java.util.Map<?, ?> callbacks = manager == null ? null : ReflectionHelpers.getField(manager, "callbacks");
        return callbacks != null && callbacks.containsKey(com.facebook.internal.CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    /** Google's sign-in screen signs this account in. */
    protected void googleSignIn(Activity activity, String id, String name, String email) throws Exception {
        GoogleSignInAccount account = GoogleSignInAccount.zaa(id, null, email, name, null, null, null,
                System.currentTimeMillis() / 1000 + 3600, "obfuscated-" + id, new HashSet<>());
        googleAnswer(activity, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
    }

    protected void googleCancel(Activity activity) throws Exception {
        googleAnswer(activity, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
    }

    private void googleAnswer(Activity activity, int resultCode, Intent data) throws Exception {
        shadowOf(activity).receiveResult(requestFor(activity, XConfig.RequestCore_GPlus).intent, resultCode, data);
    }

    /** The sign-in screen of the Twitter stand-in signs this account in. */
    protected void twitterSignIn(Activity activity, long id, String screenName, String name, String email) throws Exception {
        shadowOf(activity).receiveResult(requestFor(activity, TwitterAuthClient.REQUEST_CODE).intent, Activity.RESULT_OK,
                new Intent().putExtra(TwitterAuthClient.EXTRA_USER_ID, id)
                        .putExtra(TwitterAuthClient.EXTRA_SCREEN_NAME, screenName)
                        .putExtra(TwitterAuthClient.EXTRA_NAME, name)
                        .putExtra(TwitterAuthClient.EXTRA_EMAIL, email));
    }

    protected void twitterCancel(Activity activity) throws Exception {
        shadowOf(activity).receiveResult(requestFor(activity, TwitterAuthClient.REQUEST_CODE).intent, Activity.RESULT_CANCELED, null);
    }

    /** Waits for the screen the activity opens for result with this request code. */
    private static ShadowActivity.IntentForResult requestFor(Activity activity, int requestCode) throws InterruptedException {
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        await(() -> (asked[0] = shadowOf(activity).getNextStartedActivityForResult()) != null && asked[0].requestCode == requestCode);
        shadowOf(activity).getNextStartedActivity(); // the same screen, also on the list of all started ones
        return asked[0];
    }

    /** The text of the view with this id in the newest dialog, while it shows; else "". */
    protected static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
