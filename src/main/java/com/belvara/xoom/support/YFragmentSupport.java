/*
 * Base fragment that reaches its action bar wrapper, context, package manager and fragment manager
 * through the hosting activity. It works only while attached to an activity that extends
 * YActivitySupport: getActivity() is null when the fragment is detached, and the cast in
 * activity() fails for any other activity type.
 */
package com.belvara.xoom.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public abstract class YFragmentSupport extends Fragment {
    public YActivitySupport activity() {
        return ((YActivitySupport) context());
    }

    public YActivitySupport.ActionBarSupport actionBar() {
        return activity().actionBar();
    }

    public Context context() {
        return this.getActivity();
    }

    public Context applicationContext() {
        return this.activity().applicationContext();
    }

    public PackageManager packageManager() {
        return this.activity().packageManager();
    }

    /**
     * Uses the activity's fragment manager, not the fragment's child fragment manager.
     */
    public FragmentManager fragmentManager() {
        return this.activity().getSupportFragmentManager();
    }

    public FragmentTransaction fragmentTransaction() {
        return fragmentManager().beginTransaction();
    }

    public void transitionEffect(final int enter, final int exit) {
        activity().overridePendingTransition(enter, exit);
    }
}
