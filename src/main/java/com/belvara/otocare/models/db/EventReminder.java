/*
 * Stores reminder and sync flags per event, keyed by Id, which JSON maps to and from the key
 * EventID.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;
import com.google.gson.annotations.SerializedName;

public class EventReminder {
    @SerializedName("EventID")
    @PK
    public String Id;
    public int IsSync;
    public int IsRemind;
    public String DateTimeCreated;
    public String DateTimeUpdated;
}
