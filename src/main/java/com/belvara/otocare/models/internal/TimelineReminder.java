/*
 * Holds a reminder's ID, type, expiry date text, detail and sub text, all as strings.
 */
package com.belvara.otocare.models.internal;

public class TimelineReminder {
    public String ID;
    public String Type;
    public String ExpiryDate;
    public String ReminderDetail;
    public String ReminderSub;
}
