/*
 * Posts a reminder notification for one event and then clears that event's reminder flags.
 * onStartCommand records the event id and start id; start() copies them to locals, on Android O
 * and later puts the service in the foreground with a minimal-priority notification, and hands the
 * rest to OnBackground. There showNotification loads the Event row and builds its text in the
 * language named by the default_language parameter, the EventReminder row gets IsRemind=0 and
 * IsSync=0, and stopSelf(startId) ends that start. Both notifications use the channel id
 * com.belvara.otocare.foreground, which createNotificationChannel registers.
 */
package com.belvara.otocare.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.EventDetailActivity;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.Event;
import com.belvara.xoom.api.XService;
import com.belvara.xoom.core.DBInterface;

public class EventReminderService extends XService {
    /**
     * Overwritten on every start; read only through the copies start() makes.
     */
    private String EventID;
    private int StartID;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The event id comes from the "id" extra. start() reads it with this start's id and hands
        // both to its background work, as a later start overwrites these fields.
        EventID = intent.getStringExtra("id");
        StartID = startId;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void start() {
    final String eventID = EventID;
    final int startId = StartID;

    // The foreground notification is posted before any background work begins.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        createActiveNotification();
    }
    OnBackground(()->{
        showNotification(eventID);

        try{
            // Runs whether or not a notification was posted, and a failure here is only logged, so
            // stopSelf below still runs.
            db().execute("UPDATE EventReminder SET IsRemind=0,IsSync=0 WHERE Id="+Util.sqlEscapeString(eventID));
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Ends this start after its work; the service stops once the latest start's work is done.
        // onDestroy then removes the foreground notification.
        stopSelf(startId);
    });
    }

    @Override
    public void onDestroy() {
        stopActiveForeground();
    }

    private void stopActiveForeground()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
    }

    /**
     * The EventID parameter shadows the field of the same name, so this uses the id handed over by
     * start().
     */
    private void showNotification(String EventID) {
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        String content = res().getString(R.string.notification_event_desc);

        Event event = null;
        try{
             DBInterface.UserInterface ui = db();
             String id = Util.sqlEscapeString(EventID);
             event = ui.getData(Event.class, "SELECT * FROM Event WHERE EventID="+id,0);

            // When default_language equals "id" ignoring case, the text gets the event's TitleId
            // followed by " mendatang"; otherwise TitleEn. For a TitleEn of "Oil change" the text
            // becomes the base description, a space, then "Oil change".
            if("id".equalsIgnoreCase(Util.getParameterValue(db(),"default_language")))
            {
                if(event != null)
                {
                    content += " "+event.TitleId+" mendatang";
                }
            }
            else
            {
                if(event != null) {
                    content += " " + event.TitleEn;
                }
            }

        }catch (Exception e) {
            // A failure before the query returns leaves event null, and then no notification is
            // posted.
            e.printStackTrace();
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "com.belvara.otocare.foreground")
        .setContentTitle(res().getString(R.string.notification_title))
        .setContentText(content)
        .setAutoCancel(true);
        // Both branches set the same color; they differ only in the small icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Do something for lollipop and above versions
            mBuilder.setColor(res().getColor(R.color.colorPrimary));
            mBuilder.setSmallIcon(R.drawable.action_launcher);
        } else {
            // do something for phones running an SDK before lollipop
        mBuilder.setSmallIcon(R.drawable.ic_launcher)
                .setColor(res().getColor(R.color.colorPrimary));
        }

        Intent resultIntent = new Intent(this, EventDetailActivity.class);

        resultIntent.putExtra("id",EventID);
        // EventID must be a decimal integer string, since it is parsed for the request code and a
        // non-numeric id throws here; a separate request code per event keeps each event's
        // PendingIntent apart, and FLAG_ONE_SHOT lets it be used once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.parseInt(EventID), resultIntent,PendingIntent.FLAG_ONE_SHOT);
        mBuilder.setContentIntent(pendingIntent);
        // Posted only for a loaded event with RowStatus 1; otherwise the built notification is
        // discarded.
        if(event != null && event.RowStatus == 1)
            if (notificationManager != null) {
                notificationManager.notify(to()._int(EventID), mBuilder.build());
            }
    }

    private void createActiveNotification() {
        createNotificationChannel();
        NotificationCompat.Builder activeNotificationBuilder = new NotificationCompat.Builder(this, "com.belvara.otocare.foreground");
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(getString(R.string.notification_msg));
        activeNotificationBuilder.setStyle(bigTextStyle);
        activeNotificationBuilder.setWhen(System.currentTimeMillis());
        activeNotificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        activeNotificationBuilder.setPriority(Notification.PRIORITY_MIN);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
        activeNotificationBuilder.setFullScreenIntent(pendingIntent, true);
        Notification activeNotification = activeNotificationBuilder.build();
        // The foreground notification uses the fixed id 123 and stays until onDestroy calls
        // stopForeground.
        startForeground(123, activeNotification);
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com.belvara.otocare.foreground", "Otocare Channel", NotificationManager.IMPORTANCE_MIN);
            channel.setDescription("otocare_channel_desc");
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
