/*
 * Stores one banner's identifiers, image and target links, display period and ordering position
 * behind private fields with plain getters and setters. The period bounds stay as strings, so any
 * date parsing or comparison happens in the caller.
 */
package com.belvara.otocare.models.api.banner;

public class BannerResponse {

    private Integer BannerID;
    private String BannerType;
    private Integer ApplicationID;
    private String ImageURL;
    private String TargetURL;
    private String StartPeriod;
    private String EndPeriod;
    /**
     * Kept as a primitive int, so an unset flag reads as 0, while the boxed Integer fields around
     * it read as null when unset.
     */
    private int IsActive;
    private Integer OrderID;

    public Integer getBannerID() {
        return BannerID;
    }

    public void setBannerID(Integer bannerID) {
        BannerID = bannerID;
    }

    public String getBannerType() {
        return BannerType;
    }

    public void setBannerType(String bannerType) {
        BannerType = bannerType;
    }

    public Integer getApplicationID() {
        return ApplicationID;
    }

    public void setApplicationID(Integer applicationID) {
        ApplicationID = applicationID;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public String getTargetURL() {
        return TargetURL;
    }

    public void setTargetURL(String targetURL) {
        TargetURL = targetURL;
    }

    public String getStartPeriod() {
        return StartPeriod;
    }

    public void setStartPeriod(String startPeriod) {
        StartPeriod = startPeriod;
    }

    public String getEndPeriod() {
        return EndPeriod;
    }

    public void setEndPeriod(String endPeriod) {
        EndPeriod = endPeriod;
    }

    /**
     * Returns the raw int flag rather than a boolean, so callers compare it themselves, for
     * example against 0.
     */
    public int isActive() {
        return IsActive;
    }

    public void setActive(int active) {
        IsActive = active;
    }

    public Integer getOrderID() {
        return OrderID;
    }

    public void setOrderID(Integer orderID) {
        OrderID = orderID;
    }
}
