/*
 * Holds one notification's number, ID, category, message, XCCDate and optional target and fragment
 * classes. The constructors form a ladder in which each adds one or two fields to the one before
 * it. Any field that the chosen constructor skips stays null.
 */
package com.belvara.otocare.models.internal;

import com.belvara.xoom.crosscontrol.XCCDate;

public class NotificationData {
    /**
     * NID is boxed, so it is null when the object is built through the no-argument or
     * three-argument constructor.
     */
    public Integer NID;
    public String ID;
    public String Category;
    public String Message;
    public XCCDate NotifyDate;
    /**
     * Target and Fragment hold raw Class objects, not instances. Only the last three constructors
     * set Target, and only the last one sets Fragment.
     */
    public Class Target;
    public Class Fragment;

    public NotificationData() {
    }

    public NotificationData(String id, String message, XCCDate notifyDate) {
        ID = id;
        Message = message;
        NotifyDate = notifyDate;
    }

    public NotificationData(Integer NID,String id, String message, XCCDate notifyDate) {
        this.NID = NID;
        ID = id;
        Message = message;
        NotifyDate = notifyDate;
    }

    public NotificationData(Integer NID, String id, String message, XCCDate notifyDate, Class target) {
        this.NID = NID;
        ID = id;
        Message = message;
        NotifyDate = notifyDate;
        Target = target;
    }

    public NotificationData(Integer NID, String id, String category, String message, XCCDate notifyDate, Class target) {
        this.NID = NID;
        ID = id;
        Category = category;
        Message = message;
        NotifyDate = notifyDate;
        Target = target;
    }

    public NotificationData(Integer NID, String id, String category,String message, XCCDate notifyDate, Class target, Class fragment) {
        this.NID = NID;
        ID = id;
        Category = category;
        Message = message;
        NotifyDate = notifyDate;
        Target = target;
        Fragment = fragment;
    }

}
