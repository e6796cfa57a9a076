/*
 * Plain friend record holding id, name, screen name and three picture URL sizes, all empty by
 * default.
 */
package com.belvara.xoom.models;

public class SMITwitterFriendInfoModel {
    public SMITwitterFriendInfoModel() {
    }

    public String UserID = "";
    public String Name = "";
    public String ScreenName = "";
    public String ProfilPictureURLSmall = "";
    public String ProfilPictureURLMedium = "";
    public String ProfilPictureURLLarge = "";
}
