/*
 * Pairs a RemindMeInDays label string with a NextReminderInMilis long, both set by the only
 * constructor.
 */
package com.belvara.otocare.models.internal;

public class RemindLaterDateRange {
    public String RemindMeInDays;
    public long NextReminderInMilis;

    public RemindLaterDateRange(String remindMeInDays, long nextReminderInMilis) {
        RemindMeInDays = remindMeInDays;
        NextReminderInMilis = nextReminderInMilis;
    }
}
