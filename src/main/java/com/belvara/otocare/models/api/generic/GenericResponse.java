/*
 * Adds a response payload of type T to the Metadata that OtocareResponse already carries.
 */
package com.belvara.otocare.models.api.generic;

public class GenericResponse<T> extends OtocareResponse {
    public T response;
}
