/*
 * Lets the user either set a first password or change an existing one, choosing the mode once from
 * the static IsSetPassword flag when the screen starts. Tapping the done menu item sets _isBusy
 * and calls updatePassword, which opens a loading dialog whose listener checks connectivity and
 * validates the visible fields. Only valid input reaches changePassword, which POSTs to the set or
 * change endpoint and dismisses the dialog through its completion callback. _isBusy is cleared on
 * every failure path and in the response listener, so a second tap is refused with a toast only
 * while a request or validation is in flight.
 */
package com.belvara.otocare.activities;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.generic.Metadata;
import com.belvara.otocare.models.api.password.ChangePasswordRequest;
import com.belvara.otocare.models.db.Account;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iTextView;

import java.util.HashMap;

public class PasswordActivity  extends BaseYActivity {
    @UI
    Toolbar toolbar;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText
            et_profile_new_password,
            et_profile_password,
            et_profile_confirm_password,
            et_profile_current_password,
            et_profile_confirm_new_password;
    @UI
    private iLinearLayout
            wrapperSetPassword,
            wrapperChangePassword,ll_new_password;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    iTextView tv_toolbar_title;

    private boolean _isSetPassword,_isBusy;
    /**
     * Read only once, in MAIN, so callers must set it before this activity starts; later changes
     * do not affect an open screen.
     */
    public static boolean IsSetPassword = false;

    @Override
    protected void MAIN(boolean reloadActivity, int langID) {
        super.MAIN(false, R.layout.activity_password);

        // The flag is copied into an instance field so the mode stays fixed for this screen even
        // if the static value changes afterwards.
        _isSetPassword = IsSetPassword;
        initView();
        Util.sendFirebaseParam("UpdatePassword",SplashActivity.emailAddress);
    }

    private void initView() {
        setSupportActionBar(toolbar);
        tv_toolbar_title.setText(getString(R.string.change_password));
        if (actionBar() != null) {
            actionBar().setDisplayShowTitleEnabled(false);
            actionBar().setDisplayHomeAsUpEnabled(true);
            actionBar().setDisplayShowHomeEnabled(true);
        }

        // Only one of the two wrappers is visible, and updatePassword validates only the fields
        // inside it.
        if(_isSetPassword){
            wrapperChangePassword.setVisibility(View.GONE);
            wrapperSetPassword.setVisibility(View.VISIBLE);
        }
        else {
            wrapperSetPassword.setVisibility(View.GONE);
            wrapperChangePassword.setVisibility(View.VISIBLE);
        }
    }

    private void updatePassword() {
        msg()
                .ringParams(res().getString(R.string.loading_message))
                .setListener(d->{
                    // When offline, _isBusy is reset here because no request will be sent to reset
                    // it.
                    if (!Util.checkInternetConnection(util())) {
                        Util.showOfflineDialog(PasswordActivity.this);
                        _isBusy = false;
                        d.dismiss();
                    }
                    else {
                        boolean isValid = true;
                        if (!_isSetPassword) {
                            // In change mode all three fields must be filled. The checks then run
                            // in order (length, reuse of the current password, confirmation match,
                            // format), and only the first failing one shows a message.
                            if (!et_profile_confirm_new_password.isEmpty() && !et_profile_new_password.isEmpty()&& !et_profile_current_password.isEmpty()) {
                                // Length is measured after trimming, so "abc1234 " counts as 7
                                // characters and is rejected, while the untrimmed text is what
                                // gets compared and sent.
                                if (et_profile_new_password.getText().trim().length() < 8) {
                                    isValid = false;
                                    msg().msgParams(res().getString(R.string.error_minimum_length_password)).runOnUI().show();
                                } else if ((et_profile_new_password.getText().equals(et_profile_current_password.getText()))) {
                                    isValid = false;
                                    msg().msgParams(res().getString(R.string.error_ismatch_new_with_current_password)).runOnUI().show();
                                }else if (!(et_profile_confirm_new_password.getText().equals(et_profile_new_password.getText()))) {
                                    isValid = false;
                                    msg().msgParams(res().getString(R.string.error_isnotmatch_new_password)).runOnUI().show();}
                                else if (Util.isValidPassword(et_profile_new_password.getText())) {
                                    isValid = false;
                                    msg().msgParams(res().getString(R.string.error_password_format)).runOnUI().show();
                                }
                            }
                            else
                            {
                                isValid = false;
                                msg().msgParams(res().getString(R.string.please_fill_required_field)).runOnUI().show();
                            }
                        }
                        else {
                            if (!et_profile_password.isEmpty() && !et_profile_confirm_password.isEmpty()) {
                                // In set mode the length is checked on the confirmation field.
                                // Since the next check requires both fields to be equal, this also
                                // bounds the password itself.
                                if (et_profile_confirm_password.getText().trim().length() < 8) {
                                    isValid = false;
                                    msg().msgParams(res().getString(R.string.error_minimum_length_password)).runOnUI().show();
                                } else if (!(et_profile_password.getText().equals(et_profile_confirm_password.getText()))) {
                                    isValid = false;
                                    msg().msgParams(res().getString(R.string.error_isnotmatch_password)).runOnUI().show();
                                } else if (Util.isValidPassword(et_profile_confirm_password.getText())) {
                                    isValid = false;
                                    msg().msgParams(res().getString(R.string.error_password_format)).runOnUI().show();
                                }
                            } else {
                                isValid = false;
                                msg().msgParams(res().getString(R.string.please_fill_required_field)).runOnUI().show();
                            }
                        }
                        if(isValid){
                            // On success the loading dialog stays open until the server answers.
                            // The callback closes it whether or not the change succeeded.
                            changePassword(ok->d.dismiss());
                        }
                        else {
                            _isBusy = false;
                            d.dismiss();
                        }
                    }
                }).show();
    }

    private void changePassword(OnTaskCompleted onTaskCompleted) {
        try {
            // An Account row must exist. If it does not, the exception is caught below and the
            // account error is shown instead of sending a request.
            Account account = db().getData(Account.class,"select * from account",0);
            ChangePasswordRequest request = new ChangePasswordRequest();
            request.ApplicationID = 2;
            request.Email = account.Email;
            request.AccountMobileID = account.AccountMobileID;
            request.OldPassword = et_profile_current_password.getText();
            // The mode picks both the field to read and the endpoint. OldPassword is always filled
            // from the current-password field, whichever mode is active.
            request.NewPassword = _isSetPassword?et_profile_password.getText():et_profile_new_password.getText();

            String apiAddress  = _isSetPassword? Constants.API_SET_PASSWORD_URL : Constants.API_CHANGE_PASSWORD_URL;
            HashMap<String, String> header = Util.getAuthenticationHeader(PasswordActivity.this);
            service()
                    .setURL(apiAddress)
                    .setHttp(XTypes.HTTP.POST)
                    .setHeader(header)
                    .setComplexParameter(request)
                    .setType(XTypes.Service.Asynchronous)
                    .setListener((res, d) -> {
                        // Cleared first, so any response, including an error one, allows another
                        // attempt.
                        _isBusy=false;
                        boolean isSuccess= false;
                        if (!util().isNullOrEmpty(res)) {
                            Metadata metadata = json().deserialize(res, Metadata.class);
                            if (metadata != null && metadata.Code != null) {
                                switch (metadata.Code) {
                                    // Code 200 is treated as success. The message's click handler
                                    // closes the screen, and the local Account row is marked as
                                    // having a password so later screens can use the change mode.
                                    case 200:
                                        msg().msgParams(res().getString(R.string.successful_password_changed)).onClicked(item -> {
                                            finish();
                                        }).runOnUI().show();

                                        try {
                                            db().execute( "UPDATE Account SET HasPassword = 1 WHERE ID = '"+account.ID+"'");
                                        }
                                        catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                        isSuccess = true;
                                        break;
                                    // Code 903 gets its own message about the current password.
                                    // Every other code falls through to the generic API error
                                    // dialog.
                                    case 903:
                                        msg().msgParams(res().getString(R.string.error_doesnt_match_current_password)).runOnUI().show();
                                        break;
                                    default:
                                        Util.showErrorAPIDialog(PasswordActivity.this);
                                        break;
                                }

                            } else {
                                Util.showErrorAPIDialog(PasswordActivity.this);
                            }
                        } else {
                            Util.showErrorAPIDialog(PasswordActivity.this);
                        }

                        // Reports the outcome so updatePassword can dismiss its loading dialog.
                        if(onTaskCompleted!=null) onTaskCompleted.run(isSuccess);
                    })
                    .execute();
        } catch (Exception e) {
            // Covers failures before or while the request is built, such as a missing account. It
            // resets state and still fires the callback so the loading dialog closes.
            _isBusy=false;
            msg().msgParams(res().getString(R.string.error), res().getString(R.string.error_account)).runOnUI().show();
            if(onTaskCompleted!=null) onTaskCompleted.run(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else if (id == R.id.action_done) {

            util().hideKeyboard();

            // Blocks a second submission while validation or a request is pending. The flag is set
            // before updatePassword runs and is cleared on every failure path and in the response
            // listener.
            if (_isBusy)
                msg().toast(res().getString(R.string.change_process));
            else {
                _isBusy = true;
                updatePassword();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
