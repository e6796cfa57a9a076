package com.belvara.otocare.models.api.nearme;

import java.util.ArrayList;

/**
 * The ArrayList keeps the legs in the order they arrived.
 */
public class Route {
    //Mapping the payload from server to these variables.
    public ArrayList<Leg> legs;
}
