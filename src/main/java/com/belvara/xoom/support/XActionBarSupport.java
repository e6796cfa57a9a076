/*
 * Adapts the framework ActionBar tab callbacks to the app's own tab listener interface, reporting
 * only the tab ID fixed when the adapter was created.
 */
package com.belvara.xoom.support;

import android.app.ActionBar;
import android.app.FragmentTransaction;

import com.belvara.xoom.Interfaces;

public class XActionBarSupport {

    @SuppressWarnings("deprecation")
    public static ActionBar.TabListener createTabListener(int tabId, Interfaces.ActionBar.TabListener listener) {
        return new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                listener.onTabSelected(tabId);
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
                listener.onTabUnselected(tabId);
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
                listener.onTabReselected(tabId);
            }
        };
    }
}
