/*
 * Callback contract for being told that a preference changed, with the related telemetry data.
 */
package com.sdk.settings;

public interface PreferenceListener {
    void onPreferenceChanged(TelemetryData data);
}
