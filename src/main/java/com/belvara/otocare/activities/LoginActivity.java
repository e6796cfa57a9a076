/*
 * Runs the login screen, which offers email and password sign-in, social sign-in through Facebook,
 * Google and Twitter, and a guest path that skips sign-in. Email login posts credentials to the
 * login API. On code 200 it writes Account and CustomerProfile rows, syncs the profile, remembers
 * the email under the EmailAccount parameter, and routes to the dashboard or a verification
 * screen. Social sign-in posts a registration request built from the provider's user info and
 * hands over to doLogin when the server answers 901. The guest path writes a CustomerProfile named
 * Guest with a reused or random customer ID. Service callbacks pass their work to OnBackground and
 * UI changes to OnUI, and the cached client device ID and the downloaded photo's path and name are
 * fields shared by these callbacks.
 */
package com.belvara.otocare.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Enums;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.device.RegisterDeviceRequest;
import com.belvara.otocare.models.api.device.RequestDeviceResponse;
import com.belvara.otocare.models.api.login.LoginRequest;
import com.belvara.otocare.models.api.login.LoginResponse;
import com.belvara.otocare.models.api.registration.RegisterResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.Parameter;
import com.belvara.otocare.models.db.Setting;
import com.belvara.otocare.models.internal.AdditionalInfo;
import com.belvara.otocare.models.internal.RegisterAccount;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.Click;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LoginActivity extends BaseYActivity {
    /**
     * Prefilled in MAIN from the stored EmailAccount parameter. doLogin and postRegister take
     * their own email parameters and do not read this field.
     */
    private String email;
    /**
     * Local path of the profile photo, set by downloadImage when the download returns a
     * destination. postRegister's download callback reads it for the silent upload.
     */
    private String photoPath;
    /**
     * UUID base name, without extension, of the last downloaded photo, set together with
     * photoPath. It stays empty until a download returns a non-empty destination.
     */
    private String photoFile = "";
    /**
     * Set only when the phone-state permission result arrives granted. Every reader falls back to
     * Util.getClientDeviceID while it is still null or empty, so a login can run before the
     * permission answer comes in.
     */
    private String clientDeviceID;
    public static boolean _isCheckingRateFromLogin;
    /**
     * Written by the Twitter flow from the provider's user info just before it is passed to
     * postRegister.
     */
    private String name;
    private BroadcastReceiver mainActivityBroadcastReceiver;
    /**
     * Set in registerLatterClicked. It is true only when no Account row exists but a
     * CustomerProfile does, and then the dashboard is opened without writing a new guest profile.
     */
    private boolean isFromMain = false;

    /**
     * Request code that matches the READ_PHONE_STATE request made in MAIN to its result in
     * onRequestPermissionsResult.
     */
    private static final int REQ_PHONE_STATE = 2802;

    ///// UI/////
    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvContinue, tvOrGaris;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvVia, tvOr;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView textViewTerms, textViewForgotPassword, textViewRegister;
    @UI
    private iImageView imageButtonFacebook, imageButtonGooglePlus, imageButtonTwitter;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iButton buttonLogin;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iButton buttonRegisterLatter;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText editTextEmail;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText editTextPassword;
    ///// END OF UI /////

    @Override
    protected void MAIN(boolean onNetwork, int layoutId) {
        // Ignores both incoming arguments and always passes false and the login layout to the base
        // class.
        super.MAIN(false, R.layout.activity_login);
        try {
            // Reads the EmailAccount parameter, the same key that doLogin and postRegister write
            // after a successful sign-in, so the last signed-in email is prefilled. Any exception
            // here only skips the prefill.
            Parameter p = db().getData(Parameter.class, "SELECT * FROM Parameter WHERE ParameterType='EmailAccount'", 0);
            email = p.Value;
            editTextEmail.setText(util().isNullOrEmpty(email) ? "" : email);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The runtime request is made only on API 23 and above, and only when the permission is
        // not yet granted. The device ID is not read here; it is cached when the result arrives.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQ_PHONE_STATE);
        Util.sendFirebaseParam("Login", SplashActivity.emailAddress);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the phone-state request is handled. A denied request, or one whose grantResults is
        // empty, leaves clientDeviceID unset, so later callers compute it on demand.
        switch (requestCode) {
            case REQ_PHONE_STATE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    clientDeviceID = Util.getClientDeviceID(context());
                break;
        }
    }

    ////// BUTTON EVENT /////////
    @Click(viewID = R.id.buttonLogin)
    private void loginClicked() {
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 && !editTextEmail.getText().equals("") && editTextEmail.getText().equals("!@#$%^&*()"))
            exportDB("otocare320.db");

        // Both fields must be non-empty. Otherwise the required-field message is shown and no
        // request is sent.
        if (!editTextEmail.isEmpty() && !editTextPassword.isEmpty()) {
            // AppFlayer tracking
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // The typed email is sent as the AppsFlyer customer user ID for the login_email event.
            eventValue.put("af_customer_user_id", editTextEmail.getText());
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "login_email", eventValue);
            // Shows a loading ring whose listener receives the dialog d and runs doLogin through
            // OnBackground. For email accounts the email doubles as the account ID. The completion
            // callback dismisses d on the UI thread whatever result it gets.
            msg().ringParams(res().getString(R.string.loading_message)).setListener(d -> OnBackground(() -> doLogin(editTextEmail.getText(), editTextPassword.getText(), editTextEmail.getText(), Enums.AccountType.EMAIL, r -> OnUI(d::dismiss)))).show();
        } else
            msg().msgParams(res().getString(R.string.please_fill_required_field)).runOnUI().show();
    }

    /**
     * Posts a LoginRequest and acts on the response code. Code 200 saves the account, syncs the
     * profile and navigates. Codes 901 to 904 show their own messages. An empty response or one
     * that deserializes to null shows the API error dialog. Callers pass onCompleted so they can
     * close their loading dialog.
     */
    private void doLogin(String email, String password, String accountID, Enums.AccountType accountType, OnTaskCompleted onCompleted) {
        // When offline, shows the offline dialog and reports true on the UI thread so the caller's
        // loading dialog closes. Nothing is sent.
        if (!Util.checkInternetConnection(util())){
            OnUI(()->{
                Util.showOfflineDialog(LoginActivity.this);
                if (onCompleted != null)
                    onCompleted.run(true);
            });
            return;
        }
        String loginURL = Constants.API_LOGIN_URL;
        LoginRequest request = new LoginRequest();
        request.setEmail(email);
        request.setPassword(password);
        request.setAccountID(accountID);
        request.setAccountTypeID(accountType.getNumVal());
        request.setApplicationID(to()._string(2));
        // Uses the cached permission-time device ID when present; otherwise it computes one now.
        request.setClientDeviceID(util().isNullOrEmpty(clientDeviceID) ? Util.getClientDeviceID(this) : clientDeviceID);
        service().
                setURL(loginURL).
                setHttp(XTypes.HTTP.POST).
                setHeader(Util.getAuthenticationHeader(this)).
                setComplexParameter(request).
                setType(XTypes.Service.Asynchronous).
                setListener((response, dialog) -> OnBackground(() -> {
                    // An empty response shows the API error dialog and then falls through to the
                    // run(false) at the end of the listener.
                    if (!util().isNullOrEmpty(response)) {
                        LoginResponse r = json().deserialize(response, LoginResponse.class);
                        if (r != null) {
                            if (r.Code == 200) {
                                try {
                                    // Clean-up runs before the new Account and CustomerProfile
                                    // rows are written, so it cannot remove them.
                                    Util.cleanUpUserData(this);
                                    Account account = new Account();
                                    account.Email = email;
                                    account.AccountMobileID = r.AccountMobileID;
                                    account.AccountMobileDeviceID = r.AccountMobileDeviceID;
                                    account.CustomerID = r.CustomerID;
                                    account.QRCode = r.QRCode;
                                    account.HasPassword = r.HasPassword;
                                    // The Account takes the server-issued IDs, QR code and
                                    // HasPassword flag from the response. Its email comes from the
                                    // request arguments.
                                    db().execute(Util.generateInsertOrReplaceQuery(account));

                                    CustomerProfile customerProfile = new CustomerProfile();
                                    customerProfile.CustomerID = account.CustomerID;
                                    customerProfile.Email = account.Email;
                                    // The server's booleans are stored as 1 or 0 so the routing
                                    // below can compare them as integers.
                                    customerProfile.IsEmailVerified = r.IsVerifiedEmail ? 1 : 0;
                                    customerProfile.IsPhoneNumberVerified = r.IsVerifiedSMS ? 1 : 0;
                                    db().execute(Util.generateInsertOrReplaceQuery(customerProfile));

                                    // Navigation waits for the profile sync. Only a successful
                                    // sync stores the email parameter and opens the next screen. A
                                    // failed sync shows the restore error, runs the clean-up again
                                    // to undo the rows just written, and reports false.
                                    Util.getSynchronizeProfile(this, account.CustomerID, synced -> {
                                        if (synced) {
                                            try {
                                                // EmailAccount is the parameter MAIN reads to
                                                // prefill the email field the next time this screen
                                                // opens.
                                                Parameter parameter = new Parameter();
                                                parameter.ParameterType = "EmailAccount";
                                                parameter.Value = email;
                                                db().execute(Util.generateInsertOrReplaceQuery(parameter));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // need_showcase is set to "1" after every successful
                                            // login sync.
                                            Util.saveParameter(db(), "need_showcase", "1");
                                            if (customerProfile.IsEmailVerified == null) {
                                                if (onCompleted != null)
                                                    onCompleted.run(true);
                                                Intent i = new Intent(this, EmailVerificationActivity.class);
                                                i.putExtra("Destination", "Email_Verification");
                                                i.putExtra("Source", "Login");
                                                startActivity(i);
                                            } else if (customerProfile.IsPhoneNumberVerified == null) {
                                                if (onCompleted != null)
                                                    onCompleted.run(true);
                                                Intent i = new Intent(this, ProfileInfoActivity.class);
                                                i.putExtra("Destination", "Phone_Number_Verification");
                                                i.putExtra("Source", "Login");
                                                startActivity(i);
                                            } else {
                                                // With both flags at 1 the dashboard opens.
                                                // Otherwise an email flag of 0 opens email
                                                // verification, and after that a phone flag of 0
                                                // opens the profile screen for phone verification.
                                                // Example: IsVerifiedEmail true and IsVerifiedSMS
                                                // false give 1 and 0, so the first two tests fail
                                                // and ProfileInfoActivity starts with Destination
                                                // Phone_Number_Verification and request code 40.
                                                if (customerProfile.IsEmailVerified == 1 && customerProfile.IsPhoneNumberVerified == 1) {
                                                    // onCompleted runs before each navigation so the
                                                    // caller can dismiss its loading ring first.
                                                    if (onCompleted != null)
                                                        onCompleted.run(true);
                                                    Intent i = new Intent(this, Main2Activity.class);
                                                    // NEW_TASK together with CLEAR_TASK removes the
                                                    // login screen and everything under it, so Back from
                                                    // the dashboard does not return here. finish() ends
                                                    // this activity as well.
                                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(i);
                                                    finish();
                                                } else if (customerProfile.IsEmailVerified == 0) {
                                                    if (onCompleted != null)
                                                        onCompleted.run(true);
                                                    Intent i = new Intent(this, EmailVerificationActivity.class);
                                                    i.putExtra("Destination", "Email_Verification");
                                                    i.putExtra("Source", "Login");
                                                    // Request code 40 routes the verification screen's
                                                    // result back to this activity. Unlike the dashboard
                                                    // case, login is not finished.
                                                    startActivityForResult(i, 40);
                                                } else if (customerProfile.IsPhoneNumberVerified == 0) {
                                                    if (onCompleted != null)
                                                        onCompleted.run(true);
                                                    Intent i = new Intent(this, ProfileInfoActivity.class);
                                                    i.putExtra("Destination", "Phone_Number_Verification");
                                                    i.putExtra("Source", "Login");
                                                    startActivityForResult(i, 40);
                                                } else {
                                                    if (onCompleted != null)
                                                        onCompleted.run(true);
                                                    Intent i = new Intent(this, EmailVerificationActivity.class);
                                                    i.putExtra("Destination", "Email_Verification");
                                                    i.putExtra("Source", "Login");
                                                    startActivityForResult(i, 40);
                                                }
                                            }
                                            // After routing, the customer ID becomes the XConfig
                                            // user unique ID and is also sent as the
                                            // device-registration token. That registration's
                                            // completion runs onCompleted again with true.
                                            XConfig.setUserUniqueID(customerProfile.CustomerID);
                                            LoadGCMRegistor(customerProfile.CustomerID, registered -> {
                                                if (onCompleted != null)
                                                    onCompleted.run(true);
                                            });
                                        } else {
                                            msg().msgParams(res().getString(R.string.login_error_restore_data)).runOnUI().show();
                                            Util.cleanUpUserData(this);
                                            if (onCompleted != null)
                                                onCompleted.run(false);
                                        }
                                    });
                                    // Returns so the run(false) at the end of the listener is
                                    // skipped, because the sync callback reports the outcome
                                    // instead. An exception while saving skips this return and
                                    // falls through to that run(false).
                                    return;
                                } catch (Exception e) {
                                    msg().msgParams(res().getString(R.string.login_error_save_data)).runOnUI().show();
                                    e.printStackTrace();
                                }
                            }
                            else if (r.Code == 901) {
                                String accountAlreadyRegistered = r.Message;
                                // Splits on a literal pipe. The escape is needed because an
                                // unescaped | as a regex would split between every character.
                                String[] arr = accountAlreadyRegistered.split("\\|");
                                String resultGoogle = "";
                                String resultFacebook = "";
                                // Joins the parts with commas and puts a different word before the
                                // last one. Example: "A|B|C" gives "A, B and C" and "A, B or C".
                                // At i=1, 2<3 adds ", ", and at i=2, 3<3 fails, so " and " or " or
                                // " is added. A single part "A" gets no separator.
                                for (int i = 0; i < arr.length; i++) {
                                    if (i > 0) {
                                        if (i + 1 < arr.length) {
                                            resultGoogle += ", ";
                                            resultFacebook += ", ";
                                        } else {
                                            resultGoogle += " and ";
                                            resultFacebook += " or ";
                                        }
                                    }
                                    resultGoogle += arr[i];
                                    resultFacebook += arr[i];
                                }
                                // Both joined lists fill the login_social_media string, the first
                                // joined with "and" and the second with "or".
                                String str = String.format(res().getString(R.string.login_social_media), resultGoogle, resultFacebook);
                                msg().msgParams(str).runOnUI().show();
                            }
                            //Account not registered yet
                            else if (r.Code == 902) {
                                msg().msgParams(res().getString(R.string.login_email_notregistered)).runOnUI().show();
                            }
                            //Wrong password
                            else if (r.Code == 903) {
                                msg().msgParams(res().getString(R.string.login_wrong_password)).runOnUI().show();
                            }
                            //Login blocked after too many attempts
                            else if (r.Code == 904) {
                                try {
                                    String query = String.format("SELECT * FROM Setting WHERE Key = '%s'", "LoginBlockDuration");
                                    Setting setting = db().getData(Setting.class, query);
                                    // Falls back to "10" when no LoginBlockDuration setting row is
                                    // found. The value is put into the login_max_reached message
                                    // unchanged.
                                    String value = setting == null ? "10" : setting.Value;
                                    String str = String.format(res().getString(R.string.login_max_reached), value);
                                    msg().msgParams(str).runOnUI().show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else
                            Util.showErrorAPIDialog(LoginActivity.this);
                    } else
                        Util.showErrorAPIDialog(LoginActivity.this);
                    // Reached by every non-200 outcome handled above. It is also reached by any
                    // unrecognised response code, which shows no message and only reports false.
                    if (onCompleted != null)
                        onCompleted.run(false);
                })).
                execute();
    }

    /**
     * Posts a RegisterDeviceRequest with the given value as DeviceToken and this device's ID as
     * UniqueID. Both callers pass a customer ID as the token. An empty response waits one second
     * and then reports true. A non-empty response goes to GCMDeviceRegistorProcessor and reports
     * true. An exception is logged and reports false.
     */
    private void LoadGCMRegistor(String deviceToken, OnTaskCompleted onCompleted) {
        RegisterDeviceRequest request = new RegisterDeviceRequest();
        request.AppID = 2;
        request.AppVersion = "5.2.2";
        request.DeviceToken = deviceToken;
        request.UniqueID = Util.getClientDeviceID(this);
        request.DeviceType = 0;

        service().setHttp(XTypes.HTTP.POST).setType(XTypes.Service.Asynchronous).
                setHeader(Util.getAuthenticationHeader(this)).
                setURL(Constants.API_REGISTER_DEVICE_URL).
                setComplexParameter(request).
                setListener((jsonText, window) -> {
                    try {
                        if (jsonText.equals(""))
                            util().sleep(1 * 1000);
                        else
                            GCMDeviceRegistorProcessor(jsonText);
                        if (onCompleted != null)
                            onCompleted.run(true);
                    } catch (Exception e) {
                        LOG(e);
                        if (onCompleted != null)
                            onCompleted.run(false);
                    }
                }).execute();
    }

    /**
     * Logs the raw response under the BLO tag and then deserializes it. Parse errors are logged
     * under the DeviceRegister tag and are not rethrown.
     */
    private void GCMDeviceRegistorProcessor(String response) {
        try {
            Log.d("BLO", "RegisterDevice response : " + response);
            RequestDeviceResponse r = json().deserialize(response, RequestDeviceResponse.class);
        } catch (Exception e) {
            Log.e("DeviceRegister", e.getMessage());
        }
    }

    /**
     * Guest entry point. When no Account row exists and a profile is already stored, the dashboard
     * opens directly. Otherwise a Guest CustomerProfile is written and the dashboard opened, after
     * a notice first when SkipThisStatus is not "1".
     */
    @Click(viewID = R.id.buttonRegisterLatter)
    protected void registerLatterClicked() {
        CustomerProfile profile = null;
        Parameter p = null;
        try {
            String query = String.format("SELECT * FROM Parameter WHERE ParameterType = '%s'", "SkipThisStatus");
            p = db().getData(Parameter.class, query);
            profile = db().getData(CustomerProfile.class, "select * from CustomerProfile");
            Account account = null;
            account = db().getData(Account.class, "select * from Account");
            // This expression equals account == null && profile != null. Example: no Account and a
            // stored profile give true, while any stored Account gives false even with a profile.
            // If a query throws, the value from an earlier click stays.
            isFromMain = !(account != null || profile == null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A stored profile's CustomerID is kept, so the guest row replaces it under the same ID.
        // With no profile, a random UUID becomes the guest's ID.
        String customerID = profile == null
                ? UUID.randomUUID().toString()
                : profile.CustomerID;

        if (!isFromMain) {
            // SkipThisStatus "1" is written by the save below, so later clicks write the guest
            // profile and open the dashboard without the notice.
            if (p != null && p.Value.equals("1")) {
                try {
                    profile = new CustomerProfile();
                    profile.CustomerID = customerID;
                    // Same cached-or-computed device ID fallback as in doLogin.
                    profile.DeviceId = util().isNullOrEmpty(clientDeviceID) ? Util.getClientDeviceID(context()) : clientDeviceID;
                    profile.Name = "Guest";
                    profile.DateTimeCreated = new Date();
                    db().execute(profile.getQueryInsertOrReplace(this));
                    Intent i = new Intent(this, Main2Activity.class);//langsung ke dashboard
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                final String customerIDF = customerID;
                // The guest profile, the AppsFlyer event and the navigation all happen inside the
                // OK handler of the notice.
                msg().msgParams(res().getString(R.string.login_skip_clicked)).setButton(res().getString(R.string.ok)).onClicked(r -> {
                    try {
                        CustomerProfile cp = new CustomerProfile();
                        cp.CustomerID = customerIDF;
                        cp.DeviceId = util().isNullOrEmpty(clientDeviceID) ? Util.getClientDeviceID(context()) : clientDeviceID;
                        cp.Name = "Guest";
                        cp.DateTimeCreated = new Date();
                        db().execute(cp.getQueryInsertOrReplace(this));
                        // AppFlayer tracking
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        // Guest logins are tracked under the fixed customer user ID "guest".
                        eventValue.put("af_customer_user_id", "guest");
                        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "login_guest", eventValue);

                        Intent i = new Intent(this, Main2Activity.class);//langsung ke dashboard
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).runOnUI().show();
            }
            // Saved outside the OK handler, so storing the flag does not depend on that handler
            // running.
            Util.saveParameter(this, "SkipThisStatus", "1");
        } else {
            Intent i = new Intent(this, Main2Activity.class);//langsung ke dashboard
            // SINGLE_TOP reuses a dashboard already on top, instead of clearing the task as the
            // guest-creation paths do.
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            finish();
        }

        // Runs for every branch. The new or reused customer ID becomes the XConfig user unique ID
        // and the device-registration token, and the empty callback ignores the result.
        XConfig.setUserUniqueID(customerID);
        LoadGCMRegistor(customerID, registered -> {
        });
    }

    /**
     * Registers a social account. It sends the provider's email, user ID and name, the account
     * type, application ID 2, an empty password, and a customer ID. Code 200 saves local data and
     * reports true, 901 hands over to doLogin, and anything else shows the API error dialog and
     * reports false.
     */
    public void postRegister(final String email, final String accountID, final String name, final String photoUrl, Enums.AccountType accountType, OnTaskCompleted onCompleted) {
        // When offline, shows the offline dialog and reports true on the UI thread without sending
        // anything.
        if (!Util.checkInternetConnection(util())){
            OnUI(()->{
                Util.showOfflineDialog(LoginActivity.this);
                if (onCompleted != null)
                    onCompleted.run(true);
            });
            return;
        }
        RegisterAccount request = new RegisterAccount();
        request.setEmail(email);
        request.setAccountTypeId(accountType.getNumVal());
        request.setAccountId(accountID);
        request.setApplicationId(2);
        CustomerProfile cp = Util.getCustomerProfile(this);
        String customerID = UUID.randomUUID().toString();
        // A stored profile's CustomerID is sent when present; otherwise a fresh UUID is sent.
        request.setCustomerId(cp != null ? cp.CustomerID : customerID);
        request.setName(name);
        request.setPassword("");
        // Kept in a local so the new profile below stores the same device ID that was sent.
        String clientDeviceId = util().isNullOrEmpty(clientDeviceID) ? Util.getClientDeviceID(context()) : clientDeviceID;
        request.setClientDeviceId(clientDeviceId);

        String registerURL = Constants.API_REGISTER_URL;
        service().setURL(registerURL).
                setHttp(XTypes.HTTP.POST).
                setHeader(Util.getAuthenticationHeader(this)).
                setType(XTypes.Service.Asynchronous).
                setComplexParameter(request).
                setListener((response, dialog) -> OnBackground(() -> {
                    if (!util().isNullOrEmpty(response)) {
                        try {
                            RegisterResponse r = json().deserialize(response, RegisterResponse.class);
                            if (r.Code == 200) {
                                // When IsAccountExist is 1, Util.copyDataBackup receives the old
                                // and new customer IDs, and the Account row is written in its
                                // callback. This branch writes no CustomerProfile and starts no
                                // activity itself.
                                if (r.IsAccountExist == 1) {
                                    Util.copyDataBackup(this, r.OldCustomerID, r.CustomerID, z -> {
                                        try {
                                            Account account = new Account();
                                            account.AccountMobileDeviceID = to()._int(r.AccountMobileDeviceID);
                                            account.AccountMobileID = to()._long(r.AccountMobileID);
                                            account.CustomerID = r.CustomerID;
                                            account.Email = email;
                                            account.QRCode = r.QRCode;
                                            // HasPassword is set to 0, matching the empty password
                                            // sent in the request.
                                            account.HasPassword = 0;
                                            db().execute(Util.generateInsertOrReplaceQuery(account));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                } else {
                                    try {
                                        CustomerProfile profile = new CustomerProfile();
                                        profile.CustomerID = r.CustomerID;
                                        profile.Email = email;
                                        profile.Name = name;
                                        profile.DeviceId = clientDeviceId;
                                        profile.DateTimeCreated = new Date();
                                        profile.IsSync = 0;
                                        // With a photo URL, saving waits for the download callback
                                        // so the image name and silent upload can be set first.
                                        // Without one, the profile is saved at once.
                                        if (photoUrl != null) {
                                            downloadImage(photoUrl, z -> {
                                                try {
                                                    // photoFile holds the UUID base name that
                                                    // downloadImage used, so adding .jpg gives the
                                                    // downloaded file's name.
                                                    profile.ProfileImageFile = photoFile + ".jpg";
                                                    // SILENT UPLOAD
                                                    AdditionalInfo ai = new AdditionalInfo();
                                                    ai.setType("CustomerProfile");
                                                    ai.setKey("CustomerID");
                                                    ai.setValue(profile.CustomerID);
                                                    Util.silentUpload(util(), db(), photoPath, util().getFileNameWithoutExtension(photoPath), json().serialize(ai));
                                                    saveAccountAndPass(profile, r);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            });
                                        } else
                                            saveAccountAndPass(profile, r);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The email parameter is written in both 200 branches right after
                                // the save work is started. onCompleted(true) follows immediately,
                                // so any save done inside a callback may finish later.
                                Parameter p = new Parameter();
                                p.ParameterType = "EmailAccount";
                                p.Value = email;
                                db().execute(Util.generateInsertOrReplaceQuery(p));

                                if (onCompleted != null)
                                    onCompleted.run(true);
                            } else if (r.Code == 901) {
                                // On 901 the same email and account ID go through doLogin with an
                                // empty password. The caller is told true once doLogin completes,
                                // whatever its result.
                                doLogin(email, "", accountID, accountType, re -> {
                                    if (onCompleted != null)
                                        onCompleted.run(true);
                                });
                                return;
                            } else {
                                Util.showErrorAPIDialog(LoginActivity.this);
                                if (onCompleted != null)
                                    onCompleted.run(false);
                            }
                        } catch (Exception e) {
                            // Any exception while parsing the response or starting the saves is
                            // logged, shows the API error dialog and reports false.
                            LOG(e);
                            Util.showErrorAPIDialog(LoginActivity.this);
                            if (onCompleted != null)
                                onCompleted.run(false);
                        }
                    } else {
                        Util.showErrorAPIDialog(LoginActivity.this);
                        if (onCompleted != null)
                            onCompleted.run(false);
                    }
                })).
                execute();
    }

    /**
     * Writes the profile, then an Account built from the registration response with HasPassword 0,
     * and opens the dashboard while clearing the task. Any exception is printed and leaves the
     * user on this screen.
     */
    private void saveAccountAndPass(CustomerProfile profile, RegisterResponse r) {
        try {
            db().execute(Util.generateInsertOrReplaceQuery(profile));
            Account account = new Account();
            account.AccountMobileDeviceID = to()._int(r.AccountMobileDeviceID);
            account.AccountMobileID = to()._long(r.AccountMobileID);
            account.CustomerID = r.CustomerID;
            account.Email = profile.Email;
            account.QRCode = r.QRCode;
            account.HasPassword = 0;
            db().execute(Util.generateInsertOrReplaceQuery(account));
            Intent i = new Intent(this, Main2Activity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Click(viewID = R.id.imageButtonFacebook)
    protected void loginFacebookClicked() {
        // Shows the loading ring. Its listener checks connectivity, logs in with Facebook and then
        // requests user info. An empty email closes the ring and shows the explanation dialog;
        // otherwise the event is tracked and postRegister runs, and its completion closes the
        // ring.
        msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener(d -> {
            if (Util.checkInternetConnection(util())) {
                try {
                    access().fb().
                            login(() -> access().fb().
                                    userInfo(u -> {
                                        try {
                                            String email = u.Email;
                                            String userID = u.UserID;
                                            String name = u.Name;
                                            String photoUrl = u.ProfilPictureURLLarge;

                                            // An empty email stops here, so postRegister is not
                                            // called and no account is created.
                                            if (util().isNullOrEmpty(email)) {
                                                OnUI(d::dismiss);
                                                showDialog();
                                            } else {
                                                // AppFlayer tracking
                                                Map<String, Object> eventValue = new HashMap<String, Object>();
                                                eventValue.put("af_customer_user_id", email);
                                                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "login_facebook", eventValue);
                                                postRegister(email, userID, name, photoUrl, Enums.AccountType.FACEBOOK, r -> OnUI(d::dismiss));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                OnUI(() -> {
                    // When offline, the ring is closed and the offline dialog shown, both on the
                    // UI thread.
                    d.dismiss();
                    Util.showOfflineDialog(this);
                });
        }).show();
    }

    @Click(viewID = R.id.imageButtonGooglePlus)
    protected void loginGPlusClicked() {
        // Same flow as Facebook, with the Google provider, the GMAIL account type and the
        // login_gmail event. Here the explanation dialog is shown before the ring is dismissed,
        // and no try/catch surrounds the provider calls.
        msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener(d -> {
            if (Util.checkInternetConnection(util())) {
                access().gplus().
                        login(() -> access().gplus().
                                userInfo(u -> {
                                    String email = u.Email;
                                    String userID = u.UserID;
                                    String name = u.Name;
                                    String photoUrl = u.ProfilPictureURLLarge;

                                    if (util().isNullOrEmpty(email)) {
                                        showDialog();
                                        OnUI(d::dismiss);
                                    } else {
                                        // AppFlayer tracking
                                        Map<String, Object> eventValue = new HashMap<String, Object>();
                                        eventValue.put("af_customer_user_id", email);
                                        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "login_gmail", eventValue);

                                        postRegister(email, userID, name, photoUrl, Enums.AccountType.GMAIL, r -> OnUI(d::dismiss));
                                    }
                                }));
            } else
                OnUI(() -> {
                    d.dismiss();
                    Util.showOfflineDialog(this);
                });
        }).show();
    }

    @Click(viewID = R.id.imageButtonTwitter)
    public void loginTwitterClicked() {
        // Same flow again with the Twitter provider and the login_twitter event. The user's name
        // goes into the name field instead of a local, and the empty-email branch runs inside
        // OnUI.
        msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener(d -> {
            if (Util.checkInternetConnection(util())) {
                access().twitter().
                        login(() ->
                                access().twitter().
                                        userInfo(u -> {
                                            String email = u.Email;
                                            name = u.Name;
                                            String userID = u.UserID;
                                            String photoUrl = u.ProfilPictureURLLarge;

                                            if (util().isNullOrEmpty(email)) {
                                                OnUI(() -> {
                                                    showDialog();
                                                    OnUI(d::dismiss);
                                                });
                                            } else {
                                                // AppFlayer tracking
                                                Map<String, Object> eventValue = new HashMap<String, Object>();
                                                eventValue.put("af_customer_user_id", email);
                                                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "login_twitter", eventValue);

                                                postRegister(email, userID, name, photoUrl, Enums.AccountType.TWITTER, r -> OnUI(d::dismiss));
                                            }
                                        }));
            } else
                OnUI(() -> {
                    d.dismiss();
                    Util.showOfflineDialog(this);
                });
        }).show();
    }

    /**
     * Downloads url to a new UUID-named .jpg in XOOM_IMG_FOLDER. When the service returns a
     * non-empty destination, its path goes to photoPath, the UUID goes to photoFile, and
     * onCompleted receives true. Otherwise both fields keep their earlier values and onCompleted
     * receives false.
     */
    private void downloadImage(String url, OnTaskCompleted onCompleted) {
        String fileName = UUID.randomUUID().toString();
        String filepath = Constants.XOOM_IMG_FOLDER + "/" + fileName + ".jpg";
        service().
                setURL(url).
                isDownloadFile(filepath).
                setHttp(XTypes.HTTP.GET).
                setType(XTypes.Service.Asynchronous).
                        setListener((destinationFile, dialog) -> OnBackground(() -> {
                            boolean flag = false;
                            if (!util().isNullOrEmpty(destinationFile)) {
                                photoPath = destinationFile;
                                photoFile = fileName;
                                flag = true;
                            }
                            if (onCompleted != null)
                                onCompleted.run(flag);
                        })).execute();
    }

    @Click(viewID = R.id.textViewForgotPassword)
    protected void forgotPasswordClicked() {
        util().startActivity(ForgotPasswordActivity.class);
    }

    @Click(viewID = R.id.textViewRegister)
    protected void registerClicked() {
        util().startActivity(RegisterActivity.class);
    }

    @Click(viewID = R.id.textViewTerms)
    protected void termsClicked() {
        util().startActivity(TermsOfServiceActivity.class);
    }
    //////  END OF BUTTON EVENT /////

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the password each time the screen resumes, so a typed password is not shown again
        // after returning from another screen. The email field keeps its text.
        editTextPassword.setText("");
    }

    //region : Dialog
    public void showDialog() {
        String customerName = res().getString(R.string.error_login_title);
        popup().listView(R.layout.custom_dialog_login_first)
                .runOnUI()
                .setItem(customerName, (view, name, index, display) ->
                        buildView(view, (String) name, display))
                .show();
    }

    /**
     * Sets the fonts, puts the title into tvComplete and the error_login_sosmed text into
     * tvVerify, and makes OK close the given dialog.
     */
    private void buildView(View view, String customerName, Dialog dialog) {
        ViewHolder.CustomRegisterDialog holder = vhcr(view);
        holder.tvComplete.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        holder.tvVerify.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

        holder.tvComplete.setText(customerName);
        holder.tvVerify.setText(getResources().getString(R.string.error_login_sosmed));

        // OK calls cancel rather than dismiss, so any cancel listener on the dialog also runs.
        holder.buttonOk.setOnClickListener(dialog::cancel);
    }

    /**
     * The first call for a view finds the three controls and stores the holder as the view's tag,
     * and later calls reuse the tagged holder. The tag must be unset or hold this holder type,
     * because any other object fails the cast.
     */
    ViewHolder.CustomRegisterDialog vhcr(View view) {
        Object tag = view.getTag();
        ViewHolder.CustomRegisterDialog holder = null;
        if (tag == null) {
            holder = new ViewHolder.CustomRegisterDialog();
            holder.tvVerify = ui().find(R.id.tvVerify, view, iTextView.class);
            holder.tvComplete = ui().find(R.id.tvComplete, view, iTextView.class);
            holder.buttonOk = ui().find(R.id.buttonOk, view, iButton.class);
            view.setTag(holder);
        } else {
            holder = (ViewHolder.CustomRegisterDialog) tag;
        }
        return holder;
    }
    //endregion

    private void exportDB(String databaseName) {
        File sd = Environment.getExternalStorageDirectory();
        File data = Environment.getDataDirectory();
        FileChannel source = null;
        FileChannel destination = null;
        String currentDBPath = "/data/" + "com.branotia.android.otocare" + "/databases/" + databaseName;

        File currentDB = new File(data, currentDBPath);
        File backupDBPath = new File(sd + "/Otocare", databaseName);

        try {
            source = new FileInputStream(currentDB).getChannel();
            destination = new FileOutputStream(backupDBPath).getChannel();
            destination.transferFrom(source, 0, source.size());
            source.close();
            destination.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (source != null) source.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (destination != null) destination.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
