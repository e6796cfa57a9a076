/*
 * One order-status row: order number, vehicle year and detail, period bounds stored as strings,
 * total premium and an IsShow flag.
 */
package com.belvara.otocare.models.api.gardaotodigital;

public class ManageOrderStatusResponseModel
{
    public String OrderNo;
    public String VehicleYear;
    public String VehicleDetail;
    public String PeriodFrom;
    public String PeriodTo;
    public double TotalPremium;
    public boolean IsShow;
}
