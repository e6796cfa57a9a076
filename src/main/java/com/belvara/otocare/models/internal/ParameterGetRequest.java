/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.belvara.otocare.models.internal;

public class ParameterGetRequest {

}
