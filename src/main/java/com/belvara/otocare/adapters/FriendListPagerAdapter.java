package com.belvara.otocare.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belvara.otocare.fragments.FriendListAllFragment;
import com.belvara.otocare.fragments.FriendLocationFragment;

/**
 * The two pages of the friends screen: 0 the friend list, 1 the friends' locations on a map,
 * titled by the given titles in that order.
 */
public class FriendListPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;

    public FriendListPagerAdapter(FragmentManager fragmentManager, String[] titles) {
        super(fragmentManager);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? FriendListAllFragment.newInstance("", "") : FriendLocationFragment.newInstance("", "");
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
