/*
 * Shows the thank-you page after an order payment, using a redirect URL and a payment method code
 * from the intent. For method "05", a payment check request runs first, and the order loads only
 * if that check returns a non-empty body. initValue parses the URL's query parameters, fetches the
 * order detail, saves a CustomerGardaOtoDigital row and passes a ProcessOrderModel as JSON to
 * ProcessOrderForegroundService. setupView then picks the label texts from the survey flag and
 * payment method. The close button and back both set RESULT_OK and finish, and onDestroy does the
 * same while isSaveSuccess is false.
 */
package com.belvara.otocare.activities;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.interfaces.OnTaskCompleted3;
import com.belvara.otocare.models.api.gardaotodigital.ManageOrderDetail;
import com.belvara.otocare.models.api.gardaotodigital.OrderDetailResponse;
import com.belvara.otocare.models.api.payment.PaymentConfirmationResponse;
import com.belvara.otocare.models.db.CustomerGardaOtoDigital;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.services.ProcessOrderForegroundService;
import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iTextView;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;

public class ThankYouActivity extends BaseYActivity {

    @UI(font = "VAGRoundedStd-Light.otf")
    TextView tvCheckEmail;

    @UI(font = "VAGRoundedStd-Light.otf")
    TextView tvPaymentInfo1;

    @UI(font = "VAGRoundedStd-Light.otf")
    TextView tvPaymentInfo2;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    iTextView tvThankYou, tvOrderNoValue;

    @UI(font = "VAGRoundedStd-Light.otf")
    TextView tvOrderNo;

    @UI(font = "VAGRoundedStd-Light.otf")
    TextView tvPaymentInfo;

    @UI iButton btClose;

    public static String _OrderNo;
    public static String _CustomerName;
    public static String _PaymentMethod;
    public static String _VACode;
    public static String _VANumber;
    public static String _tXid;
    public static Interfaces.iRun5 _thankYouInterface;
    public static boolean _isGetQuote;
    public static String _RequestedUrl;

    private String email;
    private double premiumRate;
    private String chassisNo;
    private PaymentConfirmationResponse paymentConfirmationResponse;
    private String paymentResponse;
    private String pvCustomerName;
    private String pvOrderNo;
    private String pvPaymentMethod;
    private String pvRequestedUrl;
    private String pvVACode;
    private String pvVANumber;
    private String pvtXid;
    private boolean isGetQuote;
    private String tXid;
    private String astraPayRefferenceNo;
    private String customerID;
    private Interfaces.iRun5 thankYouInterface;

    public String OrderNo;
    public String CustomerName;
    String paymentMethod;
    public String VACode;
    public String VANumber;
    public String trxID;
    public String refferenceNo;
    String URL;

    /**
     * Query parameter names read from the redirect URL after initValue parses it.
     */
    public static String KEY_ORDER_NO = "OrderNo";
    public static String KEY_CUSTOMER_NAME = "CustomerName";
    public static String KEY_PAYMENT_METHOD = "PaymentMethod";
    public static String KEY_VA_CODE = "VACode";
    public static String KEY_VA_NUMBER = "VANumber";
    public static String KEY_RENEWAL_FLAG = "RenewalFlag";
    public static String KEY_TXID = "tXid";
    public static String KEY_REF_NO = "referenceNo";
    public static String KEY_SKIP_SURVEY_FLAG = "SkipSurveyFlag";

    /**
     * Set only when the order detail request succeeds; its fields fill the saved order row.
     */
    private ManageOrderDetail ord = null;

    /**
     * Filled in initValue and read in setupView, so setupView must not run before initValue.
     */
    HashMap<String, String> value;

    /**
     * While false, onDestroy calls finishTransaction, which sets RESULT_OK again during teardown.
     */
    boolean isSaveSuccess = false;

    //region MAIN & INITIALIZATION
    @Override
    protected void MAIN(boolean b, int layout_id) {
        super.MAIN(b, R.layout.activity_thank_you_garxia);

        if (this.getIntent() != null) {
            // Missing extras leave the fields null. For a null paymentMethod the "05" check below
            // is simply false.
            this.isGetQuote = this.getIntent().getBooleanExtra("im_from_non_customer_get_quote", false);
            this.URL = this.getIntent().getStringExtra("thx_url_extra_data");
            this.paymentMethod = this.getIntent().getStringExtra("payment_method_code_extra");
            this.tXid = this.getIntent().getStringExtra("tXid_extra");
            this.astraPayRefferenceNo = this.getIntent().getStringExtra("refferenceNo_extra");
        }

        // AstraPay payments are confirmed before the order is loaded
        if ("05".equals(this.paymentMethod)) {
            msg().ringParams(res().getString(R.string.loading_message))
                    .setListener(dialog ->
                            OnBackground(()-> this.checkAstraPayPayment(this.tXid, this.astraPayRefferenceNo, success -> {
                                if (success) {
                                    OnUI(() -> {
                                        dialog.dismiss();
                                        this.initValue();
                                    });
                                } else {
                                    OnUI(() -> {
                                        dialog.dismiss();
                                        Util.showErrorAPIDialog(this);
                                    });
                                }
                            }))).runOnUI().show();
        } else {
            this.initValue();
        }
    }

    /**
     * Success means only that the response body is non-empty; the body is not parsed. If encoding
     * fails, data stays "" and the request is still sent.
     */
    private void checkAstraPayPayment(String tXid, String astraPayRefferenceNo, OnTaskCompleted onTaskCompleted) {
        HashMap<String, String> params = new HashMap<>();
        params.put("TransactionID", tXid);
        params.put("AstrapayTrxId", astraPayRefferenceNo);

        String data = "";
        try {
            data = Util.getURLEncodedString(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Runs asynchronously, so the callback may not be on the UI thread; the caller wraps its
        // view work in OnUI.
        this.service().setHttp(XTypes.HTTP.POST)
                .setURL(Constants.API_CHECK_ASTRA_PAY_PAYMENT)
                .setType(XTypes.Service.Asynchronous)
                .setHeader(Util.getGODigitalAuthenticationHeader(this))
                .setComplexParameter(data)
                .setListener((body, progressDialog) -> onTaskCompleted.run(!this.util().isNullOrEmpty(body)))
                .execute();
    }

    /**
     * Success needs metadata code 200, a non-null result and isSuccess all at once. An empty
     * body is reported as a failure.
     */
    private void getOrderDetail(String OrderNo, OnTaskCompleted3 run){
        // Sends the order number as the only GET parameter.
        String[][] params = { {"OrderNo",OrderNo} };
        this.service().setHttp(XTypes.HTTP.GET)
                .setURL(Constants.API_GET_ORDER_DETAIL_URL)
                .setType(XTypes.Service.Asynchronous)
                .setHeader(Util.getAuthenticationHeader(this))
                .setParameter(params)
                .setListener((body, progressDialog) -> {
                    if(!this.util().isNullOrEmpty(body)){
                        OrderDetailResponse orderDetailResponse = this.json().deserialize(body, OrderDetailResponse.class);
                        if(orderDetailResponse!=null
                                &&orderDetailResponse.metadata != null
                                &&orderDetailResponse.metadata.Code == 200
                                &&orderDetailResponse.response.result != null
                                &&orderDetailResponse.response.isSuccess){
                            run.run(true, orderDetailResponse.response.result);
                        }else{
                            run.run(false, null);
                        }
                    }else{
                        run.run(false, null);
                    }
                }).execute();
    }

    private void initValue() {
        // Html.fromHtml turns entities such as &amp; back into plain characters before the query
        // string is split, so "OrderNo=1&amp;tXid=2" yields both keys.
        this.value = Util.getQueryMap(Html.fromHtml(URL).toString());

        this.OrderNo = value.get(KEY_ORDER_NO);
        this.CustomerName = value.get(KEY_CUSTOMER_NAME);
        this.trxID = value.get(KEY_TXID);
        // The reference number is optional in the URL and defaults to "".
        this.refferenceNo = this.value.containsKey(KEY_REF_NO) ? this.value.get(KEY_REF_NO) : "";

        try{
            // Takes the first CustomerProfile row. If the query fails or returns no row, the
            // exception is printed and customerID stays null, which then goes into the saved order
            // row.
            CustomerProfile customerProfile = this.db().getData(CustomerProfile.class,
                    "SELECT CustomerID FROM CustomerProfile LIMIT 1");

            this.customerID = customerProfile.CustomerID;
        } catch (Exception e) {
            e.printStackTrace();
        }

        msg().ringParams(res().getString(R.string.loading_message)).setListener(dialog ->
                this.getOrderDetail(OrderNo, (bSucess, data) -> {
                    if (bSucess) {
                        this.ord = (ManageOrderDetail)data;
                        ProcessOrderModel processOrderModel = new ProcessOrderModel();
                        processOrderModel.Transactionid = this.trxID;
                        // Ensures ReferenceNo is never null in the JSON sent to the service.
                        processOrderModel.ReferenceNo = this.util().isNullOrEmpty(this.refferenceNo)?"":this.refferenceNo;
                        CustomerGardaOtoDigital data1  = new CustomerGardaOtoDigital();

                        // Builds the local order row from the fetched detail, with IsActive 0 and
                        // IsSync 0. It is written below, and then the same object is attached to
                        // the service payload.
                        data1.OrderDate = this.ord.OrderDate;
                        data1.IsRenew = this.ord.IsRenew;
                        data1.IsSync = 0;
                        data1.LastModified = new Date();
                        data1.OrderNo = this.OrderNo;
                        data1.Email = this.ord.CustomerEmail;
                        data1.CustomerID = this.customerID;
                        data1.ChassisNo = this.ord.ChassisNo;
                        data1.IsActive = 0;
                        data1.PremiumRate = this.ord.TotalPremium;
                        data1.VehicleDescription = this.ord.VehicleDescription;
                        data1.VehicleYear = this.ord.VehicleYear;

                        try {
                            // A failed write is only printed; the service is still started with
                            // the same data.
                            this.db().execute(Util.generateInsertOrReplaceQuery(data1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        processOrderModel.SyncData = data1;

                        // create an instance of the Intent
                        Intent intent = new Intent(this, ProcessOrderForegroundService.class);
                        // put the String to pass as extra
                        intent.putExtra("orderdata_thxpage_extra", json().serialize(processOrderModel));
                        intent.setAction("ACTION_START_FOREGROUND_SERVICE");
                        // start the service
                        this.startService(intent);

                        // setupView changes views, so it runs on the UI thread together with the
                        // dismissal.
                        this.OnUI(() -> {
                            this.setupView();
                            dialog.dismiss();
                        });
                    } else {
                        // On failure setupView never runs. The labels keep their layout text and
                        // btClose gets no listener, but back still finishes with RESULT_OK.
                        msg().msgParams(res().getString(R.string.error_api)).runOnUI().show();
                        dialog.dismiss();
                    }
                })).show();
    }

    private void setupView() {

        // SkipSurveyFlag "0" selects the with-survey strings. Any other value, or a missing flag,
        // selects the skip-survey strings.
        if(this.value.get(KEY_SKIP_SURVEY_FLAG)!=null && "0".equalsIgnoreCase(this.value.get(KEY_SKIP_SURVEY_FLAG))){
            // Method "02" shows virtual account details as "VACode-VANumber", for example
            // "123-456". Any other method hides both info lines and the email hint.
            if ("02".equalsIgnoreCase(this.value.get(KEY_PAYMENT_METHOD))) {
                this.VACode = value.get(KEY_VA_CODE);
                this.VANumber = value.get(KEY_VA_NUMBER);

                String paymentInfo = this.VACode + "-" + this.VANumber;
                this.tvPaymentInfo.setText(this.res().getString(R.string.garxia_thx_general_va));
                this.tvPaymentInfo1.setVisibility(View.VISIBLE);
                this.tvPaymentInfo2.setVisibility(View.VISIBLE);
                this.tvPaymentInfo2.setText(paymentInfo);
                this.tvCheckEmail.setText(this.res().getString(R.string.garxia_check_registered_email_with_survey));
                this.tvCheckEmail.setVisibility(View.VISIBLE);
            } else {
                this.tvPaymentInfo1.setVisibility(View.GONE);
                this.tvPaymentInfo2.setVisibility(View.GONE);
                this.tvCheckEmail.setVisibility(View.GONE);
                this.tvPaymentInfo.setText(this.getResources().getString(R.string.garxia_thx_general_cc_with_survey));
            }
        }else {
            if ("02".equalsIgnoreCase(this.value.get(KEY_PAYMENT_METHOD))) {
                this.VACode = value.get(KEY_VA_CODE);
                this.VANumber = value.get(KEY_VA_NUMBER);

                String paymentInfo = this.VACode + "-" + this.VANumber;
                this.tvPaymentInfo.setText(this.res().getString(R.string.garxia_thx_general_va));
                this.tvPaymentInfo1.setVisibility(View.VISIBLE);
                this.tvPaymentInfo2.setVisibility(View.VISIBLE);
                this.tvPaymentInfo2.setText(paymentInfo);
                this.tvCheckEmail.setText(this.res().getString(R.string.garxia_check_registered_email_skip_survey));
                this.tvCheckEmail.setVisibility(View.VISIBLE);
            } else {
                this.tvPaymentInfo1.setVisibility(View.GONE);
                this.tvPaymentInfo2.setVisibility(View.GONE);
                this.tvPaymentInfo.setText(this.getResources().getString(R.string.garxia_thx_general_cc_skip_survey));
                this.tvCheckEmail.setVisibility(View.GONE);
            }
        }


        // Plus signs left from form encoding become spaces, so "A+B" is shown as "A B".
        String thankYouCustomer = String.format(this.getResources().getString(R.string.garxia_thank_you_customer),
                this.CustomerName.contains("+")?this.CustomerName.replace("+", " "):this.CustomerName);

        this.tvThankYou.setText(thankYouCustomer);

        // Adds a trailing period to the order number, so "ORD1" is shown as "ORD1.".
        this.tvOrderNoValue.setText(this.OrderNo + ".");

        this.btClose.setOnClickListener(()->{
            ThankYouActivity.this.finishTransaction();
        });
    }

    private void finishTransaction(){
        // Every exit reports RESULT_OK, whether or not the order load succeeded.
        this.setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed(){
        // Back closes the page with RESULT_OK instead of the default cancel.
        this.finishTransaction();
    }

    @Override
    public void onDestroy() {
        if(!this.isSaveSuccess)
        {
            this.finishTransaction();
        }
        super.onDestroy();
    }
    //endregion

    //region INNER CLASS
    protected static class ProcessOrderModel {
        /**
         * Serialized with json().serialize into the service intent. It holds the transaction id,
         * the reference number (never null) and the saved order row.
         */
        protected String Transactionid;
        protected String ReferenceNo;
        protected CustomerGardaOtoDigital SyncData;
    }
    //endregion
}
