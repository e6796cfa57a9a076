/*
 * Runs a one-time-code check for either the customer's email or phone number, chosen by the
 * Destination extra. initView reads the first stored CustomerProfile and picks the target address
 * and the send and token type codes. It then requests a code through SendToken behind a loading
 * ring. SendToken's response code picks the countdown that locks the resend button, and
 * clickCount, raised by each resend tap, chooses between the 90-second and 5-minute locks.
 * Submitting runs ValidateOTP, which on code 200 writes verified flags into the local profile, or
 * calls ChangeEmail for email updates, before showDialog routes the user onward.
 */
package com.belvara.otocare.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.Verification.EmailVerification;
import com.belvara.otocare.models.api.Verification.EmailVerificationResponse;
import com.belvara.otocare.models.api.Verification.UpdateEmail;
import com.belvara.otocare.models.api.Verification.UpdateEmailResponse;
import com.belvara.otocare.models.api.Verification.ValidateToken;
import com.belvara.otocare.models.api.Verification.ValidateTokenResponse;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.otocare.services.ForceSyncService;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.Click;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class EmailVerificationActivity extends BaseYActivity{

    @UI(font = "VAGRoundedStd-Bold.ttf")
    iButton btnSubmit;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    iTextView tv_toolbar_title, tv_resend_otp, tv_update_email;

    @UI
    Toolbar toolbar;

    @UI(font = "VAGRoundedStd-Light.otf")
    iButton btn_resend_token;

    @UI(font = "VAGRoundedStd-Light.otf")
    iEditText edt_otp_code;

    String email, password;

    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tv_counter;

    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tv_email_verif_desc;

    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tv_counter5min;

    /**
     * When isFreeze is true, the next tick of the 15-minute timer cancels that timer.
     * FreezeCountDown sets isRestart to true when its 5-minute lock ends.
     */
    boolean isRestart = false, isFreeze = false;
    /**
     * Counts resend taps. SendToken starts the 90-second lock while this is 3 or less and the
     * 5-minute lock above 3. With the first automatic request at 0 and taps 1 to 3, the fourth tap
     * gets 5 minutes. FreezeCountDown resets it to 3, so the next tap makes it 4 and gets the
     * 5-minute lock.
     */
    int clickCount = 0;

    public String strSource, strDestination;
    String phoneNumber, CustomerID;
    /**
     * sendby and tokentype start at 0 and are set to the email pair (1, 1) or the SMS pair (2, 2)
     * in initView before any request uses them. applicationID 2 goes with every call.
     */
    int applicationID = 2, sendByEmail = 1, sendBySMS = 2, tokentypeEmail = 1, tokentypeSMS = 2, sendby = 0, tokentype = 0;

    private CustomerProfile activeCustomerProfile;
    /**
     * Only this timer is kept in a field, so onDestroy can cancel it. The other countdowns are
     * started and dropped.
     */
    private CountDownTimer countDown15minTimer;

    @Override
    protected void MAIN(boolean b, int xml) {
        // The arguments are ignored. The base class always gets true and this screen's layout, and
        // the annotated views are used only after this call.
        super.MAIN(true, R.layout.activity_email_verification);

        initView();
    }

    private void initView() {
        final XCCFont vagLight = new XCCFont("VAGRoundedStd-Light.otf");

        setSupportActionBar(toolbar);
        tv_toolbar_title.setText(getString(R.string.title_email_verification));
        if (actionBar() != null) {
            actionBar().setDisplayShowTitleEnabled(false);
            actionBar().setDisplayHomeAsUpEnabled(true);
            actionBar().setDisplayShowHomeEnabled(true);
        }
        isFreeze = false;
        isRestart = false;

        // The 15-minute display starts before the profile is read, so it runs even if the lookup
        // below fails.
        CountDown15min();
        tv_resend_otp.setVisibility(View.VISIBLE);

//      Store customer's user ID into local variable
        try {
            // Takes the first CustomerProfile row. If the query throws, activeCustomerProfile and
            // CustomerID stay null, and the field reads in the branches below depend on a row
            // existing.
            activeCustomerProfile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile LIMIT 1");
            CustomerID = activeCustomerProfile.CustomerID;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

//      Get Source and Destination value from previous activity
            strDestination = bundle.getString("Destination");
            strSource = bundle.getString("Source");
            // Destination is compared without a null check, so it must be present whenever the
            // intent carries extras.
            if (strDestination.equals("Email_Verification")) {
                if (strSource != null && strSource.equals("Update_Email")) {
                    tv_update_email.setVisibility(View.INVISIBLE);

                    // Another screen stages the new address in the "New Email Value" preferences.
                    // The profile email is the fallback, and the entry is cleared after reading so
                    // a later visit does not reuse a stale value.
                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("New Email Value", 0);
                    email = sharedPreferences.getString("New Email", activeCustomerProfile.Email);
                    password = bundle.getString("password", "");
                    sharedPreferences.edit().clear().apply();
                } else if (strSource != null && strSource.equals("Register")) {
                    tv_update_email.setVisibility(View.INVISIBLE);
                    email = activeCustomerProfile.Email;
                } else if (strSource != null && strSource.equals("Update_Email")) {
                    Reload();
                } else {
                    // Any other source, including none, leaves the change-email link enabled so
                    // the user can correct the address before verifying.
                    email = activeCustomerProfile.Email;
                    tv_update_email.setText(res().getString(R.string.update_email_desc));
                    tv_update_email.setEnabled(true);
                }
                sendby = sendByEmail;
                tokentype = tokentypeEmail;

                tv_email_verif_desc.setText(res().getString(R.string.email_verif_desc) + " " + email);

                // The ring's listener sends the code on a background thread. The ring is dismissed
                // on the UI thread once SendToken reports, whether it succeeded or not.
                msg().ringParams(res().getString(R.string.loading_message))
                        .setListener(o -> OnBackground(() -> SendToken(CustomerID, phoneNumber, email, applicationID, sendby, success -> {
                                    OnUI(o::dismiss);
                                })))
                        .show();

                // AppsFlyer event keyed by the address being verified, logged when the screen
                // opens and not when verification succeeds.
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_customer_user_id", email);
                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "email - pending verification", eventValue);

                Util.sendFirebaseParam("EmailVerification", SplashActivity.emailAddress);

            } else if (strDestination.equals("Phone_Number_Verification")) {
                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("New Phone Value", 0);
                sharedPreferences.edit();
                // Same staging scheme as the email branch: a pending new number wins over the
                // stored one, and the entry is cleared after reading.
                phoneNumber = sharedPreferences.getString("New Phone Number", activeCustomerProfile.PhoneNumber);
                sharedPreferences.edit().clear().apply();
                // Keeps only the last four digits for display. For example, "081234567890" gives
                // "7890", shown as "********7890". The number must have at least four characters
                // or substring throws.
                String digitPhoneNumber = phoneNumber.substring(phoneNumber.length() - 4);
                sendby = sendBySMS;
                tokentype = tokentypeSMS;
                tv_email_verif_desc.setText(res().getString(R.string.number_verif_desc) + " ********" + digitPhoneNumber);
                tv_update_email.setVisibility(View.INVISIBLE);

                msg().ringParams(res().getString(R.string.loading_message))
                        .setListener(o -> OnBackground(() -> SendToken(CustomerID, phoneNumber, email, applicationID, sendby, success -> {
                            OnUI(o::dismiss);
                        })))
                        .show();
                Util.sendFirebaseParam("PhoneNumberVerification", SplashActivity.emailAddress);
            }
        } else {
            // Without extras, the screen defaults to email verification with the change-email link
            // enabled. strDestination and strSource stay null on this path.
            sendby = sendByEmail;
            tokentype = tokentypeEmail;
            tv_email_verif_desc.setText(res().getString(R.string.email_verif_desc) + " " + email);
            tv_update_email.setText(res().getString(R.string.update_email_desc));
            tv_update_email.setEnabled(true);

            msg().ringParams(res().getString(R.string.loading_message))
                    .setListener(o -> OnBackground(() -> SendToken(CustomerID, phoneNumber, email, applicationID, sendby, success -> {
                                OnUI(o::dismiss);
                            })))
                    .show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow goes through onBackPressed, so the Login and Register cleanup
        // runs there too.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Re-reads the staged new email and the password extra, which defaults to "" when there are no
     * extras, and clears the staging preferences. It then refreshes the description.
     * onActivityResult calls it for request code 46.
     */
    public void Reload() {

        tv_update_email.setVisibility(View.INVISIBLE);

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("New Email Value", 0);

        email = sharedPreferences.getString("New Email", activeCustomerProfile.Email);
        password = getIntent().getExtras() == null ? "" : getIntent().getExtras().getString("password", "");
        sharedPreferences.edit().clear().apply();

        tv_email_verif_desc.setText(res().getString(R.string.email_verif_desc) + " " + email);
    }

    private void CountDown15min() {
        // 900000 ms is 15 minutes, ticking each 1000 ms. onFinish restarts the same timer, so the
        // display loops until cancelled.
        countDown15minTimer = new CountDownTimer(900000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (!isFreeze) {
                    // Splits the remaining time into minutes and leftover seconds. For example,
                    // 754000 ms gives 12 minutes, and 754 − 720 = 34 seconds, shown as "12 min, 34
                    // sec".
                    tv_counter.setText("" + String.format(Locale.getDefault(), "%d min, %d sec",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                } else if (isFreeze) {
                    // Cancelling from inside onTick stops further ticks and skips onFinish, so the
                    // loop does not restart.
                    this.cancel();
                }
            }

            public void onFinish() {
                tv_counter.setText("done!");
                this.start();
            }

        }.start();
    }

    final void ResendOTPCountdown() {
        isFreeze = false;
        // 90000 ms lock. Each tick shows whole seconds left through integer division, so 45300 ms
        // shows 45, and the button stays disabled until onFinish re-enables it.
        new CountDownTimer(90000, 1000) {
            public void onTick(long millisUntilFinished) {
                btn_resend_token.setText((millisUntilFinished / 1000) + " " + res().getString(R.string.second));
                btn_resend_token.setEnable(false);
                tv_resend_otp.setVisibility(View.VISIBLE);
            }

            public void onFinish() {
                tv_resend_otp.setVisibility(View.INVISIBLE);
                btn_resend_token.setEnable(true);
                btn_resend_token.setText(res().getString(R.string.resend_otp_btn));
            }
        }.start();

    }

    final void FreezeCountDown() {
        // 5-minute lock after SendToken gets code 904. Each tick replaces the description with the
        // limit text and hides the update link. onFinish restores the text for the current
        // destination and sets clickCount to 3.
        new CountDownTimer(300000, 1000) {
            public void onTick(long millisUntilFinished) {
                tv_email_verif_desc.setText(res().getString(R.string.OTP_limit_desc));
                btn_resend_token.setText((millisUntilFinished / 1000) + " " + res().getString(R.string.second));
                btn_resend_token.setEnable(false);
                tv_update_email.setVisibility(View.INVISIBLE);
            }

            public void onFinish() {
                tv_resend_otp.setVisibility(View.INVISIBLE);
                clickCount = 3;
                isRestart = true;
                btn_resend_token.setEnable(true);

                // strDestination must be non-null here. For the phone branch, phoneNumber must
                // still hold at least four characters.
                if (strDestination.equals("Email_Verification")) {
                    tv_email_verif_desc.setText(res().getString(R.string.email_verif_desc) + " " + email);
                    tv_update_email.setText(res().getString(R.string.update_email_desc));
                    btn_resend_token.setText(res().getString(R.string.resend_otp_btn));
                    tv_update_email.setVisibility(View.VISIBLE);
                    tv_update_email.setEnabled(true);
                }
                else if(strDestination.equals("Phone_Number_Verification")){
                    String digitPhoneNumber = phoneNumber.substring(phoneNumber.length() - 4);
                    tv_email_verif_desc.setText(res().getString(R.string.number_verif_desc) + " ********" + digitPhoneNumber);
                    tv_update_email.setText("");
                    tv_update_email.setEnabled(false);
                    btn_resend_token.setText(res().getString(R.string.resend_otp_btn));
                }
            }
        }.start();

    }

    final void CountDown5minutes() {
        // 5-minute lock used once clickCount exceeds 3. It does the same as ResendOTPCountdown but
        // lasts longer.
        new CountDownTimer(300000, 1000) {
            public void onTick(long millisUntilFinished) {
                btn_resend_token.setText((millisUntilFinished / 1000) + " " + res().getString(R.string.second));
                btn_resend_token.setEnable(false);
                tv_resend_otp.setVisibility(View.VISIBLE);
            }

            public void onFinish() {
                tv_resend_otp.setVisibility(View.INVISIBLE);
                btn_resend_token.setEnable(true);
                btn_resend_token.setText(res().getString(R.string.resend_otp_btn));
            }
        }.start();
    }

    /**
     * The internet check comes first so no request is queued while offline. The listener gets
     * false and the offline dialog is posted to the UI thread. The request is a GET carrying the
     * values as query parameters with the authentication header. The response is handled on a
     * background thread.
     */
    private void SendToken(final String customerID, final String phoneNo, final String email, final int applicationID, final int sendBy, final OnTaskCompleted listener) {
        if (!Util.checkInternetConnection(util())) {
            OnUI(() -> Util.showOfflineDialog(this));
            if (listener != null)
                listener.run(false);
            return;
        }

        String[][] parameters = new String[][]{
                {"CustomerID", customerID},
                {"PhoneNo", phoneNo},
                {"email", email},
                {"ApplicationID", to()._string(applicationID)},
                {"SendBy", to()._string(sendBy)}
        };
        String url = Constants.API_EMAIL_TOKEN;
        EmailVerification body = new EmailVerification();
        body.setEmail(email);
        body.setPhoneNo(phoneNo);
        body.setCustomerID(customerID);
        body.setApplicationID(applicationID);
        body.setSendBy(sendBy);

        service().setURL(url)
                .setHttp(XTypes.HTTP.GET)
                .setParameter(parameters)
                .setHeader(Util.getAuthenticationHeader(this))
                .setType(XTypes.Service.Asynchronous)
                .setListener((response, ctx) -> OnBackground(() -> {
                    try {
                        // done is true only for codes 200, 901 and 904. Any other code, or a null
                        // response, reports false to the listener, and a non-numeric Code goes to
                        // the catch and also reports false.
                        boolean done = false;
                        EmailVerificationResponse serviceResponse = json().deserialize(response, EmailVerificationResponse.class);
                        // code stays 0 when deserialization returns null, so none of the numeric
                        // branches match that case.
                        int code = (0);
                        if (serviceResponse != null) {
                            code = (Integer.parseInt(serviceResponse.Code));
                        }
                        if (serviceResponse == null) {
                            Util.showErrorAPIDialog(this);
                            OnUI(ctx::dismiss);
                        } else if (code == 200) {
                            // The countdowns change views on every tick, so they are created on
                            // the UI thread and not on the background thread handling the
                            // response.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (clickCount <= 3) {
                                        ResendOTPCountdown();
                                    } else {
                                        CountDown5minutes();
                                    }
                                }
                            });
                            done = true;
                        } else if (code == 901) {
                            // Code 901 is final for this screen: the message's click handler
                            // finishes the activity.
                            msg().msgParams(res().getString(R.string.unable_process_request))
                                    .onClicked(k -> {
                                        finish();
                                    })
                                    .runOnUI().show();
                            done = true;
                        } else if (code == 904) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FreezeCountDown();
                                }
                            });
                            done = true;
                        }
                        if (listener != null)
                            listener.run(done);
                    } catch (Exception ex) {
                        LOG(ex);
                        if (listener != null)
                            listener.run(false);
                    }
                })).execute();
    }

    /**
     * Unlike SendToken, the parameter array is built before the connectivity check. An empty
     * response shows the error dialog and reports false without parsing.
     */
    private void ValidateOTP(final String customerID, final int applicationID, final int tokentype, final String token, final OnTaskCompleted listener) {
        String[][] parameters = new String[][]{
                {"CustomerID", customerID},
                {"applicationID", to()._string(applicationID)},
                {"Tokentype", to()._string(tokentype)},
                {"token", token}
        };

        if (!Util.checkInternetConnection(util())) {
            OnUI(() -> Util.showOfflineDialog(this));
            if (listener != null)
                listener.run(false);
            return;
        }
        String url = Constants.API_VALIDATE_TOKEN;
        ValidateToken body = new ValidateToken();
        body.setCustomerID(customerID);
        body.setApplicationID(applicationID);
        body.setTokenType(tokentype);
        body.setToken(token);

        service().setURL(url)
                .setHttp(XTypes.HTTP.GET)
                .setHeader(Util.getAuthenticationHeader(this))
                .setType(XTypes.Service.Asynchronous)
                .setParameter(parameters)
                .setListener((json, ctx) -> OnBackground(() -> {
                    if (util().isNullOrEmpty(json)) {
                        Util.showErrorAPIDialog(this);
                        if (listener != null)
                            listener.run(false);
                        return;
                    }
                    boolean done = false;

                    try {
                        ValidateTokenResponse serviceResponse = json().deserialize(json, ValidateTokenResponse.class);
                        int code = Integer.parseInt(serviceResponse.Code);

                        // Only code 200 sets done. Codes 901 and 902 show the expired-code and
                        // wrong-code messages and report false, and other codes report false
                        // silently.
                        if (code == 200) {

                            if (strDestination.equals("Email_Verification")) {
                                if (strSource != null && strSource.equals("Update_Email")) {
                                    // For email-update sources, the profile is not touched here.
                                    // ChangeEmail updates it and shows the success dialog when its
                                    // own call returns 200, while this listener has already
                                    // reported success.
                                    ChangeEmail(activeCustomerProfile.Email, email, applicationID, password);
                                } else if (strSource != null && strSource.equals("Update_Email_From_GODIG")) {
                                    ChangeEmail(activeCustomerProfile.Email, email, applicationID, password);
                                } else {
                                    // The email branch marks the profile verified, sets IsSync to
                                    // 0 and rewrites the whole row with an insert-or-replace
                                    // query. It then starts ForceSyncService, which the phone
                                    // branch does not.
                                    activeCustomerProfile.CustomerID = customerID;
                                    activeCustomerProfile.IsEmailVerified = 1;
                                    activeCustomerProfile.IsSync = 0;
                                    db().execute(Util.generateInsertOrReplaceQuery(activeCustomerProfile));
                                    OnBackground(() -> util().startService(ForceSyncService.class));
                                }
                            } else if (strDestination.equals("Phone_Number_Verification")) {
                                // Stores the verified number from this screen, which may be the
                                // staged new one, together with the verified flag. It sets IsSync
                                // to 0 before rewriting the row.
                                activeCustomerProfile.CustomerID = customerID;
                                activeCustomerProfile.PhoneNumber = phoneNumber;
                                activeCustomerProfile.IsPhoneNumberVerified = 1;
                                activeCustomerProfile.IsActivatedAstraPay = 0;
                                activeCustomerProfile.IsSync = 0;
                                db().execute(Util.generateInsertOrReplaceQuery(activeCustomerProfile));
                            }
                            done = true;
                        }
                        else if (code == 901) {
                            msg().msgParams(res().getString(R.string.Expired_token))
                                    .runOnUI().show();
                        } else if (code == 902) {
                            msg().msgParams(res().getString(R.string.Wrong_token))
                                    .runOnUI().show();
                        }
                        if (listener != null)
                            listener.run(done);
                    } catch (Exception ex) {
                        LOG(ex);
                        Util.showErrorAPIDialog(this);
                        if (listener != null)
                            listener.run(false);
                    }
                })).execute();
    }

    /**
     * Sends the current and new emails with the password as GET parameters. On code 200 it writes
     * the new address and the verified flag into the local profile and then shows the success
     * dialog. Codes 901, 903 and 904 each show their own message, and a null response or parse
     * failure shows the error dialog.
     */
    private void ChangeEmail(final String current_email, final String new_email, final int appID, final String new_password) {
        String[][] parameters = new String[][]{
                {"currentEmail", current_email},
                {"newEmail", new_email},
                {"applicationID", to()._string(appID)},
                {"password", new_password}
        };

        String url = Constants.API_VALIDATE_EMAIL;
        UpdateEmail body = new UpdateEmail();
        body.setCurrentEmail(current_email);
        body.setNewEmail(new_email);
        body.setAppplicationID(appID);
        body.setPassword(new_password);

        service().setURL(url)
                .setHttp(XTypes.HTTP.GET)
                .setParameter(parameters)
                .setHeader(Util.getAuthenticationHeader(this))
                .setType(XTypes.Service.Asynchronous)
                .setListener((json, ctx) -> OnBackground(() -> {
                    try {
                        UpdateEmailResponse serviceResponse = json().deserialize(json, UpdateEmailResponse.class);
                        if (serviceResponse == null) {
                            Util.showErrorAPIDialog(this);
                            return;
                        }
                        int code = Integer.parseInt(serviceResponse.code);
                        if (code == 200) {
                            // Uses the CustomerID field read in initView, not a parameter, so the
                            // profile keeps the ID loaded at startup.
                            activeCustomerProfile.CustomerID = CustomerID;
                            activeCustomerProfile.Email = new_email;
                            activeCustomerProfile.IsEmailVerified = 1;
                            activeCustomerProfile.IsSync = 0;
                            db().execute(Util.generateInsertOrReplaceQuery(activeCustomerProfile));

                            showDialog();
                        } else if (code == 901) {
                            msg().msgParams(res().getString(R.string.Current_Email_Invalid))
                                    .runOnUI().show();
                        } else if (code == 903) {
                            msg().msgParams(res().getString(R.string.email_has_registered))
                                    .runOnUI().show();
                        } else if (code == 904) {
                            msg().msgParams(res().getString(R.string.Wrong_Email_Format))
                                    .runOnUI().show();
                        }
                    } catch (Exception ex) {
                        LOG(ex);
                        Util.showErrorAPIDialog(this);
                    }

                })).execute();

    }

    /**
     * Called from submitClicked or from ChangeEmail on success. The title and AppsFlyer event
     * follow the destination, and both events use the profile email as the user id, including for
     * phone verification.
     */
    public void showDialog() {
        String title = null;
        if (strDestination.equals("Email_Verification")) {
            title = res().getString(R.string.email_verified);

            //appsflyer
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_customer_user_id", activeCustomerProfile.Email);
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "email registered - valid", eventValue);

        } else if (strDestination.equals("Phone_Number_Verification")) {
            title = res().getString(R.string.number_verified);

            //appsflyer
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_customer_user_id", activeCustomerProfile.Email);
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "no_hp_valid", eventValue);
        }

        // A one-item list popup: the title is the single item, and buildView binds it into the
        // custom dialog layout.
        popup().listView(R.layout.custom_dialog_verified).runOnUI()
                .setItem(title, (ctx, item, pos, ctl) -> {
                    buildView(ctx, (String) item, ctl);
                })
                .show();
    }

    /**
     * Fills the dialog and wires its button. The button closes the dialog and either opens
     * ProfileInfoActivity or returns RESULT_OK to the caller, depending on strSource.
     */
    private void buildView(View ctx, String strValue, Dialog dialog) {
        final XCCFont vagBold = new XCCFont("VAGRoundedStd-Bold.ttf");
        final XCCFont vagLight = new XCCFont("VAGRoundedStd-Light.otf");
        ViewHolder.CustomRegisterDialog item = vhcr(ctx);

        item.tvComplete.setFont(vagBold);
        item.tvVerify.setFont(vagLight);

        item.tvVerify.setText(strValue);

        item.buttonOk.setOnClickListener(() -> {
            dialog.cancel();
            if (strDestination.equals("Email_Verification")) {
                // After Login or Register, ProfileInfoActivity is opened with CLEAR_TOP and
                // SINGLE_TOP so the sign-up screens below it are removed.
                if (strSource != null && (strSource.equals("Login") || strSource.equals("Register"))) {
                    Intent intent = new Intent(this, ProfileInfoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("Source", strSource);
                    startActivity(intent);
                    finish();
                } else if ("Login".equals(strSource)) {
                    Intent intent = new Intent(this, ProfileInfoActivity.class);
                    intent.putExtra("Source", strSource);
                    startActivity(intent);
                    finish();
                } else if (strSource != null && (strSource.equals("Buy_GODIG") || strSource.equals("Report_Claim"))) {
                    Intent intent = new Intent(this, ProfileInfoActivity.class);
                    intent.putExtra("Source", strSource);
                    startActivityForResult(intent, 43);
                    finish();
                } else {
                    // Any other email source, and every phone verification, returns RESULT_OK to
                    // the screen that opened this one.
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * View-holder caching. The first bind looks up the three views and stores them in the root
     * view's tag, and later binds reuse the tag without new lookups.
     */
    ViewHolder.CustomRegisterDialog vhcr(View ctx) {
        Object objs = ctx.getTag();
        ViewHolder.CustomRegisterDialog items;
        if (objs == null) {
            items = new ViewHolder.CustomRegisterDialog();
            items.tvVerify = ui().find(R.id.tvVerify, ctx, iTextView.class);
            items.tvComplete = ui().find(R.id.tvComplete, ctx, iTextView.class);
            items.buttonOk = ui().find(R.id.buttonOk, ctx, iButton.class);
            ctx.setTag(items);
        } else {
            items = (ViewHolder.CustomRegisterDialog) objs;
        }
        return items;
    }

    @Click(viewID = R.id.btn_resend_token)
    private void resendClicked() {
        // The count is raised before the request, so SendToken's choice of countdown sees this
        // tap.
        clickCount++;
        msg().ringParams(res().getString(R.string.loading_message))
                .setListener(o -> OnBackground(() -> SendToken(CustomerID, phoneNumber, email, applicationID, sendby, success -> {
                            OnUI(o::dismiss);
                        })))
                .show();
    }

    @Click(viewID =  R.id.tv_update_email)
    private void updateEmailClicked() {
        Intent update_email_intent = new Intent(this, UpdateEmailActivity.class);
        // Request code 43. When the update screen returns RESULT_OK, onActivityResult opens
        // ProfileInfoActivity and closes this one.
        startActivityForResult(update_email_intent, 43);
    }

    @Click(viewID =  R.id.btnSubmit)
    private void submitClicked() {
        // An empty code is rejected locally with the required-field message, with no request sent.
        if (!util().isNullOrEmpty(edt_otp_code.getText())) {
            msg().ringParams(res().getString(R.string.loading_message))
                    .setListener(o -> OnBackground(() -> ValidateOTP(CustomerID, applicationID, tokentype, edt_otp_code.getText(), success -> {
                        // The dialog is skipped for the Update_Email source because ChangeEmail
                        // shows it itself after its own 200 response. The ring is dismissed in
                        // every case.
                        if (success) {
                            if (strSource == null)
                                OnUI(this::showDialog);
                            else if (!strSource.equals("Update_Email"))
                                OnUI(this::showDialog);
                        }
                        OnUI(o::dismiss);
                    })))
                    .show();
        } else {
            msg().msgParams(res().getString(R.string.please_fill_required_field))
                    .runOnUI().show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 43 with OK opens ProfileInfoActivity and finishes, while a cancel only passes
        // RESULT_CANCELED on and this screen stays open. 46 with OK reloads the staged email and
        // then finishes with OK. 47 finishes on OK or cancel, passing OK on.
        if (requestCode == 43) {
            if (resultCode == RESULT_OK) {
                startActivityForResult(new Intent(this, ProfileInfoActivity.class), 43);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                setResult(RESULT_CANCELED);
            }
        } else if (requestCode == 46) {
            if (resultCode == RESULT_OK) {
                Reload();
                setResult(RESULT_OK, new Intent());
                finish();
            }
        } else if (requestCode == 47) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, new Intent());
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops the looping 15-minute timer, whose onFinish would otherwise keep restarting it
        // after the activity is gone.
        if (countDown15minTimer != null)
            countDown15minTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Backing out of a Login or Register flow clears the stored user data through
        // Util.cleanUpUserData, so an unverified session is not left behind. finish is called
        // directly instead of the superclass's back handling.
        if (strSource != null && (strSource.equals("Login") || strSource.equals("Register"))) {
            Util.cleanUpUserData(this);
        }
        finish();
    }
}
