/*
 * Plain data holder that uses the same field names as Region's Gson keys.
 */
package com.belvara.otocare.models.db;

public class RegionGardaOtoDigital {
    public String Id;
    public String NameId;
    public String NameEn;
    public int Flag;
}
