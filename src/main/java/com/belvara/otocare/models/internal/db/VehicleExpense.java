/*
 * Value holder pairing a date with a monthly total; the no-argument constructor leaves OccurDate
 * null and MonthlyTotal at 0.0.
 */
package com.belvara.otocare.models.internal.db;

import java.util.Date;

public class VehicleExpense
{
    public VehicleExpense() {
    }

    public Date OccurDate;
    public double MonthlyTotal;
    public VehicleExpense(Date occurDate, double total)
    {
        this.OccurDate = occurDate;
        this.MonthlyTotal = total;
    }
}
