/*
 * Holds a reminder's ID and Type as private strings reached only through getters and setters, both
 * null until set.
 */
package com.belvara.otocare.models.internal;

public class ReminderListItem {
    private String ID;
    private String Type;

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
}
