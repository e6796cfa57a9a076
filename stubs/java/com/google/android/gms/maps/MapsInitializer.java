/* Stand-in for the Maps SDK of Play services (the map is Google's renderer, not rebuilt): called members only, written from the callers. */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Nothing to load here: answers 0, success. */
    public static int initialize(Context context) {
        return 0;
    }
}
