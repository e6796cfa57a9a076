package com.belvara.otocare.activities;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.belvara.otocare.R;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iTextView;

/**
 * Shows the terms of service and privacy policy, opened from the log-in and registration screens.
 */
public class TermsOfServiceActivity extends BaseYActivity {
    @UI private Toolbar toolbar;
    @UI(font = "VAGRoundedStd-Bold.ttf") private iTextView tv_toolbar_title;

    @Override
    protected void MAIN(boolean isDynamicLayout, int layoutId) {
        super.MAIN(false, R.layout.activity_terms_of_service);

        setSupportActionBar(toolbar);
        tv_toolbar_title.setText(res().getString(R.string.terms_of_service));
        if (actionBar() != null) {
            actionBar().setDisplayShowTitleEnabled(false);
            actionBar().setDisplayHomeAsUpEnabled(true);
            actionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
