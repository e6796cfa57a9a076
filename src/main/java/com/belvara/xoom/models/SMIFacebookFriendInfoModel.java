/*
 * Plain record of a friend's id, name and three sizes of profile picture URL, all empty by
 * default.
 */
package com.belvara.xoom.models;

public class SMIFacebookFriendInfoModel {
    public SMIFacebookFriendInfoModel() {
    }

    public String UserID = "";
    public String Name = "";
    public String ProfilPictureURLSmall = "";
    public String ProfilPictureURLMedium = "";
    public String ProfilPictureURLLarge = "";
}
