/*
 * Menu entry whose text, optional icon and click callback live in an inner model. The model is
 * created only when the type is XND1; for any other type it stays null and the setters store
 * nothing. Setters return this, so calls can be chained.
 */
package com.belvara.xdesign.models;

import com.belvara.xdesign.Interfaces;

public class XNDG1Menu extends XNDItem {

    public class XND1Model {
        public String menuText;
        /**
         * Stays -1 until setMenuIcon is called on an XND1 item.
         */
        public int menuResourceId = -1;
        public Interfaces.iRun0 listener = null;
    }

    public XND1Model xnd1Model;

    public XNDG1Menu(XNDType xndType, String menuText) {
        this.xndType = xndType;
        this.xndItemType = XNDItemType.G1MENU;
        switch (this.xndType) {
            case XND1:
                this.xnd1Model = new XND1Model();
                this.xnd1Model.menuText = menuText;
                break;
            default:
                break;
        }
    }

    public XNDG1Menu setMenuIcon(int menuResourceId) {
        switch (this.xndType) {
            case XND1:
                this.xnd1Model.menuResourceId = menuResourceId;
                break;
            default:
                break;
        }
        return this;
    }

    public XNDG1Menu setListener(Interfaces.iRun0 listener) {
        // Uses a null check rather than the type switch, with the same effect: with no model,
        // nothing is stored.
        if (this.xnd1Model != null) {
            this.xnd1Model.listener = listener;
        }
        return this;
    }
}
