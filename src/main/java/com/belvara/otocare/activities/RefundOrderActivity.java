/*
 * Lets a user ask for a refund on an order by entering the bank account the money should go to. On
 * start, a loading dialog fetches the bank list; the rest of the screen is wired only if that list
 * is received. On submit, the form is checked and copied into a RefundPaymentRequest. Then,
 * depending on the payment code and method from the launching intent, the request is either posted
 * as a multipart form or refused. The bank field opens a separate search activity with request
 * code 9, and the chosen bank comes back through onActivityResult.
 */
package com.belvara.otocare.activities;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.MultipartUploadUtility;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.gardaotodigital.GardaOtoDigitalGenericResponse;
import com.belvara.otocare.models.api.payment.Bank;
import com.belvara.otocare.models.api.payment.GODBankListResponse;
import com.belvara.otocare.models.api.payment.RefundPaymentRequest;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iGridView;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iSpinner;
import com.belvara.xoom.controls.iTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class RefundOrderActivity extends BaseYActivity {

    /**
     * Banks currently shown in spBankName. It is replaced both when the list loads and when a pick
     * returns from the search activity.
     */
    private Bank[] listBank;


    @UI(font = "VAGRoundedStd-Light.otf")
    iSpinner<Bank> spBankName;

    /**
     * Read and then cleared in onActivityResult for request code 9, as the bank list to show after
     * a pick.
     */
    public static ArrayList<Bank> _spinnerModels = null;

    @UI
    iEditText etAccountNo,etAccountOwnerName,etBranch;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    iButton btnRefundProcess;

    @UI
    Toolbar toolbar;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    iTextView tv_toolbar_title;

    /**
     * Tapping this view, rather than the spinner itself, opens the searchable bank picker.
     */
    @UI
    View vwSpBank;
    private String orderNumber;
    /**
     * Created in setupView and filled by isValid, so refund only sees values that passed the last
     * validation.
     */
    private RefundPaymentRequest request;
    /**
     * Together with payBy, decides in the submit handler whether a refund is sent, confirmed first
     * or refused.
     */
    private int payCode;
    private String payBy;

    @UI
    iLinearLayout llRefund;

    @UI
    iImageView imgBtnDocument;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    iTextView tvDocumentsTitle;

    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvOpenTextRefund;

    @UI
    iGridView gvRefundPhoto;

    private Uri imgUri;
    private String pictureFileName;
    private iImageView requestingImgView;

    @Override
    protected void MAIN(boolean fullscreen, int theme) {
        // The layout id is passed here directly, and the method's own fullscreen and theme
        // arguments are not forwarded.
        super.MAIN(false, R.layout.activity_refund_order);
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
         tv_toolbar_title.setText(res().getString(R.string.cancel_order));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (getIntent() != null) {
            // orderNumber ends up as the OrderNo form field of the refund request.
            orderNumber = getIntent().getStringExtra("order_number_extra_data");
            payBy = getIntent().getStringExtra("pay_by");
            // Defaults to 0 when the extra is missing, which the submit handler treats like a
            // known payment code.
            payCode = getIntent().getIntExtra("pay_code", 0);
            getIntent().getBooleanExtra("is_captured", false);
        }

        xinit();
        Util.sendFirebaseParam("Refund", SplashActivity.emailAddress);
    }

    private void xinit(){
        msg().ringParams(res().getString(R.string.loading_message))
                .setListener(odialog -> {
                            // The callback runs inside OnBackground, so setupView is posted back
                            // to the UI thread. The dialog is dismissed whether or not loading
                            // succeeded, but the button and picker listeners are only set on
                            // success.
                            loadBankListData(b -> {
                                if (b) OnUI(() -> setupView());
                                odialog.dismiss();
                            });
                        }
                ).runOnUI().show();
    }
    private void setupView(){
        // A fresh request per setup. Its fields are overwritten on each successful isValid call.
        request = new RefundPaymentRequest();
        vwSpBank.setOnClickListener(v -> {
            Intent intent = new Intent(RefundOrderActivity.this, SpinnerDialogSearchOnlineActivity.class);
            intent.putExtra("spinner_view_id", R.id.spBankName);
            intent.putExtra("items_array", spBankName.getItems());
            // The full bank list is handed over through a static field on the picker activity,
            // alongside the spinner items in the intent.
            SpinnerDialogSearchOnlineActivity._spinnerModels = new ArrayList<Bank>(Arrays.asList(listBank));
            // Request code 9 is the value onActivityResult checks for this picker.
            startActivityForResult(intent, 9);
        });
        btnRefundProcess.setOnClickListener(()->{
            if(isValid()) {
                if (util().isConnecToInternet()) {
                    // Code 0 with any method other than "CC" refunds at once. Code 0 with "CC"
                    // asks for confirmation first. Code 5 refunds at once. Any other code only
                    // shows an error.
                    if (payCode == 0 && !payBy.equalsIgnoreCase("CC")) {
                        refund();
                    } else if (payCode == 0 && payBy.equalsIgnoreCase("CC")) {
                        msg().msgParams(
                                        res().getString(R.string.confirmation),
                                        res().getString(R.string.refund_warning)
                                )
                                .setButton(
                                        res().getString(R.string.back),
                                        res().getString(R.string.approve)
                                )
                                .onClicked(which -> {
                                    // The second button (index 1, "approve") triggers the refund,
                                    // and "back" just closes the dialog.
                                    if (which == 1)
                                        refund();
                                })
                                .runOnUI().show();
                    } else if (payCode == 5) {
                        refund();
                    } else {
                        msg().msgParams(res().getString(R.string.error_refund)).runOnUI().show();
                    }
                } else {
                    msg().msgParams(res().getString(R.string.error_internet_connection)).setButton(
                            res().getString(R.string.OK)).onClicked(which -> {
                        // The offline dialog has a single OK button at index 0, which closes this
                        // screen.
                        if (which == 0)
                            finish();
                    }).runOnUI().show();
                }
            }
        });

    }
    private void refund(){
        // The network call runs in the background while the wait dialog is shown. Every outcome
        // posts back to the UI thread to dismiss it.
        msg().ringParams(res().getString(R.string.pleasewait))
                .setListener(dialog -> {

                    OnBackground(() -> {
                        String URL = Constants.API_GOD_MANAGE_ORDER_REFUND_URL;
                        HashMap<String, String> header = Util.getGODigitalAuthenticationHeader(this);
                        try {
                            MultipartUploadUtility multiPart = new MultipartUploadUtility(URL, header);
                            // All five fields come from request as set by the last isValid call.
                            multiPart.addFormField("OrderNo", request.OrderNo);
                            multiPart.addFormField("BankName", request.BankName);
                            multiPart.addFormField("AccountNo", request.AccountNo);
                            multiPart.addFormField("Branch", request.Branch);
                            multiPart.addFormField("AccountName", request.AccountName);
                            String response = multiPart.finish();

                            // An empty response and a response whose status is false both end in
                            // the same "Refund Failed" message, and the screen stays open.
                            if (!util().isNullOrEmpty(response)) {

                                GardaOtoDigitalGenericResponse resp = json().deserialize(response, GardaOtoDigitalGenericResponse.class);
                                if (resp != null && resp.status) {
                                    OnUI(() -> {
                                        // When SessionTimeOutF is set, the success steps run only
                                        // after util().sleep(130000, ...) completes. Otherwise
                                        // they run at once.
                                        if(resp.SessionTimeOutF) {
                                            util().sleep(130000, () -> {
                                                dialog.dismiss();
                                                msg().toast("Refund Success");
                                                // RESULT_OK tells the caller the refund went
                                                // through.
                                                setResult(RESULT_OK);
                                                finish();
                                            });
                                        }else{
                                            dialog.dismiss();
                                            msg().toast("Refund Success");
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    });
                                } else {
                                    OnUI(() -> {
                                        msg().msgParams("Refund Failed").runOnUI().show();
                                        dialog.dismiss();
                                    });
                                }
                            } else {
                                OnUI(() -> {
                                    msg().msgParams("Refund Failed").runOnUI().show();
                                    dialog.dismiss();
                                });
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                            // Any exception from building, sending or parsing the request shows
                            // the generic API error and keeps the screen open.
                            OnUI(() -> { msg().toast(res().getString(R.string.error_api)); dialog.dismiss(); });

                        }
                    });
                }).runOnUI().show();
    }
    private boolean isValid(){
        // Position 0 is the hint entry that extractModelTitle adds in front of the bank names, so
        // a real bank starts at position 1.
        if(spBankName.getSelectedItemPosition() < 1 //# not selected
        ) {
            msg().msgParams(res().getString(R.string.please_fill_required_field)).runOnUI().show();
            return false;
        }else{
            // Spinner positions are shifted by one from the model array. For example, position 3
            // maps to getModel(2), and that bank's BankCode is sent as BankName.
            request.BankName = spBankName.getModel(spBankName.getSelectedItemPosition() - 1).BankCode;
        }
        // Checks stop at the first empty field and show the same message. Fields that already
        // passed stay stored in request until the next attempt overwrites them.
        if(util().isNullOrEmpty(etAccountNo.getText())){
            msg().msgParams(res().getString(R.string.please_fill_required_field)).runOnUI().show();
            return false;
        }else{
            request.AccountNo = etAccountNo.getText();
        }
        if(util().isNullOrEmpty(etAccountOwnerName.getText())){
            msg().msgParams(res().getString(R.string.please_fill_required_field)).runOnUI().show();
            return false;
        }else{
            request.AccountName = etAccountOwnerName.getText();
        }
        if(util().isNullOrEmpty(etBranch.getText())){
            msg().msgParams(res().getString(R.string.please_fill_required_field)).runOnUI().show();
            return false;
        }else{
            request.Branch = etBranch.getText();
        }
        // OrderNo is set only once every field has passed.
        request.OrderNo = orderNumber;
        return true;
    }
    private void loadBankListData(OnTaskCompleted callback){
        HashMap<String,String> header = Util.getGODigitalAuthenticationHeader(this);
        // The auth headers are copied into a new map, so adding Content-Type leaves the returned
        // header map unchanged.
        HashMap<String,String> httpHeader = new HashMap<>(header);
        httpHeader.put("Content-Type","application/json");
        service().setURL(Constants.API_GOD_GET_BANK_LIST)
                .setHeader(httpHeader)
                .setType(XTypes.Service.Asynchronous)
                .setHttp(XTypes.HTTP.POST)
                .setListener((text, odialog) -> {
                    // Parsing runs off the UI thread, and only setItems is posted back to it.
                    OnBackground(() -> {
                        boolean result = false;
                        if(!util().isNullOrEmpty(text)) {
                            GODBankListResponse generic = json().deserialize(text,GODBankListResponse.class);
                            if (generic != null && generic.status) {
                                listBank = generic.Bank.toArray(new Bank[generic.Bank.size()]);
                                // result is set before the spinner titles are built, so a failure
                                // in extractModelTitle is only logged and still reports success.
                                result = true;
                                try {
                                    String[] cat = Util.extractModelTitle(listBank, "BankName", Bank.class, String.format("%s", getString(R.string.bank_name_hint)));
                                    OnUI(() -> {
                                        spBankName.setItems(listBank, cat);
                                    });
                                } catch (Exception ex) {
                                    LOG(ex);
                                }
                            }
                        }
                        // The callback is called on every path, including an empty response or a
                        // false status, so the loading dialog in xinit is always dismissed.
                        if (callback != null) {
                            callback.run(result);
                        }
                    });
                }).execute();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
            onBackPressed();
        // Returns true for every item, not only the home button.
        return true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code go to the superclass. A code-9 result that is not
        // RESULT_OK is ignored and does not reach it.
        if (requestCode == 9) {
            if (resultCode == RESULT_OK) {
                int spinnerViewID = data.getIntExtra("spinner_view_id", 0);
                String selectedItemIndex = data.getStringExtra("selected_item_index");

                if (spinnerViewID == R.id.spBankName) {
                    try {
                        ArrayList<Bank> models = _spinnerModels;
                        // The static list is cleared right after being read, so a later result
                        // cannot pick up a stale list. If it is already null, toArray throws and
                        // the catch shows the API error toast.
                        _spinnerModels = null;

                        listBank = models.toArray(new Bank[models.size()]);

                        String[] category = Util.extractModelTitle(listBank , "BankName", Bank.class, String.format("%s", getString(R.string.bank_name_hint)));
                        spBankName.setItems(listBank, category);

                        // The returned bank index is moved up by one to skip the hint entry. For
                        // example, index 0 selects spinner position 1.
                        int selIdx = Util.searchInArrayById(listBank, "BankName", selectedItemIndex);
                        spBankName.setSelection(selIdx + 1);

                    } catch (Exception e) {
                        e.printStackTrace();
                        OnUI(() -> msg().toast(res().getString(R.string.error_api)));
                    }
                }
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

}
