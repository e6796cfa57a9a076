/*
 * Reply holding a status flag, a message and a list of rows, each giving one vehicle variant's
 * codes, seating, TotalSumInsured and price.
 */
package com.belvara.otocare.models.api.gardaotodigital;

import java.util.ArrayList;

public class BaseTotalSumInsuredResponse
{
    public boolean status;
    public String message;
    /**
     * Has no initializer, so the list stays null unless it is assigned.
     */
    public ArrayList<BaseTotalSumInsuredData> data;
    /**
     * Declared as an inner rather than static nested class, so each row instance is tied to an
     * enclosing response instance.
     */
    public class BaseTotalSumInsuredData
    {
        public String VehicleTypeCode;
        public String ProductTypeCode;
        public int Sitting;
        public String BrandCode;
        public String ModelCode;
        public String Series;
        public String Year;
        public double TotalSumInsured;
        public String VehicleCode;
        public String CityCode;
        public float price;
    }
}
