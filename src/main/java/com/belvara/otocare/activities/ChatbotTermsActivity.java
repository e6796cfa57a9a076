/*
 * Shows an HTML terms page that is stored as a server setting. MAIN inflates the layout, styles
 * the toolbar title with a custom typeface span, and then calls LoadView. LoadView opens a loading
 * dialog. The dialog's listener sends an asynchronous GET for one setting, chosen by application
 * ID and key. It deserializes the JSON array and loads the first entry's Value into the WebView on
 * the UI thread. The dialog is dismissed after the page loads, when no usable setting comes back,
 * or after the no-connection message.
 */
package com.belvara.otocare.activities;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.webkit.WebView;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.Setting;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;

public class ChatbotTermsActivity extends BaseYActivity {

    @UI private Toolbar toolbar;

    @Override
    protected void MAIN(boolean recall, int res) {
        // The layout id is passed to super whatever res holds, and recall is forced to false.
        super.MAIN(false,R.layout.activity_chatbot_terms);

        setSupportActionBar(toolbar);
        if (actionBar() != null) {
            actionBar().setDisplayHomeAsUpEnabled(true);
            actionBar().setDisplayShowTitleEnabled(true);
            actionBar().setBackgroundDrawable(new ColorDrawable(res().getColor(R.color.colorPrimary)));
            String actionBarTitle = getString(R.string.nav_chatbot_terms);
            SpannableString s = new SpannableString(actionBarTitle);
            // The span runs from 0 to the title's full length, so the whole title uses the bundled
            // font.
            s.setSpan(new TypefaceSpan(getApplicationContext(), "VAGRoundedStd-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar().setTitle(s);
        }

        LoadView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, so all menu events count as handled, not only home.
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void LoadView(){

        // The request starts inside the dialog listener, so the dialog stays visible while the
        // request is in flight, and each exit path below must dismiss it.
        msg().ringParams(res().getString(R.string.loading_message)).setListener(dialog -> {
            if (Util.checkInternetConnection(util())){
                String[][] allParams = {
                        {"applicationID","" + to()._string(2)},
                        {"key","GarxiaTermsOfService"},
                };
                service().setURL(Constants.API_SETTING_BYAPPKEY).setHttp(XTypes.HTTP.GET)
                        .setParameter(allParams)
                        .setHeader(Util.getAuthenticationHeader(this))
                        .setType(XTypes.Service.Asynchronous)
                        .setListener((s,taskMessage)->{
                            OnBackground(()->{
                                // A literal "[]" body is treated the same as an empty one, because
                                // an empty list holds no setting to show.
                                if (!util().isNullOrEmpty(s)&&!s.equalsIgnoreCase("[]")){
                                    ArrayList<Setting> setting = json().deserialize(s,new JsonModel<ArrayList<Setting>>(){});
                                    if (setting!=null&&setting.size()>0){
                                        String html = setting.get(0).Value;
                                        OnUI(()->{
                                            WebView mWebView = findViewById(R.id.wvChatbotTerms);
                                            mWebView.loadDataWithBaseURL("file:///android_asset/",html,"text/html","utf-8",null);
                                            dialog.dismiss();
                                        });
                                        // Returning here skips the fallback dismiss below, so the
                                        // dialog is dismissed only once on success.
                                        return;
                                    }
                                }
                                OnUI(()->dialog.dismiss());
                            });

                        }).execute();
            }else {
                OnUI(()->{
                    msg().msgParams(getString(R.string.error_internet_connection)).show();
                    dialog.dismiss();
                });
            }
        }).runOnUI().show();
    }
}
