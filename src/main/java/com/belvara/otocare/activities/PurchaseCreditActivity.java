/*
 * Hosts a payment page in a web view and watches its navigation to learn when a purchase has
 * finished. MAIN sets the app language, reads the intent extras and parses the payment response to
 * choose a toolbar title, then calls setupView, which may replace that title, configures the web
 * view and loads the URL. PurchaseWebViewClient parses the query of every URL it intercepts into
 * the shared value map. A SUCCESS result posts those fields through requestGODigitalDBProcess and
 * opens ThankYouActivity, a thank-you path opens it with fields taken from the URL, and any other
 * URL loads in place. When ThankYouActivity returns RESULT_OK, this activity also returns
 * RESULT_OK and finishes.
 */
package com.belvara.otocare.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.api.payment.PaymentConfirmationResponse;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.ccontrols.XWebView;
import com.belvara.xoom.controls.iTextView;

import java.util.HashMap;
import java.util.Locale;

public class PurchaseCreditActivity extends BaseYActivity {
    @UI
    private Toolbar toolbar;
    @UI
    XWebView webView;
    @UI
    ProgressBar progressBar;
    @UI
    SwipeRefreshLayout swipeRefreshLayout;

    @UI(font="VAGRoundedStd-Bold.ttf")
    private iTextView tv_toolbar_title;

    /**
     * Page address taken from the intent; it is loaded once in setupView and again on every
     * pull-to-refresh.
     */
    private String URL;

    private boolean isGetQuote;
    private String paymentResponse;
    private String email;
    private String chassisNo;
    /**
     * Stays null when the payment_response extra is missing or empty, or when parsing it throws,
     * so every use first checks it for null.
     */
    private PaymentConfirmationResponse ppr;
    /**
     * Sent on only in the SUCCESS branch; the thank-you branch sends the PaymentMethod value from
     * the URL instead.
     */
    private String paymentMethodCode;

    //region untuk Digibank parse URL dari BD -----
    private static final String
            referenceNo = "referenceNo",
            acquBankCd = "acquBankCd",
            matchCI = "matchCI",
            merchantToken = "merchantToken",
            authNo = "authNo",
            recurringToken = "recurringToken",
            tXid = "tXid",
            amt = "amt",
            cc_trans_type = "cc_trans_type",
            cardNo = "cardNo",
            issuBankCd = "issuBankCd",
            status = "status",
            receiptCode = "receiptCode",
            preauthToken = "preauthToken",
            mRefNo = "mRefNo";
    /**
     * Query parameters of the most recently intercepted URL, keyed by the constants above.
     * shouldOverrideUrlLoading writes it before it calls requestGODigitalDBProcess, which reads
     * it.
     */
    HashMap<String, String> value;
    //endregion

    WebViewClient webViewClient;

    @Override
    protected void MAIN(boolean onlyCreateUI, int layoutOpts) {
        // The layoutOpts argument is not passed on; this screen's layout is passed in its place.
        super.MAIN(onlyCreateUI, R.layout.activity_purchace_credit);

        String lang = Util.getParameterValue(this, "default_language");

        // With no stored language, "id" is saved so later launches find it, and it is also used
        // for this launch.
        if (util().isNullOrEmpty(lang)) {
            Util.saveParameter(db(), "default_language", "id");

            lang = "id";
        }

        // Applied before any string resource is read below, so the titles resolve in the chosen
        // language.
        setApplicationLanguage(lang);

        // setup toolbar
        setSupportActionBar(toolbar);
        if ( actionBar() != null ){
            actionBar().setDisplayShowTitleEnabled(false);
            actionBar().setDisplayHomeAsUpEnabled(true);
            actionBar().setDisplayShowHomeEnabled(true);
        }

        if (getIntent() != null) {
            // These keys match the ones put on the ThankYouActivity intent, so the values pass
            // through unchanged.
            URL = getIntent().getStringExtra("purchase_url_extra_data");
            getIntent().getStringExtra("thx_url_extra_data");
            isGetQuote = getIntent().getBooleanExtra("im_from_non_customer_get_quote", false);
            paymentResponse = getIntent().getStringExtra("payment_response");
            email = getIntent().getStringExtra("email_used_go_digital");
            chassisNo = getIntent().getStringExtra("chassis_number_go_digital");
            paymentMethodCode = getIntent().getStringExtra("payment_method_code_extra"); //untuk Digibank DB
        }



        // A parse failure is only printed, which leaves ppr null and falls through to the rate
        // calculator title.
        if(!util().isNullOrEmpty(paymentResponse))
            try {
                ppr = json().deserialize(paymentResponse, PaymentConfirmationResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

        // Only the first order decides the title. For example, an OrderInfo list whose first entry
        // has IsRenewalF 1 gives the renewal title, while a flag of 0, an empty list or a null ppr
        // gives rate_calculator.
        if(ppr!=null){
            if(ppr.OrderInfo.size() > 0){
                if(ppr.OrderInfo.get(0).IsRenewalF == 1){ // renewal
                    tv_toolbar_title.setText(getResources().getString(R.string.titlebarRenewal));
                }else { // other
                    tv_toolbar_title.setText(getResources().getString(R.string.rate_calculator));
                }
            }else{ // other
                tv_toolbar_title.setText(getResources().getString(R.string.rate_calculator));
            }
        }else{ // other
            tv_toolbar_title.setText(getResources().getString(R.string.rate_calculator));
        }

        // Runs after the title is chosen above, because setupView may replace that title.
        setupView();
    }

    private void setupView() {
        // Title priority is the get-quote flag first, then a missing email, which gives manage
        // order. With an email and a first order whose IsRenewalF is not 1, neither branch sets a
        // title, so the title from MAIN stays.
        if (isGetQuote)
            tv_toolbar_title.setText(getResources().getString(R.string.get_quote));
        else if(util().isNullOrEmpty(email)) {
            tv_toolbar_title.setText(getResources().getString(R.string.manage_order));
        } else {
            // renewal garda oto tanpa login
            if(ppr!=null && ppr.OrderInfo.size() > 0){
                if(ppr.OrderInfo.get(0).IsRenewalF == 1){ // renewal
                    tv_toolbar_title.setText(res().getString(R.string.renewal_gardaotodigital));
                }
            }else{
                tv_toolbar_title.setText(getResources().getString(R.string.rate_calculator));
            }
        }

        // The client is created and attached before loadUrl, so navigation from the first page is
        // already intercepted.
        webViewClient = new PurchaseWebViewClient();

        swipeRefreshLayout.setOnRefreshListener(() -> refreshLayout());

        // JavaScript and DOM storage are turned on for the payment page's scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().getUserAgentString();
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // A scale of 1 together with wide viewport and overview mode lets the page zoom out to fit
        // its full width on screen.
        webView.setInitialScale(1);

        // Pages may open windows from script; the plain WebChromeClient supplies the default
        // browser chrome behaviour.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(URL);
    }



    /**
     * Method to refresh the webview page.
     */
    private void refreshLayout() {
        // The swipe spinner is stopped at once; load progress is shown by progressBar through the
        // client callbacks instead.
        swipeRefreshLayout.setRefreshing(false);
        webView.loadUrl(URL);
    }

    //region digibank tambahan API DB_Process ----------
    private void requestGODigitalDBProcess() {
        try{
            String url=Constants.API_GOD_DB_PROCESS_URL;
            HashMap headers = Util.getGODigitalAuthenticationHeader(this);

            HashMap param = new HashMap();

            // Each key is copied from value, with an empty string when the entry is missing or
            // empty, so the request carries all fifteen keys.
            param.put("referenceNo", util().isNullOrEmpty(value.get(referenceNo))?"":value.get(referenceNo));
            param.put("acquBankCd", util().isNullOrEmpty(value.get(acquBankCd))?"":value.get(acquBankCd));
            param.put("matchCI", util().isNullOrEmpty(value.get(matchCI))?"":value.get(matchCI));
            param.put("merchantToken", util().isNullOrEmpty(value.get(merchantToken))?"":value.get(merchantToken));
            param.put("authNo", util().isNullOrEmpty(value.get(authNo))?"":value.get(authNo));
            param.put("recurringToken", util().isNullOrEmpty(value.get(recurringToken))?"":value.get(recurringToken));
            param.put("tXid", util().isNullOrEmpty(value.get(tXid))?"":value.get(tXid));
            param.put("amt", util().isNullOrEmpty(value.get(amt))?"":value.get(amt));
            param.put("cc_trans_type", util().isNullOrEmpty(value.get(cc_trans_type))?"":value.get(cc_trans_type));
            param.put("cardNo", util().isNullOrEmpty(value.get(cardNo))?"":value.get(cardNo));
            param.put("issuBankCd", util().isNullOrEmpty(value.get(issuBankCd))?"":value.get(issuBankCd));
            param.put("status", util().isNullOrEmpty(value.get(status))?"":value.get(status));
            param.put("receiptCode", util().isNullOrEmpty(value.get(receiptCode))?"":value.get(receiptCode));
            param.put("preauthToken", util().isNullOrEmpty(value.get(preauthToken))?"":value.get(preauthToken));
            param.put("mRefNo", util().isNullOrEmpty(value.get(mRefNo))?"":value.get(mRefNo));

            // The request runs asynchronously, so shouldOverrideUrlLoading goes on to start
            // ThankYouActivity without waiting for the POST.
            service().setURL(url)
                    .setHttp(XTypes.HTTP.POST)
                    .setType(XTypes.Service.Asynchronous)
                    .setHeader(headers)
                    .setComplexParameter(param)
                    .setListener((result, responseCode) -> OnBackground(()->{
                        // response is not used
                    }))
                    .execute();
        }catch (Exception e){
            // Any exception while building the request is logged and goes no further, so the
            // navigation to the thank-you screen still happens.
            LOG(e);
        }
    }
    //endregion

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar up arrow is handled, and it acts as back; every other item returns
        // false.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any child that returns RESULT_OK closes this screen;
        // other result codes leave it open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void setApplicationLanguage(String lang) {
        // The locale is set on both the activity and the application resources, so strings from
        // either context resolve in lang.
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        Locale locale = new Locale(lang);
        conf.setLocale(locale);
        res.updateConfiguration(conf, res.getDisplayMetrics());
        Resources res2 = getApplicationContext().getResources();
        Configuration conf2 = res2.getConfiguration();
        conf2.setLocale(locale);
        res2.updateConfiguration(conf2, res2.getDisplayMetrics());
    }

    private class PurchaseWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every intercepted URL replaces the shared map, for example
            // "...?resultMsg=success&tXid=A1" gives the entries resultMsg and tXid.
            value=Util.getQueryMap(url);

            // The check ignores case, so "success" and "SUCCESS" both take this branch.
            if ((value.get("resultMsg") !=null)&&(("SUCCESS").equalsIgnoreCase(value.get("resultMsg")))) {

                requestGODigitalDBProcess();

                // The thank-you screen gets the extras this activity received plus the final URL.
                // Request code 35 routes its result to onActivityResult.
                Intent thxIntent = new Intent(PurchaseCreditActivity.this, ThankYouActivity.class);
                thxIntent.putExtra("email_used_go_digital", email);
                thxIntent.putExtra("im_from_non_customer_get_quote", isGetQuote);
                thxIntent.putExtra("payment_response", paymentResponse);
                thxIntent.putExtra("chassis_number_go_digital", chassisNo);
                thxIntent.putExtra("thx_url_extra_data", url);
                thxIntent.putExtra("payment_method_code_extra",paymentMethodCode);
                startActivityForResult(thxIntent, 35);
            } else if (url.contains("/garda-oto-digital/thankyou")) {

                // Identifiers come from the thank-you URL's query; any key that is absent gives a
                // null extra.
                final String tXid = value.get("tXid");
                final String refferenceNo = value.get("refferenceNo");
                final String orderNo = value.get("OrderNo");
                final String PaymentMethod = value.get("PaymentMethod");

                Intent thxIntent = new Intent(PurchaseCreditActivity.this, ThankYouActivity.class);
                thxIntent.putExtra("email_used_go_digital", email);
                thxIntent.putExtra("im_from_non_customer_get_quote", isGetQuote);
                thxIntent.putExtra("payment_response", paymentResponse);
                thxIntent.putExtra("chassis_number_go_digital", chassisNo);
                thxIntent.putExtra("thx_url_extra_data", url);
                thxIntent.putExtra("payment_method_code_extra", PaymentMethod);

                thxIntent.putExtra("tXid_extra", tXid);
                thxIntent.putExtra("refferenceNo_extra", refferenceNo);
                thxIntent.putExtra("orderNo_extra", orderNo);
                startActivityForResult(thxIntent, 35);
            } else {
                // Any other URL loads in this same web view, and returning true keeps the system
                // from also handling it.
                webView.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The bar is shown at each page start and hidden at each page finish.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The older callback shows a toast only below API 23, because on newer devices the
            // request-based overload reports the error.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                msg().toast(description);
            }
        }

        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            super.onReceivedError(view, req, rerr);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The toast uses the error description, and the progress bar is hidden because a
                // failed load may not reach onPageFinished.
                msg().toast(rerr.getDescription().toString());
            }
            progressBar.setVisibility(View.GONE);
        }
    }
}
