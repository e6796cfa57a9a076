/*
 * Shows the Garda Mall product page, reached either from inside the app or from a deep link. An
 * intent with a "dl_attrs" map counts as a deep link, and that path needs a stored Account;
 * without one the user is sent to the login page. With an account, the "GarxiaChatbot" submenu
 * fetches a setting and hands off to ChatbotWebviewActivity, and any other submenu is posted as a
 * Garda Mall code to get a web URL for GardaMallWebFragment. A normal launch picks the
 * product-list fragment or the web fragment depending on whether "product_link_extra" is present.
 * The linkURL field is shared by the URL request, the fragment setup and the back-button handling.
 */
package com.belvara.otocare.activities;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.fragments.GardaMallProductFragment;
import com.belvara.otocare.fragments.GardaMallWebFragment;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.GardaMallCode;
import com.belvara.otocare.models.api.GardaMallUrlRequest;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.Setting;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.models.JsonModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class GardaMallProductActivity extends BaseYActivity {

    @UI
    private Toolbar toolbar;

    /**
     * Set to true only in handleDeepLink, when "dl_attrs" is present; read by onBackPressed and
     * forwarded to the chatbot page.
     */
    private boolean isDeepLink;

    /**
     * Starts as the "product_link_extra" value and is overwritten by getGardaMallProductURL on
     * success; it decides both which fragment is shown and how back is handled.
     */
    private String linkURL;
    private String categoryCode;
    /**
     * Stays null when the query throws or returns nothing, and a null account sends a deep-linked
     * user to the login page.
     */
    private Account account;

    @Override
    protected void MAIN(boolean isPermissionGranted,int requestCode) {
        super.MAIN(false,R.layout.activity_garda_mall_product);

        setSupportActionBar(toolbar);
        if (actionBar() != null) {
            actionBar().setDisplayHomeAsUpEnabled(true);
            actionBar().setHomeButtonEnabled(true);

            SpannableString s = new SpannableString(getString(R.string.garda_mall));
            // The span runs from 0 to the full length, so the whole title uses the bold rounded
            // font.
            s.setSpan(new TypefaceSpan(this, "VAGRoundedStd-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar().setTitle(s);
        }
        // Get data from intent
        linkURL = getIntent().getStringExtra("product_link_extra");
        categoryCode = getIntent().getStringExtra("category_code_extra");

        // Must run before handleDeepLink, because the deep-link branch tests account.
        getData();
        handleDeepLink();
    }

    private void getData() {
        try {
            // Any exception is only printed and leaves account null, which the deep-link path
            // treats as logged out.
            account = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleDeepLink() {
        // The presence of this extra alone marks the launch as a deep link; its absence falls
        // through to the plain fragment choice at the end.
        HashMap attrs = (HashMap) getIntent().getSerializableExtra("dl_attrs");
        if (attrs != null) {
            isDeepLink = true;
            // Compared case-insensitively with "GarxiaChatbot"; any other value is sent as the
            // Garda Mall code in the URL request.
            String submenu = (String) attrs.get("submenu");

            if (account != null) {
                if (util().isConnecToInternet()) {
                    /* Chatbot: fetch the product info URL setting first,
                     * then open ChatbotWebviewActivity and close this page */
                    if (submenu.equalsIgnoreCase("GarxiaChatbot")) {
                        msg().ringParams(res().getString(R.string.loading_message)).setListener(_dlg -> OnBackground(()->{
                            // Connectivity is checked again inside the background task, after the
                            // loading dialog has already appeared.
                            if (Util.checkInternetConnection(util())) {
                                // Get product info URL from API
                                service()
                                        .setURL(Constants.API_SETTING_BYAPPKEY).setHttp(XTypes.HTTP.GET)
                                        .setParameter(
                                                new String[][]{
                                                        {"applicationID", "" + to()._string(2)},
                                                        {"key", "OtocareProductInfoURL"}})
                                        .setType(XTypes.Service.Asynchronous)
                                        .setListener((result, _dlg2) -> {
                                            OnBackground(()->{
                                                boolean opened = false;
                                                //get product info target URL
                                                if (!util().isNullOrEmpty(result)
                                                        && !result.equalsIgnoreCase("[]")) {

                                                    ArrayList<Setting> settings = json().deserialize(result, new JsonModel<ArrayList<Setting>>() {
                                                    });
                                                    // Only the first setting's Value is used as the
                                                    // chatbot target. An empty list dismisses the loading
                                                    // dialog and shows an error.
                                                    if (settings != null && settings.size() > 0) {
                                                        final String targetURL = settings.get(0).Value;
                                                        // Set before the UI work is posted, so the error
                                                        // branch below is skipped once a URL has been found.
                                                        opened = true;

                                                        OnUI(() -> {
                                                            Intent intent = new Intent(GardaMallProductActivity.this, ChatbotWebviewActivity.class);
                                                            intent.putExtra("product_info_url_extra", targetURL);
                                                            intent.putExtra("isDeepLink", isDeepLink);
                                                            startActivity(intent);
                                                            _dlg.dismiss();
                                                            // Finishing here means leaving the chatbot page does
                                                            // not return to this still-empty activity.
                                                            finish();
                                                        });
                                                    }
                                                }
                                                // Reached on an empty body, "[]", or a null or empty
                                                // settings list; each one dismisses the dialog and
                                                // shows the API error.
                                                if (!opened) {
                                                    OnUI(() -> {
                                                        _dlg.dismiss();
                                                        Util.showErrorAPIDialog(this);
                                                    });
                                                }
                                            });
                                        }).execute();
                            }
                            else {
                                OnUI(()->{
                                    msg().msgParams(res().getString(R.string.no_internet_connection)).show();
                                    _dlg.dismiss();
                                });
                            }
                        })).runOnUI().show();
                    }
                    else {
                        msg().ringParams(res().getString(R.string.loading_message)).setListener(_dlg2-> {
                            OnBackground(()->{
                                getGardaMallProductURL(submenu, (result) -> {
                                    // A true result means getGardaMallProductURL has already
                                    // replaced linkURL with the fetched web URL.
                                    if (result) {
                                        OnUI(() -> {
                                            _dlg2.dismiss();
                                            FragmentTransaction ft_camera = getSupportFragmentManager().beginTransaction();
                                            ft_camera.add(android.R.id.content, GardaMallWebFragment.newInstance(linkURL));
                                            // commitAllowingStateLoss avoids the exception a plain
                                            // commit throws if the activity state was saved while
                                            // the request ran.
                                            ft_camera.commitAllowingStateLoss();
                                        });
                                    } else {
                                        OnUI(() -> {
                                            _dlg2.dismiss();
                                            Util.showErrorAPIDialog(this);
                                        });
                                    }
                                });
                            });
                        }).show();
                    }
                } else {
                    // Offline deep links only get a dialog; no fragment is added and the page
                    // stays empty.
                    Util.showOfflineDialog(this);
                }
            }
            else {
                //Open login page
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK clears the task before the login page is
                // started in it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                msg().toast(getResources().getString(R.string.please_login_first));
            }
        }
        else {
            /* Without a product link, show the available products;
             * otherwise show the product web page */
            if (util().isNullOrEmpty(linkURL)) {
                //Show available product from API
                GardaMallProductFragment gardaMallProductFragment = GardaMallProductFragment.newInstance(linkURL, categoryCode);
                ui().changeFragment(gardaMallProductFragment);
            }
            else {
                //Show product web page
                GardaMallWebFragment gardaMallWebFragment = GardaMallWebFragment.newInstance(linkURL);
                ui().changeFragment(gardaMallWebFragment);
            }
        }
    }

    /**
     * Method to get specific product URL
     * @param gardamallCode Garda Mall code of the product
     * */
    private void getGardaMallProductURL(String gardamallCode, OnTaskCompleted completed) {
        HashMap<String, String> mapheader = Util.getAuthenticationHeader(GardaMallProductActivity.this);

        GardaMallUrlRequest gardaMallUrlRequest = new GardaMallUrlRequest();
        // Dereferences account; the only caller runs inside the account != null branch.
        gardaMallUrlRequest.CustomerID = account.CustomerID;
        gardaMallUrlRequest.gardamallCode = gardamallCode;

        String apiUrl = Constants.API_GET_GARDA_MALL_PRODUCT_WEB_URL;
        service().setHttp(XTypes.HTTP.POST)
                .setType(XTypes.Service.Asynchronous).setURL(apiUrl).setHeader(mapheader)
                .setComplexParameter(gardaMallUrlRequest)
                .setListener((response,_dlg)-> OnBackground( ()->{
                    boolean ok = false;
                    if (!util().isNullOrEmpty(response) && !response.equalsIgnoreCase("[]")) {
                        try {
                            Gson gson = new Gson();
                            GardaMallCode gardaMallCode = gson.fromJson(response, GardaMallCode.class);

                            // linkURL changes only on a successful parse; a parse exception leaves
                            // the old value and ok stays false.
                            linkURL = gardaMallCode.url;
                            ok = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The callback runs on the background thread, so callers wrap any view work in
                    // OnUI.
                    completed.run(ok); })).execute();
    }

    /**
     * Deep links return to Main2Activity with FRAGMENT_ID 1 on a cleared task; otherwise the back
     * action is picked by a substring test on linkURL.
     */
    @Override
    public void onBackPressed() {
        // Each path below chooses its own back action, so web pages can replace the default one.
        if (isDeepLink) {
            // Goto MAIN Activity
            Intent intent = new Intent(this, Main2Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("FRAGMENT_ID", 1);
            startActivity(intent);
            finish();
        }
        else {
            /* Web pages of Garda Mall and Mobilbekas use their own back handling */
            if (!util().isNullOrEmpty(linkURL)) {
                // "gardamall" is tested first, so a URL that contains both words uses the Garda
                // Mall listener.
                if (linkURL.contains("gardamall")) {
                    GardaMallWebFragment.backPressedListener.run();
                }
                else if (linkURL.contains("mobilbekas")) {
                    GardaMallWebFragment.backPressedListenerMobilBekas.run();
                }
                else {
                    // A web link that contains neither word falls back to normal back navigation.
                    super.onBackPressed();
                }
            }
            else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            // The toolbar up arrow reuses the back-button logic, so both behave the same.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
