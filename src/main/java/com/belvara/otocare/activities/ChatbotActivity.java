/*
 * Hosts the chatbot fragment and asks for confirmation before leaving. On start it opens the
 * onboarding screen on top unless the IsChatbotOnboardingShown parameter is 1 or the caller came
 * from a claim, then builds ChatbotFragment from the intent extras. Back and the home arrow both
 * go through onHomePressed, which finishes only on yes, first restarting Main2Activity in a fresh
 * task when opened by deep link.
 */
package com.belvara.otocare.activities;

import android.content.Intent;
import android.view.MenuItem;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.fragments.ChatbotFragment;

public class ChatbotActivity extends BaseYActivity {

    /**
     * Read from the isDeepLink extra; decides whether confirming exit first starts Main2Activity
     * in a cleared task.
     */
    boolean isDeepLink;

    @Override
    protected void MAIN(boolean saveInstanceState, int layout) {

        // Uses the activity_insurance_reminder layout instead of the passed arguments.
        super.MAIN(false, R.layout.activity_insurance_reminder);

        final boolean isFromClaim = getIntent().getBooleanExtra("im_from_claim",false);

        String isChatbotOnBoardingShown = Util.getParameterValue(this, "IsChatbotOnboardingShown");
        // Any stored value other than 1, ignoring case, counts as not shown.
        boolean IsChatbotOnboardingShown = isChatbotOnBoardingShown.equalsIgnoreCase("1");
        isDeepLink = getIntent().getBooleanExtra("isDeepLink", false);
        // Onboarding is started, yet this activity still goes on to load the fragment, so the
        // chatbot is underneath when onboarding closes.
        if (!IsChatbotOnboardingShown && !isFromClaim) {
            //Open Onboarding Chatbot Activity
            util().startActivity(ChatbotOnboardingActivity.class);

        }
        //open ChatbotFragment
        ChatbotFragment chatbotFragment = ChatbotFragment.newInstance(
                getIntent().getBooleanExtra("im_from_non_customer_get_quote",false),
                getIntent().getBooleanExtra("im_from_renewal",false),
                getIntent().getBooleanExtra("im_from_claim",false),
                getIntent().getStringExtra("chatbot_url_extra")
                );
        ui().changeFragment(chatbotFragment);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returns true after only showing the prompt; closing happens later, from its yes
                // button.
                return onHomePressed();

            default:

                return super.onOptionsItemSelected(item);

        }
    }
    @Override
    public void onBackPressed() {
        // Back does not close directly; it shows the same exit prompt.
        onHomePressed();
    }

    private boolean onHomePressed(){
        msg().msgParams(res().getString(R.string.chatbot_exit))
                .setButton(res().getString(R.string.yes), res().getString(R.string.no))
                .onClicked(which -> {
                    // 0 is the first ("yes") button
                    if (which == 0) {
                        if (isDeepLink) {
                            Intent intent = new Intent(this, Main2Activity.class);
                            // NEW_TASK with CLEAR_TASK removes every activity in the task before
                            // Main2Activity starts, so it becomes the only screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("FRAGMENT_ID",1);
                            startActivity(intent);
                        }
                        finish();
                    }
                })
                .show();
        return true;
    }
}
