/*
 * Plain user profile record holding id, name, email, birthday text and three picture URL sizes,
 * each starting empty.
 */
package com.belvara.xoom.models;

public class SMIFacebookUserInfoModel {
    public SMIFacebookUserInfoModel() {
    }

    public String UserID = "";
    public String Name = "";
    public String Email = "";
    public String Birthday = "";
    public String ProfilPictureURLSmall = "";
    public String ProfilPictureURLMedium = "";
    public String ProfilPictureURLLarge = "";
}
