/*
 * Carries the vehicle brand, model code, series and year, all as strings, for a sum-insured
 * lookup.
 */
package com.belvara.otocare.models.api.gardaotodigital;

public class BaseTotalSumInsuredRequest
{
    public String brandCode;
    public String modelCode;
    public String series;
    public String year;
}
