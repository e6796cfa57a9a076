package com.belvara.otocare.models.mapsdirection;

/** The travel time of a leg, as text such as "12 mins". */
public class Duration {
    private String text;

    public String getText() { return text; }
}
