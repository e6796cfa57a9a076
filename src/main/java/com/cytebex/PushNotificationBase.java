/*
 * Subclasses say whether a notification auto-cancels or stays ongoing, and may add action buttons;
 * getActions returns null unless overridden.
 */
package com.cytebex;

import androidx.core.app.NotificationCompat;

import com.core.BaseTrackingService;

import java.util.List;

public abstract class PushNotificationBase {
    public abstract boolean isAutoCancel();
    public abstract boolean isOngoing();
    public List<NotificationCompat.Action> getActions(BaseTrackingService service) {
        return null;
    }
}
