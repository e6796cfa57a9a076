/*
 * Request for an auto-apply check, carrying product, protection type, vehicle type, brand, series,
 * year, area, usage and total sum insured, all as strings.
 */
package com.belvara.otocare.models.api.renewal;

public class CheckAutoApplyRequest {
    public String productCode;
    public String protectionType;
    public String type;
    public String brand;
    public String series;
    public String year;
    public String area;
    public String usage;
    public String totalSumInsured;
}
