/*
 * Describes one order: customer name and email, order number and date, vehicle description, year
 * and chassis number, total premium and an IsRenew int.
 */
package com.belvara.otocare.models.api.gardaotodigital;

import java.util.Date;

public class ManageOrderDetail {

    public String CustomerName;
    public String CustomerEmail;
    public String OrderNo;
    public Date OrderDate;
    public String VehicleDescription;
    public String VehicleYear;
    public String ChassisNo;
    public double TotalPremium;
    public int IsRenew;

}
