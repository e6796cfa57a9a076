/*
 * Menu styling plus a list of attributes for each item. The defaults are a text size of 48, white
 * text and a red badge. The inner class constructor is private, so code outside this class adds
 * items only through addAttribute.
 */
package com.belvara.xoom.models;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class XMenuItemViewModel {
    /**
     * Inner, non-static class, so each instance is tied to the XMenuItemViewModel that created it.
     */
    public class MenuItemAttributesModel
    {
        public int menuItemId = -1;
        public String menuItemText = null;
        public int iconResId = -1;
        public int showAsActionMode = -1;

        private MenuItemAttributesModel() {
        }
    }

    public float textSize = 48;
    public int textColor = Color.WHITE;
    public int badgeColor = Color.RED;

    public List<MenuItemAttributesModel> attrs = new ArrayList<MenuItemAttributesModel>();

    /**
     * Appends in call order without checking for duplicate menu item ids.
     */
    public void addAttribute(int menuItemId, String menuItemText, int iconResId, int showAsActionMode) {
        MenuItemAttributesModel att = new MenuItemAttributesModel();
        att.menuItemId = menuItemId;
        att.menuItemText = menuItemText;
        att.iconResId = iconResId;
        att.showAsActionMode = showAsActionMode;

        attrs.add(att);
    }
}
