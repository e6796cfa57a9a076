/*
 * Shows a product information page in a WebView that carries an anonymous session cookie. When the
 * page navigates to a URL containing "purchase", it asks the server for a chatbot URL and opens
 * ChatbotActivity with it. MAIN reads the page URL and the deep-link flag from the intent, applies
 * the stored language, styles the toolbar and loads the default vehicle. setupCookie then installs
 * the WebViewClient, the settings and the cookie before loading mUrl. getChatbotURL sends the
 * newest customer profile and any unsynced profile, vehicle, insurance and coverage rows. It
 * records one UPDATE clause per table and marks those rows IsSync=1 only after a successful
 * response. Back steps through the WebView history first.
 */
package com.belvara.otocare.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted3;
import com.belvara.otocare.models.api.gardaotodigital.ChatbotURLRequest;
import com.belvara.otocare.models.api.gardaotodigital.ChatbotURLResponse;
import com.belvara.otocare.models.api.sync.SyncCustomerProfile;
import com.belvara.otocare.models.api.sync.SyncCustomerRequest;
import com.belvara.otocare.models.api.sync.SyncInsuranceResponse;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.Insurance;
import com.belvara.otocare.models.db.InsuranceCoverage;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.internal.SyncDataMapping;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class ChatbotWebviewActivity extends BaseYActivity {

    @UI private Toolbar toolbar;
    @UI private ProgressBar progressBar;
    @UI private WebView webView;

    /**
     * Page to load and the URL the session cookie is set for, taken from the
     * "product_info_url_extra" intent extra.
     */
    private String mUrl;
    private WebViewClient client;

    /**
     * Filled once by getData and left null when no row matches or the query throws; getChatbotURL
     * reads its VehicleID.
     */
    private Vehicle defaultVehicle;

    /**
     * Decides what back does once the WebView history runs out, and is forwarded to
     * ChatbotActivity.
     */
    private boolean isDeepLink;

    @Override
    protected void MAIN(boolean recall, int res) {
        super.MAIN(false,R.layout.activity_chatbot_webview);

        // The extras must be read before setupCookie, which uses mUrl for both the cookie and the
        // first load.
        mUrl = getIntent().getStringExtra("product_info_url_extra");
        isDeepLink = getIntent().getBooleanExtra("isDeepLink",false);

        String defaultLanguage = Util.getParameterValue(ChatbotWebviewActivity.this, "default_language");
        // A missing or empty stored language defaults to "id". It is saved, so later reads of the
        // parameter find a value.
        if (util().isNullOrEmpty(defaultLanguage)){
            Util.saveParameter(db(), "default_language", "id");
            defaultLanguage = "id";
        }
        // Runs before getString below, so the toolbar title is resolved after the locale is
        // changed.
        setApplicationLanguage(defaultLanguage);


        setSupportActionBar(toolbar);
        if (actionBar() != null) {
            actionBar().setDisplayHomeAsUpEnabled(true);
            actionBar().setDisplayShowTitleEnabled(true);
            actionBar().setBackgroundDrawable(new ColorDrawable(res().getColor(R.color.colorPrimary)));
            String actionBarTitle = getString(R.string.nav_buy_godig);
            SpannableString s = new SpannableString(actionBarTitle);
            s.setSpan(new TypefaceSpan(getApplicationContext(), "VAGRoundedStd-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar().setTitle(s);
        }

        // getData must run before any purchase link can trigger getChatbotURL, which depends on
        // defaultVehicle.
        getData();
        setupCookie();

    }

    private void getData() {
        try {
            // Takes the row flagged IsDefault = 1. Any exception is only printed and leaves the
            // field null.
            defaultVehicle = db().getData(Vehicle.class, "SELECT * FROM Vehicle WHERE IsDefault = 1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupCookie(){
        //api untuk interceptor url webview
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL containing "purchase" is intercepted instead of loaded. Other URLs are
                // loaded explicitly into the same WebView, and returning true below stops the
                // WebView from handling the navigation itself.
                if(url.contains("purchase")) {
                    msg().ringParams(res().getString(R.string.loading_message)).setListener(dialog -> getChatbotURL((isSuccess, results) ->{
                        // The loading dialog is closed in both cases, and this screen is finished
                        // only on success, so back from the chatbot does not return here.
                        if(isSuccess){
                            // On success, results holds the ChatbotURL string passed by
                            // getChatbotURL.
                            String chatbotUrl = (String) results;
                            Intent i = new Intent(getApplicationContext(), ChatbotActivity.class);
                            i.putExtra("chatbot_url_extra",chatbotUrl);
                            // Both flags are sent as fixed false values, while isDeepLink is
                            // passed through unchanged.
                            i.putExtra("im_from_non_customer_get_quote",false);
                            i.putExtra("im_from_renewal",false);
                            i.putExtra("isDeepLink", isDeepLink);
                            ChatbotWebviewActivity.this.startActivity(i);
                            dialog.dismiss();
                            finish();
                        } else {
                            dialog.dismiss();
                        }
                    })).runOnUI().show();

                } else {
                    webView.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress bar is shown when a page starts and hidden when it finishes or
                // fails, so a failed load does not leave it spinning.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// Android default behavior
            }
        });

        // setup settings
        webView.getSettings().setJavaScriptEnabled(true);
        String revisedUserAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setDomStorageEnabled(true);

        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

        // generate a random 64-character token for the anonymous session cookie
        String initialString = "0123456789abcdefghijklmnopqrstuvwxyz";
        // The alphabet has 36 symbols and each of the 64 picks uses nextInt(36). For example, a
        // draw of 10 gives 'a', and a draw of 0 gives '0'.
        Random generator = new SecureRandom();
        StringBuilder sb = new StringBuilder(64);
        for (int i = 0; i < 64; i++) {
            char c = initialString.charAt(generator.nextInt(initialString.length()));
            sb.append(c);
        }

        // get cookie manager
        CookieManager cookieManager = CookieManager.getInstance();

        // From Lollipop, third-party cookie acceptance is set per WebView. Older versions only
        // have the global setAcceptCookie switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }

        // add cookies
        String cookie = "public-anonymous=" + sb.toString();
        // The cookie is set for mUrl before loadUrl, so the first request to that page already
        // carries it.
        cookieManager.setCookie(mUrl,cookie);

        // load a URL
        webView.loadUrl(mUrl);
    }

    /**
     * Reports through onTaskCompleted either (true, chatbot URL) or (false, null). Failures while
     * building the request are caught by the outer catch.
     */
    private void getChatbotURL(OnTaskCompleted3 onTaskCompleted) {

        List<SyncDataMapping> syncMapping = new ArrayList<>();

        try {
            // Profiles are ordered newest first by DateTimeUpdated, so the most recently updated
            // profile is used.
            CustomerProfile profile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile ORDER BY DATETIME(DateTimeUpdated) DESC");

            ChatbotURLRequest chatbotURLParam = new ChatbotURLRequest();
            // A null profile or an empty field is sent as "" rather than null; the vehicle ID
            // below follows the same rule.
            chatbotURLParam.Email = profile == null || util().isNullOrEmpty(profile.Email) ? "" : profile.Email;
            chatbotURLParam.CustomerID = profile == null || util().isNullOrEmpty(profile.CustomerID) ? "" : profile.CustomerID;
            chatbotURLParam.MENU = "ACQUISITION";
            chatbotURLParam.VehicleID = defaultVehicle != null ? util().isNullOrEmpty(defaultVehicle.VehicleID) ? "" : defaultVehicle.VehicleID : "";

            //sync data logic
            chatbotURLParam.SyncData = null;

            // The profile is added to the sync payload only while its IsSync flag is 0.
            if (profile != null && profile.IsSync == 0 ? true : false) {
                if (chatbotURLParam.SyncData == null)
                    chatbotURLParam.SyncData = new SyncCustomerRequest();

                chatbotURLParam.SyncData.CustomerId = profile.CustomerID;
                SyncCustomerProfile dataSendCustomer = new SyncCustomerProfile();
                dataSendCustomer.CustomerID = profile.CustomerID;
                dataSendCustomer.DeviceId = profile.DeviceId;
                dataSendCustomer.Name = profile.Name;
                dataSendCustomer.Email = profile.Email;
                dataSendCustomer.PhoneNumber = profile.PhoneNumber;
                dataSendCustomer.Address = profile.Address;
                // Birth and licence expiry dates are sent as ddMMyyyy, and the create and update
                // timestamps as yyyy-MM-dd HH:mm:ss.
                dataSendCustomer.DateOfBirth = to()._string(profile.DateOfBirth, "ddMMyyyy");
                dataSendCustomer.SimExpiredDate = to()._string(profile.SimExpiredDate, "ddMMyyyy");
                dataSendCustomer.DateTimeCreated = to()._string(profile.DateTimeCreated, "yyyy-MM-dd HH:mm:ss");
                dataSendCustomer.DateTimeUpdated = to()._string(profile.DateTimeUpdated, "yyyy-MM-dd HH:mm:ss");
                dataSendCustomer.ImageURL = profile.ProfileImageFile;

                chatbotURLParam.SyncData.CustomerProfile = dataSendCustomer;

                SyncDataMapping syncDataMapping = new SyncDataMapping();
                syncDataMapping.setTableName("CustomerProfile");
                // The clause limits the later UPDATE to profile rows updated no later than the
                // timestamp sent. A row edited after the request was built therefore stays
                // unsynced.
                syncDataMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(dataSendCustomer.DateTimeUpdated) + ")");

                syncMapping.add(syncDataMapping);
            }

            // Unsynced vehicles are ordered newest first, so dataVehicle.get(0) holds the latest
            // update time, which serves as the upper bound in the mapping below.
            List<Vehicle> dataVehicle = db().getDataList(Vehicle.class, "SELECT * FROM Vehicle WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (dataVehicle != null && dataVehicle.size() > 0) {
                if (chatbotURLParam.SyncData == null)
                    chatbotURLParam.SyncData = new SyncCustomerRequest();

                chatbotURLParam.SyncData.CustomerId = profile.CustomerID;
                chatbotURLParam.SyncData.Vehicles = new ArrayList<>();

                for (Vehicle item : dataVehicle) {
                    // Timestamps are parsed and reformatted in place on the loaded Vehicle
                    // objects, which are then sent as they are.
                    if (!util().isNullOrEmpty(item.DateTimeCreated)){
                        Date date = to()._date(item.DateTimeCreated);
                        item.DateTimeCreated = to()._string(date,"yyyy-MM-dd HH:mm:ss");
                    }
                    if (!util().isNullOrEmpty(item.DateTimeUpdated)){
                        Date date = to()._date(item.DateTimeUpdated);
                        item.DateTimeUpdated = to()._string(date,"yyyy-MM-dd HH:mm:ss");
                    }
                    chatbotURLParam.SyncData.Vehicles.add(item);
                }

                SyncDataMapping syncDataMapping = new SyncDataMapping();
                syncDataMapping.setTableName("Vehicle");
                syncDataMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(dataVehicle.get(0).DateTimeUpdated) + ")");

                syncMapping.add(syncDataMapping);
            }

            List<Insurance> dataInsurance = db().getDataList(Insurance.class, "SELECT * FROM Insurance WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (dataInsurance != null && dataInsurance.size() > 0) {

                SyncDataMapping syncDataMappingInsurance = new SyncDataMapping();
                SyncDataMapping syncDataMappingInsuranceCoverage = new SyncDataMapping();

                syncDataMappingInsurance.setTableName("Insurance");
                syncDataMappingInsuranceCoverage.setTableName("InsuranceCoverage");

                StringBuilder clausesInsuranceCoverage = new StringBuilder();

                if (chatbotURLParam.SyncData == null)
                    chatbotURLParam.SyncData = new SyncCustomerRequest();

                chatbotURLParam.SyncData.CustomerId = profile.CustomerID;
                chatbotURLParam.SyncData.Insurance = new ArrayList<>();

                for (int i = 0; i < dataInsurance.size(); i++) {
                    SyncInsuranceResponse item = new SyncInsuranceResponse();
                    item.InsuranceID = dataInsurance.get(i).InsuranceID;
                    item.PolicyNumber = dataInsurance.get(i).PolicyNumber;
                    // The insured name is sent when present, otherwise the insurance name.
                    item.InsuranceName = util().isNullOrEmpty(dataInsurance.get(i).InsuredName) ? dataInsurance.get(i).InsuranceName : dataInsurance.get(i).InsuredName;
                    item.PolicyPeriodFrom = to()._string(dataInsurance.get(i).PolicyPeriodFrom,"yyyy-MM-dd HH:mm:ss");
                    item.PolicyPeriodTo = to()._string(dataInsurance.get(i).PolicyPeriodTo,"yyyy-MM-dd HH:mm:ss");
                    item.DateTimeCreated = to()._string(dataInsurance.get(i).DateTimeCreated,"yyyy-MM-dd HH:mm:ss");
                    item.DateTimeUpdated = to()._string(dataInsurance.get(i).DateTimeUpdated,"yyyy-MM-dd HH:mm:ss");
                    item.InsuredPhoneNumber = dataInsurance.get(i).InsuredPhoneNumber;

                    // Builds a comma-separated list of escaped IDs, with a comma after every ID
                    // but the last. Three insurances give id1,id2,id3, each in escaped form.
                    clausesInsuranceCoverage.append(Util.sqlEscapeString(dataInsurance.get(i).InsuranceID));
                    if (i < dataInsurance.size() - 1)
                        clausesInsuranceCoverage.append(",");

                    // Only unsynced coverage rows for this insurance are attached.
                    // item.InsuranceCoverage stays unset when there are none.
                    List<InsuranceCoverage> dataInsuranceCoverage = db().getDataList(InsuranceCoverage.class, "SELECT * FROM InsuranceCoverage WHERE IsSync=0 AND InsuranceID=" + Util.sqlEscapeString(dataInsurance.get(i).InsuranceID));
                    if (dataInsuranceCoverage != null && dataInsuranceCoverage.size() > 0) {
                        item.InsuranceCoverage = new ArrayList<>();
                        item.InsuranceCoverage.addAll(dataInsuranceCoverage);
                    }



                    chatbotURLParam.SyncData.Insurance.add(item);
                }

                // The upper bound comes from the first, newest insurance row, formatted the same
                // way as the timestamps in the payload.
                syncDataMappingInsurance.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(to()._string(dataInsurance.get(0).DateTimeUpdated,"yyyy-MM-dd HH:mm:ss")) + ")");

                syncMapping.add(syncDataMappingInsurance);

                // Coverage rows are marked by their insurance IDs rather than by time, limited by
                // the IsSync=0 condition that the UPDATE adds.
                syncDataMappingInsuranceCoverage.setClauses("InsuranceID IN (" + clausesInsuranceCoverage + ")");

                syncMapping.add(syncDataMappingInsuranceCoverage);
            }

            service().setHttp(XTypes.HTTP.POST).setURL(Constants.API_GET_CHATBOT_URL)
                    .setHeader(Util.getAuthenticationHeader(this))
                    .setType(XTypes.Service.Asynchronous)
                    .setComplexParameter(chatbotURLParam)
                    .setListener((result, msg) -> {
                        // An empty body, a parse failure, a metadata code other than 200, a
                        // missing response or isSuccess false all report (false, null), and no
                        // rows are marked synced.
                        if (!util().isNullOrEmpty(result)) {
                            Gson gson = new Gson();

                            ChatbotURLResponse responseObject;

                            try {
                                responseObject = gson.fromJson(result,ChatbotURLResponse.class);
                            } catch (Exception e) {
                                LOG(e);
                                responseObject = null;
                            }

                            if (responseObject != null && responseObject.metadata.Code == 200 && responseObject.response != null && responseObject.response.isSuccess) {
                                //do sync process success logic here

                                if (syncMapping != null)
                                    for (SyncDataMapping item : syncMapping) {
                                        try {
                                            // Each table is updated separately. The added IsSync=0
                                            // condition touches only unsynced rows, and a failing
                                            // update is logged without stopping the others.
                                            db().execute("UPDATE " + item.getTableName() + " SET IsSync=1 WHERE " + item.getClauses() + " AND IsSync=0");
                                        } catch (Exception e) {
                                            LOG(e);
                                        }
                                    }

                                // The exit URL that ChatbotFragment watches for, kept as the
                                // other callers of this request keep it.
                                if (responseObject.response.result.ChatbotExitURL != null)
                                    getSharedPreferences("ExitChatbotURL", 0).edit().putString("", responseObject.response.result.ChatbotExitURL).apply();
                                // isSuccess is true on this path, and the chatbot URL becomes the
                                // results value read by the purchase handler.
                                onTaskCompleted.run(responseObject.response.isSuccess, responseObject.response.result.ChatbotURL);

                            } else {
                                //do sync process failed logic here
                                onTaskCompleted.run(false, null);
                            }
                        } else
                            onTaskCompleted.run(false, null);

                    }).execute();
        } catch (Exception e) {
            // Covers exceptions thrown while reading the database or building the payload, before
            // the request is sent.
            onTaskCompleted.run(false, null);
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, so all menu events count as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        // WebView history is consumed first. After that, a deep-link launch starts Main2Activity
        // with FRAGMENT_ID 1 and the NEW_TASK and CLEAR_TASK flags, which clear the current task.
        // Other launches use the default back behaviour.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if(isDeepLink){
                Intent i = new Intent(ChatbotWebviewActivity.this, Main2Activity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("FRAGMENT_ID",1);
                startActivity(i);
                finish();
            }else{
                super.onBackPressed();
            }
        }
    }

    /**
     * The locale is applied to both the activity's resources and the application context's
     * resources, so strings resolved through either one use the same language.
     */
    private void setApplicationLanguage(String languageToLoad){
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        Locale locale = new Locale(languageToLoad);
        conf.setLocale(locale);
        res.updateConfiguration(conf,res.getDisplayMetrics());
        Resources res2 = getApplicationContext().getResources();
        Configuration conf2 = res2.getConfiguration();
        conf2.setLocale(locale);;
        res2.updateConfiguration(conf2, res2.getDisplayMetrics());
    }
}
