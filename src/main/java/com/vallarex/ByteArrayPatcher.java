package com.vallarex;

public class ByteArrayPatcher {

    private static final String LATLON_ORIG = "com.drarorio.api.v3.definition.services.LatLon";
    private static final String LATLON_APPEND = "Event";
    private static final String LATLON_REPL = "deserial";

    /**
     * Rewrites the "services" package part of serialized LatLon class names (but not LatLonEvent)
     * to "deserial" in place.
     */
    public static byte[] patch(byte[] buffer) {
        for (int i = 0; i < buffer.length; i++) {
            // look for the byte 'n'
            if (buffer[i] == 110) {
                // i is taken as the final 'n' of the 46-character class name, so the name would
                // start at i - 45.
                if (i - 45 < 0) {
                    continue;
                }

                // if the preceding word is LatLon but it's not LatLonEvent, update the bytes
                String original = new String(buffer, i - 45, LATLON_ORIG.length());
                // Null near the end of the buffer; the check then treats the match as not
                // LatLonEvent.
                String event = i + 6 >= buffer.length ? null : new String(buffer, i - 45, LATLON_ORIG.length() + LATLON_APPEND.length());
                if (original.equals(LATLON_ORIG) && (event == null || !event.equals(LATLON_ORIG + LATLON_APPEND))) {
                    byte[] bytes = LATLON_REPL.getBytes();

                    // "services" starts 31 characters into the name, so it spans i - 14 to i - 7.
                    // "deserial" is also eight bytes, so the buffer length is unchanged.
                    buffer[i - 14] = bytes[0];
                    buffer[i - 13] = bytes[1];
                    buffer[i - 12] = bytes[2];
                    buffer[i - 11] = bytes[3];
                    buffer[i - 10] = bytes[4];
                    buffer[i - 9] = bytes[5];
                    buffer[i - 8] = bytes[6];
                    buffer[i - 7] = bytes[7];
                }
            }
        }

        return buffer;
    }

}
