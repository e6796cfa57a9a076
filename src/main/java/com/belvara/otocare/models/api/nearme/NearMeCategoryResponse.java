/*
 * Holds one near-me category record as private fields, each with a getter and setter. It carries
 * English and Indonesian labels, a places type string, an image URL, an active flag, and entry and
 * last-update metadata. The accessors only read or write their field and check nothing, so every
 * object-typed field stays null until it is set.
 */
package com.belvara.otocare.models.api.nearme;

public class NearMeCategoryResponse {

    /**
     * CategoryID is a boxed Integer, so it reads as null until set, while the primitive IsActive
     * below starts as false.
     */
    private Integer CategoryID;
    private String CategoryInEnglish;
    private String CategoryInIndonesia;
    private String GooglePlacesType;
    private String ImageURL;
    private boolean IsActive;
    private String EntryUser;
    private String EntryDate;

    public String getLastUpdatedTime() {
        return LastUpdatedTime;
    }

    public void setLastUpdatedTime(String lastUpdatedTime) {
        LastUpdatedTime = lastUpdatedTime;
    }

    /**
     * This field is declared after its accessors, but Java resolves fields whatever their order,
     * so moving it changes nothing.
     */
    private String LastUpdatedTime;

    public Integer getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(Integer categoryID) {
        CategoryID = categoryID;
    }

    public String getCategoryInEnglish() {
        return CategoryInEnglish;
    }

    public void setCategoryInEnglish(String categoryInEnglish) {
        CategoryInEnglish = categoryInEnglish;
    }

    public String getCategoryInIndonesia() {
        return CategoryInIndonesia;
    }

    public void setCategoryInIndonesia(String categoryInIndonesia) {
        CategoryInIndonesia = categoryInIndonesia;
    }

    public String getGooglePlacesType() {
        return GooglePlacesType;
    }

    public void setGooglePlacesType(String googlePlacesType) {
        GooglePlacesType = googlePlacesType;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public boolean isActive() {
        return IsActive;
    }

    public void setActive(boolean active) {
        IsActive = active;
    }

    public String getEntryUser() {
        return EntryUser;
    }

    public void setEntryUser(String entryUser) {
        EntryUser = entryUser;
    }

    public String getEntryDate() {
        return EntryDate;
    }

    public void setEntryDate(String entryDate) {
        EntryDate = entryDate;
    }
}
