/*
 * Holds one time slot entry: two text labels, an integer schedule time, Frequency and slotbooked
 * counters, and the zip code, city id and area code it applies to.
 */
package com.belvara.otocare.models.api.gardaotodigital.personalinfo;

public class TimeBookingData {
    public int Frequency;
    public String ScheduleTimeTextID;
    public String ScheduleTimeTextEN;
    public String ZipCode;
    public int ScheduleTime;
    public int CityId;
    public int slotbooked;
    public String SurveyareaCode;

}
