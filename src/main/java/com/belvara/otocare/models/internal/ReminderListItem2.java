/*
 * Holds the same ID and Type as ReminderListItem plus a reminder date, a title and two sub lines.
 * All of them are private and reached through getters and setters.
 */
package com.belvara.otocare.models.internal;

public class ReminderListItem2 {
    private String ID;
    private String Type;
    /**
     * Stored as a primitive long, so an item that is never given a date reports 0 rather than
     * null.
     */
    private long ReminderDate;
    private String Title;
    /**
     * Sub1 and Sub2 are independent strings, so either may be null while the other is set.
     */
    private String Sub1;
    private String Sub2;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public long getReminderDate() {
        return ReminderDate;
    }

    public void setReminderDate(long reminderDate) {
        ReminderDate = reminderDate;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSub1() {
        return Sub1;
    }

    public void setSub1(String sub1) {
        Sub1 = sub1;
    }

    public String getSub2() {
        return Sub2;
    }

    public void setSub2(String sub2) {
        Sub2 = sub2;
    }
}
