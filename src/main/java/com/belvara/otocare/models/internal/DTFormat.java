/*
 * Gathers shared date and time patterns as constants. Each formatter is pinned to Locale.ENGLISH,
 * so month and weekday names come out in English whatever the device locale is.
 */
package com.belvara.otocare.models.internal;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DTFormat {
    /**
     * Holds the same pattern text as DATETIME_1, kept as a plain String for code that needs the
     * pattern rather than a formatter.
     */
    public static final String DATETIMEDB = "yyyy-MM-dd HH:mm:ss.SSS";

    public static final SimpleDateFormat DATETIME_1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
    public static final SimpleDateFormat DATETIME_2 = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss", Locale.ENGLISH);
    public static final SimpleDateFormat DATETIME_3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    public static final SimpleDateFormat DATETIME_4 = new SimpleDateFormat("EEE dd MMM yyyy, HH:mm", Locale.ENGLISH);
    /**
     * Spaces surround the colon, so parsing needs that exact spacing, as in 09 : 05.
     */
    public static final SimpleDateFormat DATETIME_5 = new SimpleDateFormat("dd MMM yyyy HH : mm", Locale.ENGLISH);
    /**
     * The literal %20 sits where DATETIME_1 has a space. It is the percent-encoded space, so
     * formatted text can go into a URL as it is, and parsing expects %20 in that spot.
     */
    public static final SimpleDateFormat DATETIME_6 = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss.SSS", Locale.ENGLISH);
    public static final SimpleDateFormat DATETIME_7 = new SimpleDateFormat("dd MMM HH:mm", Locale.ENGLISH);

    public static final SimpleDateFormat DATE_1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    public static final SimpleDateFormat DATE_2 = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

    public static final SimpleDateFormat TIME_1 = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
}
