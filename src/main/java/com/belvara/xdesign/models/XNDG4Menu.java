/*
 * Menu entry fixed to type XND1, holding text, an optional icon, a click callback and a numeric
 * badge in its model. Every badge change is pushed to the optional changeBadgeAe callback as the
 * count and then the visibility, after both are stored. Icon and listener changes do not notify
 * anyone. Setters return this for chaining.
 */
package com.belvara.xdesign.models;

import com.belvara.xdesign.Interfaces;

public class XNDG4Menu extends XNDItem {

    public class XNDModel {
        /**
         * Text defaults to empty and the icon to -1, with the badge hidden at 0.
         */
        public String menuText = "";
        public int menuIcon = -1;
        public Interfaces.iRun0 listener = null;
        public int badge = 0;
        public boolean isBadgeVisible = false;
    }

    public XNDModel xndModel;
    public Interfaces.VoidIObjects changeBadgeAe = null;

    public XNDG4Menu(String menuText){
        this.init(menuText);
    }

    public XNDG4Menu(String menuText, int menuIcon) {
        this.init(menuText);
        this.xndModel.menuIcon = menuIcon;
    }

    /**
     * Only this constructor turns the badge on; the other two leave it hidden at 0.
     */
    public XNDG4Menu(String menuText, int menuIcon, int badge){
        this.init(menuText);
        this.xndModel.menuIcon = menuIcon;
        this.xndModel.badge = badge;
        this.xndModel.isBadgeVisible = true;
    }

    /**
     * Shared by all constructors. It always builds the model, so no setter needs a type or null
     * check.
     */
    private void init(String menuText) {
        this.xndType = XNDType.XND1;
        this.xndItemType = XNDItemType.G4MENU;
        this.xndModel = new XNDModel();
        this.xndModel.menuText = menuText;
    }

    public XNDG4Menu setMenuIcon(int menuIcon){
        this.xndModel.menuIcon = menuIcon;
        return this;
    }

    /**
     * Keeps the current visibility. For example, setBadge(3) on an item built without a badge
     * stores 3 but still reports it hidden.
     */
    public XNDG4Menu setBadge(int badge){
        this.xndModel.badge = badge;
        if (this.changeBadgeAe != null)
            this.changeBadgeAe.run(this.xndModel.badge,this.xndModel.isBadgeVisible);
        return this;
    }

    public XNDG4Menu setBadge(int badge, boolean isBadgeVisible){
        this.xndModel.badge = badge;
        this.xndModel.isBadgeVisible = isBadgeVisible;
        if (this.changeBadgeAe != null)
            this.changeBadgeAe.run(this.xndModel.badge,this.xndModel.isBadgeVisible);
        return this;
    }

    public XNDG4Menu setBadgeVisibility(boolean isBadgeVisible){
        this.xndModel.isBadgeVisible = isBadgeVisible;
        if (this.changeBadgeAe != null)
            this.changeBadgeAe.run(this.xndModel.badge,this.xndModel.isBadgeVisible);
        return this;
    }

    public XNDG4Menu setListener(Interfaces.iRun0 listener){
        this.xndModel.listener = listener;
        return this;
    }
}
