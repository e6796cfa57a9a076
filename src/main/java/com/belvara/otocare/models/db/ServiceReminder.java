/*
 * Plain data holder for a service reminder, with a no-argument constructor and one that sets every
 * field in declaration order.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.AI;
import com.belvara.xoom.annotations.PK;

import java.util.Date;

public class ServiceReminder {
    @AI
    @PK
    public int ServiceReminderID;
    public String ServiceID;
    public String VehicleID;
    public Date NextServiceDate;
    public double OdometerLimit;
    /**
     * These are boxed Longs, unlike the other numeric fields, so either can be null; the
     * constructor stores whatever it is given, null included.
     */
    public Long NextReminder;
    public Long LastReminder;
    public int IsRemindLater;
    public int IsActive;
    public int IsAlarmSet;

    public ServiceReminder(){};

    /**
     * Takes the ten fields in the order they are declared; swapping two int arguments, such as
     * IsActive and IsAlarmSet, still compiles and silently mixes the values up.
     */
    public ServiceReminder(int ServiceReminderID,
                           String ServiceID,
                           String VehicleID,
                           Date NextServiceDate,
                           double OdometerLimit,
                           Long NextReminder,
                           Long LastReminder,
                           int IsRemindLater,
                           int IsActive,
                           int IsAlarmSet){
        this.ServiceReminderID = ServiceReminderID;
        this.ServiceID = ServiceID;
        this.VehicleID = VehicleID;
        this.NextServiceDate = NextServiceDate;
        this.OdometerLimit = OdometerLimit;
        this.NextReminder = NextReminder;
        this.LastReminder = LastReminder;
        this.IsRemindLater = IsRemindLater;
        this.IsActive = IsActive;
        this.IsAlarmSet = IsAlarmSet;
    }
}
