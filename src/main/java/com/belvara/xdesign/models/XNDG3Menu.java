/*
 * Menu entry with text, an optional icon, a main click callback, and a second callback for a
 * right-hand button whose visibility defaults to on. All of these live in an inner model created
 * only when the type is XND1.
 */
package com.belvara.xdesign.models;

import com.belvara.xdesign.Interfaces;

public class XNDG3Menu extends XNDItem {

    public class XND3Model {
        public String menuText;
        public int menuResourceId = -1;
        public Interfaces.iRun0 listener = null;
        public Interfaces.iRun0 listenerBtnRight = null;
        public boolean isButtonRightVisible = true;
    }

    public XND3Model xnd3Model;

    public XNDG3Menu(XNDType xndType, String menuText) {
        this.xndType = xndType;
        this.xndItemType = XNDItemType.G3MENU;
        switch (this.xndType) {
            case XND1:
                this.xnd3Model = new XND3Model();
                this.xnd3Model.menuText = menuText;
                break;
            default:
                break;
        }
    }

    /**
     * Only this setter checks the type. The constructor and this setter guard the model, but the
     * remaining setters write to it directly and expect an XND1 item.
     */
    public XNDG3Menu setMenuIcon(int menuResourceId) {
        switch (this.xndType) {
            case XND1:
                this.xnd3Model.menuResourceId = menuResourceId;
                break;
            default:
                break;
        }
        return this;
    }

    public XNDG3Menu setListener(Interfaces.iRun0 listener) {
        this.xnd3Model.listener = listener;
        return this;
    }

    public XNDG3Menu setListenerButtonRight(Interfaces.iRun0 listenerBtnRight) {
        this.xnd3Model.listenerBtnRight = listenerBtnRight;
        return this;
    }

    /**
     * Only the flag is stored; no callback fires when it changes.
     */
    public XNDG3Menu setVisibilityButtonRight(boolean isButtonRightVisible) {
        this.xnd3Model.isButtonRightVisible = isButtonRightVisible;
        return this;
    }
}
