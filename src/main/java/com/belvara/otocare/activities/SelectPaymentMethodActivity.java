/*
 * Lets the user pick a payment method for an order and start the payment. The order data comes
 * from the launching intent: the payment_response JSON is parsed into a
 * PaymentConfirmationResponse, which supplies the order number, the virtual account number and the
 * total shown. A PaymentTypeFragment holds the method choice, and a terms checkbox must be ticked
 * before a process-payment POST is sent. A successful response opens either ThankYouActivity or
 * PurchaseCreditActivity for a result, and when that child returns RESULT_OK this screen passes
 * RESULT_OK back and finishes.
 */
package com.belvara.otocare.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.fragments.PaymentTypeFragment;
import com.belvara.otocare.models.api.gardaotodigital.RateCalculationRequest;
import com.belvara.otocare.models.api.gardaotodigital.RateCalculationResponse;
import com.belvara.otocare.models.api.payment.PaymentConfirmationResponse;
import com.belvara.otocare.models.api.payment.ProcessPaymentResponse;
import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iCheckBox;
import com.belvara.xoom.controls.iTextView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class SelectPaymentMethodActivity extends BaseYActivity
{
    /**
     * Required when the screen is not in get-quote mode, because MAIN reads its IsRenewalF to
     * choose the toolbar title.
     */
    private RateCalculationResponse calculatedRate;
    private RateCalculationRequest calculationRequest;
    private Interfaces.iRun5 selectPaymentInterface;
    private String paymentResponse, transactionGUID,email,chassisNo;
    private boolean isGetQuote;
    /**
     * Placeholder total, shown only when the confirmation response has no order line; setupView
     * replaces it with the computed total otherwise.
     */
    Double totalPremium = 8000000.00d;
    /**
     * Always a PaymentTypeFragment, created in setupView; processPayment casts it back to read the
     * selected method code.
     */
    YFragment fragment;
    /**
     * Stays null if payment_response is missing or fails to parse, and processPayment then returns
     * without doing anything.
     */
    private PaymentConfirmationResponse confirmationResponse;
    @UI
    private Toolbar toolbar;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tv_toolbar_title;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    iButton btProcessPayment;
    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvPremiumAmount, tvAdditionalInformation;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    iTextView tvTotalPremium;
    @UI(font = "VAGRoundedStd-Light.otf")
    iCheckBox cbAdditionalInformation;
    @UI(font = "VAGRoundedStd-Light.otf")
    CheckBox cbConfirmStatement;

    ProgressDialog dialog;

    /**
     * Assigned only after a successful process-payment response, so it holds the last method code
     * sent to the server.
     */
    public static String paymentMethodCode;
    public static String thankYouURL;
    public static String purchaseURL;
    public static String confirmResponse;
    public static String urlCallBack;
    //-------------------------------------------------//

    public static RateCalculationResponse _calculatedRate= null;
    /**
     * Static hand-off slots that xinit copies into the instance fields and then resets to null or
     * false, so one set of values is consumed only once.
     */
    public static RateCalculationRequest _calculationRequest=null;
    public static Interfaces.iRun5 _selectPaymentInterface=null;
    public static String _paymentResponse=null, _transactionGUID=null;
    public static boolean _isGetQuote=false;

    @Override
    protected void MAIN(boolean onLoading, int mainActivityID)
    {
        // The layout must be set before the toolbar and the other @UI fields are used.
        super.MAIN(false, R.layout.activity_payment);
        setSupportActionBar(toolbar);
        if (actionBar() != null) {
            actionBar().setDisplayShowTitleEnabled(false);
        }

        if (getIntent() != null) {
            this.calculatedRate = getIntent().getParcelableExtra("calculated_rate");
            this.calculationRequest = getIntent().getParcelableExtra("calculation_request");
            this.isGetQuote = getIntent().getBooleanExtra("im_from_non_customer_get_quote", false);
            this.transactionGUID = getIntent().getStringExtra("transaction_guid_payment");
            this.paymentResponse = getIntent().getStringExtra("payment_response");
            this.email = getIntent().getStringExtra("email_used_go_digital");
            this.chassisNo = getIntent().getStringExtra("chassis_number_go_digital");
        }

        if (this.isGetQuote){
            tv_toolbar_title.setText(res().getString(R.string.get_quote));
        }
        else{
            // A value of 1 selects the renewal title, and any other value selects the rate
            // calculator title.
            if (this.calculatedRate.IsRenewalF == 1) {
                tv_toolbar_title.setText(res().getString(R.string.titlebarRenewal));
            } else {
                tv_toolbar_title.setText(res().getString(R.string.rate_calculator));
            }
        }


        try
        {
            // A parse failure is only printed; setupView then builds the fragment without a VA
            // number and keeps the placeholder total.
            confirmationResponse = json().deserialize(paymentResponse, PaymentConfirmationResponse.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        setupView();
    }

    private void xinit()
    {
        paymentResponse  = _paymentResponse;
        transactionGUID  = _transactionGUID;
        calculationRequest  = _calculationRequest;
        calculatedRate = _calculatedRate;
        selectPaymentInterface = _selectPaymentInterface;
        isGetQuote = _isGetQuote;

        // Clearing the statics right after copying keeps stale values from leaking into the next
        // screen that reads them.
        _paymentResponse  = _transactionGUID = null;
        _calculationRequest  = null;
        _calculatedRate = null;
        _selectPaymentInterface = null;
        _isGetQuote = false;

        try
        {
            confirmationResponse = json().deserialize(paymentResponse, PaymentConfirmationResponse.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        selectPaymentInterface = (id,data) ->
        {
            if(id==-1)
            {
                selectPaymentInterface.run(-1,isGetQuote);
                finish();
            }
        };
    }

    private void setupView() {
        // Only the first order line is used. Its total is TotalPremium minus PremiumDiscountValue
        // plus AdminFee; for example 1,000,000 − 100,000 + 50,000 gives 950,000.
        if (confirmationResponse != null && confirmationResponse.OrderInfo != null && confirmationResponse.OrderInfo.size() > 0) {
            fragment = PaymentTypeFragment.newInstance(paymentResponse, confirmationResponse.OrderInfo.get(0).VANumber);
            this.totalPremium = confirmationResponse.OrderInfo.get(0).TotalPremium - confirmationResponse.OrderInfo.get(0).PremiumDiscountValue + confirmationResponse.OrderInfo.get(0).AdminFee;
        } else {
            fragment = PaymentTypeFragment.newInstance(paymentResponse);
        }

        // The fragment has to be attached before the button can be used, because processPayment
        // reads the selection from it.
        ui().changeFragment(fragment);

        btProcessPayment.setOnClickListener(() ->
        {
            processPayment();
        });

        // The amount is formatted with two decimal places and prefixed with the rupiah sign.
        tvPremiumAmount.setText("Rp " + Util.toMoney(this.totalPremium, 2));

        cbConfirmStatement.setOnCheckedChangeListener((compoundButton, b) ->
        {
            // Ticking the box resets the text to black, undoing the red set by the warning in
            // processPayment, and opens the terms dialog. Unticking does nothing, so the dialog
            // appears again on each re-tick.
            if (b)
            {
                cbConfirmStatement.setTextColor(getResources().getColor(R.color.black));
                popup().listView(R.layout.custom_dialog_term_of_service)
                        .setItem("test", (v, item, ix, dialog) ->
                        {
                            buildView(v, (String) item, dialog);

                        })
                        .runOnUI()
                        .show();
            }
        });
    }

    /**
     * Fills the terms dialog row: it sets the title, loads the local terms page in the app's
     * language, and wires OK to close the dialog passed in.
     */
    private void buildView(View v, String item, Dialog dialog) {
        //region UI Object Find
        WebView webPage = ui().find(R.id.webView, v);

        iTextView tvTitle = (iTextView) ui().iFind(R.id.tvTitle, v);

        iButton btnDialogOke = (iButton) ui().iFind(R.id.btnDialogOke, v);

        //endregion

        LinearLayout linearLayout = ui().find(R.id.llWebLayout, v);

        tvTitle.setText(res().getString(R.string.terms_of_service_title));

        // The locale resource decides the asset: "id" loads the Indonesian page, and any other
        // value falls back to the English page.
        if (res().getString(R.string.locale).equalsIgnoreCase("id"))
        {
            webPage.loadUrl("file:///android_asset/terms-of-service-god-id.html");
        }
        else {
            webPage.loadUrl("file:///android_asset/terms-of-service-god-en.html");
        }

        btnDialogOke.setOnClickListener(() -> dialog.dismiss());
    }

    /**
     * The checks run in order: internet connection, then a fragment result other than "error",
     * then a parsed confirmation, then the ticked agreement box. The first two failures that
     * return do so silently, with no message.
     */
    private void processPayment() {
        if (util().isConnecToInternet())
        {
            if (((PaymentTypeFragment) fragment).getPaymentMethodResult().equalsIgnoreCase("error")) {
                return;
            }

            if (confirmationResponse == null) {
                return;
            }

            if (isAgree()) {

                //tampilkan progress dialog disini
                msg().ringParams(res().getString(R.string.loading_message))
                        .setListener(p1->
                        {
                            // The method code is read when the loading dialog runs, not when the
                            // button was pressed, and the same value is used for both the request
                            // and the routing below.
                            String paymentMethodCode = ((PaymentTypeFragment) fragment).getPaymentMethodResult();

                            HashMap<String, String> params = new HashMap<>();
                            params.put("transactionalOrderNo", confirmationResponse.TransactionalOrderNo);
                            params.put("paymentMethodCode", paymentMethodCode);
                            params.put("pageLang", res().getString(R.string.locale));
                            params.put("selectedConfirmation", "1");

                            // If URL encoding throws, the request is still sent with an empty
                            // parameter string.
                            String valueParams = "";
                            try
                            {
                                valueParams = Util.getURLEncodedString(params);
                            } catch (UnsupportedEncodingException e)
                            {
                                e.printStackTrace();
                            }
                            service()
                                    .setHeader(Util.getGODigitalAuthenticationHeader(this))
                                    .setType(XTypes.Service.Asynchronous)
                                    .setHttp(XTypes.HTTP.POST)
                                    .setURL(Constants.API_GOD_PROCESS_PAYMENT)
                                    .setComplexParameter(valueParams)
                                    .setParameter(valueParams)
                                    .setListener((json, serviceDialog) -> {
                                        // get acknowledgment from the server
                                        final ProcessPaymentResponse processPaymentResponse = json().deserialize(json, ProcessPaymentResponse.class);

                                        try
                                        {
                                            // A false status leaves the user on this screen and
                                            // only closes the loading dialog.
                                            if (processPaymentResponse.status) {
                                                String requestUrl = processPaymentResponse.requestedUrl;

                                                // The "00014" code opens ThankYouActivity with the
                                                // requested URL as the thank-you URL, under request
                                                // code 35. Any other code opens
                                                // PurchaseCreditActivity under request code 36, with
                                                // the requested URL as the purchase page and the
                                                // response's callback URL as the thank-you URL.
                                                if(paymentMethodCode.equalsIgnoreCase("00014"))
                                                {
                                                    Intent banktransfer = new Intent(this, ThankYouActivity.class);
                                                    banktransfer.putExtra("im_from_non_customer_get_quote", isGetQuote);
                                                    banktransfer.putExtra("thx_url_extra_data", requestUrl);
                                                    banktransfer.putExtra("payment_response", paymentResponse);
                                                    banktransfer.putExtra("email_used_go_digital", email);
                                                    banktransfer.putExtra("chassis_number_go_digital", chassisNo);
                                                    banktransfer.putExtra("payment_method_code_extra", paymentMethodCode);
                                                    startActivityForResult(banktransfer, 35);
                                                }
                                                else
                                                {
                                                    Intent credit = new Intent(this, PurchaseCreditActivity.class);
                                                    credit.putExtra("thx_url_extra_data", processPaymentResponse.values.callBackUrl);
                                                    credit.putExtra("purchase_url_extra_data", requestUrl);
                                                    credit.putExtra("im_from_non_customer_get_quote", isGetQuote);
                                                    credit.putExtra("payment_response", paymentResponse);
                                                    credit.putExtra("email_used_go_digital", email);
                                                    credit.putExtra("chassis_number_go_digital", chassisNo);
                                                    credit.putExtra("payment_method_code_extra", paymentMethodCode);
                                                    startActivityForResult(credit, 36);
                                                }

                                                SelectPaymentMethodActivity.paymentMethodCode = paymentMethodCode;
                                            }


                                            // The loading dialog is closed on the success path and
                                            // in the catch block, so a thrown exception inside the
                                            // handler doesn't leave it spinning.
                                            p1.dismiss();
                                        }
                                        catch (Exception e)
                                        {
                                            LOG(e);
                                            p1.dismiss();
                                        }
                                    }).execute();
                        })
                        .runOnUI()
                        .show();
            }
            else
            {
                msg().msgParams(getResources().getString(R.string.payment_warning)).show();
                // The red text pairs with the reset to black in the checkbox listener.
                cbConfirmStatement.setTextColor(getResources().getColor(R.color.tw__composer_red));
            }
        }else{
            msg().msgParams(res().getString(R.string.no_internet_connection))
                    .runOnUI()
                    .show();
        }

    }

    public boolean isAgree() {
        return cbConfirmStatement.isChecked();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The request code is not checked, so RESULT_OK from either child screen closes this one
        // with RESULT_OK; any other result leaves the user here to choose again.
        if(resultCode== Activity.RESULT_OK)
        {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar home button goes through the empty onBackPressed, so it does not
            // navigate either.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }
}
