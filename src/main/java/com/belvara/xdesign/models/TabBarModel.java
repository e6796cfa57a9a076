/*
 * Mutable tab-bar settings: start on the first tab, zero colours, no fragments or titles, and
 * swiping enabled.
 */
package com.belvara.xdesign.models;

public class TabBarModel {

    public int startTabIndex = 0;
    public int tabBackgroundColor = 0;
    public int tabTextColor = 0;
    public int tabTextColorSelected = 0;
    public Class[] fragments = null;
    public String[] tabViewTitles = null;
    public boolean isSwipeable = true;

    public TabBarModel() {
        super();
    }

}
