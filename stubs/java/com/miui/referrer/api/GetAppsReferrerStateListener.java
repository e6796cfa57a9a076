package com.miui.referrer.api;

/**
 * Stand-in for the interface of the Xiaomi install-referrer client, which no registry
 * serves. The served AppsFlyer SDK refers to it from a class that its init loads; on a device the
 * SDK checks for the client first and skips it, but the JVM under Robolectric needs the type to
 * load that class. Members: the two that the SDK implements.
 */
public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
