/*
 * Base response holding only Metadata; GenericResponse and UpgradePolicyURLResponse extend it.
 */
package com.belvara.otocare.models.api.generic;

public class OtocareResponse {
    public Metadata metadata;
}
