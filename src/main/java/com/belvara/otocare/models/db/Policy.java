/*
 * Plain data holder for a policy summary in which every field is a String.
 */
package com.belvara.otocare.models.db;

public class Policy {
    public String ChassisNumber;
    public String CustomerID;
    public String PolicyNumber;
    public String PolicyPeriodTo;
    public String VehicleID;
}
