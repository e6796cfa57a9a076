/*
 * Header item that carries a user name, email, up to two vehicle names, a tutorial message,
 * several image resources and five click callbacks. All of these sit in a static inner model that
 * exists only when the type is XND1. For any other type the constructor leaves the model null, and
 * every setter checks the type and returns without storing anything. The shorter constructors
 * chain to the full one, filling missing vehicle and tutorial text with empty strings. Setters
 * return this for chaining.
 */
package com.belvara.xdesign.models;

import com.belvara.xdesign.Interfaces;
import com.belvara.xoom.crosscontrol.XCCURL;

public class XNDHeaderA extends XNDItem {

    public static class XND1Model {
        public String userName;
        public String email;
        public String vehicle1Name = "";
        public String vehicle2Name = "";
        /**
         * Defaults to 0. Nothing in this class changes it, so it is set only by writing the field
         * directly.
         */
        public int visibilityVehicleIcon = 0;
        public String tutorialMessage = "";
        /**
         * A value of -1 marks no resource. The two setProfileImage overloads keep this field and
         * profileImageURL from both being set at once.
         */
        public int profileImageResourceId = -1;
        public XCCURL profileImageURL = null;
        public int settingImageResourceId = -1;
        public int headerImageResourceId = -1;
        public int arrowDownImageResourceId = -1;
        public Interfaces.iRun0 profileListener = null;
        public Interfaces.iRun0 settingListener = null;
        public Interfaces.iRun0 vehicleListener = null;
        public Interfaces.iRun0 arrowDownListener = null;
        public Interfaces.iRun0 btnGotItListener = null;
    }

    public XND1Model xnd1Model;


    /**
     * Example: new XNDHeaderA(XND1, name, mail, "Car") stores "Car" as vehicle1Name and empty
     * strings for vehicle2Name and tutorialMessage.
     */
    public XNDHeaderA(XNDType type, String userName, String email, String vehicle1Name) {
        this(type, userName, email, vehicle1Name, "", "");
    }

    public XNDHeaderA(XNDType type, String userName, String email, String vehicle1Name, String vehicle2Name) {
        this(type, userName, email, vehicle1Name, vehicle2Name, "");
    }

    /**
     * Arguments are stored as given, so a null vehicle name or message replaces the empty-string
     * default with null.
     */
    public XNDHeaderA(XNDType xndType, String userName, String email, String vehicle1Name, String vehicle2Name, String tutorialMessage) {
        this.xndType = xndType;
        this.xndItemType = XNDItemType.HEADERA;
        switch (this.xndType) {
            case XND1:
                this.xnd1Model = new XND1Model();
                this.xnd1Model.userName = userName;
                this.xnd1Model.email = email;
                this.xnd1Model.vehicle1Name = vehicle1Name;
                this.xnd1Model.vehicle2Name = vehicle2Name;
                this.xnd1Model.tutorialMessage = tutorialMessage;
                break;
            default:
                break;
        }
    }

    /**
     * Choosing a resource clears any URL set earlier, so only one profile image source is held at
     * a time.
     */
    public XNDHeaderA setProfileImage(int profileImageResourceId) {
        switch (this.xndType) {
            case XND1:
                this.xnd1Model.profileImageResourceId = profileImageResourceId;
                this.xnd1Model.profileImageURL = null;
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * Likewise resets the resource id to -1. Passing null therefore leaves neither source set.
     */
    public XNDHeaderA setProfileImage(XCCURL profileImageURL) {
        switch (this.xndType) {
            case XND1:
                this.xnd1Model.profileImageURL = profileImageURL;
                this.xnd1Model.profileImageResourceId =  -1;
                break;
            default:
                break;
        }
        return this;
    }

    public XNDHeaderA setSettingIcon(int settingImageResourceId) {
        switch (this.xndType) {
            case XND1:
                this.xnd1Model.settingImageResourceId = settingImageResourceId;
                break;
            default:
                break;
        }
        return this;
    }

    public XNDHeaderA setBackgroundImage(int headerImageResourceId) {
        switch (this.xndType) {
            case XND1:
                this.xnd1Model.headerImageResourceId = headerImageResourceId;
                break;
            default:
                break;
        }
        return this;
    }

    public XNDHeaderA setArrowDownIcon(int arrowDownImageResourceId) {
        switch (this.xndType) {
            case XND1:
                this.xnd1Model.arrowDownImageResourceId = arrowDownImageResourceId;
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * Replaces all five callbacks at once. Pass the current value to keep a callback, since
     * passing null clears it.
     */
    public XNDHeaderA setListener(Interfaces.iRun0 profileListener, Interfaces.iRun0 settingListener, Interfaces.iRun0 vehicleListener, Interfaces.iRun0 arrowDownListener, Interfaces.iRun0 btnGotItListener) {
        switch (this.xndType) {
            case XND1:
                this.xnd1Model.profileListener = profileListener;
                this.xnd1Model.settingListener = settingListener;
                this.xnd1Model.vehicleListener = vehicleListener;
                this.xnd1Model.arrowDownListener = arrowDownListener;
                this.xnd1Model.btnGotItListener = btnGotItListener;
                break;
            default:
                break;
        }
        return this;
    }
}
