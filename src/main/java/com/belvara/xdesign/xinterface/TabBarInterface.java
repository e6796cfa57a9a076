/*
 * Collects tab bar settings into a private TabBarModel. Each ATabBarInterface setter overwrites
 * exactly one model field and does nothing else.
 */
package com.belvara.xdesign.xinterface;

import com.belvara.xdesign.models.TabBarModel;
import com.belvara.xoom.ainterface.ATabBarInterface;

public class TabBarInterface extends ATabBarInterface {
    private TabBarModel model=new TabBarModel();
    private Object getModel()
    {
        return model;
    }

    @Override
    public void setStartTabIndex(int StartTabIndex) {
        model.startTabIndex=StartTabIndex;
    }

    @Override
    public void setTabBackgroundColor(int TabBackgroundColor) {
        model.tabBackgroundColor = TabBackgroundColor;
    }
    @Override
    public void setTabTextColor(int TabTextColor) {
        model.tabTextColor= TabTextColor;
    }

    @Override
    public void setTabTextColorSelected(int TabTextColorSelected) {
        model.tabTextColorSelected = TabTextColorSelected;
    }

    @Override
    public void setFragments(Class<?>... fragments) {
        model.fragments=fragments;
    }

    @Override
    public void setTabView(String... TabViewTitles) {
        model.tabViewTitles=TabViewTitles;
    }

    @Override
    public void setSwipeable(boolean Swipeable) {
        model.isSwipeable=Swipeable;
    }
}
