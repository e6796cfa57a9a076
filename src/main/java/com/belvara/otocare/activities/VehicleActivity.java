/*
 * Shows one vehicle in tabs, or a form for adding one. With no "selected_vehicle_id" extra it runs
 * in add mode with only the detail tab and a hidden tab bar. With that extra it titles the toolbar
 * from the stored vehicle's brand, type and year and adds fuel, service and report tabs. Swiping
 * between pages switches which tab's fragment contributes to the options menu. setupToolbar sets
 * isAddMode, and setupTabs reads it, so they must run in that order.
 */
package com.belvara.otocare.activities;

import android.app.Dialog;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.adapters.ViewPagerAdapter;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.fragments.VehicleDetailFragment;
import com.belvara.otocare.fragments.VehicleFuelFragment;
import com.belvara.otocare.fragments.VehicleReportFragment;
import com.belvara.otocare.fragments.VehicleServiceFragment;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.otocare.models.internal.db.DisplayVehicle;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;

public class VehicleActivity extends BaseYActivity {
    @UI private Toolbar toolbar;
    @UI(font = "VAGRoundedStd-Bold.ttf") private iTextView tv_toolbar_title;
    @UI TabLayout tab_layout;
    @UI ViewPager viewPager;

    private ViewPagerAdapter adapter;
    private boolean isAddMode, isGuest;

    @Override
    protected void MAIN(boolean isSavedInstanceState, int layoutResId) {
        // The layout set here binds the @UI fields used by the setup methods that follow.
        super.MAIN(false, R.layout.activity_vehicle);
        setupToolbar();
        setupTabs();
        // Called after setupTabs because it reads the adapter from viewPager; page 0 gets the menu
        // first, since onPageSelected does not fire for the starting page.
        invalidateFragmentMenu(0);

        OnBackground(() -> Util.getMasterData(this, "5"));
    }

    private void setupToolbar() {
        String title = getTitle().toString();
        isAddMode = util().isNullOrEmpty(getIntent().getStringExtra("selected_vehicle_id"));
        // Defaults to true when the extra is absent.
        isGuest = getIntent().getBooleanExtra("isGuest", true);
        if (!isAddMode) {
            String selectVehicleById = DisplayVehicle.getDisplayVehicleById(getIntent().getStringExtra("selected_vehicle_id"));

            try {
                DisplayVehicle displayVehicle = db().getData(DisplayVehicle.class, selectVehicleById);
                if (displayVehicle != null) {
                    // For example, a row with brand "X", type "Y" and year "2010" gives the title
                    // "X Y 2010".
                    title = String.format("%s %s %s", displayVehicle.VehicleBrand, displayVehicle.VehicleType, displayVehicle.VehicleYear);
                }
            } catch (Exception e) {
            }
        }
        setSupportActionBar(toolbar);
        tv_toolbar_title.setText(title);
        if (actionBar() != null) {
            actionBar().setDisplayShowTitleEnabled(false);
            actionBar().setDisplayHomeAsUpEnabled(true);
            actionBar().setDisplayShowHomeEnabled(true);
        }
        Util.sendFirebaseParam("Vehicle", SplashActivity.emailAddress);
    }

    private void setupTabs() {
        adapter = new ViewPagerAdapter(fragmentManager());


        adapter.addFragment(VehicleDetailFragment.newInstance(), res().getString(R.string.detail).toUpperCase());
        if (!isAddMode) {
            adapter.addFragment(VehicleFuelFragment.newInstance(), res().getString(R.string.fuel).toUpperCase());
            adapter.addFragment(VehicleServiceFragment.newInstance(), res().getString(R.string.service).toUpperCase());
            adapter.addFragment(VehicleReportFragment.newInstance(), res().getString(R.string.report).toUpperCase());
        }
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override public void onPageSelected(int position) {
                invalidateFragmentMenu(position);
            }
            @Override public void onPageScrollStateChanged(int state) { }
        });

        if (isAddMode) {
            tab_layout.setVisibility(View.GONE);
        } else {
            // setupWithViewPager creates one tab per page from the adapter's titles, so the custom
            // views below can only be added after it.
            tab_layout.setupWithViewPager(viewPager);

            // Set font to tab layout
            Typeface tf = Typeface.createFromAsset(context().getAssets(), "fonts/VAGRoundedStd-Bold.ttf");
            for (int i = 0; i < tab_layout.getTabCount(); i++) {
                // Each tab's title is moved into an inflated TextView so the bold font can be
                // applied; without the custom view the tab keeps its default typeface.
                TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.tab_title, null);
                tv.setTypeface(tf);
                tv.setText(tab_layout.getTabAt(i).getText());
                tab_layout.getTabAt(i).setCustomView(tv);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showDialog() {
        String headerMessage = res().getString(R.string.please_login_first);

        popup().listView(R.layout.custom_dialog_login_first).runOnUI()
                .setItem(headerMessage, (view, json, selectedIndex, dialog) -> {
                    buildView(view, (String) json, dialog);
                }).show();
    }

    /**
     * Only the fonts are set; the dialog's text comes from the layout, and the header message is
     * not applied.
     */
    private void buildView(View view, String headerMessage, Dialog dialog) {
        ViewHolder.CustomRegisterDialog holder = bindRegisterDialogHolder(view);

        holder.tvComplete.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        holder.tvVerify.setFont(new XCCFont("VAGRoundedStd-Light.otf"));


        holder.buttonOk.setOnClickListener(() -> {
            dialog.cancel();
            // Calls onResume directly after closing the dialog, which reruns this activity's
            // resume logic without a real lifecycle change.
            onResume();
        });
    }

    /**
     * Same tag-caching pattern as the other dialogs: children are looked up once per view and
     * reused afterward.
     */
    ViewHolder.CustomRegisterDialog bindRegisterDialogHolder(View view) {
        ViewHolder.CustomRegisterDialog holder;
        Object tag = view.getTag();
        if (tag == null) {
            holder = new ViewHolder.CustomRegisterDialog();
            holder.tvVerify = ui().find(R.id.tvVerify, view, iTextView.class);
            holder.tvComplete = ui().find(R.id.tvComplete, view, iTextView.class);
            holder.buttonOk = ui().find(R.id.buttonOk, view, iButton.class);
            view.setTag(holder);
        }
        holder = (ViewHolder.CustomRegisterDialog) view.getTag();
        return holder;
    }

    /**
     * Only the fragment at viewpagerIndex keeps an options menu; for example, with four tabs and
     * index 2, fragments 0, 1 and 3 are turned off. invalidateOptionsMenu then rebuilds the menu
     * so the change shows at once.
     */
    private void invalidateFragmentMenu(int viewpagerIndex){
        ViewPagerAdapter adapter = (ViewPagerAdapter)viewPager.getAdapter();
        for(int i =0;i<adapter.getCount();i++) {
            adapter.getItem(i).setHasOptionsMenu(i == viewpagerIndex);
        }
        invalidateOptionsMenu();
    }
}
