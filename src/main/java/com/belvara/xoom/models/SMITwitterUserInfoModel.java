/*
 * Plain user record holding id, name, screen name, email and three picture URL sizes, all empty by
 * default.
 */
package com.belvara.xoom.models;

public class SMITwitterUserInfoModel {
    public SMITwitterUserInfoModel() {
    }

    public String UserID = "";
    public String Name = "";
    public String ScreenName = "";
    public String Email = "";
    public String ProfilPictureURLSmall = "";
    public String ProfilPictureURLMedium = "";
    public String ProfilPictureURLLarge = "";
}
