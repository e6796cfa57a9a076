/*
 * Holds one message record as a mutable bean whose private fields are read and written only
 * through direct getters and setters with no checks. Compared with MessageResponse it adds
 * LastModified and IsRedeemable, and it has no sent, device or assistance-user fields. Unset
 * fields keep Java defaults: 0 for ints and the long id, false for booleans, and null for strings
 * and ProgramTypeID.
 */
package com.belvara.otocare.models.api.inbox;

public class PullMessageResponse {

    private long MessageID;

    private String MessageHeader;

    private String MessageBody;

    private String ScheduleDate;

    private boolean IsActive;

    private String MediaURL;

    private int ApplicationID;

    private boolean MediaType;

    private int ProgramID;

    /**
     * Redeemable (boolean) and IsRedeemable (int) are separate fields with separate accessors, and
     * setting one never changes the other, so callers must read whichever field the data actually
     * fills.
     */
    private boolean Redeemable;

    private Integer ProgramTypeID;

    private String StartPeriod;

    private String EndPeriod;

    private String ShareLink;

    /**
     * Kept as a raw string with no parsing here, so comparing two values compares text, not time.
     */
    private String LastModified;

    private int IsRedeemable;

    private int IsRead;

    private int IsSwipe;

    private int IsUsed;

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
     * Boolean accessors here use is-style names (isActive with setActive, isMediaType,
     * isRedeemable), unlike the get-style names in MessageResponse, so code that moves between the
     * two classes must switch its calls.
     */
    public boolean isActive() {
        return IsActive;
    }

    public void setActive(boolean isActive) {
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

    public boolean isMediaType() {
        return MediaType;
    }

    public void setMediaType(boolean mediaType) {
        this.MediaType = mediaType;
    }

    public int getProgramID() {
        return ProgramID;
    }

    public void setProgramID(int programID) {
        this.ProgramID = programID;
    }

    public boolean isRedeemable() {
        return Redeemable;
    }

    public void setRedeemable(boolean redeemable) {
        this.Redeemable = redeemable;
    }

    public String getShareLink() {
        return ShareLink;
    }

    public void setShareLink(String shareLink) {
        this.ShareLink = shareLink;
    }

    /**
     * Returns the boxed Integer, which is null when it was never set; unboxing it to int would
     * throw NullPointerException.
     */
    public Integer getProgramTypeID() {
        return ProgramTypeID;
    }

    public void setProgramTypeID(Integer programTypeID) {
        this.ProgramTypeID = programTypeID;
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

    public int getIsSwipe() {
        return IsSwipe;
    }

    public void setIsSwipe(int isSwipe) {
        this.IsSwipe = isSwipe;
    }

    public int getIsUsed() {
        return IsUsed;
    }

    public void setIsUsed(int isUsed) {
        this.IsUsed = isUsed;
    }

    public int getIsRedeemable() {
        return IsRedeemable;
    }

    public void setIsRedeemable(int isRedeemable) {
        this.IsRedeemable = isRedeemable;
    }

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int isRead) {
        this.IsRead = isRead;
    }

    public String getLastModified() {
        return LastModified;
    }

    public void setLastModified(String lastModified) {
        this.LastModified = lastModified;
    }
}
