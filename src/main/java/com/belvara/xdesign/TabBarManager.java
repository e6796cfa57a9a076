/*
 * Connects a TabBar and a TabBarViewPager found anywhere under a given layout, using a TabBarModel
 * for titles, fragment classes, start tab, swipe flag and colors. It adds one tab per title, gives
 * the pager an adapter that builds pages from the fragment classes, and links the two both ways:
 * page changes select tabs and tab selection moves the pager. The build stops early if either view
 * is missing or the title and fragment counts differ.
 */
package com.belvara.xdesign;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.belvara.xdesign.models.TabBarModel;
import com.belvara.xoom.acontrols.ATabBarManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TabBarManager extends ATabBarManager {
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void build(Object model,ViewGroup mainLayout, FragmentManager fragmentManager) {
        TabBarModel m = (TabBarModel)model;

        TabBar bar = findTabBar(mainLayout);
        TabBarViewPager viewTabBarViewPager = findTabBarViewPager(mainLayout);

        // Both operands are boolean, so | acts like || except that it always evaluates both.
        if (bar == null | viewTabBarViewPager==null) return;

        // Applied before the count check, so the swipe flag sticks even when the build stops
        // there.
        viewTabBarViewPager.isSwipeable = m.isSwipeable;

        if (m.tabViewTitles.length != m.fragments.length) return;

        bar.setTabGravity(TabLayout.GRAVITY_FILL);
        bar.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Tabs are appended to any the bar already has.
        for (int i = 0; i < m.tabViewTitles.length;i++) bar.addTab(bar.newTab().setText(m.tabViewTitles[i]));

        TabBarViewPagerAdapter adapter = new TabBarViewPagerAdapter(fragmentManager);
        adapter.fragmentsClass=m.fragments;

        viewTabBarViewPager.setAdapter(adapter);
        // Keeps the selected tab in step with swipes; the tab listener below does the reverse.
        viewTabBarViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(bar));

        bar.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewTabBarViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // startTabIndex must lie within the tab count; getTabAt gives null outside it and select()
        // would then throw.
        bar.getTabAt(m.startTabIndex).select();
        viewTabBarViewPager.setCurrentItem(m.startTabIndex);

        bar.setBackgroundColor(m.tabBackgroundColor);

        bar.setTabTextColors(m.tabTextColor, m.tabTextColorSelected);

        // The indicator color is not exposed publicly, so it is set through the internal tab strip
        try {
            // A failure at any step, for example the field or method not existing, is swallowed
            // and leaves the indicator color as it was.
            Field mTabStrip = TabLayout.class.getDeclaredField("mTabStrip");
            mTabStrip.setAccessible(true);
            Object tabStrip = mTabStrip.get(bar);
            Method setIndicatorColor = tabStrip.getClass().getDeclaredMethod("setSelectedIndicatorColor", int.class);
            setIndicatorColor.setAccessible(true);
            setIndicatorColor.invoke(tabStrip, m.tabTextColorSelected);
        } catch (Exception ex) {
            //Ignore;
        }
    }

    /**
     * Depth-first search in child order; returns the first TabBar found, or null when the subtree
     * has none.
     */
    private TabBar findTabBar(ViewGroup parent) {
        TabBar t = null;
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            View v = parent.getChildAt(i);
            if (v instanceof TabBar) {
                return (TabBar) v;
            }
            else if(v instanceof ViewGroup) {
                t = findTabBar((ViewGroup) v);
            }

            if (t != null) {
                break;
            }
        }

        return t;
    }

    /**
     * Same depth-first search as findTabBar, for the pager.
     */
    private TabBarViewPager findTabBarViewPager(ViewGroup parent) {
        TabBarViewPager t = null;
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            View v = parent.getChildAt(i);
            if (v instanceof TabBarViewPager) {
                return (TabBarViewPager) v;
            }
            else if(v instanceof ViewGroup) {
                t = findTabBarViewPager((ViewGroup) v);
            }

            if (t != null) {
                break;
            }
        }

        return t;
    }
}
