/*
 * Row keyed by Mode, ID and AccountMobileID together, with image, name, status and a privacy flag.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

public class Member {

    @PK
    public int Mode;
    @PK
    public String ID;
    @PK
    public String AccountMobileID;
    public String ImageURL;
    public String Name;
    public int Status;
    public int IsPrivacy;
    public String LastModified;
}
