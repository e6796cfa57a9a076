package com.belvara.otocare.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.xoom.annotations.Click;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iTextView;

import java.util.Date;

/**
 * Profile data (name, phone number, gender) with the way into phone-number verification, e-mail
 * verification or change, and the password screen.
 * Extras: "Source" (Login, Register, Report_Claim, Buy_GODIG) and "Destination"
 * (Phone_Number_Verification). Callers wait under request code 40 or 43, and the screen answers
 * RESULT_OK with the saved profile under "active_customer_profile".
 */
public class ProfileInfoActivity extends BaseYActivity {
    /** Request code of the phone-number verification started from here. */
    private static final int REQ_PHONE_VERIFICATION = 47;

    @UI private Toolbar toolbar;
    @UI(font = "VAGRoundedStd-Bold.ttf") private iTextView tv_toolbar_title;
    @UI(font = "VAGRoundedStd-Light.otf") private iTextView tv_profile_info_desc, tv_profile_email,
            tv_email_status, tv_phone_status, tv_profile_password;
    @UI(font = "VAGRoundedStd-Light.otf") private iEditText edt_profile_name, edt_profile_phone;
    @UI private RadioButton rb_male, rb_female;

    private String strSource, strDestination;
    private CustomerProfile activeCustomerProfile;
    private Account activeAccount;

    @Override
    protected void MAIN(boolean isDynamicLayout, int layoutId) {
        super.MAIN(false, R.layout.activity_profile_info);

        setSupportActionBar(toolbar);
        tv_toolbar_title.setText(res().getString(R.string.profile_info));
        if (actionBar() != null) {
            actionBar().setDisplayShowTitleEnabled(false);
            actionBar().setDisplayHomeAsUpEnabled(true);
            actionBar().setDisplayShowHomeEnabled(true);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strSource = bundle.getString("Source");
            strDestination = bundle.getString("Destination");
        }
        tv_profile_info_desc.setVisibility("Phone_Number_Verification".equals(strDestination) || strSource != null
                ? View.VISIBLE : View.GONE);
        loadData();
        Util.sendFirebaseParam("ProfileInfo", SplashActivity.emailAddress);
    }

    private void loadData() {
        try {
            activeCustomerProfile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile", 0);
            activeAccount = db().getData(Account.class, "SELECT * FROM Account", 0);
        } catch (Exception e) {
            LOG(e);
        }
        if (activeCustomerProfile == null)
            return;
        edt_profile_name.setText(activeCustomerProfile.Name == null ? "" : activeCustomerProfile.Name);
        edt_profile_phone.setText(activeCustomerProfile.PhoneNumber == null ? "" : activeCustomerProfile.PhoneNumber);
        tv_profile_email.setText(activeCustomerProfile.Email == null ? "" : activeCustomerProfile.Email);
        tv_email_status.setText(res().getString(isVerified(activeCustomerProfile.IsEmailVerified) ? R.string.verified : R.string.not_verified));
        tv_phone_status.setText(res().getString(isVerified(activeCustomerProfile.IsPhoneNumberVerified) ? R.string.verified : R.string.not_verified));
        rb_male.setChecked(activeCustomerProfile.Gender != null && activeCustomerProfile.Gender == 1);
        rb_female.setChecked(activeCustomerProfile.Gender != null && activeCustomerProfile.Gender == 2);
        boolean hasPassword = activeAccount != null && activeAccount.HasPassword != null && activeAccount.HasPassword == 1;
        tv_profile_password.setText(res().getString(hasPassword ? R.string.change_password : R.string.set_password));
    }

    private static boolean isVerified(Integer flag) {
        return flag != null && flag == 1;
    }

    /** An unverified e-mail is verified by code; a verified one can be changed. */
    @Click(viewID = R.id.tv_profile_email)
    private void emailClicked() {
        if (activeCustomerProfile == null)
            return;
        if (isVerified(activeCustomerProfile.IsEmailVerified)) {
            startActivityForResult(new Intent(this, UpdateEmailActivity.class), 43);
        } else {
            Intent intent = new Intent(this, EmailVerificationActivity.class);
            intent.putExtra("Destination", "Email_Verification");
            startActivityForResult(intent, 43);
        }
    }

    /** A first password is set when the account has none (social log-in); otherwise it is changed. */
    @Click(viewID = R.id.tv_profile_password)
    private void passwordClicked() {
        PasswordActivity.IsSetPassword = activeAccount == null || activeAccount.HasPassword == null || activeAccount.HasPassword != 1;
        startActivity(new Intent(this, PasswordActivity.class));
    }

    private void save() {
        String name = edt_profile_name.getText().trim();
        String phone = edt_profile_phone.getText().trim();
        if (activeCustomerProfile == null) {
            msg().msgParams(res().getString(R.string.error_account)).runOnUI().show();
            return;
        }
        if (name.isEmpty() || phone.isEmpty()) {
            msg().msgParams(res().getString(R.string.please_fill_required_field)).runOnUI().show();
            return;
        }
        if (phone.length() < 10) {
            msg().msgParams(res().getString(R.string.error_profile_phone_number)).runOnUI().show();
            return;
        }
        boolean phoneChanged = !phone.equals(activeCustomerProfile.PhoneNumber);
        activeCustomerProfile.Name = name;
        if (rb_male.isChecked())
            activeCustomerProfile.Gender = 1;
        else if (rb_female.isChecked())
            activeCustomerProfile.Gender = 2;
        activeCustomerProfile.DateTimeUpdated = new Date();
        activeCustomerProfile.IsSync = 0;
        try {
            // The new number and its verified flag are stored by the verification screen once its
            // code is confirmed; until then the old number keeps its flag.
            db().execute(activeCustomerProfile.getQueryInsertOrReplace(this));
        } catch (Exception e) {
            LOG(e);
            msg().msgParams(res().getString(R.string.error_account)).runOnUI().show();
            return;
        }

        if (!phoneChanged && isVerified(activeCustomerProfile.IsPhoneNumberVerified)) {
            done();
        } else {
            // EmailVerificationActivity reads the number to verify from these preferences.
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("New Phone Value", 0).edit();
            editor.putString("New Phone Number", phone);
            editor.apply();
            Intent intent = new Intent(this, EmailVerificationActivity.class);
            intent.putExtra("Destination", "Phone_Number_Verification");
            intent.putExtra("Source", strSource);
            startActivityForResult(intent, REQ_PHONE_VERIFICATION);
        }
    }

    /** Answers the caller with the saved profile; after log-in or registration the home screen follows. */
    private void done() {
        try {
            activeCustomerProfile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile", 0);
        } catch (Exception e) {
            LOG(e);
        }
        if ("Login".equals(strSource) || "Register".equals(strSource)) {
            Intent i = new Intent(this, Main2Activity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } else {
            Intent data = new Intent();
            data.putExtra("active_customer_profile", activeCustomerProfile);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_PHONE_VERIFICATION && resultCode == RESULT_OK)
            done();
        else if (requestCode == 43)
            loadData();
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
            onBackPressed();
            return true;
        } else if (id == R.id.action_done) {
            util().hideKeyboard();
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
