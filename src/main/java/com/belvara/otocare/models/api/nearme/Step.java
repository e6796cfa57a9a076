package com.belvara.otocare.models.api.nearme;

/**
 * Only the polyline of a step is kept here.
 */
public class Step {
    //Mapping the payload from server to these variables.
    public Polyline polyline;
}
