/*
 * Plain data holder for a friend entry keyed by UserID, with a name, a screen name and profile
 * picture URLs in three sizes.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

public class TwitterFriendInfo {
    @PK
    public String UserID;
    public String Name;
    public String ScreenName;
    public String ProfilPictureURLSmall;
    public String ProfilPictureURLMedium;
    public String ProfilPictureURLLarge;
}
