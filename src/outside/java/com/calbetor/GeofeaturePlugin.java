/*
 * Plugin that switches journey capture preferences between geofeature and standard modes based on
 * the service's journey data format, and in geofeature mode adds a geofeature detector to the
 * current session's journey controller.
 */
package com.calbetor;

import com.app.geofeature.GeofeatureDetector;
import com.core.CorePreferences;
import com.service.SdkServiceImpl;
import com.bridaren.logging.LogManager;
import com.bridaren.logging.SensorDataCollector;
import com.symeria.DiagnosticLogger;
import com.zalneren.UploadSession;
import com.drarorio.sdk.enums.FloJourneyDataFormat;

import java.util.concurrent.TimeUnit;

public class GeofeaturePlugin implements Plugin {

    public GeofeaturePlugin() {
    }

    @Override
    public void configure(SdkServiceImpl service) {
        CorePreferences prefs = service.getPreferences();
        final boolean geofeature = service.getJourneyDataFormat() == FloJourneyDataFormat.GEOFEATURE;

        DiagnosticLogger.info("GeofeaturePlugin", "Setting " + (geofeature ? "Geofeature" : "Standard") + " journey capture preferences");
        prefs.setAllowDynamicJourneyLogging(geofeature);
        prefs.setAllowDynamicSampling(geofeature);
        prefs.setUseSensorEventTimestamp(geofeature);
        // Geofeature mode sets the maximum pending upload age to 14 days (1,209,600,000 ms);
        // standard mode sets 0.
        prefs.setMaxPendingUploadAgeMs(geofeature ? TimeUnit.DAYS.toMillis(14) : 0);
        prefs.setLogTimeAnchors(geofeature);
    }

    @Override
    public void attach(SdkServiceImpl service) {
        if(service.getJourneyDataFormat() == FloJourneyDataFormat.GEOFEATURE) {

            final UploadSession uploadSession = service.getSessionManager().getCurrentSession();
            // Nothing is added unless the current session is a LogManager with a non-null journey
            // controller.
            if(uploadSession instanceof LogManager) {
                final SensorDataCollector logManager = ((LogManager) uploadSession).getJourneyController();
                if (logManager != null) {
                    logManager.addOnDemandProvider(new GeofeatureDetector(logManager));
                }
            }
        }
    }

    @Override
    public String getVersion() {
        // Must equal the core version string PluginRegistry checks, or registration throws.
        return "2.7.0.1";
    }
}
