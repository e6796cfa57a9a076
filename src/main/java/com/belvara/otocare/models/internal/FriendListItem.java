/*
 * Holds one friend entry with name, image, location, login and visibility fields.
 * ImageOfAccountMobileID is the one field marked @PK.
 */
package com.belvara.otocare.models.internal;

import com.belvara.xoom.annotations.PK;

public class FriendListItem {
    @PK
    public String ImageOfAccountMobileID;

    public String Name;
    public String ImageURL;
    public String Lat;
    public String Long;
    public String Location;
    public String LastModified;

    public int FriendStatusID;

    public int IsRequester;

    public String ModifiedDate;

    /**
     * IsLogin and IsShowLocation are int and read 0 when unset, while their twins suffixed 2 are
     * boxed and can be null.
     */
    public int IsLogin;

    public Integer IsLogin2;
    public String Location2;

    public int IsShowLocation;

    public Integer IsShowLocation2;

    public String Lat2;
    public String Long2;

    public String PhoneNumber;
}
