/*
 * Reminder schedule for one insurance and vehicle, built through chained setters. setExpiredDate
 * recomputes NextReminder from ExpiredDate, LastReminder and IsCustomer as they stand at that
 * moment, so LastReminder and IsCustomer must be set before it in a chain to take effect. The
 * other setters do not recompute.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.AI;
import com.belvara.xoom.annotations.PK;

import java.util.Calendar;

public class InsuranceReminder {
    @AI
    @PK
    public int InsuranceReminderID;
    public String InsuranceID;
    public String VehicleID;
    public Long ExpiredDate;
    public Long LastReminder;
    public Long NextReminder;
    public int IsCustomer;
    public int IsActive;
    public int IsAlarmSet;

    public InsuranceReminder() {

    }

    public InsuranceReminder setInsuranceID(String insuranceID) {
        this.InsuranceID = insuranceID;
        return this;
    }

    public InsuranceReminder setVehicleID(String vehicleID) {
        this.VehicleID = vehicleID;
        return this;
    }

    public InsuranceReminder setExpiredDate(long expiredDate) {
        this.ExpiredDate = expiredDate;
        calculateNextReminder();
        return this;
    }

    public InsuranceReminder setLastReminder(Long lastReminder) {
        this.LastReminder = lastReminder;
        return this;
    }

    public InsuranceReminder setIsCustomer(int isCustomer) {
        this.IsCustomer = isCustomer;
        return this;
    }

    public InsuranceReminder setIsActive(int isActive) {
        this.IsActive = isActive;
        return this;
    }

    public InsuranceReminder setIsAlarmSet(int isAlarmSet) {
        this.IsAlarmSet = isAlarmSet;
        return this;
    }

    /**
     * Compares today and the expiry date, both cut to local midnight, and picks NextReminder in
     * epoch milliseconds, or null when no case applies. A null ExpiredDate leaves NextReminder
     * untouched.
     */
    public void calculateNextReminder() {

        if (this.ExpiredDate == null) {
            return;
        }

        this.NextReminder = null;

        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        Calendar expiredDate = Calendar.getInstance();
        expiredDate.setTimeInMillis(this.ExpiredDate);
        expiredDate.set(Calendar.HOUR_OF_DAY, 0);
        expiredDate.set(Calendar.MINUTE, 0);
        expiredDate.set(Calendar.SECOND, 0);
        expiredDate.set(Calendar.MILLISECOND, 0);

        int nowCompareToExpired = today.compareTo(expiredDate);

        // No reminder sent yet. For an expiry of 15 March seen on 1 February, the reminder is 15
        // February at 09:00. On the expiry day itself a customer gets 12:00 that day.
        if (this.LastReminder == null) {

            if (nowCompareToExpired <= 0) {

                if (nowCompareToExpired == 0 && this.IsCustomer == 1) {
                    expiredDate.set(Calendar.HOUR_OF_DAY, 12);
                } else {
                    expiredDate.add(Calendar.MONTH, -1);
                    expiredDate.set(Calendar.HOUR_OF_DAY, 9);
                }

                this.NextReminder = expiredDate.getTimeInMillis();

            } else {

                // After expiry, only the first following day gets a reminder. An expiry of 10
                // March seen on 11 March gives 11 March at 09:00, while on 12 March NextReminder
                // stays null.
                expiredDate.add(Calendar.DATE, 1);

                if (today.equals(expiredDate)) {
                    today.set(Calendar.HOUR_OF_DAY, 9);
                    this.NextReminder = today.getTimeInMillis();
                }
            }

        } else {

            // A reminder was already sent. Before expiry, a customer is reminded at 12:00 on the
            // expiry day and others at 09:00 on the day after. On the expiry day itself the
            // reminder is 09:00 tomorrow, and after expiry there is none.
            switch (nowCompareToExpired) {
                case -1:

                    if (this.IsCustomer == 1) {
                        expiredDate.set(Calendar.HOUR_OF_DAY, 12);
                    } else {
                        expiredDate.add(Calendar.DATE, 1);
                        expiredDate.set(Calendar.HOUR_OF_DAY, 9);
                    }

                    this.NextReminder = expiredDate.getTimeInMillis();
                    break;
                case 0:
                    today.add(Calendar.DATE, 1);
                    today.set(Calendar.HOUR_OF_DAY, 9);
                    this.NextReminder = today.getTimeInMillis();
                    break;
                default:
                    this.NextReminder = null;
            }
        }
    }
}
