package com.belvelor;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

public class ProviderInstallerHelper {

    /**
     * Static flag, shared by every caller for the life of the process.
     */
    private static boolean installEnabled = true;

    public static void installProvider(Context context) {
       // The public entry never shows the error notification, so repairable and unavailable errors
       // are swallowed silently.
       installProviderNotifying(context, false);
    }

    private static void installProviderNotifying(Context context, boolean notifyGoogleErrors) {
        if(!installEnabled) {
            return;
        }

        try {
            // Google Play Services is installed; it may need to be updated
            ProviderInstaller.installIfNeeded(context);
        } catch (GooglePlayServicesRepairableException e) {
            if(notifyGoogleErrors) {
                // Indicates that Google Play services is out of date, disabled, etc.
                GoogleApiAvailability googleAvailabilityInstance = GoogleApiAvailability.getInstance();
                // Prompt the user to install/update/enable Google Play services.
                googleAvailabilityInstance.showErrorNotification(context, e.getConnectionStatusCode());
            }
        } catch (GooglePlayServicesNotAvailableException e) {
            // Indicates a non-recoverable error; the ProviderInstaller is not able
            // to install an up-to-date Provider.
        } catch (NoClassDefFoundError e) {
            // After a NoClassDefFoundError, every later call returns at once.
            installEnabled = false;
        }

    }
}
