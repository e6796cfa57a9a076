package com.belvara.otocare.models.api.nearme;

import java.util.ArrayList;

/**
 * Outermost level of the result; each Route in routes holds its own list of legs.
 */
public class DirectionResponse {
    //Mapping the payload from server to these variables.
    public ArrayList<Route> routes;
}
