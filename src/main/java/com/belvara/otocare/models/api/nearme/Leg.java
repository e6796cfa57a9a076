package com.belvara.otocare.models.api.nearme;

import java.util.ArrayList;

/**
 * One leg of a route; only its steps are kept here.
 */
public class Leg {
    //Mapping the payload from server to these variables.
    public ArrayList<Step> steps;
}
