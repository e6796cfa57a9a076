/*
 * Holds a banner's boxed ID plus its image, target, date and type strings.
 */
package com.belvara.otocare.models.internal;

public class TimelineBannerListItem {
    public Integer ID;
    public String image;
    public String target;
    public String date;
    public String type;
}
