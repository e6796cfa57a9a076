/*
 * Pairs a reminder type with its date, and holds the date as a String.
 */
package com.belvara.otocare.models.internal;

public class VehicleAllReminder {
    /**
     * Stored as text, so compare it only after parsing it to a number. As strings, 9 sorts after
     * 10.
     */
    private String dateInMilis;
    private String type;

    public String getDateInMilis() {
        return dateInMilis;
    }

    public void setDateInMilis(String dateInMilis) {
        this.dateInMilis = dateInMilis;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
