/*
 * Carries one inbox message's data as a mutable bean. Every field is private and is reached only
 * through a getter and setter pair that reads or writes it directly, with no checks or
 * conversions. Fields keep Java defaults until set: ids and int flags read 0, booleans read false,
 * and strings and ProgramTypeID read null. Several yes/no-looking fields are ints rather than
 * booleans, so callers compare them to numbers. The date and period fields are kept as unparsed
 * strings.
 */
package com.belvara.otocare.models.api.inbox;

public class MessageResponse {

    /**
     * Held as a long, so ids beyond the int range fit; DeviceId below is a long as well.
     */
    private long MessageID;

    private String MessageHeader;

    private String MessageBody;

    private String ScheduleDate;

    private boolean IsActive;

    private String MediaURL;

    private int ApplicationID;

    private String SpecificDeviceID;

    /**
     * MediaType is a boolean, so it can only tell two cases apart, and it is read through
     * getMediaType rather than an is-style getter.
     */
    private boolean MediaType;

    /**
     * IsSent, IsUsed, IsRead and IsSwipe are ints, not booleans, and the setters accept any
     * integer without a range check.
     */
    private int IsSent;

    private String RAssistanceUser;

    private int ProgramID;

    private long DeviceId;

    private int IsUsed;

    private boolean Redeemable;

    private int IsRead;

    private int IsSwipe;

    private String StartPeriod;

    private String EndPeriod;

    /**
     * Boxed Integer, unlike the other numeric fields, so it can be null; unboxing a null result of
     * getProgramTypeID into an int throws NullPointerException.
     */
    private Integer ProgramTypeID;

    private String ShareLink;

    public long getMessageID() {
        return MessageID;
    }

    public void setMessageID(long messageID) {
        this.MessageID = messageID;
    }

    public String getMessageHeader() {
        return MessageHeader;
    }

    public void setMessageHeader(String messageHeader) {
        this.MessageHeader = messageHeader;
    }

    public String getMessageBody() {
        return MessageBody;
    }

    public void setMessageBody(String messageBody) {
        this.MessageBody = messageBody;
    }

    public String getScheduleDate() {
        return ScheduleDate;
    }

    public void setScheduleDate(String scheduleDate) {
        this.ScheduleDate = scheduleDate;
    }

    /**
     * This boolean getter keeps the get prefix, like getMediaType and getRedeemable.
     */
    public boolean getIsActive() {
        return IsActive;
    }

    public void setIsActive(boolean isActive) {
        this.IsActive = isActive;
    }

    public String getMediaURL() {
        return MediaURL;
    }

    public void setMediaURL(String mediaURL) {
        this.MediaURL = mediaURL;
    }

    public int getApplicationID() {
        return ApplicationID;
    }

    public void setApplicationID(int applicationID) {
        this.ApplicationID = applicationID;
    }

    public String getSpecificDeviceID() {
        return SpecificDeviceID;
    }

    public void setSpecificDeviceID(String specificDeviceID) {
        this.SpecificDeviceID = specificDeviceID;
    }

    public boolean getMediaType() {
        return MediaType;
    }

    public void setMediaType(boolean mediaType) {
        this.MediaType = mediaType;
    }

    public int getIsSent() {
        return IsSent;
    }

    public void setIsSent(int isSent) {
        this.IsSent = isSent;
    }

    public String getRAssistanceUser() {
        return RAssistanceUser;
    }

    /**
     * The parameter has the same name as the field, so the this prefix is what makes the
     * assignment reach the field and not the parameter.
     */
    public void setRAssistanceUser(String RAssistanceUser) {
        this.RAssistanceUser = RAssistanceUser;
    }

    public int getProgramID() {
        return ProgramID;
    }

    public void setProgramID(int programID) {
        this.ProgramID = programID;
    }

    public long getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(long deviceId) {
        this.DeviceId = deviceId;
    }

    public int getIsUsed() {
        return IsUsed;
    }

    public void setIsUsed(int isUsed) {
        this.IsUsed = isUsed;
    }

    public boolean getRedeemable() {
        return Redeemable;
    }

    public void setRedeemable(boolean redeemable) {
        this.Redeemable = redeemable;
    }

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int isRead) {
        this.IsRead = isRead;
    }

    public int getIsSwipe() {
        return IsSwipe;
    }

    public void setIsSwipe(int isSwipe) {
        this.IsSwipe = isSwipe;
    }

    public String getStartPeriod() {
        return StartPeriod;
    }

    public void setStartPeriod(String startPeriod) {
        this.StartPeriod = startPeriod;
    }

    public String getEndPeriod() {
        return EndPeriod;
    }

    public void setEndPeriod(String endPeriod) {
        this.EndPeriod = endPeriod;
    }

    public Integer getProgramTypeID() {
        return ProgramTypeID;
    }

    public void setProgramTypeID(Integer programTypeID) {
        this.ProgramTypeID = programTypeID;
    }

    public String getShareLink() {
        return ShareLink;
    }

    public void setShareLink(String shareLink) {
        this.ShareLink = shareLink;
    }
}
