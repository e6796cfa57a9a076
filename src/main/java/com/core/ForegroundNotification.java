package com.core;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.event.LoggingEvent;
import com.symeria.DiagnosticLogger;
import com.cytebex.PushNotificationBase;
import com.evvitra.TriggerMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A class which handles the displaying of Android Notification with ongoing state and data and updating this
 * state.
 * <p/>
 * The creation of the notification creator class performs an upfront sanity check that the service is set up to
 * return non null values for the title, icons and content. If it detects these
 * are invalid it throws a RuntimeException.
 */
public class ForegroundNotification {

    private BaseTrackingService service;
    private final PushNotificationBase provider;
    private Class<?> serviceClass;

    private String title;
    private int iconRes;
    private int largeIconRes;
    private PendingIntent contentIntent;
    /**
     * While this is true, showContent hides the notification instead of posting. start sets it and
     * onLocaleChanged clears it.
     */
    private boolean suppressed = false;

    /**
     * This is the last resource whose text was posted. 0 means nothing was posted yet, so locale
     * changes are ignored.
     */
    private int lastContentResId = 0;

    /**
     * On a locale change, the last content is posted again so its string resolves in the new
     * locale.
     */
    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                    onLocaleChanged();
                }
            }
        }
    };

    /**
     * Create and catch any errors for the foreground notification
     *
     * @param s             Service supplying the title, icons, content intent etc
     * @param notification  provider of the notification actions
     * @param serviceClass  service class which receives the action intents
     */
    public ForegroundNotification(BaseTrackingService s, PushNotificationBase notification, Class<?> serviceClass) {

        this.serviceClass = serviceClass;
        this.service = s;

        this.provider = notification;

        // is this a non-null service?
        if (s == null) {
            DiagnosticLogger.error("ForegroundInfoNotification", "Service absent");
            throw new RuntimeException("ForegroundInfoNotification depends on the client service implementing IPushService");
        }
        // Title, icons and content are checked before anything is posted. A missing one throws, so
        // the service cannot go foreground without them.
        this.title = s.getNotificationTitle();
        this.iconRes = s.getNotificationIconResId();
        this.largeIconRes = s.getLargeIconResId();
        this.contentIntent = s.getNotificationIntent();

        // do we have a title?
        if (TextUtils.isEmpty(title)) {
            DiagnosticLogger.error("ForegroundInfoNotification", "Title absent");
            throw new RuntimeException("Notification title missing - cannot start as a foreground service!");
        }
        // do we have an icon res?
        if (iconRes == 0) {
            DiagnosticLogger.error("ForegroundInfoNotification", "Icon absent");
            throw new RuntimeException("Notification icon resource missing - cannot start as a foreground service!");
        }
        // do we have a large icon res?
        if (largeIconRes == 0) {
            DiagnosticLogger.error("ForegroundInfoNotification", "Large icon absent");
            throw new RuntimeException("Notification large icon resource missing - cannot start as a foreground service!");
        }

        // do we have some content?
        int contentResId = s.getContentResId();
        if (contentResId == 0) {
            throw new RuntimeException("Notification content resource missing - cannot start as a foreground service!");
        }

        // The first notification is posted before the locale receiver is registered. The receiver
        // must be unregistered through stop.
        showContent(contentResId);

        // intercept locale changes
        s.registerReceiver(localeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    private NotificationCompat.Action[] buildActions() {

        // Actions are added in order: manual journey first, then autostart, then the provider's
        // extras.
        List<NotificationCompat.Action> actions = new ArrayList<>();

        if (provider.isAutoCancel()) {

            boolean isMonitoringPauseBySwitch = false;
            boolean isRecording = false;

            // A missing core or log manager counts as not recording, which offers the manual start
            // action.
            if (service.getCore() != null && service.getCore().getLogManager() != null) {
                isRecording = service.getCore().getLogManager().isActive();
                if (isRecording) {
                    // The stop action appears only for recording in MANUAL trigger mode. Recording
                    // in any other mode shows no manual action.
                    isMonitoringPauseBySwitch = service.getCore().getLogManager().getState() == TriggerMode.MANUAL;
                }
            }

            if (!isRecording) {
                // Start and stop share request code 98, but their different intent actions keep
                // the two PendingIntents distinct.
                actions.add(createAction(98, "notification_manual_journey",
                        "com.drarorio.manual.start"));
            } else if (isMonitoringPauseBySwitch) {
                actions.add(createAction(98, "notification_manual_journey_stop",
                        "com.drarorio.manual.stop"));
            }
        }

        // Autostart actions appear only on ongoing notifications, and only when user control of
        // autostart is allowed.
        if (provider.isOngoing() && service.getSettings().isAutostartUserControl()) {
            // user control over autostart is allowed if the supplied flag is enabled

            if (service.getSettings().isSyncing() || service.getSettings().isDiagnosticsOn()) {
                // Disable is offered while syncing or diagnostics are on. Otherwise enable is
                // offered.
                actions.add(createAction(99, "notification_disable_autostart",
                        "com.drarorio.autostart.disable"));
            } else {
                actions.add(createAction(100, "notification_enable_autostart",
                        "com.drarorio.autostart.enable"));
            }
        }

        List<NotificationCompat.Action> extraActions = this.provider.getActions(this.service);
        if (extraActions != null && !extraActions.isEmpty()) {
            actions.addAll(extraActions);
        }

        // This yields null rather than an empty array when there are no actions.
        return (actions.size() > 0) ? actions.toArray(new NotificationCompat.Action[0]) : null;
    }

    /**
     * Stop the foreground state as the service is destroyed
     */
    public void stop() {
        // unregisterReceiver throws if the receiver is not registered. Ignoring that lets stop be
        // called more than once.
        try {
            service.unregisterReceiver(localeReceiver);
        } catch (Exception e) {
            // ignored
        }
    }

    private NotificationCompat.Action createAction(int drawable, String stringId, String addedAction) {

        // This is an explicit intent to serviceClass. The action string tells the service which
        // command was chosen.
        Intent intent = new Intent(addedAction, null, service, serviceClass);
        // The drawable value serves as the request code. Every action's icon is iconRes.
        PendingIntent pendingIntent = PendingIntent.getService(service, drawable, intent, PendingIntent.FLAG_IMMUTABLE);
        String title = service.resolveString(stringId);

        return new NotificationCompat.Action(
                iconRes,
                title,
                pendingIntent);
    }

    /**
     * Suppresses the notification and hides it
     */
    public void start() {
        // The 0 is never resolved, because the suppressed branch only hides. lastContentResId is
        // kept, so a later locale change clears suppression and posts it again.
        this.suppressed = true;
        showContent(0);
    }

    public void onLocaleChanged() {

        // A locale change clears suppression, so a notification hidden by start reappears once
        // content has been posted before.
        if (lastContentResId != 0) {
            this.suppressed = false;
            showContent(lastContentResId);
        }
    }

    /**
     * Posts the foreground notification, or hides it while suppressed
     *
     * @param contentRes resource of the updated content string
     */
    public void showContent(int contentRes) {

        // Hiding and posting both use id 5081, so this removes the foreground notification.
        if (suppressed) {
            // remove any old notification from the tray
            service.hideNotification(5081);

        } else {

            try {
                // getString throws for an unknown id such as 0. Both that case and empty text
                // leave the previous notification and lastContentResId unchanged.
                String txt = service.getString(contentRes);
                if (txt.length() > 0) {
                    this.lastContentResId = contentRes;
                    postNotification(txt);
                    return;
                }
            } catch (Exception e) {
                // resource missing
            }
            DiagnosticLogger.warn("ForegroundInfoNotification", "Warning: Not showing notification with empty content");
        }
    }

    /**
     * Display the notification within the notification area.
     *
     * @param content the updated content string
     */
    private void postNotification(String content) {

        DiagnosticLogger.info("ForegroundInfoNotification", "Content: " + content);

        // The content string fills both text fields.
        NotificationInfo info = new NotificationInfo(this.title, content, content, this.iconRes, this.largeIconRes, null, contentIntent);

        // Actions are rebuilt on every post, so they follow the current recording state and
        // settings.
        service.postNotification(5081, info, BaseTrackingService.ForegroundMode.PERMANENT_FOREGROUND, NotificationCompat.FLAG_NO_CLEAR, buildActions());
    }

    /**
     * Try and parse the status of the service into a logged operation. If this can't be identified then
     * no content is shown.
     *
     * @param status logging operation status
     */
    public void showStatus(LoggingEvent status) {

        // Statuses not listed keep 0. showContent then only logs a warning, unless the
        // notification is suppressed.
        int contentRes = 0;

        switch (status) {

            case LOGGING_STARTING:
                contentRes = this.service.resolveResourceId("notification_logging_starting");
                break;
            case LOGGING_STARTED:
                contentRes = this.service.resolveResourceId("notification_logging_started");
                break;
            case LOGGING_STOPPED:
                contentRes = this.service.resolveResourceId("notification_logging_stopped");
                break;
            case WATCH_POSITION:
                contentRes = this.service.resolveResourceId("notification_watch_position");
                break;
            case WATCH_SPEED:
                contentRes = this.service.resolveResourceId("notification_watch_speed");
                break;
            default:
                break;
        }
        showContent(contentRes);
    }
}
