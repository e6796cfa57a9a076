package com.belvara.otocare.models.api.nearme;

/**
 * points is kept as the raw string; nothing here decodes it into coordinates.
 */
public class Polyline {
    //Mapping the payload from server to these variables.
    public String points;
}
