/*
 * Models a HEADERC item whose variant is always XND1; the constructor fills a nested model with a
 * name and an image resource id.
 */
package com.belvara.xdesign.models;

public class XNDHeaderC extends XNDItem {
    public static class XNDHeaderModel {
        public int imageResourceId = -1;
        public String name;
    }
    public XNDHeaderModel xndModel;

    public XNDHeaderC( String name,int imageResourceId) {
        xndType = XNDType.XND1;
        xndItemType = XNDItemType.HEADERC;

        xndModel = new XNDHeaderModel();
        xndModel.name = name;
        xndModel.imageResourceId = imageResourceId;
    }
}
