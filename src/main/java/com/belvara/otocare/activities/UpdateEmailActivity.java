/*
 * Lets a signed-in user change the account's email address, then hands off to email verification.
 * initView fills the current email from the first stored CustomerProfile row and reads the first
 * Account row, whose HasPassword value later decides which password checks apply. Tapping update
 * runs isFormValid and, only if it passes, sends an asynchronous request whose JSON reply is
 * parsed on a background thread and mapped by its code to a message or to a confirmation dialog.
 * Confirming that dialog opens EmailVerificationActivity for result 43, and onActivityResult
 * passes success back to the caller and closes.
 */
package com.belvara.otocare.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.api.Verification.UpdateEmail;
import com.belvara.otocare.models.api.Verification.UpdateEmailResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.Click;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateEmailActivity extends BaseYActivity {
    /**
     * Sent as the applicationID request parameter on every update call; it is never changed here.
     */
    int applicationID = 2;
    @UI private Toolbar toolbar;
    @UI(font = "VAGRoundedStd-Bold.ttf") private iTextView tv_toolbar_title;
    @UI iEditText edt_new_email, edt_email, edt_password, edt_confirm_password;
    @UI iButton btn_update;
    /**
     * Holds the "Source" extra when the launching intent has extras; otherwise it stays empty.
     */
    String strSource = "";
    String email;
    String firstLetter;
    String newEmail;
    private Account activeAccount;
    private CustomerProfile activeCustomerProfile;

    @Override
    protected void MAIN(boolean isSavedInstanceState, int layoutResId) {
        super.MAIN(true, R.layout.activity_update_email);
        initView();
        Util.sendFirebaseParam("UpdateEmail", SplashActivity.emailAddress);
    }

    public void initView() {
        XCCFont font = new XCCFont("VAGRoundedStd-Light.otf");
        setSupportActionBar(toolbar);
        tv_toolbar_title.setText(getString(R.string.Update_Email_Title));
        if (actionBar() != null) {
            actionBar().setDisplayShowTitleEnabled(false);
            actionBar().setDisplayHomeAsUpEnabled(true);
            actionBar().setDisplayShowHomeEnabled(true);
        }

        Bundle b = getIntent().getExtras();
        if (b != null) {
            strSource = b.getString("Source");
        }
        // Only the first row of each table is read, so the screen assumes one stored account and
        // profile. A failed query is only printed, leaving the fields unset.
        try {
            activeAccount = db().getData(Account.class, "SELECT * FROM Account LIMIT 1");
            activeCustomerProfile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile LIMIT 1");

            email = activeCustomerProfile.Email;
            edt_email.setText(email);
            // The current email is shown read-only, so the value validated and sent as
            // currentEmail always comes from the stored profile.
            edt_email.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the account already has a password (HasPassword == 1), the confirm field is hidden;
        // INVISIBLE keeps its layout space. isFormValid then skips all password checks for that
        // case.
        if (activeAccount.HasPassword != null && activeAccount.HasPassword == 1) {
            edt_confirm_password.setVisibility(View.INVISIBLE);
        }
    }

    private void UpdateEmail(String currentEmail, String newEmail, int applicationID, String password) {
        // These string pairs are what actually goes out as request parameters; the integer ID is
        // turned into text with to()._string.
        String[][] params = {
                {"currentEmail", currentEmail},
                {"newEmail", newEmail},
                {"applicationID", to()._string(applicationID)},
                {"password", password}
        };
        // Validation runs inside this method, so every caller gets the form checks and error
        // messages before any network call.
        if (isFormValid()) {
            String url = Constants.API_CEK_UPDATE_EMAIL;
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            UpdateEmail objParams = new UpdateEmail();
            objParams.setCurrentEmail(currentEmail);
            objParams.setNewEmail(newEmail);
            objParams.setAppplicationID(applicationID);
            objParams.setPassword(password);

            service().setURL(url)
                    .setHttp(XTypes.HTTP.GET)
                    .setHeader(Util.getAuthenticationHeader(this))
                    .setParameter(params)
                    .setType(XTypes.Service.Asynchronous)
                    .setListener((json, response_code) -> {
                        // The reply is handled off the UI thread, so each message is shown through
                        // runOnUI.
                        OnBackground(() -> {
                            try {
                                UpdateEmailResponse updateEmailResponseParse = json().deserialize(json, UpdateEmailResponse.class);

                                // Code stays 0 when parsing gives null; the null branch below
                                // shows the generic API error instead. A code that is not numeric
                                // makes parseInt throw, which the catch also turns into that error
                                // dialog.
                                int code = 0;
                                if (updateEmailResponseParse != null) {
                                    code = Integer.parseInt(updateEmailResponseParse.code);
                                }
                                if (updateEmailResponseParse == null) {
                                    Util.showErrorAPIDialog(this);
                                } else if (code == 200) {
                                    SharedPreferences pref = getApplicationContext().getSharedPreferences("New Email Value", 0); // 0 - for private mode
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putString("New Email", edt_new_email.getText());
                                    editor.apply();
                                    showDialog();
                                } else if (code == 902) {
                                    msg().msgParams(res().getString(R.string.login_wrong_password)).runOnUI().show();
                                } else if (code == 903) {
                                    msg().msgParams(res().getString(R.string.email_has_registered)).runOnUI().show();
                                } else if (code == 904) {
                                    msg().msgParams(res().getString(R.string.Wrong_Email_Format)).runOnUI().show();
                                }
                            } catch (Exception e) {
                                LOG(e);
                                Util.showErrorAPIDialog(this);
                            }
                        });
                    }).execute();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                onBackPressed();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs checks in a fixed order and returns at the first failure after showing its message.
     * Both email fields must be non-empty, and both must match the pattern. Password rules depend
     * on HasPassword, then the new address is checked for "..", for a leading digit, and for
     * blocked substrings.
     */
    private boolean isFormValid() {
        // The names are swapped against the fields: password holds the confirm field and
        // checkPassword the password field.
        String password = edt_confirm_password.getText();
        String checkPassword = edt_password.getText();

        String err_msg_existing = edt_email.getText();
        String err_msg_new_email = edt_new_email.getText();
        // An empty new email is reported by the required-field check below
        firstLetter = util().isNullOrEmpty(edt_new_email.getText())
                ? "" : String.valueOf(edt_new_email.getText().charAt(0));

        String EMAIL_PATTERN = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher emailExisting = pattern.matcher(err_msg_existing);
        Matcher emailNew = pattern.matcher(err_msg_new_email);

        // A new address containing any of these substrings anywhere, not only in its domain, is
        // rejected as a wrong format.
        HashMap<Integer, String> mapDomain = new HashMap<>();
        mapDomain.put(1, "tidakada");
        mapDomain.put(2, "tidakpunya");
        mapDomain.put(3, "nomail");
        mapDomain.put(4, "no.mail");
        mapDomain.put(5, "gaada");
        mapDomain.put(6, "gapunya");

        HashMap<Integer, String> mapTopDomain = new HashMap<>();
        mapTopDomain.put(1, "gmail.com");
        mapTopDomain.put(2, "mail.com");
        mapTopDomain.put(3, "gmx.com");

        String cekTopDomain = edt_new_email.getText().substring(edt_new_email.getText().lastIndexOf("@") + 1);

        if (!util().isNullOrEmpty(edt_email.getText())
                && !util().isNullOrEmpty(edt_new_email.getText())) {

            if (!emailExisting.matches()) {
                msg().msgParams(res().getString(R.string.Wrong_Email_Format)).runOnUI().show();
                return false;
            } else if (!emailNew.matches()) {
                msg().msgParams(res().getString(R.string.Wrong_Email_Format)).runOnUI().show();
                return false;
            } else if (activeAccount.HasPassword == null) {
                if (util().isNullOrEmpty(edt_password.getText()) || util().isNullOrEmpty(edt_confirm_password.getText())) {
                    msg().msgParams(res().getString(R.string.please_fill_required_field)).runOnUI().show();
                    return false;
                } else if (password.length() < 6) {
                    msg().msgParams(res().getString(R.string.Password_minimum_length)).runOnUI().show();
                    return false;
                } else if (!password.equals(checkPassword)) {
                    msg().msgParams(res().getString(R.string.error_doesnt_match_current_password)).runOnUI().show();
                    return false;
                }
            } else if (activeAccount.HasPassword == 0) {
                if (util().isNullOrEmpty(edt_password.getText()) || util().isNullOrEmpty(edt_confirm_password.getText())) {
                    msg().msgParams(res().getString(R.string.please_fill_required_field)).runOnUI().show();
                    return false;
                } else if (checkPassword.length() < 6 || password.length() < 6) {
                    msg().msgParams(res().getString(R.string.Password_minimum_length)).runOnUI().show();
                    return false;
                } else if (!checkPassword.equals(password)) {
                    msg().msgParams(res().getString(R.string.error_doesnt_match_current_password)).runOnUI().show();
                    return false;
                }
            }
            if (err_msg_new_email.contains("..")) {
                msg().msgParams(res().getString(R.string.Wrong_Email_Format)).runOnUI().show();
                return false;
            } else if (isInteger(firstLetter)) {
                for (int i = 1; i <= mapTopDomain.size(); i++) {
                    if (cekTopDomain.equals(mapTopDomain.get(i).toString())) {
                        return true;
                    }
                }
                msg().msgParams(res().getString(R.string.Wrong_Email_Format)).runOnUI().show();
                return false;
            }
            // The maps are keyed 1..size, so this loop reaches each entry.
            for (int j = 1; j <= mapDomain.size(); j++) {
                if (err_msg_new_email.contains(mapDomain.get(j).toString())) {
                    msg().msgParams(res().getString(R.string.Wrong_Email_Format)).runOnUI().show();
                    return false;
                }
            }
            return true;
        }
        msg().msgParams(res().getString(R.string.please_fill_required_field)).runOnUI().show();
        return false;

    }

    /**
     * Returns true only when the whole string parses as an int; an empty string throws and gives
     * false, which is how firstLetter == "" avoids the digit rule.
     */
    public boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Click(viewID = R.id.btn_update)
    private void updateEmailClicked() {
        // The current email comes from the disabled field and the password from edt_password; the
        // confirm field is never sent.
        UpdateEmail(edt_email.getText(), edt_new_email.getText(), applicationID, edt_password.getText());
    }

    public void showDialog() {
        String headerMessage = res().getString(R.string.verify_data_title);

        // The header text is passed as the item and arrives in the callback as json, which is cast
        // back to a String.
        popup().listView(R.layout.custom_dialog_data_change).runOnUI()
                .setItem(headerMessage, (view, json, selectedIndex, dialog) -> {
                    buildView(view, (String) json, dialog);
                }).show();
    }

    private void buildView(View view, String headerMessage, Dialog dialog) {
        ViewHolder.CustomDataHasChange holder = bindCustomDataHasChangeHolder(view);

        holder.tvComplete.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        holder.tvVerify.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        holder.tvComplete.setText(headerMessage);
        holder.tvVerify.setText(getResources().getString(R.string.verify_data));


        // OK closes the dialog and starts verification with request code 43, passing the typed
        // password as an extra; onActivityResult waits for that code.
        holder.buttonOk.setOnClickListener(() -> {
            dialog.cancel();
            Intent intent = new Intent(this, EmailVerificationActivity.class);
            intent.putExtra("Destination", "Email_Verification");
            intent.putExtra("Source", "Update_Email");
            intent.putExtra("password", edt_password.getText());
            startActivityForResult(intent, 43);
        });
        holder.buttonCancel.setOnClickListener(() -> dialog.cancel());
    }

    /**
     * Caches the holder in the view's tag, so child lookups happen only on the first bind of a
     * given view and reused views skip them.
     */
    ViewHolder.CustomDataHasChange bindCustomDataHasChangeHolder(View view) {
        ViewHolder.CustomDataHasChange holder;
        Object tag = view.getTag();
        if (tag == null) {
            holder = new ViewHolder.CustomDataHasChange();
            holder.tvVerify = ui().find(R.id.tvVerify, view, iTextView.class);
            holder.tvComplete = ui().find(R.id.tvComplete, view, iTextView.class);
            holder.buttonOk = ui().find(R.id.buttonOk, view, iButton.class);
            holder.buttonCancel = ui().find(R.id.buttonCancel, view, iButton.class);
            view.setTag(holder);
        }
        holder = (ViewHolder.CustomDataHasChange) view.getTag();
        return holder;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 43) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 46) {
            if (resultCode == RESULT_OK) {
                util().startActivity(ProfileInfoActivity.class);
                setResult(RESULT_OK, new Intent());
                finish();
            }
        } else if (requestCode == 47) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }


}
