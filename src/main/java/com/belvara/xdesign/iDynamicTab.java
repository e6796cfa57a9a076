package com.belvara.xdesign;

import android.content.Context;
import android.graphics.Typeface;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.belvara.xoom.controls.iView;

/**
 * The framework control around a DynamicTab (bottom navigation): tabs, the selected tab, badges
 * and the tab listener. The font goes to the tab titles.
 */
public class iDynamicTab extends iView<DynamicTab> {
    public iDynamicTab(DynamicTab view, int id, Context context, Typeface font) {
        super(view, id, context, font);
        // Every tab shows its title, not only the selected one.
        view.setTitleState(com.aurelhubert.ahbottomnavigation.AHBottomNavigation.TitleState.ALWAYS_SHOW);
        if (font != null) {
            view.setTitleTypeface(font);
            view.setNotificationTypeface(font);
        }
    }

    public iDynamicTab addTab(String title, int drawableRes) {
        view.addItem(new AHBottomNavigationItem(title, drawableRes));
        return this;
    }

    /**
     * Selects a tab without running the tab listener; -1 selects none.
     */
    public iDynamicTab setSelectedIndex(int index) {
        view.setCurrentItem(index, false);
        return this;
    }

    public iDynamicTab setBadgeText(String text, int tabIndex) {
        view.setNotification(text, tabIndex);
        return this;
    }

    public iDynamicTab removeBadge(int tabIndex) {
        view.setNotification("", tabIndex);
        return this;
    }

    /**
     * Runs the listener with the index of the tab the user selects.
     */
    public iDynamicTab setTabListener(Interfaces.tabSelected listener) {
        view.setOnTabSelectedListener((position, wasSelected) -> {
            listener.run(position);
            return true;
        });
        return this;
    }
}
