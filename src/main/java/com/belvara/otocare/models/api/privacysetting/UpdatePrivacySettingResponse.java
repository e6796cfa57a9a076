/*
 * Holds the reply to a privacy-setting update as one boolean status.
 */
package com.belvara.otocare.models.api.privacysetting;

public class UpdatePrivacySettingResponse {

    public boolean Status;
}
