/*
 * Adapts the support library's ActionBar.TabListener to the app's
 * Interfaces.ActionBar.TabListener, so tab events reach the listener as a fixed integer id rather
 * than a Tab object.
 */
package com.belvara.xoom.support;

import android.support.v7.app.ActionBar;

import com.belvara.xoom.Interfaces;

public class YActionBarSupport {

    /**
     * The id is captured here and passed with every event; the Tab and FragmentTransaction
     * arguments are not forwarded.
     */
    public static ActionBar.TabListener createTabListener(final int id, final Interfaces.ActionBar.TabListener listener) {
        return new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction fragmentTransaction) {
                listener.onTabSelected(id);
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction fragmentTransaction) {
                listener.onTabUnselected(id);
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction fragmentTransaction) {
                listener.onTabReselected(id);
            }
        };
    }
}
