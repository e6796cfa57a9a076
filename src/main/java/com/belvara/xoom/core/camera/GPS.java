package com.belvara.xoom.core.camera;

/** Degrees in the EXIF GPS forms. */
class GPS {

    /** "d/1,m/1,s*1000/1000" of the absolute value. */
    static String convert(double value) {
        double v = Math.abs(value);
        int degrees = (int) v;
        v = (v - degrees) * 60;
        int minutes = (int) v;
        v = (v - minutes) * 60;
        int seconds = (int) Math.round(v * 1000);
        return degrees + "/1," + minutes + "/1," + seconds + "/1000";
    }

    static String latitudeRef(double latitude) {
        return latitude < 0 ? "S" : "N";
    }

    static String longitudeRef(double longitude) {
        return longitude < 0 ? "W" : "E";
    }
}
