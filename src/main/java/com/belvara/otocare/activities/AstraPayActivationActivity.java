/*
 * Checks whether the stored customer's phone number is registered with the payment service and,
 * when it is, marks the customer as activated and returns the balance to the caller. The activate
 * button reads the locally stored profile and calls getAstraPayValue in the background behind a
 * loading ring. That request's answer chooses between the registered and not-registered
 * confirmation popups. Confirming the registered popup writes the activation flag with
 * updateCustomerProfile, then, if online, pushes the newest profile through syncData before
 * finishing with RESULT_OK and the balance in the astraPayValue extra. Confirming the other popup
 * opens the store listing instead. customerProfile and value are the state shared by these steps.
 */
package com.belvara.otocare.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.astrapay.Balance;
import com.belvara.otocare.models.api.sync.SyncCustomerProfile;
import com.belvara.otocare.models.api.sync.SyncCustomerRequest;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.internal.SyncDataMapping;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.google.gson.Gson;

import java.util.ArrayList;

public class AstraPayActivationActivity extends BaseYActivity {
    @UI(font = "VAGRoundedStd-Bold.ttf")
    iButton btn_activate_astra_pay;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    iTextView tv_astra_pay_phone_no_confirm_title;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tv_astra_pay_phone_no_confirm_desc;

    /**
     * Single profile row read by loadData; it stays null if that query throws. The click handler,
     * the request parameters and the popup text all read it.
     */
    private CustomerProfile customerProfile;
    /**
     * Balance string from the last successful request, empty until then. It is what the
     * astraPayValue result extra carries, on both the online and the offline finish.
     */
    private String value = "";


    @Override
    protected void MAIN(boolean saveInstanceState, int layout) {
        // Passes false and this fixed layout instead of the received arguments.
        super.MAIN(false, R.layout.activity_astra_pay_activation);
        actionBar().setDisplayHomeAsUpEnabled(true);
        actionBar().setHomeButtonEnabled(true);

        SpannableString s = new SpannableString(res().getString(R.string.activate_astra_pay_title));
        // The span runs from 0 to the title's length, so every character uses the bold face;
        // EXCLUSIVE_EXCLUSIVE keeps it from spreading to text inserted at either edge.
        s.setSpan(new TypefaceSpan(this, "VAGRoundedStd-Bold.ttf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar().setTitle(s);

        loadData();

        btn_activate_astra_pay.setOnClickListener(() -> {
            // Without a phone number there is nothing to look up, so only a toast is shown.
            if (customerProfile.PhoneNumber != null) {
                if (util().isConnecToInternet()) {
                    // The ring's listener starts the request off the UI thread; the ring is closed
                    // from the request callback, never here.
                    msg().ringParams(res().getString(R.string.loading_message)).runOnUI()
                            .setListener(dialog -> OnBackground(() -> {
                            getAstraPayValue((result) -> {
                                if (result) {
                                    // On success the matching popup was already posted by
                                    // getAstraPayValue, so only the loading ring is closed.
                                    OnUI(dialog::dismiss);
                                } else {
                                    OnUI(() -> {
                                                dialog.dismiss();
                                                // A false result means the body was empty or
                                                // unparsable; tapping this message calls onResume
                                                // directly.
                                                msg().msgParams(getString(R.string.astra_pay_error_message))
                                                        .onClicked(i -> onResume())
                                                        .runOnUI().show();

                                            }

                                    );
                                }
                            });

                        }
                    )).runOnUI().show();
                } else {
                    // Offline, no request is made and the shared offline dialog is shown instead.
                    Util.showOfflineDialog(this);
                }

            } else {
                msg().toast(res().getString(R.string.phone_no_not_verified));
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow behaves exactly like the back key.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Reads the first CustomerProfile row; exceptions are printed and swallowed, leaving
     * customerProfile as it was.
     */
    private void loadData() {
        try {
            customerProfile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile LIMIT 1");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the stored phone number and customer id as GET parameters and reports through callback
     * whether a Balance could be parsed. A parsed body counts as success even when its failure
     * flag is set; that flag only picks the not-registered popup. An empty body, one Gson cannot
     * parse, or a null parse all give false, e.g. an empty response leaves res false and the
     * caller shows the error message.
     */
    public void getAstraPayValue(OnTaskCompleted callback) {
        String[][] values = {
                {"AstrapayNumber", customerProfile.PhoneNumber}
                ,{"CustomerProfile", customerProfile.CustomerID}
        };
        service().setHttp(XTypes.HTTP.GET).setURL(Constants.API_ASTRA_PAY_VALUE).setHeader(Util.getAuthenticationHeader(this)).setType(XTypes.Service.Asynchronous)
                .setParameter(values)
                .setListener((result, progressDialog) -> {
                    boolean res = false;
                    if (!util().isNullOrEmpty(result)) {
                        Gson gson = new Gson();
                        Balance object = null;
                        try {
                            object = gson.fromJson(result, Balance.class);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (object != null) {
                            res = true;
                            // Failure means the number is not registered, so the popup offers the
                            // store link; otherwise the balance is kept in value first, so the OK
                            // button can return it.
                            if (object.getFailure()) {
                                OnUI(() -> {
                                    showDialog(false);
                                });
                            } else {
                                value = object.getBalance();
                                OnUI(() -> {
                                    showDialog(true);
                                });
                            }
                        }
                    }

                    // With a null callback the outcome is only visible through the popups.
                    if (callback != null) {
                        callback.run(res);
                    }

                }).execute();
    }

    /**
     * Marks the loaded customer as activated, sets IsSync to 0 and stamps DateTimeUpdated with
     * local time including fractional seconds. The %% pairs survive String.format as single %
     * signs for STRFTIME, e.g. %%Y becomes %Y; only %s is replaced, by the customer id inside
     * quotes. Errors are printed and ignored, so callers cannot tell whether the update happened.
     */
    public void updateCustomerProfile() {
        String query = String.format("UPDATE CustomerProfile SET IsActivatedAstraPay = 1, IsSync = 0, DateTimeUpdated=(STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', 'now', 'localtime')) WHERE CustomerID = '%s'",customerProfile.CustomerID);
        try {
            db().execute(query);
        } catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Builds a sync request from the most recently updated profile row and hands it, with calback,
     * to Util.SyncData. With no row the callback gets true at once; if anything throws it gets
     * false. Because buildView calls updateCustomerProfile first, the new flag and timestamp are
     * what this reads.
     */
    private void syncData(OnTaskCompleted calback) {
        ArrayList<SyncDataMapping> tobeSynced = new ArrayList<>();
        SyncCustomerRequest request = new SyncCustomerRequest();
        try {
            // This local variable shadows the field; ordering by DateTimeUpdated descending puts
            // the newest row first.
            CustomerProfile customerProfile = db().getData(CustomerProfile.class,
                    "SELECT * FROM CustomerProfile ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (customerProfile != null) {
                request.CustomerId = customerProfile.CustomerID;

                SyncCustomerProfile tobeSyncedCustomerProfile = new SyncCustomerProfile();
                tobeSyncedCustomerProfile.CustomerID = customerProfile.CustomerID;
                tobeSyncedCustomerProfile.DeviceId = customerProfile.DeviceId;
                tobeSyncedCustomerProfile.Name = customerProfile.Name;
                tobeSyncedCustomerProfile.Email = customerProfile.Email;
                tobeSyncedCustomerProfile.PhoneNumber = customerProfile.PhoneNumber;
                tobeSyncedCustomerProfile.Address = customerProfile.Address;
                // Dates go out as day, month, year digits, e.g. 5 March 1990 becomes 05031990; the
                // timestamps below use yyyy-MM-dd HH:mm:ss.
                tobeSyncedCustomerProfile.DateOfBirth = to()._string(customerProfile.DateOfBirth, "ddMMyyyy");
                tobeSyncedCustomerProfile.SimExpiredDate = to()._string(customerProfile.SimExpiredDate, "ddMMyyyy");
                tobeSyncedCustomerProfile.DateTimeCreated = to()._string(customerProfile.DateTimeCreated, "yyyy-MM-dd HH:mm:ss");
                tobeSyncedCustomerProfile.DateTimeUpdated = to()._string(customerProfile.DateTimeUpdated, "yyyy-MM-dd HH:mm:ss");
                tobeSyncedCustomerProfile.ImageURL = customerProfile.ProfileImageFile;
                // Nullable flags and gender are copied only when set, otherwise the request
                // object's own defaults stay.
                if (customerProfile.IsEmailVerified != null) {
                    tobeSyncedCustomerProfile.IsVerifiedEmail = customerProfile.IsEmailVerified;
                }
                if (customerProfile.IsPhoneNumberVerified != null) {
                    tobeSyncedCustomerProfile.IsVerifiedSMS = customerProfile.IsPhoneNumberVerified;
                }
                if (customerProfile.Gender != null) {
                    tobeSyncedCustomerProfile.Gender = customerProfile.Gender;
                }
                if (customerProfile.IsActivatedAstraPay != null) {
                    tobeSyncedCustomerProfile.IsActivatedAstraPay = customerProfile.IsActivatedAstraPay;
                }
                request.CustomerProfile = tobeSyncedCustomerProfile;
                SyncDataMapping cp = new SyncDataMapping();
                cp.setTableName("CustomerProfile");
                // The clause matches rows whose update time is not later than the timestamp being
                // sent, so a row edited at 10:00:05 after 10:00:00 was sent is not matched; the
                // timestamp is escaped before it enters the SQL.
                cp.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(tobeSyncedCustomerProfile.DateTimeUpdated) + ")");
                tobeSynced.add(cp);

                Util.SyncData(this, request, cp, calback);


            } else {
                calback.run(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            calback.run(false);
        }
    }

    /**
     * Picks the description for the registered or not-registered case and shows it in the custom
     * popup layout; the item callback fills that view through buildView.
     */
    public void showDialog(Boolean phoneNoRegistered) {
        String phoneNoDialogDesc;
        if (phoneNoRegistered) {
            phoneNoDialogDesc = res().getString(R.string.phone_number_registered_confirmation_desc);
        } else {
            phoneNoDialogDesc = res().getString(R.string.phone_number_not_registered_confirmation_desc);
        }
        popup().listView(R.layout.custom_dialog_phone_no_astra_pay).runOnUI()
                .setItem(phoneNoDialogDesc, (v, item, position, dialog) -> {
                    buildView(v, dialog, phoneNoRegistered);
                }).show();
    }

    /**
     * Styles the popup and wires its buttons. OK on a registered number writes the activation
     * locally before any sync, then either syncs behind a loading ring or, offline, finishes
     * straight away; both paths return RESULT_OK with value, whatever the sync result. OK on an
     * unregistered number opens the store listing and keeps this screen open.
     */
    private void buildView(View v, Dialog dialogInterface, Boolean isRegistered) {
        ViewHolder.AstraPayConfirmDialog holderPayment = getConfirmDialogHolder(v);
        holderPayment.tvTitle.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        holderPayment.btnOk.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        holderPayment.btnCancel.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));

        if (isRegistered) {
            holderPayment.tvDesc.setText(Util.formatPhoneNoRegistered(context(), customerProfile.PhoneNumber));
        } else {
            holderPayment.tvDesc.setText(Util.formatPhoneNoNotRegistered(context(), customerProfile.PhoneNumber));
        }

        holderPayment.btnOk.setOnClickListener(() -> {
            // The popup is closed first so it is gone before the loading ring or the next activity
            // appears.
            dialogInterface.cancel();
            //Sync
            if (isRegistered) {
                updateCustomerProfile();
                if (util().isConnecToInternet()) {
                    msg().ringParams(res().getString(R.string.loading_message))
                            .setListener(progressDialog -> OnBackground(() -> syncData(aBoolean -> OnUI(() -> {
                                progressDialog.dismiss();
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("astraPayValue", value);
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            })))).runOnUI().show();
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("astraPayValue", value);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }

            } else {
                //redirect to astra pay
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ada.astrapay"));
                    // If no app can handle this view intent, ActivityNotFoundException is caught
                    // and a toast shown instead.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                    msg().toast("Google Play Store is not available.");
                }
            }
        });
        // Cancel only closes the popup, leaving the activity open so the button can be pressed
        // again.
        holderPayment.btnCancel.setOnClickListener(dialogInterface::cancel);
    }

    /**
     * Caches the looked-up views in the view's tag: the first call finds the four controls and
     * stores the holder, later calls on the same view reuse it. A tag of any other type would fail
     * the cast.
     */
    ViewHolder.AstraPayConfirmDialog getConfirmDialogHolder(View v) {
        Object tag = v.getTag();
        ViewHolder.AstraPayConfirmDialog holder;
        if (tag == null) {
            holder = new ViewHolder.AstraPayConfirmDialog();
            holder.tvTitle = ui().find(R.id.tv_title, v, iTextView.class);
            holder.tvDesc = ui().find(R.id.tv_desc, v, TextView.class);
            holder.btnOk = ui().find(R.id.btnYes,v,iButton.class);
            holder.btnCancel = ui().find(R.id.btnNo,v,iButton.class);
            v.setTag(holder);
        } else {
            holder = (ViewHolder.AstraPayConfirmDialog) tag;
        }
        return holder;
    }
}
