package com.belvara.xoom.core.helper;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Turns a dimension written as text ("16sp", "10dp", "2.5mm") into pixels. */
public class DimensionConverter {

    private static final Pattern DIMENSION = Pattern.compile("^\\s*(-?\\d+(\\.\\d+)?)\\s*(px|dp|dip|sp|pt|in|mm)?\\s*$");

    public static float stringToDimension(String dimension, DisplayMetrics metrics) {
        Matcher m = DIMENSION.matcher(dimension == null ? "" : dimension);
        if (!m.matches())
            throw new NumberFormatException("Invalid dimension: " + dimension);
        float value = Float.parseFloat(m.group(1));
        String unit = m.group(3) == null ? "px" : m.group(3);
        int type;
        switch (unit) {
            case "dp": case "dip": type = TypedValue.COMPLEX_UNIT_DIP; break;
            case "sp": type = TypedValue.COMPLEX_UNIT_SP; break;
            case "pt": type = TypedValue.COMPLEX_UNIT_PT; break;
            case "in": type = TypedValue.COMPLEX_UNIT_IN; break;
            case "mm": type = TypedValue.COMPLEX_UNIT_MM; break;
            default: type = TypedValue.COMPLEX_UNIT_PX;
        }
        return TypedValue.applyDimension(type, value, metrics);
    }
}
