package com.belvara.otocare.models.internal;

/** A near-me place (db.Nearme) with its distance from the searched point. */
public class NearMeItem {
    private String title;
    private String detail;
    private String image;
    private double lat;
    private double lon;
    private String telephone;
    private Integer category;
    private Float distance;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDetail() { return detail; }
    public void setDetail(String detail) { this.detail = detail; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLon() { return lon; }
    public void setLon(double lon) { this.lon = lon; }
    public String getTelephone() { return telephone; }
    public void setTelephone(String telephone) { this.telephone = telephone; }
    public Integer getCategory() { return category; }
    public void setCategory(Integer category) { this.category = category; }
    public Float getDistance() { return distance; }
    public void setDistance(Float distance) { this.distance = distance; }
}
