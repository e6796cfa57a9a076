/*
 * Holds one member's string ID, numeric account ID, name, image link, last-modified string, status
 * flag and privacy code behind getters and setters.
 */
package com.belvara.otocare.models.api.friend;

public class MembersResponse {

    private String ID, Name, LastModified,ImageURL;
    private boolean Status;
    /**
     * An int code, not a boolean; getIsPrivacy returns it unchanged, and it defaults to 0 when
     * unset.
     */
    private int IsPrivacy;
    /**
     * A numeric long identifier carried alongside the string ID above; it reads as 0 when unset,
     * not null.
     */
    private long AccountMobileID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getLastModified() {
        return LastModified;
    }

    public void setLastModified(String lastModified) {
        LastModified = lastModified;
    }

    public long getAccountMobileID() {
        return AccountMobileID;
    }

    public void setAccountMobileID(long accountMobileID) {
        AccountMobileID = accountMobileID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public int getIsPrivacy() {
        return IsPrivacy;
    }

    public void setIsPrivacy(int isPrivacy) {
        IsPrivacy = isPrivacy;
    }

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }


}
