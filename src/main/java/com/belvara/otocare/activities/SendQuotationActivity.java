/*
 * Collects an email and phone number, prefilled from the stored customer profile, and sends them
 * with the rate calculator ID from the launching intent as a quotation request. The Done menu item
 * runs its checks in order: both fields filled, phone length, email format, then connectivity. It
 * stops at the first check that fails and shows a message. When all pass, a wait dialog is shown
 * and its listener calls sendQuotation, whose callback dismisses the dialog and either confirms
 * and finishes with RESULT_OK or shows a failure message.
 */
package com.belvara.otocare.activities;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.generic.GenericResponse;
import com.belvara.otocare.models.api.generic.Metadata;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCColor;
import com.belvara.xoom.models.JsonModel;

import java.util.HashMap;

public class SendQuotationActivity extends BaseYActivity {

    @UI
    Toolbar toolbar;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tv_toolbar_title;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvInfo;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText etEmail;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText etPhoneNumber;

    /**
     * Read once from the intent extra in MAIN and holds 0 when the extra is missing; it is sent as
     * text, so a missing extra goes out as "0".
     */
    private Integer rateCalculatorID;

    @Override
    protected void MAIN(boolean reload, int layoutResID) {
        // Always passes false and this screen's own layout, whatever arguments the caller
        // supplied.
        super.MAIN(false, R.layout.activity_send_quotation);
        setSupportActionBar(toolbar);
        // The built-in title is hidden so the custom tv_toolbar_title text is the only title
        // shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tv_toolbar_title.setText(res().getString(R.string.send_quotation));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rateCalculatorID = getIntent().getIntExtra("rateCalculatorID", 0);
        loadView();
    }

    /**
     * Prefills both fields from the saved profile; when no profile is stored, the fields keep what
     * the layout gives them.
     */
    private void loadView() {
        CustomerProfile profile = Util.getCustomerProfile(this);
        if (profile != null) {
            etEmail.setText(profile.Email);
            etPhoneNumber.setText(profile.PhoneNumber);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        // Returning true makes the inflated done menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_done:
                // The checks run in this order, so an empty field is reported before a short phone
                // number or a bad email.
                if (util().isNullOrEmpty(etEmail.getText()) || util().isNullOrEmpty(etPhoneNumber.getText())) {
                    msg().
                            msgParams(res().getString(R.string.please_fill_required_field)).
                            runOnUI().
                            show();
                } else if (etPhoneNumber.getText().length() < 10) {
                    // Only the phone field gets the red error style; e.g. "081234567" has 9
                    // characters and lands here, while any value of 10 or more characters passes
                    // this check.
                    msg().
                            msgParams(res().getString(R.string.error_profile_phone_number)).
                            runOnUI().
                            show();
                    etPhoneNumber.setError(XTypes.ErrorStyleType.ColorChange, XCCColor.red());
                } else if (!util().isEmailValid(etEmail.getText())) {
                    msg().
                            msgParams(res().getString(R.string.forgot_password_email_notvalid)).
                            runOnUI().
                            show();
                } else if (!Util.checkInternetConnection(util())) {
                    // Unlike the other messages, this one is shown without runOnUI.
                    msg().msgParams(getString(R.string.error_connection_failed)).show();
                } else {
                    // The request starts only from the dialog's listener, which receives the
                    // dialog so the callback below can dismiss it once the response is handled.
                    msg().ringParams(getString(R.string.pleasewait)).
                            runOnUI().
                            setListener(progressDialog -> {
                                // "" + rateCalculatorID turns the Integer into its decimal text,
                                // e.g. 42 becomes "42".
                                sendQuotation("" + rateCalculatorID, etEmail.getText(), etPhoneNumber.getText(), (value) -> {
                                    progressDialog.dismiss();
                                    if (value) {
                                        msg().msgParams(res().getString(R.string.quotation_sent)).
                                                setButton(res().getString(R.string.ok)).
                                                onClicked(v -> {
                                                    // RESULT_OK tells the caller the quotation went out;
                                                    // the user must tap OK before the screen closes.
                                                    setResult(Activity.RESULT_OK);
                                                    finish();
                                                }).
                                                runOnUI().
                                                show();
                                    } else {
                                        msg().msgParams(getString(R.string.unable_process_request)).
                                                runOnUI().
                                                show();
                                    }
                                });
                            }).
                            show();
                }
                // The item is consumed in every branch, whether or not validation passed.
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sends the three values as request parameters on an asynchronous GET with the authentication
     * headers, then reports a single boolean to onTaskCompleted.
     */
    private void sendQuotation(String rateCalculatorID,
                               String email,
                               String phoneNumber,
                               OnTaskCompleted onTaskCompleted) {

        String[][] param = new String[][]{
                new String[]{"rateCalculatorID", rateCalculatorID},
                new String[]{"email", email},
                new String[]{"phoneNumber", phoneNumber}
        };

        String URL = Constants.API_SEND_QUOTATION_URL;
        HashMap headers = Util.getAuthenticationHeader(this);
        // The parameters go as key/value pairs, and the listener receives the raw response text as
        // ret.
        service().setURL(URL).setHttp(XTypes.HTTP.GET).setType(XTypes.Service.Asynchronous).setHeader(headers).setParameter(param).setListener((ret, task) -> {
            OnBackground(() -> {
                boolean value = false;
                // A null or empty response skips parsing and reports false.
                if (!util().isNullOrEmpty(ret)) {
                    GenericResponse<Metadata> gr = json().deserialize(ret, new JsonModel<GenericResponse<Metadata>>() {
                    });
                    // Success needs a 200 code at two levels, the outer metadata and the Metadata
                    // carried in response; e.g. outer 200 with inner 500, or a missing response,
                    // still reports false.
                    if (gr != null && gr.metadata != null && gr.metadata.Code == 200) {
                        if (gr.response != null) {
                            if (((Metadata) gr.response).Code == 200)
                                value = true;
                        }
                    }
                }

                // A null callback is tolerated, and the result is then dropped.
                if (onTaskCompleted != null) {
                    onTaskCompleted.run(value);
                }
            });
        }).execute();
    }
}
