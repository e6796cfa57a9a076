/*
 * Base item whose variant and kind default to XND1 and HEADERA; the header subclasses overwrite
 * both in their constructors.
 */
package com.belvara.xdesign.models;

import com.belvara.xoom.amodels.XANDItem;

public class XNDItem extends XANDItem {
    public enum XNDType {
        XND1;
    }
    public enum XNDItemType {
        HEADERA,HEADERB,HEADERC,G1MENU,G2MENU,G3MENU,G4MENU;
    }

    public XNDType xndType = XNDType.XND1;
    public XNDItemType xndItemType = XNDItemType.HEADERA;

}
