/*
 * Plain record pairing a date with an integer weight and a month name.
 */
package com.belvara.xoom.models;

import java.util.Date;

public class BodyWeight {
    public Date date;
    public int weight = 0;
    public String monthName = "";
}
