/*
 * Decides whether to start FloService when a broadcast arrives. onReceive builds a description of
 * the intent and logs it. If the service is usable, it reads the stored API key and passes it to
 * startAfterDnsLookup. That method has SdkUtils resolve the API URL with a success callback and a
 * failure callback, then waits on the returned thread for at most LOOKUP_TIMEOUT_MS. Only the
 * success callback leads on to startServiceIfAllowed, which checks the manifest notification
 * resources and two preference flags before starting the service.
 */
package com.drarorio.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.app.errors.CheckedAppException;
import com.symeria.DiagnosticLogger;
import com.galnezo.service.BuildInfo;
import com.galnezo.service.FloSdkServiceImpl;
import com.galnezo.service.SdkLogger;
import com.galnezo.service.SdkUtils;
import com.sdk.settings.SdkPreferences;
import com.drarorio.sdk.exceptions.FloInvalidParameterException;

/**
 * Broadcast receiver for starting the SDK service, e.g. after an app update or a reboot.
 *
 * The service is only started once the SDK's API URL has been fetched successfully.
 */
public class FloBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        final String action = describeIntent(intent);

        SdkLogger.enableLogging(context, action);
        DiagnosticLogger.info(TAG, action);

        if (FloSdkServiceImpl.isServiceUsable(context)) {
            try {
                // The stored API key is passed on to look up the API URL. A CheckedAppException here
                // means no lookup and no start.
                final String apiKey = new SdkPreferences(context).getApiKey();
                startAfterDnsLookup(context, apiKey);
            } catch (CheckedAppException e) {
                DiagnosticLogger.error(TAG, "Not starting: Invalid API key");
            }
        } else {
            DiagnosticLogger.info(TAG, "Not starting: Either not logged in or permissions missing");
        }
    }

    // fetches the API URL on a separate thread and waits for it at most LOOKUP_TIMEOUT_MS
    private void startAfterDnsLookup(final Context context, final String apiKey) {
        // The first Runnable starts the service after a successful lookup; the second only logs
        // the failure together with the key. Which thread runs either one is decided inside
        // SdkUtils.
        Thread thread = SdkUtils.fetchApiUrlAsync(
                context,
                apiKey,
                new Runnable() {
                    @Override
                    public void run() {
                        startServiceIfAllowed(context);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        DiagnosticLogger.error(TAG, "Not starting: Failed to fetch API URL from '" + apiKey + "'");
                    }
                });

        try {
            // join returns when the lookup thread ends or after 10 000 ms (10 * 1000L), whichever
            // comes first, and does not tell the caller which of the two happened.
            thread.join(LOOKUP_TIMEOUT_MS);
        } catch (InterruptedException e) {
            DiagnosticLogger.error(TAG, "Not starting: Timed out fetching DNS record", e);
        }
    }

    private void startServiceIfAllowed(Context context) {
        try {
            // If any required notification meta-data entry is missing, this throws and the method
            // returns early, so neither preference below is read.
            FloService.validateNotificationResources(context);
        } catch (FloInvalidParameterException e) {
            DiagnosticLogger.info(TAG, "Not starting: " + e.getMessage());
            return;
        }

        SdkPreferences p = new SdkPreferences(context);
        // Both telematics and auto detection must be on; only the first flag found off is logged.
        if (!p.isTelematicsEnabled()) {
            DiagnosticLogger.info(TAG, "Not starting: No telematics context");
        } else if (!p.isAutoDetectionOn()) {
            DiagnosticLogger.info(TAG, "Not starting: AS/AS disabled");
        } else {
            SdkLogger.logInfo("Starting service from broadcast receiver");
            Intent svc = new Intent(context, FloService.class);
            // From API 26 (O) onward, starting a service from the background goes through
            // startForegroundService, and the started service must then call startForeground;
            // older versions use plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(svc);
            } else {
                context.startService(svc);
            }
        }
    }

    private String describeIntent(Intent intent) {
        String description;
        // The null action is tested first so the equals calls below cannot throw. Any other action
        // is quoted as-is, e.g. "'some.ACTION' broadcast received: version " followed by the
        // version and build id.
        if (intent.getAction() == null) {
            description = "Unknown";
        } else if (intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
            description = "App update";
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            description = "Reboot";
        } else {
            description = '\'' + intent.getAction() + '\'';
        }
        return description + " broadcast received: "
                + "version " + BuildInfo.getVersion() + ", "
                + BuildInfo.getBuildId();
    }

    /**
     * Upper bound, in milliseconds, for how long startAfterDnsLookup waits on the lookup thread:
     * 10 seconds.
     */
    static final long LOOKUP_TIMEOUT_MS = 10 * 1000L;

    private static final String TAG = "FloSDKBroadcastReceiver";
}
