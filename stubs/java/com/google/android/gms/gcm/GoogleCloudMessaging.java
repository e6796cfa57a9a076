/* Stand-in for the old Play services GCM client (no served version has it): registration hands
   back a registration id made on this device, kept for the process; no message ever arrives. */
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.UUID;

public class GoogleCloudMessaging {
    private static String registrationId;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public synchronized String register(String... senderIds) {
        if (registrationId == null) registrationId = "local-" + UUID.randomUUID();
        return registrationId;
    }
}
