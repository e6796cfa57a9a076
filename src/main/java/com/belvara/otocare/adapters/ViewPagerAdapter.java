package com.belvara.otocare.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab pages added one by one with their titles (VehicleActivity).
 */
public class ViewPagerAdapter extends ScreenOnboardingPagerAdapter {

    private final List<Fragment> fragments;
    private final List<String> titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fragmentManager) {
        this(fragmentManager, new ArrayList<>());
    }

    private ViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager, fragments);
        this.fragments = fragments;
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
