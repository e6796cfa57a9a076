/*
 * Holds the privacy-setting reply: a status text and three integer flags.
 */
package com.belvara.otocare.models.api.privacysetting;

public class GetPrivacySettingResponse {

    public String Status;

    public int IsPrivacy;
    public int IsShowLocation;
    public int IsShowLocationExist;

}
