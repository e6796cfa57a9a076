/*
 * Feeds a fixed list of fragments to a pager through FragmentPagerAdapter, taking the
 * FragmentManager from an ActivitySupport.
 */
package com.belvara.xoom.core;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belvara.xoom.support.ActivitySupport;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private int size = 0;
    private List<Fragment> fragments;
    private ViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        fragments = list;
        // The count is captured once here, so fragments later added to or removed from the list do
        // not change getCount.
        size = fragments.size();
    }

    public static ViewPagerAdapter create(ActivitySupport xoomSupport, List<Fragment> list){
        return new ViewPagerAdapter(xoomSupport.fragmentManager(), list);
    }

    @Override
    public Fragment getItem(int position) {
        // Position indexes straight into the list, so it must lie between 0 and getCount() minus
        // 1.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return size;
    }
}
