package com.belvara.otocare.models.api.nearme;

import java.util.ArrayList;

/** One leg of a route in a directions answer: its steps in order, each with its polyline. */
public class Leg {
    public ArrayList<Step> steps;
}
