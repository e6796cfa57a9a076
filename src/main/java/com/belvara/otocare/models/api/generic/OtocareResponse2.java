/*
 * Generic result wrapper holding a success flag, an error message and a payload of type T, with no
 * Metadata.
 */
package com.belvara.otocare.models.api.generic;

public class OtocareResponse2<T> {
    public boolean isSuccess;
    public String errorMessage;
    public T result;
}
