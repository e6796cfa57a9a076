/*
 * Runs a guided tutorial over a layout that holds views from the app's main screens, then returns
 * RESULT_OK to the caller. MAIN inflates the layout, tints the tab icons gray and, one second
 * later, starts showTutorSequence. That method queues seven showcase items under SHOWCASE_ID. As
 * each item appears, the shown-listener swaps which wrapper layouts, toolbar and title are
 * visible, so the highlighted target sits on the page it belongs to. Dismissing the last item ends
 * the activity. Back presses only show a warning, while showDialog, buildView and vhcr build a
 * popup with the login error title and that same warning.
 */
package com.belvara.otocare.activities;

import android.app.Dialog;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class ShowCaseActivity extends BaseYActivity {

    @UI(font = "VAGRoundedStd-Light.otf") private iTextView tvTitleTimeline;
    @UI(font = "VAGRoundedStd-Light.otf") private iTextView tvDate;
    @UI(font = "VAGRoundedStd-Bold.ttf") private iTextView tvMonth;
    @UI(font = "VAGRoundedStd-Bold.ttf") private iTextView tvMonthCategory;

    @UI(font = "VAGRoundedStd-Light.otf") private iTextView tvPolicyNoTitle;
    @UI(font = "VAGRoundedStd-Light.otf") private iTextView tvPolicyNo;

    @UI(font = "VAGRoundedStd-Bold.ttf") private iTextView tv_toolbar_title;
    @UI private Toolbar toolbar;

    @UI(font = "VAGRoundedStd-Light.otf") iTextView tv_tab_menu_timeline;
    @UI(font = "VAGRoundedStd-Light.otf") iTextView tv_tab_menu_gardamall;
    @UI(font = "VAGRoundedStd-Light.otf") iTextView tv_tab_menu_nearme;
    @UI(font = "VAGRoundedStd-Light.otf") iTextView tv_tab_menu_garda_oto;
    @UI(font = "VAGRoundedStd-Light.otf") iTextView tv_tab_menu_inbox;

    @UI LinearLayout tab_menu_garda_oto;
    @UI LinearLayout tab_menu_gardamall;
    @UI LinearLayout tab_menu_inbox;

    @UI ImageView iv_tab_timeline_icon;
    @UI ImageView iv_tab_gardamall;
    @UI ImageView iv_tab_nearme_icon;
    @UI ImageView iv_tab_garda_oto_icon;
    @UI ImageView iv_tab_inbox_icon;

    @UI ImageView iv_navigation;

    @UI Button show_tutor_button;
    @UI Button reset_button;

    /**
     * Key under which the showcase library records that the sequence has been completed. The reset
     * button, the delayed start and the sequence itself all use this same value, so it must stay
     * identical in all three places for a reset to affect the sequence that runs.
     */
    private String SHOWCASE_ID = "OTOCARE_SHOWCASE";

    @UI LinearLayout wrapper_timeline;
    @UI LinearLayout wrapper_gardaoto_customer;
    @UI LinearLayout wrapper_register_form;
    @UI LinearLayout wrapper_add_vehicle;
    @UI LinearLayout wrapper_GardaOto_NonCustomer;
    @UI LinearLayout wrapper_report_claim;
    @UI RelativeLayout wrapper_Inbox;

    @UI ImageView ivBanner;

    @UI(font = "VAGRoundedStd-Bold.ttf") private iTextView textViewTitle;
    @UI(font = "VAGRoundedStd-Light.otf") private iTextView textViewDate;

    @UI(font = "VAGRoundedStd-Bold.ttf") private iButton btnContinueAsCustomer;
    @UI(font = "VAGRoundedStd-Light.otf") private iTextView spinner_member_login;
    @UI(font = "VAGRoundedStd-Light.otf") private iEditText etChassisNo;
    @UI(font = "VAGRoundedStd-Bold.ttf") private iTextView tvEmergencyTitle;
    @UI(font = "VAGRoundedStd-Light.otf") private iTextView tvCoverageName;
    @UI(font = "VAGRoundedStd-Light.otf") private iTextView tvVehicleObject;
    @UI(font = "VAGRoundedStd-Light.otf") private iTextView tvSubLeft;
    @UI(font = "VAGRoundedStd-Light.otf") private iTextView tvCoverageDate;
    @UI(font = "VAGRoundedStd-Bold.ttf") private iTextView tvReportClaimTitle;
    @UI(font = "VAGRoundedStd-Bold.ttf") private iTextView tvClaimInfoTitle;
    @UI(font = "VAGRoundedStd-Light.otf") private iTextView tvCoverageTitle;

    /**
     * Resolved from nav_menu_default_color in MAIN and applied as a tint to all five tab icons.
     */
    int colorGray;
    int colorPrimaryInt;

    @Override
    protected void MAIN(boolean savedInstance, int layoutId) {

        // The incoming arguments are ignored: the base class always receives false and always
        // inflates activity_show_case.
        super.MAIN(false, R.layout.activity_show_case);

        setSupportActionBar(toolbar);

        colorPrimaryInt = res().getColor(R.color.colorPrimary);
        colorGray = res().getColor(R.color.nav_menu_default_color);

        iv_tab_timeline_icon.setColorFilter(colorGray);
        iv_tab_gardamall.setColorFilter(colorGray);
        iv_tab_nearme_icon.setColorFilter(colorGray);
        iv_tab_garda_oto_icon.setColorFilter(colorGray);
        iv_tab_inbox_icon.setColorFilter(colorGray);

        setSupportActionBar(toolbar);
        tv_toolbar_title.setText("Timeline");
        iv_navigation.setVisibility(View.VISIBLE);
        // Guarded because actionBar() may return null. The custom tv_toolbar_title carries the
        // page name, so the built-in title, up arrow and home icon are all turned off.
        if (actionBar() != null) {
            actionBar().setDisplayShowTitleEnabled(false);
            actionBar().setDisplayHomeAsUpEnabled(false);
            actionBar().setDisplayShowHomeEnabled(false);
        }
        // Both buttons replay or reset the tutorial by hand, but they are hidden a few lines
        // below, so normally only the delayed start runs it.
        show_tutor_button.setOnClickListener(v -> {
            showTutorSequence();

        });

        reset_button.setOnClickListener(v -> {
            MaterialShowcaseView.resetSingleUse(this, SHOWCASE_ID);
            Toast.makeText(this, "Simple showcase has been resetted", Toast.LENGTH_SHORT).show();
        });
        show_tutor_button.setVisibility(View.GONE);
        reset_button.setVisibility(View.GONE);
        // Stores "0" under need_showcase as soon as this screen opens, before the tutorial is
        // shown or finished.
        Util.saveParameter(db(), "need_showcase", "0");
        // The Handler is created on the thread running MAIN and fires after 1000 ms. Resetting
        // first clears any stored completion for SHOWCASE_ID, because an ID-keyed sequence that
        // has already finished would otherwise show nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MaterialShowcaseView.resetSingleUse(ShowCaseActivity.this, SHOWCASE_ID);
                showTutorSequence();
            }
        }, 1000);

    }

    private void showTutorSequence() {
        final ShowcaseConfig config = new ShowcaseConfig();
        // A delay of 5 is set between items, and the overlay is drawn over the navigation bar as
        // well.
        config.setDelay(5);
        config.setRenderOverNavigationBar(true);

        final MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, SHOWCASE_ID);
        // Positions are zero-based in the order of the addSequenceItem calls below: 0 banner, 1
        // mall tab, 2 inbox tab, 3 oto tab, 4 register form, 5 add vehicle, 6 report claim.
        // Positions 0, 1, 4 and 6 have no case, so the layout from the previous item stays up.
        sequence.setOnItemShownListener((v, position) -> {

            switch (position) {
                // Inbox tab item: the title becomes Inbox and the Inbox page replaces the
                // timeline.
                case 2:
                    tv_toolbar_title.setText("Inbox");
                    wrapper_timeline.setVisibility(View.GONE);
                    wrapper_Inbox.setVisibility(View.VISIBLE);
                    break;
                // Oto tab item: the toolbar and Inbox page are hidden and the non-customer page is
                // shown. It stays visible through position 4, the register form.
                case 3:
                    toolbar.setVisibility(View.GONE);
                    wrapper_Inbox.setVisibility(View.GONE);
                    wrapper_GardaOto_NonCustomer.setVisibility(View.VISIBLE);
                    break;
                // Add-vehicle item: the toolbar comes back titled Garda Oto, and the customer page
                // replaces the non-customer one for positions 5 and 6.
                case 5:
                    toolbar.setVisibility(View.VISIBLE);
                    tv_toolbar_title.setText("Garda Oto");
                    wrapper_GardaOto_NonCustomer.setVisibility(View.GONE);
                    wrapper_gardaoto_customer.setVisibility(View.VISIBLE);
                    break;
            }
        });
        // Position 6 is the last item, so dismissing it ends the tutorial. If items are added or
        // removed, this index must move with them, or the activity never closes, since back
        // presses are blocked too.
        sequence.setOnItemDismissedListener((v, position) -> {
            if (position == 6) {
                setResult(RESULT_OK);
                finish();
            }
        });
        sequence.setConfig(config);


        // SpannableBuilder takes the title, subtitle and dismiss text in that order, and its
        // result goes into setTitleText. SpannableBuilder2 takes the dismiss text first, and its
        // result goes into setContentText. Only items 0 and 5 use the first form.
        SpannableStringBuilder spannableBuilder = com.belvara.otocare.codes.Util
                .SpannableBuilder(ShowCaseActivity.this, getResources().getString(R.string.banner_title),getResources().getString(R.string.banner_subtitle),getResources().getString(R.string.dismiss_text), true,true,16,13);

        // Item 0 draws a rectangle around the banner. Like every item here, it is dismissed by a
        // touch, and that touch advances the sequence.
        sequence.addSequenceItem(
                new MaterialShowcaseView.Builder(ShowCaseActivity.this)
                        .setTarget(ivBanner)
                        .setTitleText(spannableBuilder).setDismissOnTouch(true)
                        .withRectangleShape()
                        .setMaskColour(getResources().getColor(R.color.colorBackground))
                        .build()
        );

        SpannableStringBuilder spannableBuilder_2 = com.belvara.otocare.codes.Util
                .SpannableBuilder2(ShowCaseActivity.this, getResources().getString(R.string.dismiss_text_2),getResources().getString(R.string.gardamall_title),getResources().getString(R.string.gardamall_subtitle), true,true,16,13);

        // setShapePadding(10) widens the highlight around the tab beyond the view's own bounds.
        sequence.addSequenceItem(
                new MaterialShowcaseView.Builder(ShowCaseActivity.this)
                        .setTarget(tab_menu_gardamall)
                        .setShapePadding(10)
                        .setDismissOnTouch(true)
                        .setContentText(spannableBuilder_2)
                        .setMaskColour(getResources().getColor(R.color.colorBackground))
                        .build()
        );

        SpannableStringBuilder spannableBuilder_3 = com.belvara.otocare.codes.Util
                .SpannableBuilder2(ShowCaseActivity.this, getResources().getString(R.string.dismiss_text_2),getResources().getString(R.string.inbox_title),getResources().getString(R.string.inbox_subtitle),  true,true,16,13);

        sequence.addSequenceItem(
                new MaterialShowcaseView.Builder(ShowCaseActivity.this)
                        .setTarget(tab_menu_inbox)
                        .setContentText(spannableBuilder_3)
                        .setShapePadding(10)
                        .setDismissOnTouch(true)
                        .setMaskColour(getResources().getColor(R.color.colorBackground))
                        .build()
        );

        SpannableStringBuilder spannableBuilder_4 = com.belvara.otocare.codes.Util
                .SpannableBuilder2(ShowCaseActivity.this, getResources().getString(R.string.dismiss_text_2),getResources().getString(R.string.gardaoto_title),getResources().getString(R.string.gardaoto_subtitle), true,true,16,13);

        sequence.addSequenceItem(
                new MaterialShowcaseView.Builder(ShowCaseActivity.this)
                        .setTarget(tab_menu_garda_oto)
                        .setContentText(spannableBuilder_4)
                        .setShapePadding(10)
                        .setDismissOnTouch(true)
                        .setMaskColour(getResources().getColor(R.color.colorBackground))
                        .build()
        );

        SpannableStringBuilder spannableBuilder_5 = com.belvara.otocare.codes.Util
                .SpannableBuilder2(ShowCaseActivity.this, getResources().getString(R.string.dismiss_text_2),getResources().getString(R.string.register_gardaoto_title),getResources().getString( R.string.register_gardaoto_subtitle), true,true,16,13);

        // Item 4 uses Gravity.NO_GRAVITY and a rectangle shape, unlike the tab items, which keep
        // the default shape.
        sequence.addSequenceItem(
                new MaterialShowcaseView.Builder(ShowCaseActivity.this)
                        .setTarget(wrapper_register_form)
                        .setContentText(spannableBuilder_5)
                        .setShapePadding(10)
                        .setGravity(Gravity.NO_GRAVITY)
                        .withRectangleShape(true)
                        .setDismissOnTouch(true)
                        .setMaskColour(getResources().getColor(R.color.colorBackground))
                        .build()
        );

        SpannableStringBuilder spannableBuilder_6 = com.belvara.otocare.codes.Util
                .SpannableBuilder(ShowCaseActivity.this, getResources().getString(R.string.add_vehicle_title),getResources().getString(R.string.add_vehicle_subtitle),getResources().getString(R.string.dismiss_text), true,true,16,13);

        sequence.addSequenceItem(
                new MaterialShowcaseView.Builder(ShowCaseActivity.this)
                        .setTarget(wrapper_add_vehicle)
                        .setTitleText(spannableBuilder_6)
                        .setShapePadding(10)
                        .withRectangleShape(true)
                        .setDismissOnTouch(true)
                        .setMaskColour(getResources().getColor(R.color.colorBackground))
                        .build()
        );

        SpannableStringBuilder spannableBuilder_7 = com.belvara.otocare.codes.Util
                .SpannableBuilder2(ShowCaseActivity.this, getResources().getString(R.string.dismiss_text_2),getResources().getString(R.string.gardaoto_service_title),getResources().getString(R.string.gardaoto_service_subtitle), true,true,16,13);

        sequence.addSequenceItem(
                new MaterialShowcaseView.Builder(ShowCaseActivity.this)
                        .setTarget(wrapper_report_claim)
                        .setContentText(spannableBuilder_7)
                        .setShapePadding(10)
                        .withRectangleShape(true)
                        .setDismissOnTouch(true)
                        .setMaskColour(getResources().getColor(R.color.colorBackground))
                        .build()
        );

        // start() shows item 0, and each dismissal brings up the next item until position 6.
        sequence.start();
    }

    /**
     * Shows a list-style popup whose only item is the login error title; buildView fills in its
     * row.
     */
    public void showDialog() {

        String errorMessage = res().getString(R.string.error_login_title);

        popup()
                .listView(R.layout.custom_dialog_login_first)
                .runOnUI()
                .setItem(errorMessage
                        ,( v,  item,  index,  dialog)
                                -> buildView(v, (String) item, dialog))
                .show();
    }

    /**
     * Fonts and texts are applied on each call, even when vhcr returns a cached holder. The OK
     * button cancels the dialog passed in.
     */
    private void buildView(View view, String errorMessage, Dialog dialog) {
        ViewHolder.CustomRegisterDialog holder = vhcr(view);

        holder.tvComplete.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        holder.tvVerify.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

        holder.tvComplete.setText(errorMessage);
        holder.tvVerify.setText(getResources().getString(R.string.user_guide_back_warning));
        holder.buttonOk.setOnClickListener(() -> dialog.cancel());
    }

    /**
     * The first call for a view finds the three child views and stores the holder in the view's
     * tag, and later calls return that tag without looking them up again. The tag must be null or
     * a CustomRegisterDialog, otherwise the cast throws.
     */
    ViewHolder.CustomRegisterDialog vhcr(View view) {
        ViewHolder.CustomRegisterDialog holder;
        Object tag = view.getTag();
        if (tag == null) {
            holder = new ViewHolder.CustomRegisterDialog();
            holder.tvVerify = ui().find(R.id.tvVerify,view,iTextView.class);
            holder.tvComplete = ui().find(R.id.tvComplete,view,iTextView.class);
            holder.buttonOk = ui().find(R.id.buttonOk,view,iButton.class);
            view.setTag(holder);
        } else {
            holder = (ViewHolder.CustomRegisterDialog) tag;
        }
        return holder;
    }

    /**
     * super is not called, so Back never leaves this screen; it only shows the warning message.
     */
    @Override
    public void onBackPressed() {
        msg().msgParams(res().getString(R.string.user_guide_back_warning))
                .runOnUI()
                .show();
    }
}
