/*
 * Response extending GardaOtoDigitalGenericResponse with a list of name and value string pairs.
 * The pair type is a non-static inner class, so each instance holds a reference to an enclosing
 * response.
 */
package com.belvara.otocare.models.api.gardaotodigital.personalinfo;

import com.belvara.otocare.models.api.gardaotodigital.GardaOtoDigitalGenericResponse;

import java.util.ArrayList;

public class PlateNumberRegexResponse extends GardaOtoDigitalGenericResponse {
    public ArrayList<PlateNumberRegexResponseModel> data;

    public class PlateNumberRegexResponseModel {
        public String Name;
        public String Value;
    }
}
