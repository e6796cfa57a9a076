/*
 * Plain data holder for a photo entry, with the Id field marked @PK.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

public class Photo {
    @PK
    public String Id;
    public String Path;
    public String SendDate;
    public int IsQueued;
    public String AdditionalInfo;
}
