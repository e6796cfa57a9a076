/*
 * Carries application, account and meetup identifiers with a name and an image URL, all as Strings
 * under lowercase field names.
 */
package com.belvara.otocare.models.api.meetup;

public class EditMeetUpRequest {
    private String applicationID;
    private String accountMobileID;
    /**
     * This ID is a String, while the response classes hold MeetUpID as a long, so a long must be
     * turned into text, for example with String.valueOf, before it is set here.
     */
    private String meetUpID;
    private String name;
    private String imageURL;

    public String getApplicationID() {
        return applicationID;
    }

    public void setApplicationID(String applicationID) {
        this.applicationID = applicationID;
    }

    public String getAccountMobileID() {
        return accountMobileID;
    }

    public void setAccountMobileID(String accountMobileID) {
        this.accountMobileID = accountMobileID;
    }

    public String getMeetUpID() {
        return meetUpID;
    }

    public void setMeetUpID(String meetUpID) {
        this.meetUpID = meetUpID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
