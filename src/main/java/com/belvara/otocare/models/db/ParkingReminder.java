/*
 * Plain data holder for a parking reminder with two fields marked @PK; Gson reads and writes
 * EndTime, ImagePath and ParkingReminderID under the JSON names ReminderTime, ImageURL and
 * ParkingID.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;
import com.google.gson.annotations.SerializedName;

public class ParkingReminder {
    public Integer Alert;
    @PK
    public String CustomerID;
    public String DateTimeCreated;
    public String DateTimeUpdated;
    @SerializedName("ReminderTime")
    public String EndTime;
    @SerializedName("ImageURL")
    public String ImagePath;
    public Integer IsActive;
    public Integer IsDone;
    public Integer IsSync;
    @PK
    @SerializedName("ParkingID")
    public String ParkingReminderID;
    public Integer PreferredIntInMinutes;
    public String Remarks;
    public String StartTime;
}
