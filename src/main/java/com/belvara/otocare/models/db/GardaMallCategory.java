/*
 * Category row keyed by CategoryID, with En and Id variants of title, description and button text,
 * plus a link, an icon and an Ordering value.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

public class GardaMallCategory {

    @PK
    public int CategoryID;

    public String CategoryCode;

    public String IconURL;

    public String TitleEn;

    public String DescriptionEn;

    public String TitleId;

    public String DescriptionId;

    public String ButtonDescriptionEn;

    public String ButtonDescriptionId;

    public String LinkURL;

    public int Ordering;

    public String CreatedDate;

    public String ModifiedDate;

    public int RowStatus;

}
