/*
 * Base activity that exposes its support action bar through a lazily created ActionBarSupport
 * wrapper, plus short accessors for the context, package manager and fragments. Most wrapper
 * methods forward straight to getSupportActionBar(), which is looked up again on every call. The
 * icon, title and subtitle setters first write to custom toolbar views when those fields are
 * non-null and fall back to the action bar otherwise. An icon given as a URL is loaded
 * asynchronously through XYActivitySupportHelpers and applied when its callback arrives.
 */
package com.belvara.xoom.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.belvara.xoom.ccontrols.CircleImageView;
import com.belvara.xoom.core.XCore;

public abstract class YActivitySupport extends AppCompatActivity {

    private ActionBarSupport actionBarSupport;
    /**
     * Created lazily by xyHelpers(), one per activity.
     */
    private XYActivitySupportHelpers xyHelpers = null;

    /**
     * Optional custom toolbar views; while a field is null, the matching setters go to the action
     * bar instead.
     */
    private ImageView toolbarIcon;
    private TextView toolbarTitle;
    private TextView toolbarSubTitle;
    /**
     * Second icon view. The resource and drawable setters check it after toolbarIcon, but the URL
     * setter checks it first because it offers setImageURL.
     */
    private CircleImageView _toolbarIcon;

    /**
     * Created on first use and reused afterwards.
     */
    public ActionBarSupport actionBar() {
        if (actionBarSupport == null)
            actionBarSupport = new ActionBarSupport();

        return actionBarSupport;
    }

    /**
     * Inner class, so each wrapper is tied to its activity; the private constructor leaves
     * actionBar() as the only way to get one.
     */
    public class ActionBarSupport {
        private ActionBarSupport() {}

        /**
         * Fetched on every call, not cached, so the wrapper follows whatever action bar the
         * activity has now. Forwarding methods need one to exist, since getSupportActionBar()
         * returns null when the activity has none.
         */
        private ActionBar actionBar() {
            return YActivitySupport.this.getSupportActionBar();
        }

        /**
         * Same values as ActionBar's NAVIGATION_MODE constants, for use with setNavigationMode and
         * getNavigationMode.
         */
        public final static int NAVIGATION_MODE_STANDARD = 0;
        public final static int NAVIGATION_MODE_LIST = 1;
        public final static int NAVIGATION_MODE_TABS = 2;

        /**
         * Bit flags with the same values as ActionBar's DISPLAY_ options, combined with OR:
         * DISPLAY_SHOW_HOME | DISPLAY_SHOW_TITLE is 2 | 8 = 10, which is then passed to
         * setDisplayOptions.
         */
        public final static int DISPLAY_USE_LOGO = 1;
        public final static int DISPLAY_SHOW_HOME = 2;
        public final static int DISPLAY_HOME_AS_UP = 4;
        public final static int DISPLAY_SHOW_TITLE = 8;
        public final static int DISPLAY_SHOW_CUSTOM = 16;

        /**
         * Wraps the whole title in a span built by XCore.TypefaceSpan.init from the font name;
         * EXCLUSIVE_EXCLUSIVE keeps text later inserted at either end out of the span. This always
         * targets the action bar, even when toolbarTitle is set.
         */
        public void setTitle(String title, String fontname) {
            final SpannableString s = new SpannableString(title);
            s.setSpan(XCore.TypefaceSpan.init(context(), fontname), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar().setTitle(s);
        }

        /**
         * Same as the font-aware setTitle, but for the subtitle; it also bypasses toolbarSubTitle.
         */
        public void setSubtitle(String subtitle, String fontname) {
            final SpannableString s = new SpannableString(subtitle);
            s.setSpan(XCore.TypefaceSpan.init(context(), fontname), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar().setSubtitle(s);
        }

        public void setCustomView(View view) {
            actionBar().setCustomView(view);
        }

        public void setCustomView(View view, ActionBar.LayoutParams layoutParams) {
            actionBar().setCustomView(view, layoutParams);
        }

        public void setCustomView(int resId) {
            actionBar().setCustomView(resId);
        }

        /**
         * Priority: toolbarIcon, then _toolbarIcon, then the action bar.
         */
        public void setIcon(int resId) {
            if (toolbarIcon != null) toolbarIcon.setImageResource(resId);
            else if (_toolbarIcon!=null) _toolbarIcon.setImageResource(resId);
            else actionBar().setIcon(resId);
        }

        /**
         * _toolbarIcon loads the URL itself. Otherwise the image is fetched asynchronously and
         * lands in toolbarIcon or the action bar later, possibly seconds later if retries are
         * needed.
         */
        public void setIcon(String url) {
            if (_toolbarIcon!=null) _toolbarIcon.setImageURL(url);
            else setActionBarIcon(url);
        }

        public void setIcon(Drawable icon) {
            if (toolbarIcon != null) toolbarIcon.setImageDrawable(icon);
            else if (_toolbarIcon!=null) _toolbarIcon.setImageDrawable(icon);
            else actionBar().setIcon(icon);
        }

        public void setLogo(int resId) {
            actionBar().setLogo(resId);
        }

        public void setLogo(Drawable logo) {
            actionBar().setLogo(logo);
        }

        public void setListNavigationCallbacks(SpinnerAdapter adapter, ActionBar.OnNavigationListener callback) {
            actionBar().setListNavigationCallbacks(adapter, callback);
        }

        public void setSelectedNavigationItem(int position) {
            actionBar().setSelectedNavigationItem(position);
        }

        public int getSelectedNavigationIndex() {
            return actionBar().getSelectedNavigationIndex();
        }

        public int getNavigationItemCount() {
            return actionBar().getNavigationItemCount();
        }

        /**
         * With a custom title view, the bar's own title is set to an empty string so the text is
         * not shown twice; the null check on the bar applies only in this branch.
         */
        public void setTitle(CharSequence title) {
            final ActionBar a = actionBar();
            if (toolbarTitle == null) {
                actionBar().setTitle(title);
            } else{
                toolbarTitle.setText(title);
                if (a!=null) a.setTitle("");
            }
        }

        /**
         * Unlike the CharSequence version, this does not blank the action bar title when
         * toolbarTitle is used.
         */
        public void setTitle(int resId) {
            if (toolbarTitle == null)
                actionBar().setTitle(resId);
            else toolbarTitle.setText(resId);
        }

        public void setSubtitle(CharSequence subtitle) {
            if (toolbarSubTitle == null)
                actionBar().setSubtitle(subtitle);
            else toolbarSubTitle.setText(subtitle);
        }

        public void setSubtitle(int resId) {
            if (toolbarSubTitle == null)
                actionBar().setSubtitle(resId);
            else toolbarSubTitle.setText(resId);
        }

        public void setDisplayOptions(int options) {
            actionBar().setDisplayOptions(options);
        }

        public void setDisplayOptions(int options, int mask) {
            actionBar().setDisplayOptions(options, mask);
        }

        public void setDisplayUseLogoEnabled(boolean useLogo) {
            actionBar().setDisplayUseLogoEnabled(useLogo);
        }

        public void setDisplayShowHomeEnabled(boolean showHome) {
            actionBar().setDisplayShowHomeEnabled(showHome);
        }

        public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
            actionBar().setDisplayHomeAsUpEnabled(showHomeAsUp);
        }

        public void setDisplayShowTitleEnabled(boolean showTitle) {
            actionBar().setDisplayShowTitleEnabled(showTitle);
        }

        public void setDisplayShowCustomEnabled(boolean showCustom) {
            actionBar().setDisplayShowCustomEnabled(showCustom);
        }

        public void setBackgroundDrawable(Drawable d) {
            actionBar().setBackgroundDrawable(d);
        }

        public void setStackedBackgroundDrawable(Drawable d) {
            actionBar().setStackedBackgroundDrawable(d);
        }

        public void setSplitBackgroundDrawable(Drawable d) {
            actionBar().setSplitBackgroundDrawable(d);
        }

        public View getCustomView() {
            return actionBar().getCustomView();
        }

        /**
         * Reads the action bar, not toolbarTitle, so with a custom title view it returns what was
         * last set on the bar, which is an empty string after setTitle(CharSequence).
         */
        public CharSequence getTitle() {
            return actionBar().getTitle();
        }

        public CharSequence getSubtitle() {
            return actionBar().getSubtitle();
        }

        public int getNavigationMode() {
            return actionBar().getNavigationMode();
        }

        public void setNavigationMode(int mode) {
            actionBar().setNavigationMode(mode);
        }

        public int getDisplayOptions() {
            return actionBar().getDisplayOptions();
        }

        public ActionBar.Tab newTab() {
            return actionBar().newTab();
        }

        public void addTab(ActionBar.Tab tab) {
            actionBar().addTab(tab);
        }

        public void addTab(ActionBar.Tab tab, boolean setSelected) {
            actionBar().addTab(tab, setSelected);
        }

        public void addTab(ActionBar.Tab tab, int position) {
            actionBar().addTab(tab, position);
        }

        public void addTab(ActionBar.Tab tab, int position, boolean setSelected) {
            actionBar().addTab(tab, position, setSelected);
        }

        public void removeTab(ActionBar.Tab tab) {
            actionBar().removeTab(tab);
        }

        public void removeTabAt(int position) {
            actionBar().removeTabAt(position);
        }

        public void removeAllTabs() {
            actionBar().removeAllTabs();
        }

        public void selectTab(ActionBar.Tab tab) {
            actionBar().selectTab(tab);
        }

        public ActionBar.Tab getSelectedTab() {
            return actionBar().getSelectedTab();
        }

        public ActionBar.Tab getTabAt(int index) {
            return actionBar().getTabAt(index);
        }

        public int getTabCount() {
            return actionBar().getTabCount();
        }

        public int getHeight() {
            return actionBar().getHeight();
        }

        public void show() {
            actionBar().show();
        }

        public void hide() {
            actionBar().hide();
        }

        public boolean isShowing() {
            return actionBar().isShowing();
        }

        public void addOnMenuVisibilityListener(ActionBar.OnMenuVisibilityListener listener) {
            actionBar().addOnMenuVisibilityListener(listener);
        }

        public void removeOnMenuVisibilityListener(ActionBar.OnMenuVisibilityListener listener) {
            actionBar().removeOnMenuVisibilityListener(listener);
        }

        public void setHomeButtonEnabled(boolean enable) {
            actionBar().setHomeButtonEnabled(enable);
        }

        public Context getThemedContext() {
            return actionBar().getThemedContext();
        }

        public boolean isTitleTruncated() {
            return actionBar().isTitleTruncated();
        }

        public void setHomeAsUpIndicator(Drawable drawable) {
            actionBar().setHomeAsUpIndicator(drawable);
        }

        public void setHomeAsUpIndicator(int resId) {
            actionBar().setHomeAsUpIndicator(resId);
        }

        public void setHomeActionContentDescription(CharSequence description) {
            actionBar().setHomeActionContentDescription(description);
        }

        public void setHomeActionContentDescription(int resId) {
            actionBar().setHomeActionContentDescription(resId);
        }

        public void setHideOnContentScrollEnabled(boolean enabled) {
            actionBar().setHideOnContentScrollEnabled(enabled);
        }

        public boolean isHideOnContentScrollEnabled() {
            return actionBar().isHideOnContentScrollEnabled();
        }

        public int getHideOffset() {
            return actionBar().getHideOffset();
        }

        public void setHideOffset(int offset) {
            actionBar().setHideOffset(offset);
        }

        public void setElevation(float elevation) {
            actionBar().setElevation(elevation);
        }

        public float getElevation() {
            return actionBar().getElevation();
        }
    }

    public Context applicationContext() {
        return this.getApplicationContext();
    }

    public PackageManager packageManager() {
        return this.getPackageManager();
    }

    public FragmentManager fragmentManager() {
        return this.getSupportFragmentManager();
    }

    /**
     * Begins a new transaction on each call; the caller must commit it.
     */
    public FragmentTransaction fragmentTransaction() {
        return fragmentManager().beginTransaction();
    }

    /**
     * Calls overridePendingTransition, which affects the transition right after startActivity or
     * finish.
     */
    public void transitionEffect(final int enter, final int exit) {
        overridePendingTransition(enter, exit);
    }

    /**
     * The callback gets the XHelpRoundImage as an Object and casts it to Drawable. When there is
     * no toolbarIcon, it turns on the home display so the action bar shows the icon.
     */
    private void setActionBarIcon(final String url) {
        xyHelpers().getActionBarIcon(this, url, (bmp) -> {
            if (bmp != null) {
                if (toolbarIcon != null)
                    toolbarIcon.setImageDrawable((Drawable) bmp);
                else {
                    actionBar().setDisplayShowHomeEnabled(true);
                    actionBar().setIcon((Drawable) bmp);
                }
            }
        });
    }

    private XYActivitySupportHelpers xyHelpers() {
        if (xyHelpers == null) xyHelpers = new XYActivitySupportHelpers();
        return xyHelpers;
    }

    /**
     * Returns the activity itself; the typeface setters in ActionBarSupport use it to build their
     * spans.
     */
    public Context context() {
        return this;
    }
}
