package com.drarorio.sdk;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.event.LoggingEvent;
import com.notification.ChannelConfig;
import com.galnezo.service.FloSdkServiceImpl;
import com.galnezo.service.SdkLogger;
import com.sdk.settings.SdkPreferences;
import com.drarorio.sdk.enums.FloErrorCode;
import com.drarorio.sdk.exceptions.FloInvalidParameterException;
import com.drarorio.sdk.exceptions.FloInvalidStateException;
import com.drarorio.sdk.internal.DataManager;
import com.drarorio.sdk.internal.JourneyDataManager;
import com.drarorio.sdk.internal.TelemetryHelper;
import com.melvovik.listener.PolicyTargetTracker;

/**
 * Service running the SDK. The foreground notification resources are read from the
 * manifest meta-data.
 */
public class FloService extends FloSdkServiceImpl {

    /**
     * Passes its own class to the superclass.
     */
    public FloService() {
        super(FloService.class);
    }

    @Override
    public int getContentResId() {
        // Resource ids come from manifest meta-data. The value is 0 when the key is missing or the
        // lookup fails.
        return readMetaDataInt(this, "com.drarorio.notification.content");
    }

    @Override
    public int getLargeIconResId() {
        return readMetaDataInt(this, "com.drarorio.notification.large_icon");
    }

    @Override
    public int getNotificationIconResId() {
        return readMetaDataInt(this, "com.drarorio.notification.icon");
    }

    /**
     * Get the resource id of the notification title
     * @return resource id, or 0 if not defined
     */
    private int getNotificationTitleResId() {
        return readMetaDataInt(this, "com.drarorio.notification.title");
    }

    /**
     * Get the notification title
     * @return title, or an empty string if not defined
     */
    @Override
    public String getNotificationTitle() {
        int titleResId = getNotificationTitleResId();
        // 0 means undefined, so getString is never called with 0.
        return titleResId != 0 ? getString(titleResId) : "";
    }

    /**
     * Called when the service is created it will start the SDK logger
     */
    @Override
    public void onCreate() {

        // The logger is initialised before the first log line and before super.onCreate runs.
        SdkLogger.initLogging(this);

        SdkLogger.logInfo("Creating service");

        super.onCreate();
    }

    /**
     * Shows or cancels the notification depending on the logging event
     * @param event {@link LoggingEvent}
     */
    @Override
    public void handleLoggingEvent(LoggingEvent event) {
        SdkPreferences prefs = new SdkPreferences(this);

        // With auto detection off, the notification is shown directly, but only for
        // LOGGING_STARTING and LOGGING_STARTED. With it on, the decision is left to the
        // superclass.
        if(!prefs.isAutoDetectionOn()) {
            if (event == LoggingEvent.LOGGING_STARTING || event == LoggingEvent.LOGGING_STARTED) {
                showNotification(getNotificationIconResId(), getLargeIconResId(), getNotificationTitleResId(), getContentResId());
            }
        } else {
            super.handleLoggingEvent(event);
        }

        // The journey notification is cancelled on stop whether or not auto detection is on.
        if(event == LoggingEvent.LOGGING_STOPPED) {
            cancelJourneyNotification();
        }
    }


    /**
     * Throws on the first missing key. Title, content, icon and large icon are always required.
     */
    public static void validateNotificationResources(Context context) throws FloInvalidParameterException {
        requireMetaData(context, "com.drarorio.notification.title");
        requireMetaData(context, "com.drarorio.notification.content");
        requireMetaData(context, "com.drarorio.notification.icon");
        requireMetaData(context, "com.drarorio.notification.large_icon");

        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        // The channel id is required only when both the target SDK and the device are at 26 or
        // above.
        if(targetSdkVersion >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requireMetaData(context, "com.drarorio.notification.channel_id");
        }
    }

    private static int readMetaDataInt(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the app defines none, and getInt returns 0 for a missing key.
            // Either way the result is 0.
            return appInfo.metaData.getInt(key);

        } catch (Exception e) {
            return 0;
        }
    }

    private static void requireMetaData(Context context, String key) throws FloInvalidParameterException {
        int value = readMetaDataInt(context, key);
        // 0 marks a missing key, so a key defined with the value 0 also fails.
        if (value == 0) {
            throw new FloInvalidParameterException(
                    FloErrorCode.INVALID_PARAMETER,
                    "Missing notification resource - please define '" + key + "' in manifest");
        }
    }

    /**
     * Get the pending intent for the notification
     * @return PendingIntent
     */
    @Override
    public PendingIntent getNotificationIntent() {
        String intentValue = null;

        try {
            PackageManager pm = getPackageManager();
            String packageName = getPackageName();
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // getString returns null for an absent key. An exception, such as from null metaData,
            // also leaves intentValue null.
            intentValue = ai.metaData.getString("com.drarorio.notification.value.intent");
        } catch (Exception ignored) {}

        if(intentValue == null) {
            intentValue = "com.drarorio.sdk.NOTIFICATION";
        }
        Intent intent = new Intent(intentValue);

        // The request code is fixed at 1, so each call updates the same PendingIntent instead of
        // creating a new one.
        return PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public PendingIntent getLaunchIntent() {
        return getNotificationIntent();
    }

    @Override
    public int getNotificationId() {
        return 5081;
    }

    @Override
    public String getChannelId() {
        return getNotificationChannelId(this);
    }

    @Override
    public int getTitleResId() {
        return getNotificationTitleResId();
    }

    @Override
    public int getMessageResId() {
        return getContentResId();
    }

    @Override
    public ChannelConfig getNotificationConfig() {
        // The channel id is null when it is not defined in the manifest.
        return ChannelConfig.create(getNotificationChannelId(this));
    }

    @Override
    protected void startForegroundWithNotification(int id, Notification notification, String brand) {
        super.startForegroundWithNotification(id, notification, brand);

        // foregroundNotification is checked only after the superclass call, to report its outcome.
        if(foregroundNotification != null) {
            SdkLogger.logInfo("Started foreground notification");
        } else {
            SdkLogger.logWarn("Failed to start foreground notification");
        }
    }

    public static FloService getInstance() {
        // Returns null when no service instance exists.
        return (FloService) instance;
    }


    public static String getNotificationChannelId(Context context) {
        int channelIdRes = readMetaDataInt(context, "com.drarorio.notification.channel_id");
        // Returns null, not an empty string, when the channel id is undefined.
        return channelIdRes != 0 ? context.getString(channelIdRes) : null;
    }

    /**
     * Get the {@link PolicyTargetTracker} object from the service
     * @throws FloInvalidStateException if the service is not running
     * @return {@link PolicyTargetTracker}
     */
    public static PolicyTargetTracker getPolicyTargetTracker() throws FloInvalidStateException {
        // instance is copied once, so the null check and the field read use the same object.
        FloService service = getInstance();

        if(service == null) {
            throw new FloInvalidStateException(FloErrorCode.SERVICE_NOT_READY);
        }

        return service.policyTargetTracker;
    }

    /**
     * Get the data manager from the service
     * @return data manager
     * @throws FloInvalidStateException if the service is not running
     */
    public static DataManager getDataManager() throws FloInvalidStateException {
        FloService service = getInstance();
        if(service == null) {
            throw new FloInvalidStateException(FloErrorCode.SERVICE_NOT_READY);
        }
        return service.dataManager;
    }

    /**
     * Get the journey data manager from the service
     * @return journey data manager
     * @throws FloInvalidStateException if the service is not running
     */
    public static JourneyDataManager getJourneyDataManager() throws FloInvalidStateException {
        FloService service = getInstance();
        if(service == null) {
            throw new FloInvalidStateException(FloErrorCode.SERVICE_NOT_READY);
        }
        return service.journeyDataManager;
    }

    /**
     * Get the telematics manager from the service
     * @return {@link TelemetryHelper}
     * @throws FloInvalidStateException if the service is not running
     */
    public static TelemetryHelper getTelematicsManager() throws FloInvalidStateException {
        FloService service = getInstance();
        if (service == null) {
            throw new FloInvalidStateException(FloErrorCode.SERVICE_NOT_READY);
        }
        return service.telemetryHelper;
    }

    /**
     * Returns true if the SDK service is running and ready, else false
     * @return boolean
     */
    public static boolean isLoggingActive() {
        // Also requires isLogging, so a ready service that is not logging returns false.
        return getInstance() != null && getInstance().isReady() && getInstance().isEnabled();
    }
}
