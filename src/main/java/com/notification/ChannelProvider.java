package com.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.common.AndroidUtils;
import com.core.BaseTrackingService;
import com.symeria.DiagnosticLogger;

import java.util.Locale;
import java.util.Map;

/**
 * Singleton that deletes the base channels and creates the configured ones once, when it is first
 * constructed.
 */
public class ChannelProvider {

    private static ChannelProvider instance;
    private final String logTag = "ChannelProvider";
    /**
     * Static but assigned in the constructor, so it holds the config of the service that created
     * the singleton.
     */
    private static ChannelConfig config;
    private NotificationManager notificationManager;
    private BaseTrackingService context;

    private ChannelProvider(BaseTrackingService context) {
        this.context = context;
        if (context != null) {
            config = context.getNotificationConfig();
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            createConfiguredChannels();
        }
    }

    /**
     * Provides and instantiate a ChannelProvider singleton instance
     *
     * @param context Application context
     * @return ChannelProvider instance
     */
    public static synchronized ChannelProvider getInstance(BaseTrackingService context) {
        // A null context neither creates nor caches an instance, so a later call with a real
        // service still initialises it.
        if (context == null) {
            return null;
        }

        // Only the first service is kept. Later calls with a different service get the existing
        // instance.
        if (instance == null) {
            instance = new ChannelProvider(context);
        }
        return instance;
    }

    /**
     * Deletes the base channels and creates every configured channel except the SDK one.
     */
    private void createConfiguredChannels() {
        // Below Oreo the config is null, so the warning is logged only where channels exist.
        if (config == null || config.getChannels() == null) {

            if (AndroidUtils.isOreoOrLater()) {
                DiagnosticLogger.warn(logTag, "Channel data not defined on client side.");
            }
            return;
        }

        // Deletion runs before creation. A configured channel reusing one of the deleted ids
        // therefore survives.
        createDefaultChannels();

        for (Map.Entry<ChannelType, ChannelData> data : config.getChannels().entrySet()) {

            // the SDK channel is not created here
            if (data.getKey() != ChannelType.SDK) {
                createChannel(
                        data.getKey(),
                        data.getValue().getId(),
                        data.getValue().getName(),
                        data.getValue().getDescription(),
                        data.getValue().getImportance(),
                        data.getValue().isShowBadge());
            }

        }
    }

    /**
     * Create channel related to the provided data
     *
     * @param description chanel description
     * @param importance  chanel importance
     * @param showBadge   set when the badge should appear
     */
    private void createChannel(ChannelType channelType,
                               String id,
                               String name,
                               String description,
                               int importance,
                               boolean showBadge) {

        // NotificationChannel needs API 26. On older versions this does nothing.
        if (AndroidUtils.isOreoOrLater() && context != null && notificationManager != null) {

            NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
            notificationChannel.setDescription(description);
            notificationChannel.setShowBadge(showBadge);
            // On Android, creating an id that already exists keeps that channel's current
            // importance.
            notificationManager.createNotificationChannel(notificationChannel);
            DiagnosticLogger.verbose(logTag, "Channel created: " + id);
        }
    }

    /**
     * Returns the channel id registered for the given type, or the default channel id when no
     * channels are configured. For older Android versions it will return null.
     *
     * @return notification channel id
     */
    public String getChannelId(ChannelType channelType) {
        if (AndroidUtils.isOreoOrLater() && context != null && notificationManager != null) {

            String channelId = null;
            // Once any channel is configured, the id comes only from the config. It is null for a
            // type with no entry, with no fallback to the default channel.
            if (config != null &&
                    config.getChannels() != null &&
                    config.getChannels().entrySet().size() != 0) {
                channelId = config.getChannelId(channelType);
            } else {
                // No configured channels: the default channel is created on every call, and
                // Android treats repeats as updates.
                createChannel(
                        null,
                        "flo_default_channel_id",
                        "Acme Telematics Service",
                        "",
                        NotificationManager.IMPORTANCE_LOW,
                        false);
                channelId = "flo_default_channel_id";
            }

            DiagnosticLogger.verbose(logTag, "Using channel " + channelId);
            return channelId;
        } else {
            return null;
        }
    }

    /**
     * Deletes the system, tracking and app channels together with their numbered series.
     */
    private void createDefaultChannels() {
        // Despite its name, this only deletes channels.
        deleteChannel("com.f.core.SYSTEM_CHANNEL_ID");
        // "000" parses to 0, so the series loop runs zero times and only the base id is deleted.
        deleteChannelSeries("000", "com.f.core.SYSTEM_CHANNEL_ID");

        deleteChannel("com.f.core.TRACKING_CHANNEL_ID");
        deleteChannelSeries("000", "com.f.core.TRACKING_CHANNEL_ID");

        deleteChannel("com.f.core.APP_CHANNEL_ID");
        deleteChannelSeries("000", "com.f.core.APP_CHANNEL_ID");
    }

    private void deleteChannel(String channelId) {
        try {
            // Any exception, including one from a null manager, is logged and swallowed so the
            // remaining deletions still run.
            if (notificationManager.getNotificationChannel(channelId) != null) {
                notificationManager.deleteNotificationChannel(channelId);
            }
            DiagnosticLogger.verbose(logTag, "Channel deleted " + channelId);
        } catch (Exception e) {
            DiagnosticLogger.warn(logTag, "Problem while deleting channel " + channelId);
        }
    }

    /**
     * Deletes the channels named series_000 up to the given count (exclusive).
     */
    private void deleteChannelSeries(String version, String series) {
        // A non-numeric version throws NumberFormatException, which is not caught here.
        Integer ver = Integer.valueOf(version);

        for (int x = 0; x < ver; x++) {
            // For example x = 7 gives "com.f.core.APP_CHANNEL_ID_007". Locale.ENGLISH keeps the
            // digits ASCII.
            String key = series + "_" + String.format(Locale.ENGLISH, "%03d", x);
            deleteChannel(key);
        }
    }

    /**
     * Returns ChannelProvider instance only if is it already created
     *
     * @return ChannelProvider
     */
    public static ChannelProvider getExistingInstance() {
        // Null until getInstance has been called with a non-null service.
        return instance;
    }
}
