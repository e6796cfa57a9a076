package com.belvara.otocare.models.internal;

import java.util.Date;

/**
 * One row of the home timeline: an activity, a reminder or a banner (TimelineType), with its
 * own Type inside that group, the date it is sorted by and the texts the row shows.
 */
public class TimelineListItem {
    private String id;
    private String type;
    private String timelineType;
    private String title;
    private String sub1;
    private String sub2;
    private Date date;
    private String month;
    private String monthCategory;
    private String photo;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTimelineType() { return timelineType; }
    public void setTimelineType(String timelineType) { this.timelineType = timelineType; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSub1() { return sub1; }
    public void setSub1(String sub1) { this.sub1 = sub1; }
    public String getSub2() { return sub2; }
    public void setSub2(String sub2) { this.sub2 = sub2; }
    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }
    public String getMonth() { return month; }
    public void setMonth(String month) { this.month = month; }
    public String getMonthCategory() { return monthCategory; }
    public void setMonthCategory(String monthCategory) { this.monthCategory = monthCategory; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
}
