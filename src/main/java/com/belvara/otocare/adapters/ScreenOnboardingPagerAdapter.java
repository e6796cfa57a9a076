package com.belvara.otocare.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the first-run onboarding (ScreenOnboardingActivity), one fragment each, in order.
 */
public class ScreenOnboardingPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public ScreenOnboardingPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
