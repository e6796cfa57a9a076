package com.belvara.xdesign;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * Pages come from fragmentsClass, which must be set before the adapter is attached, because
 * getCount reads its length.
 */
public class TabBarViewPagerAdapter extends FragmentStatePagerAdapter {
    Class[] fragmentsClass = null;
    HashMap<Integer, Fragment> fragments = new HashMap<>();

    public TabBarViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public int getCount() {
        return fragmentsClass.length;
    }

    // Returns the fragment to display for that page
    private Fragment getFragment(int position) {
        // Instances are cached by position, so each page is constructed at most once per adapter.
        // A class without a public no-argument constructor throws a RuntimeException.
        Fragment fragment = fragments.get(position);

        if (fragment == null) {
            try {
                Constructor c = fragmentsClass[position].getConstructor();
                c.setAccessible(true);

                fragment = (Fragment)c.newInstance();
            }
            catch (Exception ex){
                throw new RuntimeException("Cannot instantiate fragment for page " + position, ex);
            }

            try {
                fragments.put(position, fragment);
            }
            catch (Exception ex) {}
        }

        return fragment;
    }
}
