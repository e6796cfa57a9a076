/*
 * Pairs an event id with whether a reminder is set for it.
 */
package com.belvara.otocare.models.api.sync;

public class SyncEventReminder {

    public long EventID;
    public boolean IsRemind;
}
