/* Stand-in for Firebase Performance's URL instrumentation (no firebase-perf version is served):
   passes the plain connection and stream through, measuring nothing. */
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
