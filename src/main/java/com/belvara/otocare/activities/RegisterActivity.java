/*
 * Collects name, email, password and a consent checkbox, checks them in a fixed order, then posts
 * a registration request on a background thread behind a loading ring. A code-200 response either
 * copies old data for an existing account or writes a fresh customer profile and account row, and
 * both paths then set the user unique ID and post a device registration. For a new account the
 * success popup's OK button opens email verification with request code 43. onActivityResult then
 * either wipes user data and the form, or moves on to profile info. The registerSuccess flag, set
 * by whichever popup was shown last, decides whether that shared OK button navigates.
 */
package com.belvara.otocare.activities;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.appsflyer.AppsFlyerLib;
import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.PasswordValidator;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.device.RegisterDeviceRequest;
import com.belvara.otocare.models.api.device.RequestDeviceResponse;
import com.belvara.otocare.models.api.registration.RegisterResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.internal.RegisterAccount;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.otocare.services.ForceSyncService;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.Click;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

@SuppressWarnings("ALL")
public class RegisterActivity extends BaseYActivity {
    @UI(font = "VAGRoundedStd-Bold.ttf")private iButton buttonRegister;
    @UI(font = "VAGRoundedStd-Light.otf") private iEditText editTextFullName;
    @UI(font = "VAGRoundedStd-Light.otf") private iEditText editTextEmail;
    @UI(font = "VAGRoundedStd-Light.otf") private iEditText editTextPassword;
    @UI(font = "VAGRoundedStd-Light.otf") private iEditText editTextConfirmPassword;
    @UI(font = "VAGRoundedStd-Bold.ttf",value = R.id.tvComplete) private iTextView tvComplete;
    @UI(font = "VAGRoundedStd-Light.otf",value = R.id.tvVerify) private iTextView tvVerify;
    @UI(font = "VAGRoundedStd-Light.otf") iTextView tv_privacy_policy_1;
    @UI(font = "VAGRoundedStd-Light.otf") iTextView tv_privacy_policy_2;
    @UI(font = "VAGRoundedStd-Light.otf") iTextView tv_privacy_policy_3;
    @UI CheckBox checkBox_PP;
    protected boolean match = false;
    /**
     * fullname and email are stored here because postRegister and its response callbacks read them
     * after registerClicked returns; customerID is also passed to LoadGCMRegistor as the device
     * token.
     */
    private String fullname = "", email = "", customerID, deviceID;
    /**
     * Mirrors checkBox_PP; registerClicked reads this flag, not the checkbox.
     */
    private boolean CheckBoxChecked = false;
    /**
     * Set true by showDialog and false by showErrorDialog; buildView's OK handler navigates only
     * when it is true.
     */
    private boolean registerSuccess = false;

    @Override
    protected void MAIN (boolean savedInstanceState, int contentView)
    {
        // The passed savedInstanceState and contentView are ignored; the layout is fixed here.
        super.MAIN(false, R.layout.activity_register);
        try {
            // Prefills the form from a stored profile whose name is not 'Guest'; a lookup failure
            // is only logged and leaves the fields empty.
            CustomerProfile tempCustomerProfile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile WHERE Name != 'Guest'");
            if(tempCustomerProfile != null) {
                editTextEmail.setText(tempCustomerProfile.Email);
                editTextFullName.setText(tempCustomerProfile.Name);
            }
        } catch (Exception e) {
            LOG(e);
        }

        // The third privacy-policy line stays visible only when the local language is "ind".
        if(!Util.getLocalLanguange(RegisterActivity.this).equalsIgnoreCase("ind")){
            tv_privacy_policy_3.setVisibility(View.GONE);
        }
        Util.sendFirebaseParam("Register", SplashActivity.emailAddress);
    }

    @Click(viewID = R.id.tv_privacy_policy_2)
    protected void privacyPolicyClicked(){
        util().startActivity(TermsOfServiceActivity.class);
    }
    @Click(viewID = R.id.checkBox_PP)
    protected void privacyPolicyChecked(){
        if (checkBox_PP.isChecked()){
            CheckBoxChecked = true;
        }else if(!checkBox_PP.isChecked()){
            CheckBoxChecked = false;
        }
    }
    @Click(viewID = R.id.buttonRegister)
    protected void registerClicked() {
        fullname = editTextFullName.getText();
        email = editTextEmail.getText();
        String confirmPassword = editTextConfirmPassword.getText();
        String password = editTextPassword.getText();
        PasswordValidator mPasswordValidator = new PasswordValidator();
        mPasswordValidator.validate(password);
        boolean result = isValid();
        boolean emailValid = Util.isEmailValid(email);

        // Checks run in this order and only the first failure is reported: required fields, email
        // format, at least 8 characters in each password, equality, consent, then format. For
        // example, "abc" in both password fields with everything else filled stops at the length
        // message and never reaches the match check.
        if (!result) {
            msg().msgParams(res().getString(R.string.please_fill_required_field)).show();
        } else if (!emailValid) {
            msg().msgParams(res().getString(R.string.register_email_not_valid)).show();
        } else if (confirmPassword.length() < 8 || password.length() < 8) {
            msg().msgParams(res().getString(R.string.error_minimum_length_password)).show();
        } else if (!Objects.equals(editTextPassword.getText(), editTextConfirmPassword.getText())) {
            msg().msgParams(res().getString(R.string.register_password_not_match)).show();
        }else if (!CheckBoxChecked) {
            // Missing consent shows the error popup instead of a plain message, and
            // registerSuccess false keeps that popup's OK button from navigating.
            showErrorDialog();
            registerSuccess = false;
        } else if (Util.isValidPassword(editTextPassword.getText()) || Util.isValidPassword(editTextConfirmPassword.getText())) {
            msg().msgParams(res().getString(R.string.error_password_format)).runOnUI().show();
        } else {
            // Once shown, the ring runs postRegister on a background thread and is dismissed on
            // the UI thread when the callback reports success; each exit path of postRegister
            // reports true.
            msg().ringParams(res().getString(R.string.loading_message))
                    .setListener((dialog)-> OnBackground(() -> postRegister((success) -> {
                        if (success) {
                            OnUI(dialog::dismiss);
                        }
                    })
                    )).runOnUI().show();
        }
    }


    /**
     * Stores the comparison in match as well as returning it; a null first argument throws.
     */
    protected boolean validatePassword(String requestReEnterPass,String reEnterPass) {
        match = (requestReEnterPass.equals(reEnterPass));
        return match;
    }

    /**
     * Sends no request when offline: it shows the offline dialog and reports completion instead.
     * Otherwise it builds the request from the stored fields and posts it asynchronously, handling
     * the reply on a background thread. The delegate is called with true in each outcome,
     * including a parse failure or an empty body.
     */
    public void postRegister(OnTaskCompleted delegates) {
        if (!Util.checkInternetConnection(util())){
            OnUI(() -> {
                Util.showOfflineDialog(RegisterActivity.this);
                if(delegates != null)
                    delegates.run(true);
            });
            return;
        }
        RegisterAccount mRequest = new RegisterAccount();
        //Main Properties
        mRequest.setEmail(email);
        // Fixed account type and application IDs, with the email also serving as the account ID.
        mRequest.setAccountTypeId(1);
        mRequest.setAccountId(email);
        mRequest.setApplicationId(2);

        CustomerProfile customerProfile = Util.getCustomerProfile(RegisterActivity.this);
        // A random UUID is used only when no local customer profile exists; otherwise the stored
        // CustomerID is sent.
        customerID = UUID.randomUUID().toString();
        if( customerProfile != null)
            customerID = customerProfile.CustomerID;
        mRequest.setCustomerId(customerID);
        mRequest.setName(fullname);
        // The password is read from the field again at send time, not taken from registerClicked's
        // local copy.
        mRequest.setPassword(editTextPassword.getText());

        //Device Properties
        deviceID = Util.getClientDeviceID(RegisterActivity.this);
        mRequest.setClientDeviceId(deviceID);

        String url = Constants.API_REGISTER_URL;
        service().setURL(url)
                .setHttp(XTypes.HTTP.POST)
                .setHeader(Util.getAuthenticationHeader(RegisterActivity.this))
                .setType(XTypes.Service.Asynchronous)
                .setComplexParameter(mRequest)
                .setListener((s,d)-> OnBackground(() ->
                {
                    // A null or empty body skips parsing and shows the API error dialog.
                    if (!util().isNullOrEmpty(s))
                    {
                        try
                        {
                            RegisterResponse result = json().deserialize(s, RegisterResponse.class);

                            // Only Code 200 writes local data and 901 shows the already-registered
                            // message; any other code shows nothing and goes straight to the
                            // delegate call.
                            if (result.Code == 200)
                            {
                                // For an existing account, data is copied from OldCustomerID to
                                // CustomerID first, and the account row is written only if that
                                // copy succeeds. No profile row is created and the success popup
                                // is not shown, so no navigation follows.
                                if(result.IsAccountExist == 1)
                                {
                                    Util.copyDataBackup(RegisterActivity.this, result.OldCustomerID, result.CustomerID, (success) -> {
                                        if (success){
                                            try {
                                                Account accountUser = new Account();
                                                accountUser.AccountMobileDeviceID = to()._int(result.AccountMobileDeviceID);
                                                accountUser.AccountMobileID = to()._long(result.AccountMobileID);
                                                accountUser.CustomerID = result.CustomerID;
                                                accountUser.Email = email;
                                                accountUser.QRCode = result.QRCode;
                                                accountUser.HasPassword = 1;
                                                db().execute(Util.generateInsertOrReplaceQuery(accountUser));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }else{
                                            Util.showErrorAPIDialog(RegisterActivity.this);
                                        }
                                    });
                                }else {
                                    // For a new account both rows are written on the UI thread; a
                                    // failed insert is only printed, and sync, the analytics event
                                    // and the success popup still follow.
                                    OnUI(() -> {
                                        try {
                                            CustomerProfile customerProfile1 = new CustomerProfile();
                                            customerProfile1.CustomerID = result.CustomerID;
                                            customerProfile1.Email = email;
                                            customerProfile1.Name = fullname;
                                            customerProfile1.DeviceId = deviceID;
                                            // Every verification and sync flag of the new profile
                                            // starts at 0.
                                            customerProfile1.IsActivatedAstraPay = 0;
                                            customerProfile1.IsEmailVerified = 0;
                                            customerProfile1.IsPhoneNumberVerified = 0;
                                            customerProfile1.DateTimeCreated = new Date();
                                            customerProfile1.IsSync = 0;
                                            db().execute(customerProfile1.getQueryInsertOrReplace(RegisterActivity.this));

                                            Account accountUser = new Account();
                                            accountUser.AccountMobileDeviceID = to()._int(result.AccountMobileDeviceID);
                                            accountUser.AccountMobileID = to()._long(result.AccountMobileID);
                                            accountUser.CustomerID = result.CustomerID;
                                            accountUser.Email = email;
                                            accountUser.QRCode = result.QRCode;
                                            accountUser.HasPassword = 1;
                                            db().execute(accountUser.getQueryInsertOrReplace(RegisterActivity.this));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // The sync service is started from a background thread.
                                        OnBackground(() -> util().startService(ForceSyncService.class));
                                        final Map<String, Object> afEventValues = new HashMap<>();
                                        afEventValues.put("af_customer_user_id", email);
                                        // AppsFlyer event tagged with the email as the customer
                                        // user ID.
                                        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "email_registered", afEventValues);
                                        showDialog();
                                    });
                                }
                                // customerID is the value sent in the request (local or random),
                                // not result.CustomerID; it becomes both the unique user ID and
                                // the device token.
                                XConfig.setUserUniqueID(customerID);
                                // The device registration outcome is discarded by the empty
                                // callback.
                                LoadGCMRegistor(customerID, (success)->{});
                            } else if (result.Code == 901)
                            {
                                OnUI(() -> msg().msgParams(res().getString(R.string.register_email_registered)).show());
                            }
                            if(delegates != null)
                                delegates.run(true);
                        }
                        catch (Exception ex)
                        {
                            // Reached on a parse failure, or when deserialize yields null and
                            // reading Code throws; it logs, shows the API error dialog and still
                            // reports completion.
                            LOG(ex);
                            Util.showErrorAPIDialog(RegisterActivity.this);
                            if(delegates != null)
                                delegates.run(true);
                        }
                    }
                    else
                    {
                        Util.showErrorAPIDialog(RegisterActivity.this);
                        if(delegates != null)
                            delegates.run(true);
                    }
                })).execute();
    }

    /**
     * Posts the device registration with fixed app ID, version and device type 0, using the client
     * device ID as unique ID. An empty body sleeps one second and reports true. A non-empty body
     * goes to GCMDeviceRegistorProcessor. Any exception reports false.
     */
    private void LoadGCMRegistor(String deviceToken, OnTaskCompleted delegates) {
        RegisterDeviceRequest request = new RegisterDeviceRequest();
        request.AppID = 2;
        request.AppVersion = "5.2.2";
        request.DeviceToken = deviceToken;
        request.UniqueID = Util.getClientDeviceID(this);
        request.DeviceType = 0;

        service().setHttp(XTypes.HTTP.POST)
                .setType(XTypes.Service.Asynchronous)
                .setHeader(Util.getAuthenticationHeader(this))
                .setURL(Constants.API_REGISTER_DEVICE_URL)
                .setComplexParameter(request)
                .setListener((s, d) -> {
                    try {
                        // A null body throws here and is caught below, reporting false.
                        if (s.equals("")) {
                            util().sleep(1000);
                        } else {
                            GCMDeviceRegistorProcessor(s);
                        }
                        if (delegates != null)
                            delegates.run(true);
                    } catch (Exception e) {
                        this.LOG(e);
                        if (delegates != null)
                            delegates.run(false);
                    }
                }).execute();
    }

    /**
     * Logs the raw response, and logs it again when it parses to a non-empty DeviceID; nothing is
     * stored.
     */
    private void GCMDeviceRegistorProcessor(String string) {
        try {
            Log.d("BLO", "RegisterDevice response : " + string);
            RequestDeviceResponse response = json().deserialize(string, RequestDeviceResponse.class);

            if (response != null && !util().isNullOrEmpty(response.DeviceID)) {
                Log.d("BLO", "RegisterDevice response : " + string);
            }
        } catch (Exception e) {
            LOG(e);
        }
    }

    /**
     * Clears registerSuccess before showing the consent error through buildView, so its OK button
     * only closes the popup.
     */
    private void showErrorDialog() {
        registerSuccess = false;
        String textDescriptionVerify = res().getString(R.string.registration_error_desc);
        popup().listView(R.layout.custom_dialog_error_register)
                .setItem(textDescriptionVerify, (v, c, i, d) -> buildView(v, (String) c, d)).runOnUI().show();
    }
    /**
     * Sets registerSuccess before showing the popup, so its OK button leads to email verification;
     * the text is the success string with the email filled in.
     */
    public void showDialog() {
        registerSuccess = true;
        String textDescriptionVerify = String.format(res().getString(R.string.register_success), email);
        popup().listView(R.layout.custom_dialog_register).runOnUI()
                .setItem(textDescriptionVerify, (v, c, i, d) -> buildView(v, (String) c, d)).show();
    }
    /**
     * Caches the found views in the view's tag, so later builds of the same view reuse them
     * instead of searching again.
     */
    ViewHolder.CustomRegisterDialog vhcr(View view) {
        ViewHolder.CustomRegisterDialog customRegisterDialog;
        Object objT = view.getTag();
        if (objT == null){
            customRegisterDialog = new ViewHolder.CustomRegisterDialog();
            customRegisterDialog.tvVerify = ui().find(R.id.tvVerify,view,iTextView.class);
            customRegisterDialog.tvComplete = ui().find(R.id.tvComplete, view,iTextView.class);
            customRegisterDialog.buttonOk = ui().find(R.id.buttonOk, view,iButton.class);
            view.setTag(customRegisterDialog);
        }else{
            customRegisterDialog = (ViewHolder.CustomRegisterDialog) objT;
        }
        return customRegisterDialog;
    }
    /**
     * Shared by both popups: c is the description text and d is the dialog the OK button cancels.
     */
    private void buildView(View view, String c, Dialog d) {
        ViewHolder.CustomRegisterDialog customRegisterDialog = vhcr(view);
        customRegisterDialog.tvComplete.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        customRegisterDialog.tvVerify.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

        customRegisterDialog.tvVerify.setText(c);
        customRegisterDialog.buttonOk.setOnClickListener(() -> {
            d.cancel();
            // Only after a new registration: saves the privacy-policy flag, launches verification
            // with request code 43 and finishes this activity.
            if (registerSuccess == true){
                Util.saveParameter(RegisterActivity.this,"IsShowPrivacyPolicy", "1");
                Intent intent = new Intent(RegisterActivity.this, EmailVerificationActivity.class);
                intent.putExtra("Destination", "Email_Verification");
                intent.putExtra("Source","Register");
                // The flags are distinct bits, so adding them gives the same value as combining
                // them with |.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP + Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 43);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Checks emptiness only; format and length checks live in registerClicked.
     */
    private boolean isValid() {
        return !editTextFullName.isEmpty()
                && !editTextEmail.isEmpty()
                && !editTextPassword.isEmpty()
                && !editTextConfirmPassword.isEmpty();
    }

    /**
     * Called after a cancelled verification, together with the user-data cleanup.
     */
    public void clear(){
        editTextFullName.setText("");
        editTextEmail.setText("");
        editTextPassword.setText("");
        editTextConfirmPassword.setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 43 matches buildView's request code. RESULT_CANCELED wipes stored user data and the
        // form, RESULT_OK opens profile info and finishes, and any other result does nothing.
        if (requestCode == 43) {
            if (resultCode == RESULT_CANCELED) {
                Util.cleanUpUserData(RegisterActivity.this);
                clear();
            }
            else if (resultCode == RESULT_OK) {
                Intent profileActivityFromRegister = new Intent(RegisterActivity.this, ProfileInfoActivity.class);
                profileActivityFromRegister.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP + Intent.FLAG_ACTIVITY_CLEAR_TOP);
                profileActivityFromRegister.putExtra("Source","Register");
                startActivity(profileActivityFromRegister);
                finish();
            }

        }
    }
}
