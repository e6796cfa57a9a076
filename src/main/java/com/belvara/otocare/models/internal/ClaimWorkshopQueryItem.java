/*
 * Carries a boxed Row number and a ClaimNumber string, either of which may be null.
 */
package com.belvara.otocare.models.internal;

public class ClaimWorkshopQueryItem {
    public Integer Row;
    public String ClaimNumber;
}
