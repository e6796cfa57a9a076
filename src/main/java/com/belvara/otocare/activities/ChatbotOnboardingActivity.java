/*
 * Shows onboarding text fetched from the settings service, turns the terms phrase inside it into a
 * link to ChatbotTermsActivity, and records that onboarding was seen. LoadView shows a loading
 * ring, checks connectivity and requests the GarxiaOnboardingText setting. On a non-empty list it
 * styles and displays the first value before dismissing the ring. The click handlers that save
 * IsChatbotOnboardingShown as 1 are attached only on the online path, and back is ignored, so the
 * screen is left through llGarxia, the start button or the home arrow.
 */
package com.belvara.otocare.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.Setting;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;

public class ChatbotOnboardingActivity extends BaseYActivity {

    @UI
    private iImageView ivGreetingGarxia;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iButton btnChatbotMulai;
    @UI
    private iLinearLayout llGarxiaBlue,llGarxia;

    /**
     * Text of the first returned setting; the clickable span is laid over it.
     */
    private String sHaiGarxia;

    @Override
    protected void MAIN(boolean saveInstanceState, int layout) {
        super.MAIN(false, R.layout.activity_chatbot_onboarding);

        LoadView();
    }

    private void LoadView() {

        msg().ringParams(res().getString(R.string.loading_message))
                .setListener(dialog -> {
                    // Offline, an error message is shown, the ring closed, and no click handlers
                    // are attached.
                    if (Util.checkInternetConnection(util())) {
                        // get from server
                        String[][] value = {
                                {"applicationID", "" + to()._string(2)},
                                {"key", "GarxiaOnboardingText"}
                        };

                        // A GET with the application id and setting key; parsing of the reply
                        // moves to a background thread.
                        service().setURL(Constants.API_SETTING_BYAPPKEY)
                                .setHttp(XTypes.HTTP.GET)
                                .setParameter(value)
                                .setHeader(Util.getAuthenticationHeader(this))
                                .setType(XTypes.Service.Asynchronous)
                                .setListener((result, progress) -> OnBackground(() -> {
                                    // An empty body, the literal [] or an empty list all fall
                                    // through to simply closing the ring.
                                    if (!util().isNullOrEmpty(result)) {
                                        if (!result.equalsIgnoreCase("[]")) {

                                            ArrayList<Setting> settings = json().deserialize(result, new JsonModel<ArrayList<Setting>>() {
                                            });

                                            if (settings != null && settings.size() > 0) {

                                                int start = 0;
                                                sHaiGarxia = settings.get(0).Value;

                                                SpannableString ss = new SpannableString(sHaiGarxia);
                                                // The span draws the phrase underlined in white and
                                                // opens the terms screen when tapped.
                                                ClickableSpan clickableSpan = new ClickableSpan() {
                                                    @Override
                                                    public void updateDrawState(TextPaint ds) {
                                                        super.updateDrawState(ds);
                                                        ds.setUnderlineText(true);
                                                        ds.setColor(Color.WHITE);
                                                    }
                                                    @Override
                                                    public void onClick(View widget) {
                                                        Intent intent = new Intent(ChatbotOnboardingActivity.this, ChatbotTermsActivity.class);
                                                        startActivity(intent);
                                                    }

                                                };


                                                String tag = getResources().getString(R.string.onboarding_chatbot_terms);
                                                // keeps the position of the last occurrence of the terms text
                                                for (int i = -1; (i = sHaiGarxia.indexOf(tag,++i))!=-1; i++){
                                                    // Traced: a 5-character tag found at 3 and at 12
                                                    // sets start to 3, then 12. Each next search begins
                                                    // two characters after the last match, because i is
                                                    // incremented twice.
                                                    start = i;
                                                }
                                                // setSpan needs its end inside the text; with start
                                                // 12 and a 5-character tag the end is 17, which fits
                                                // any text of 17 or more characters.
                                                if (start + tag.length() <= sHaiGarxia.length()) {
                                                    ss.setSpan(clickableSpan, start, start+tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                }
                                                OnUI(() ->{
                                                    TextView textView = findViewById(R.id.tvHaiGarxia);
                                                    textView.setText(ss);
                                                    // LinkMovementMethod is what lets the span receive
                                                    // taps; a transparent highlight avoids a coloured
                                                    // block when it is pressed.
                                                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                                                    textView.setHighlightColor(Color.TRANSPARENT);
                                                    textView.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/VAGRoundedStd-Bold.ttf"));

                                                    dialog.dismiss();
                                                });
                                                // Returning skips the fallback dismiss below, since
                                                // the posted UI task already closes the ring.
                                                return;
                                            }
                                        }
                                    }
                                    OnUI(() -> dialog.dismiss());
                                })).execute();

                        // The image only saves the flag; llGarxia and the start button save it and
                        // close. Views are touched on the UI thread (this listener runs in the
                        // background).
                        OnUI(() -> {
                            ivGreetingGarxia.setOnClickListener(()->{
                                Util.saveParameter(this, "IsChatbotOnboardingShown", "1");
                            });
                            llGarxiaBlue.setOnClickListener(() ->{

                            });
                            llGarxia.setOnClickListener(()-> {
                                Util.saveParameter(this, "IsChatbotOnboardingShown", "1");
                                finish();
                            });
                            btnChatbotMulai.setOnClickListener(()->{
                                Util.saveParameter(this, "IsChatbotOnboardingShown", "1");
                                finish();
                            });
                        });
                    }else {
                        OnUI(() -> {
                            msg().msgParams(getString(R.string.error_internet_connection)).show();
                            dialog.dismiss();
                        });
                    }
                }).runOnUI().show();


    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes, and every item, home included, returns true, so the superclass never
        // handles menu items here.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();

            default:

                return true;

        }
    }

    @Override
    public void onBackPressed() {
        // back is disabled on the onboarding screen
    }
}
