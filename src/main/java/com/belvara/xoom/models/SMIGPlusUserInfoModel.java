/*
 * Plain user profile record holding id, name, email and three picture URL sizes, each starting as
 * an empty string.
 */
package com.belvara.xoom.models;

public class SMIGPlusUserInfoModel {
    public SMIGPlusUserInfoModel() {
    }


    public String UserID = "";
    public String Name = "";
    public String Email = "";
    public String ProfilPictureURLSmall = "";
    public String ProfilPictureURLMedium = "";
    public String ProfilPictureURLLarge = "";
}
