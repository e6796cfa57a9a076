/*
 * Menu entry holding text and a click callback in an inner model built only for type XND1.
 * Changing the text pushes the new value to the optional menuTextAe callback so a listener can
 * react.
 */
package com.belvara.xdesign.models;

import com.belvara.xdesign.Interfaces;

public class XNDG2Menu extends XNDItem {

    public class XND1Model {
        public String menuText;
        public Interfaces.iRun0 listener = null;
    }

    public XND1Model xnd1Model;
    public Interfaces.VoidIObjects menuTextAe = null;

    public XNDG2Menu(XNDType xndType, String menuText) {
        this.xndType = xndType;
        this.xndItemType = XNDItemType.G2MENU;
        switch (this.xndType) {
            case XND1:
                this.xnd1Model = new XND1Model();
                this.xnd1Model.menuText = menuText;
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the constructor, this writes the model without a type check, so it expects an item
     * built with XND1.
     */
    public XNDG2Menu setListener(Interfaces.iRun0 listener) {
        this.xnd1Model.listener = listener;
        return this;
    }

    public XNDG2Menu setMenuText(String menuText) {
        this.xnd1Model.menuText = menuText;
        // The callback receives the text only after the model has stored it.
        if (this.menuTextAe != null)
            this.menuTextAe.run(this.xnd1Model.menuText);
        return this;
    }

}
