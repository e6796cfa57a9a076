/*
 * Hosts a chatbot web page in a WebView and turns certain navigations inside it into app actions.
 * MAIN reads the launch flags and URL from the arguments built by newInstance and sets a title
 * chosen from those flags. It then calls setupCookie, which configures the WebView, attaches a
 * fresh random session cookie for the chatbot URL and loads that URL. ChatbotWebViewClient
 * intercepts every link: a match on the stored exit URL opens Main2Activity, start-over or login
 * paths rerun setupCookie, the thank-you path hands payment query values to ThankYouActivity, and
 * intent: links load their browser fallback. When ThankYouActivity returns RESULT_OK for request
 * code 11, the host activity is finished.
 */
package com.belvara.otocare.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.BaseYActivity;
import com.belvara.otocare.activities.Main2Activity;
import com.belvara.otocare.activities.ThankYouActivity;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.facebook.FacebookSdk;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;

public class ChatbotFragment extends YFragment {

    @UI
    private WebView webView;
    private WebViewClient client;
    /**
     * Substring that is checked against every intercepted URL; it is read at the end of MAIN from
     * the ExitChatbotURL shared preferences.
     */
    private String chatbotexiturl;
    @UI
    private ProgressBar progressBar;
    /**
     * Query parameters of the most recently intercepted URL, replaced on each call to
     * shouldOverrideUrlLoading.
     */
    private HashMap<String,String> queryMap;
    private HashMap<String,String> fallbackQueryMap;
    /**
     * Copied from the fragment arguments in MAIN; they only decide which title the action bar
     * shows.
     */
    private boolean isGetQuote,isRenewal,isClaim;
    private String mUrl;
    CustomerProfile profile;

    /**
     * The get-quote flag is stored under the key im_from_non_customer_get_quote, which is the key
     * MAIN reads back, so both sides must keep the same key strings.
     */
    public static ChatbotFragment newInstance(boolean im_from_get_quote, boolean im_from_renewal, boolean im_from_claim, String chatbot_url) {
        Bundle args = new Bundle();

        ChatbotFragment fragment = new ChatbotFragment();
        args.putBoolean("im_from_non_customer_get_quote", im_from_get_quote);
        args.putBoolean("im_from_renewal", im_from_renewal);
        args.putBoolean("im_from_claim", im_from_claim);
        args.putString("chatbot_url_extra", chatbot_url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void MAIN(boolean isREFRESH, int LayoutID) {
        // The parameters passed in are ignored: this screen always inflates
        // fragment_chatbot_webview with refresh off.
        super.MAIN(false, R.layout.fragment_chatbot_webview);

        String lang = Util.getParameterValue((BaseYActivity) activity(), "default_language");

        // Seeds the default_language parameter with "id" when nothing is stored yet, so later
        // reads of that parameter find a value.
        if (util().isNullOrEmpty(lang))
            Util.saveParameter(db(), "default_language", "id");

        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        mUrl = getArguments().getString("chatbot_url_extra");
        isGetQuote = getArguments().getBoolean("im_from_non_customer_get_quote", false);
        isRenewal = getArguments().getBoolean("im_from_renewal", false);
        isClaim = getArguments().getBoolean("im_from_claim", false);

        if (actionBar() != null) {
            actionBar().setDisplayHomeAsUpEnabled(true);
            actionBar().setDisplayShowTitleEnabled(true);
            actionBar().setBackgroundDrawable(new ColorDrawable(res().getColor(R.color.colorPrimary)));

            // Flags are checked in a fixed order: renewal, then get quote, then claim, then the
            // buy title. For example, with isRenewal false and both isGetQuote and isClaim true,
            // the get_quote title is shown.
            String textTitleBar = isRenewal? getString(R.string.titlebarRenewal): isGetQuote? getString(R.string.get_quote): isClaim? getString(R.string.report_claim) : getString(R.string.nav_buy_godig);

            SpannableString typefaceTitleBar = new SpannableString(textTitleBar);

            // Applies the bold typeface across the whole title, from index 0 to its full length.
            typefaceTitleBar.setSpan(new TypefaceSpan(getContext(), "VAGRoundedStd-Bold.ttf"), 0, typefaceTitleBar.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar().setTitle(typefaceTitleBar);
        }
        // Must run after mUrl is read from the arguments, because setupCookie uses mUrl both for
        // the cookie and for the page load.
        setupCookie();
        SharedPreferences pref = FacebookSdk.getApplicationContext().getSharedPreferences("ExitChatbotURL", 0); // 0 - for private mode
        chatbotexiturl = pref.getString("","");
    }

    private void setupCookie() {

        // Each call builds a new client and reapplies every setting, so rerunning it from the
        // start-over path also reloads the page from mUrl.
        client = new ChatbotWebViewClient();
        webView.setWebViewClient(client);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().getUserAgentString();
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Together with the wide viewport and overview mode, this lets the page be scaled down to
        // fit the screen width.
        webView.setInitialScale(1);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 8_3 like Mac OS X) AppleWebKit/600.14 (KHTML, like Gecko) Mobile/12F70");

        // random 64-character anonymous session id for the chatbot cookie
        Random iObj = new SecureRandom();
        // Makes 64 SecureRandom draws from the 36-symbol alphabet, so every call to setupCookie
        // produces a new session id.
        StringBuilder iBuffer = new StringBuilder(64);
        for (int i = 0; i < 64; ++i)
            iBuffer.append("0123456789abcdefghijklmnopqrstuvwxyz".charAt(iObj.nextInt(36)));

        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookies can only be enabled per WebView from Lollipop onward; older versions
        // fall back to the global accept-cookie switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }
        // The cookie is scoped to mUrl and is set before loadUrl, so the first request already
        // carries it.
        cookieManager.setCookie(mUrl, "public-anonymous=" + iBuffer.toString());

        // load the stored customer profile
        try {
            // Reads the first CustomerProfile row; if the query throws, the error is logged,
            // profile keeps its previous value and the page still loads.
            profile= db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile");

        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.loadUrl(mUrl);
    }

    private class ChatbotWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String addressUrl) {
            queryMap = Util.getQueryMap(addressUrl);

            if(addressUrl.contains(chatbotexiturl)){
                final Intent i = new Intent(activity(), Main2Activity.class);
                startActivity(i);
            }
            else if(addressUrl.contains("/Home/StartOver") || addressUrl.contains("/Home/Login")){
                setupCookie();
            }
            else if (addressUrl.contains("/garda-oto-digital/thankyou")) {

                // The key names, including the spelling refferenceNo, must match the thank-you
                // URL's query exactly; a missing key gives a null extra.
                String tXid = queryMap.get("tXid");
                String referenceNo = queryMap.get("refferenceNo");
                String paymentMethod = queryMap.get("PaymentMethod");

                Intent intent = new Intent(activity(), ThankYouActivity.class);
                intent.putExtra("thx_url_extra_data", addressUrl);
                intent.putExtra("payment_method_code_extra", paymentMethod);
                intent.putExtra("tXid_extra", tXid);
                intent.putExtra("refferenceNo_extra", referenceNo);
                // Request code 11 is the same value that onActivityResult checks.
                startActivityForResult(intent,11);
            }
            else if(addressUrl.contains("intent:") && addressUrl.contains("#Intent") ){
                // Loads the URL-decoded S.browser_fallback_url; when that parameter is absent the
                // link is dropped and the current page stays.
                String fallbackUrl = (String) Util.getQueryMapDeepLink(addressUrl).get("S.browser_fallback_url");
                try {
                    if (fallbackUrl != null)
                        webView.loadUrl(URLDecoder.decode(fallbackUrl,"UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            else{
                webView.loadUrl(addressUrl);
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The spinner shows for each page start and is hidden again when the page finishes or
            // fails.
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
            // Cancels the load on any certificate error instead of proceeding, so a page with an
            // invalid certificate does not open.
            handler.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the thank-you screen closes the host activity; any other result
        // leaves the chatbot open.
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            activity().finish();
        }
    }
}
