/*
 * Holds one near-me place as private fields with plain accessors: name, position, image,
 * description, category number, application number, telephone, active flag, and created and
 * modified audit strings. The accessors only read or write and do no parsing or checks, so
 * coordinates and dates stay the strings they were set to.
 */
package com.belvara.otocare.models.api.nearme;

public class NearMeDataResponse {
    private Integer NearMeID;
    private String PlaceName;
    /**
     * Latitude and longitude are strings, so a caller that needs numbers must parse them.
     * Double.parseDouble("-6.2") gives -6.2, while null or non-numeric text throws.
     */
    private String Lat;
    /**
     * A field named Long does not hide the java.lang.Long type, because Java tells field names and
     * type names apart by where they appear.
     */
    private String Long;
    private String ImageURL;
    private String Description;
    /**
     * Category and ApplicationID are boxed Integers and read as null until set.
     */
    private Integer Category;
    private Integer ApplicationID;
    private String CreatedDate;
    private String CreatedBy;
    private String ModifiedDate;
    private String ModifiedBy;
    private boolean IsActive;
    private String Telephone;

    public Integer getNearMeID() {
        return NearMeID;
    }

    public void setNearMeID(Integer nearMeID) {
        NearMeID = nearMeID;
    }

    public String getPlaceName() {
        return PlaceName;
    }

    public void setPlaceName(String placeName) {
        PlaceName = placeName;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLong() {
        return Long;
    }

    /**
     * The parameter is called lng because long is a reserved word and cannot name a variable.
     */
    public void setLong(String lng) {
        Long = lng;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public Integer getCategory() {
        return Category;
    }

    public void setCategory(Integer category) {
        Category = category;
    }

    public Integer getApplicationID() {
        return ApplicationID;
    }

    public void setApplicationID(Integer applicationID) {
        ApplicationID = applicationID;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public boolean isActive() {
        return IsActive;
    }

    public void setActive(boolean active) {
        IsActive = active;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }
}
