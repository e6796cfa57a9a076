/*
 * Holds one timeline entry's ID, type, title, two sub lines and image, with Date kept as a String.
 */
package com.belvara.otocare.models.internal;

public class TimelineActivity {
    public String ID;
    public String Type;
    public String Date;
    public String Title;
    public String Sub1;
    public String Sub2;

    public String Image;
}
