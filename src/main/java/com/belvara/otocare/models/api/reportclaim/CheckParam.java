/*
 * Carries one public filename string and has no other state or behaviour.
 */
package com.belvara.otocare.models.api.reportclaim;

public class CheckParam {
    public String filename;
}
