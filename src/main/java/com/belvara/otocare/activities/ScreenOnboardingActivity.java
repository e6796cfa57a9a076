/*
 * Runs the first-launch onboarding flow: it marks first install as done in the Setting table, then
 * shows four description pages in a ViewPager with a four-dot page indicator and a single Next/Get
 * started button. The page-change listener keeps the description text, the filled indicator dot
 * and the button label in step with the visible page, while dot taps, the button and back presses
 * only move the pager. On the last page the button leaves onboarding for the login screen or the
 * main screen, depending on whether any account row exists.
 */
package com.belvara.otocare.activities;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.adapters.ScreenOnboardingPagerAdapter;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.fragments.OnboardingFragment;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YActivity;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;

import java.util.ArrayList;
import java.util.List;

public class ScreenOnboardingActivity extends YActivity
{
    @UI
    ViewPager pagerOnboarding;
    @UI
    iTextView tvDesc;
    @UI
    iImageView ivCircle1, ivCircle2, ivCircle3, ivCircle4, ivCircle1Full, ivCircle2Full, ivCircle3Full, ivCircle4Full;
    @UI
    iButton btnSkip;

    private ScreenOnboardingPagerAdapter pagerAdapter;
    private List<Fragment> listFragment;

    @Override
    protected void MAIN(boolean onLoading, int mainActivityID)
    {
        // Layout inflation must come first, because the @UI fields used below are presumably bound
        // from this layout.
        super.MAIN(false, R.layout.activity_screen_onboarding);

        // INSERT OR REPLACE keeps a single IsFirstInstall row however often the screen opens, so
        // repeated runs overwrite the value instead of failing on a duplicate key.
        String query = String.format("INSERT OR REPLACE INTO Setting (Key, Value) VALUES (%s, %s)", DBUtil.sqlEscapeString("IsFirstInstall"), DBUtil.sqlEscapeString("0"));

        try
        {
            db().execute(query);
        }
        catch (Exception ex)
        {
            // A failed write is only printed, and onboarding still shows; the flag then stays as
            // it was.
            ex.printStackTrace();
        }

        listFragment = new ArrayList<>();

        tvDesc.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        btnSkip.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));

        tvDesc.setText(res().getString(R.string.new_onboarding_desc1));

        // The second argument is the page number as text, "1" to "4", matching each fragment's
        // position in the list below.
        OnboardingFragment fragment1 = OnboardingFragment.newInstance(res().getString(R.string.new_onboarding_desc1), "1");
        OnboardingFragment fragment2 = OnboardingFragment.newInstance(res().getString(R.string.new_onboarding_desc2), "2");
        OnboardingFragment fragment3 = OnboardingFragment.newInstance(res().getString(R.string.new_onboarding_desc3), "3");
        OnboardingFragment fragment4 = OnboardingFragment.newInstance(res().getString(R.string.new_onboarding_desc4), "4");

        listFragment.add(fragment1);
        listFragment.add(fragment2);
        listFragment.add(fragment3);
        listFragment.add(fragment4);

        pagerAdapter = new ScreenOnboardingPagerAdapter(this.fragmentManager(), listFragment);
        pagerOnboarding.setAdapter(pagerAdapter);
        // A limit of 4 keeps every page's fragment alive, since there are only four, so swiping
        // never recreates a page.
        pagerOnboarding.setOffscreenPageLimit(4);

        pagerOnboarding.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // The positions 0 to 3 match the four fragments added above, so adding a page
                // means adding a branch here, a dot pair and a new last-page index in the button
                // handler.
                if (position == 0)
                {
                    tvDesc.setText(res().getString(R.string.new_onboarding_desc1));

                    ivCircle1.setVisibility(View.GONE);
                    ivCircle1Full.setVisibility(View.VISIBLE);
                    ivCircle2.setVisibility(View.VISIBLE);
                    ivCircle2Full.setVisibility(View.GONE);
                    ivCircle3.setVisibility(View.VISIBLE);
                    ivCircle3Full.setVisibility(View.GONE);
                    ivCircle4.setVisibility(View.VISIBLE);
                    ivCircle4Full.setVisibility(View.GONE);
                    btnSkip.setText(res().getString(R.string.new_next_title));
                }
                else if (position == 1)
                {
                    tvDesc.setText(res().getString(R.string.new_onboarding_desc2));

                    ivCircle2.setVisibility(View.GONE);
                    ivCircle2Full.setVisibility(View.VISIBLE);
                    ivCircle1.setVisibility(View.VISIBLE);
                    ivCircle1Full.setVisibility(View.GONE);
                    ivCircle3.setVisibility(View.VISIBLE);
                    ivCircle3Full.setVisibility(View.GONE);
                    ivCircle4.setVisibility(View.VISIBLE);
                    ivCircle4Full.setVisibility(View.GONE);
                    btnSkip.setText(res().getString(R.string.new_next_title));
                }
                else if (position == 2)
                {
                    tvDesc.setText(res().getString(R.string.new_onboarding_desc3));

                    ivCircle3.setVisibility(View.GONE);
                    ivCircle3Full.setVisibility(View.VISIBLE);
                    ivCircle1.setVisibility(View.VISIBLE);
                    ivCircle1Full.setVisibility(View.GONE);
                    ivCircle2.setVisibility(View.VISIBLE);
                    ivCircle2Full.setVisibility(View.GONE);
                    ivCircle4.setVisibility(View.VISIBLE);
                    ivCircle4Full.setVisibility(View.GONE);
                    btnSkip.setText(res().getString(R.string.new_next_title));
                }
                else if (position == 3)
                {
                    tvDesc.setText(res().getString(R.string.new_onboarding_desc4));

                    ivCircle4.setVisibility(View.GONE);
                    ivCircle4Full.setVisibility(View.VISIBLE);
                    ivCircle1.setVisibility(View.VISIBLE);
                    ivCircle1Full.setVisibility(View.GONE);
                    ivCircle2.setVisibility(View.VISIBLE);
                    ivCircle2Full.setVisibility(View.GONE);
                    ivCircle3.setVisibility(View.VISIBLE);
                    ivCircle3Full.setVisibility(View.GONE);
                    // Only the last page switches the label to the get-started text; the earlier
                    // branches reset it to the next text, so swiping back from page 3 restores it.
                    btnSkip.setText(res().getString(R.string.new_get_started));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        // Moving the pager here also fires onPageSelected when the page changes, which updates the
        // text and button; the dot changes below repeat what that listener does.
        ivCircle1.setOnClickListener(() ->
        {
            pagerOnboarding.setCurrentItem(0);

            ivCircle1.setVisibility(View.GONE);
            ivCircle1Full.setVisibility(View.VISIBLE);
            ivCircle2.setVisibility(View.VISIBLE);
            ivCircle2Full.setVisibility(View.GONE);
            ivCircle3.setVisibility(View.VISIBLE);
            ivCircle3Full.setVisibility(View.GONE);
            ivCircle4.setVisibility(View.VISIBLE);
            ivCircle4Full.setVisibility(View.GONE);
        });

        ivCircle2.setOnClickListener(() ->
        {
            pagerOnboarding.setCurrentItem(1);

            ivCircle2.setVisibility(View.GONE);
            ivCircle2Full.setVisibility(View.VISIBLE);
            ivCircle1.setVisibility(View.VISIBLE);
            ivCircle1Full.setVisibility(View.GONE);
            ivCircle3.setVisibility(View.VISIBLE);
            ivCircle3Full.setVisibility(View.GONE);
            ivCircle4.setVisibility(View.VISIBLE);
            ivCircle4Full.setVisibility(View.GONE);
        });

        ivCircle3.setOnClickListener(() ->
        {
            pagerOnboarding.setCurrentItem(2);

            ivCircle3.setVisibility(View.GONE);
            ivCircle3Full.setVisibility(View.VISIBLE);
            ivCircle1.setVisibility(View.VISIBLE);
            ivCircle1Full.setVisibility(View.GONE);
            ivCircle2.setVisibility(View.VISIBLE);
            ivCircle2Full.setVisibility(View.GONE);
            ivCircle4.setVisibility(View.VISIBLE);
            ivCircle4Full.setVisibility(View.GONE);
        });

        ivCircle4.setOnClickListener(() ->
        {
            pagerOnboarding.setCurrentItem(3);

            ivCircle4.setVisibility(View.GONE);
            ivCircle4Full.setVisibility(View.VISIBLE);
            ivCircle1.setVisibility(View.VISIBLE);
            ivCircle1Full.setVisibility(View.GONE);
            ivCircle2.setVisibility(View.VISIBLE);
            ivCircle2Full.setVisibility(View.GONE);
            ivCircle3.setVisibility(View.VISIBLE);
            ivCircle3Full.setVisibility(View.GONE);
        });

        btnSkip.setOnClickListener(() ->
        {
            // The index 3 is the last of the four pages. On any earlier page the button advances
            // by one, for example from 1 to 2, and does not leave the screen.
            final int position = pagerOnboarding.getCurrentItem();
            if(position == 3)
            {
                try
                {
                    // Zero Account rows sends the user to login, and one or more rows opens the
                    // main screen.
                    int count = db().count("SELECT COUNT(*) FROM Account").intValue();
                    if(count < 1)
                    {
                        util().startActivity(LoginActivity.class);
                    }
                    else
                    {
                        util().startActivity(Main2Activity.class);
                    }

                    // Finishing means back from the next screen won't return to onboarding. If the
                    // count query throws, the exception is printed and the user stays on the last
                    // page.
                    finish();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                pagerOnboarding.setCurrentItem(position + 1);
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Back steps one page toward the first, for example from 2 to 1; only on page 0 does it
        // fall through to the default behaviour and leave the screen.
        if (pagerOnboarding.getCurrentItem() > 0) {
            pagerOnboarding.setCurrentItem(pagerOnboarding.getCurrentItem() - 1);
        } else {
            super.onBackPressed();
        }
    }
}
