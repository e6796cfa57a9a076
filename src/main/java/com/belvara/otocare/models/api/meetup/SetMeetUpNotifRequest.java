/*
 * Carries a long meetup ID with three int settings, IsPushNotification, Radius and NotifyTypeID,
 * whose names match fields in MeetUpListResponse.
 */
package com.belvara.otocare.models.api.meetup;

public class SetMeetUpNotifRequest {
    private long MeetUpID;
    /**
     * This is an int, whereas MeetUpListResponse holds IsPushNotification as a boolean, so a value
     * read there must be converted before it is set here, since no implicit conversion exists.
     */
    private int IsPushNotification;
    private int Radius;
    private int NotifyTypeID;

    public long getMeetUpID() {
        return MeetUpID;
    }

    public void setMeetUpID(long meetUpID) {
        MeetUpID = meetUpID;
    }

    public int getIsPushNotification() {
        return IsPushNotification;
    }

    public void setIsPushNotification(int isPushNotification) {
        IsPushNotification = isPushNotification;
    }

    public int getRadius() {
        return Radius;
    }

    public void setRadius(int radius) {
        Radius = radius;
    }

    public int getNotifyTypeID() {
        return NotifyTypeID;
    }

    public void setNotifyTypeID(int notifyTypeID) {
        NotifyTypeID = notifyTypeID;
    }
}
