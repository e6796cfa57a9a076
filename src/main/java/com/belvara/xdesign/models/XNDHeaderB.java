/*
 * Models a header item of kind HEADERB. The constructor records the variant, marks the item as
 * HEADERB and, for XND1, creates a model holding the user name and email. Every setter writes into
 * that XND1 model and returns this, so calls can be chained after construction. The two
 * profile-image setters each reset the other's field.
 */
package com.belvara.xdesign.models;

import com.belvara.xdesign.Interfaces;
import com.belvara.xoom.crosscontrol.XCCURL;

public class XNDHeaderB extends XNDItem {
    /**
     * Fields left at -1 mark an unset image resource, and a null URL or listener means none was
     * given.
     */
    public class XND1Model {
        public int profileImageResourceId = -1;
        public XCCURL profileImageURL = null;
        public String userName;
        public String email;
        public int settingImageResourceId = -1;
        public int headerImageResourceId = -1;
        public Interfaces.iRun0 profileListener = null;
        public Interfaces.iRun0 settingListener = null;
    }
    public XND1Model xnd1Model;

    /**
     * Only the XND1 case builds xnd1Model, and XND1 is the only value XNDType declares.
     */
    public XNDHeaderB(XNDType type,String userName,String email) {
        xndType = type;
        xndItemType = XNDItemType.HEADERB;
        switch (type) {
            case XND1:
                xnd1Model = new XND1Model();
                xnd1Model.userName = userName;
                xnd1Model.email = email;
                break;
        }
    }

    /**
     * Choosing a resource id sets the URL back to null, so only one profile-image source is ever
     * set through these setters.
     */
    public XNDHeaderB setProfileImage(final int value) {
        switch (xndType) {
            case XND1:
                xnd1Model.profileImageResourceId = value;
                xnd1Model.profileImageURL = null;
                break;
        }
        return this;
    }
    /**
     * The reverse of the int overload: storing a URL sets the resource id back to -1.
     */
    public XNDHeaderB setProfileImage(final XCCURL value) {
        switch (xndType) {
            case XND1:
                xnd1Model.profileImageURL = value;
                xnd1Model.profileImageResourceId = -1;
                break;
        }
        return this;
    }

    public XNDHeaderB setSettingIcon(final int value) {
        switch (xndType) {
            case XND1:
                xnd1Model.settingImageResourceId = value;
                break;
        }
        return this;
    }

    public XNDHeaderB setBackgroundImage(final int value) {
        switch (xndType) {
            case XND1:
                xnd1Model.headerImageResourceId = value;
                break;
        }
        return this;
    }

    /**
     * Both listeners are replaced together, so a null argument clears the listener stored before.
     */
    public XNDHeaderB setListener(final Interfaces.iRun0 profileListener, final Interfaces.iRun0 settingListener) {
        switch (xndType) {
            case XND1:
                xnd1Model.profileListener = profileListener;
                xnd1Model.settingListener = settingListener;
                break;
        }
        return this;
    }

}
