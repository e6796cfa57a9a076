/*
 * Re-arms stored reminder alarms in one pass and then stops the service. On API 26 and above it
 * first posts a minimal foreground notification. It then schedules event reminders, then vehicle
 * reminders (STNK, SIM, insurance and service), then parking reminders, each read from the local
 * database. Event reminders whose event is missing or already past are switched off instead of
 * scheduled. A static flag makes a start that arrives during a running pass return without doing
 * anything, and onDestroy removes the foreground notification.
 */
package com.belvara.otocare.services;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Enums;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.Event;
import com.belvara.otocare.models.db.EventReminder;
import com.belvara.otocare.models.db.ParkingReminder;
import com.belvara.otocare.models.db.SimReminder;
import com.belvara.otocare.models.db.StnkReminder;
import com.belvara.otocare.models.internal.VehicleAllReminder;
import com.belvara.otocare.receiver.EventReminderReceiver;
import com.belvara.xoom.api.XService;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReInitializeReminderService extends XService
{
    /**
     * Static, so every instance of the service shares it; it is true only while a pass is running.
     */
    private static boolean isStart=false;

    @Override
    protected void start()
    {
        // A second start during a pass returns at once and schedules nothing.
        if(isStart)return;
        else
        {
            isStart=true;
            // Below API 26 the pass runs without a foreground notification.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                createActiveNotification();
        }

        reInitializeEventReminder();
        reInitializeVehicleReminder();
        reInitializeParkingReminder();
        // Cleared before stopSelf so that a later start can run a fresh pass.
        isStart=false;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Removes the notification posted in start; on older versions none was posted, so this
        // does nothing there.
        stopActiveForeground();
    }

    private void stopActiveForeground(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        stopForeground(STOP_FOREGROUND_REMOVE);
    }

    /**
     * For each EventReminder with IsRemind=1, loads the active event (RowStatus=1) whose EventID
     * equals the reminder's Id. If that event exists and its reminder time is not before today's
     * midnight, an RTC_WAKEUP alarm is set to fire EventReminderReceiver at that time. Otherwise
     * the reminder row is switched off. The inner try keeps one bad row from stopping the rest of
     * the loop.
     */
    private void reInitializeEventReminder(){
        try
        {
            String query="SELECT * FROM EventReminder WHERE IsRemind=1";
            final List<EventReminder> reminderList = db().getDataList(EventReminder.class, query);
            // A null list means there is nothing to schedule.
            if(reminderList == null)return;
            for(EventReminder reminder : reminderList){
                    Event event = db().getData(Event.class, "SELECT * FROM Event WHERE EventID="+Util.sqlEscapeString(reminder.Id)+" AND RowStatus=1");
                    try{
                        if(event !=null){
                            // Truncates the current time to local midnight; for example, 14:30
                            // becomes 00:00:00.000 of the same day, so a reminder time earlier
                            // today still counts as current and gets an alarm. AlarmManager
                            // delivers a past trigger time right away.
                            Date eventDate = new Date(System.currentTimeMillis());
                            Calendar calendarEventDate = Calendar.getInstance();
                            calendarEventDate.setTime(eventDate);
                            calendarEventDate.set(Calendar.HOUR_OF_DAY, 0);
                            calendarEventDate.set(Calendar.MINUTE, 0);
                            calendarEventDate.set(Calendar.SECOND, 0);
                            calendarEventDate.set(Calendar.MILLISECOND, 0);

                            // The alarm time is derived from the event's StartDate, parsed with
                            // the pattern yyyy-MM-dd HH:mm:ss.SSS, through
                            // Util.formattedDateEventReminder.
                            Date EventReminderDate = Util.formattedDateEventReminder(to()._date(event.StartDate,"yyyy-MM-dd HH:mm:ss.SSS"));

                            if (calendarEventDate.getTime().after(EventReminderDate)) {
                                // IsRemind=0 keeps later passes from selecting this row; IsSync=0
                                // and the local timestamp (with milliseconds) record the change.
                                db().execute("UPDATE EventReminder SET IsRemind=0,IsSync=0,DateTimeUpdated=(strftime('%Y-%m-%d %H:%M:%f','now','localtime')) WHERE Id="+Util.sqlEscapeString(reminder.Id));
                            }else{
                                Intent reminderIntent = new Intent(this, EventReminderReceiver.class);
                                reminderIntent.putExtra("id",event.EventID);

                                // The numeric EventID is the request code, so each event has its
                                // own PendingIntent, and re-setting it replaces that event's
                                // earlier alarm rather than adding a second one. A non-numeric
                                // EventID throws here and is caught per reminder.
                                PendingIntent sender = PendingIntent.getBroadcast(this, Integer.parseInt(event.EventID), reminderIntent, 0);
                                AlarmManager alarmManager = (AlarmManager) getSystemService(Service.ALARM_SERVICE);
                                alarmManager.set(AlarmManager.RTC_WAKEUP, EventReminderDate.getTime(), sender);
                                Log.e("event reminder", "" + event.TitleId);
                            }
                        }else {
                            // The event is deleted or inactive, so its reminder is switched off
                            // the same way as a past one.
                            db().execute("UPDATE EventReminder SET IsRemind=0,IsSync=0,DateTimeUpdated=(strftime('%Y-%m-%d %H:%M:%f','now','localtime')) WHERE Id="+Util.sqlEscapeString(reminder.Id));
                        }

                    }catch (Exception e) {
                        e.printStackTrace();
                    }

            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Re-arms STNK reminders by VehicleID and SIM reminders by SimInfoID through the Util helpers,
     * then resets and re-arms insurance and service reminders. A vehicle with several active rows
     * is passed to the helper once per row.
     */
    private void reInitializeVehicleReminder(){
        try {
            List<StnkReminder> stnkReminders = db().getDataList(StnkReminder.class, "SELECT * FROM StnkReminder WHERE IsActive=1 AND IsDone=0");
            if (stnkReminders != null) {
                for (StnkReminder stnkReminder : stnkReminders) {
                    try {
                        // The per-row try lets the remaining STNK rows continue after one of them
                        // fails.
                        Util.saveStnkReminder(this, stnkReminder.VehicleID, db());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            List<SimReminder> simReminders = db().getDataList(SimReminder.class, "SELECT * FROM SimReminder WHERE IsActive=1 AND IsDone=0");
            if (simReminders != null) {
                for (SimReminder simReminder : simReminders) {
                    Util.saveSimReminder(this, simReminder.SimInfoID, db());
                }
            }


            // An exception in the STNK query or the SIM loop skips these two calls.
            setupInsuranceReminder();
            setupServiceReminder();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Passes every active parking reminder's CustomerID to saveParkingReminder. That method looks
     * the row up again and also requires IsDone=0.
     */
    private void reInitializeParkingReminder(){
        try{
            List<ParkingReminder> parkingReminders = db().getDataList(ParkingReminder.class, "SELECT * FROM ParkingReminder WHERE IsActive = 1");
            if(parkingReminders != null){
                for(ParkingReminder parkingReminder:parkingReminders){
                    saveParkingReminder(parkingReminder.CustomerID);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Schedules one parking alarm for the customer: EndTime minus PreferredIntInMinutes, with type
     * PARKING, keyed by the reminder's ParkingReminderID. VehicleAllReminder carries the time and
     * type between the calculation and the call to Util.
     */
    private void saveParkingReminder(String identifier){
        try{

            // quotes are doubled so the identifier stays inside the SQL string literal
            ParkingReminder pr = db().getData(ParkingReminder.class,"SELECT * FROM ParkingReminder WHERE CustomerID='"+String.valueOf(identifier).replace("'", "''")+"' AND IsActive=1 AND IsDone=0",0);
            VehicleAllReminder reminder = new VehicleAllReminder();
            if(pr != null) {
                // EndTime is stored as a database date-time, as the timeline reads it. Example:
                // PreferredIntInMinutes 15 puts the alarm 900000 ms before the end.
                Date dateEnd = to()._date(pr.EndTime, "yyyy-MM-dd HH:mm:ss.SSS");
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.setTime(dateEnd);
                calendarStart.add(calendarStart.MINUTE, -pr.PreferredIntInMinutes);
                // The time is kept as a decimal string of epoch milliseconds and turned back into
                // a Date with Long.parseLong below.
                reminder.setDateInMilis(calendarStart.getTimeInMillis()+"");
                reminder.setType(Enums.ReminderType.PARKING.toString());
            }

            // The alarm is the parking reminder's own (VehicleReminderService looks it up by that id).
            Util.setAlarmManagerReminderOld(this, new Date(Long.parseLong(reminder.getDateInMilis())), pr.ParkingReminderID, reminder.getType());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Marks every active insurance reminder as having no alarm set, then hands the database and
     * context to Util.manageInsuranceReminderAlarm. Failures go to LOG instead of printStackTrace.
     */
    private void setupInsuranceReminder() {
        try {
            db().execute("UPDATE InsuranceReminder SET IsAlarmSet = 0 WHERE IsActive = 1");
            Util.manageInsuranceReminderAlarm(db(),context());
        } catch (Exception e) {
            LOG(e);
        }
    }

    /**
     * Does the same for service reminders: it clears IsAlarmSet on every active row before
     * Util.manageServiceReminderAlarm runs.
     */
    private void setupServiceReminder() {

        try {
            db().execute("UPDATE ServiceReminder SET IsAlarmSet = 0 WHERE IsActive = 1");
            Util.manageServiceReminderAlarm(db(),context());
        }catch (Exception e){
            LOG(e);
        }


    }

    /**
     * Uses channel "com.belvara.otocare.foreground" and notification id 123, the same as
     * ReUploadImageService.
     */
    private void createActiveNotification() {
        // The channel has to be registered before the notification that uses it is posted.
        createNotificationChannel();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.belvara.otocare.foreground");
        android.support.v4.app.NotificationCompat.BigTextStyle textStyle = new android.support.v4.app.NotificationCompat.BigTextStyle();
        textStyle.setBigContentTitle(getString(R.string.notification_msg));

        builder.setStyle(textStyle);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_launcher);
        // Minimum priority matches the channel's IMPORTANCE_MIN for devices that read the priority
        // instead of the channel.
        builder.setPriority(NotificationCompat.PRIORITY_MIN);
        builder.setFullScreenIntent(PendingIntent.getActivity(this, 0, new Intent(), 0), true);

        // Once startForeground is called, the notification stays until onDestroy calls
        // stopForeground.
        startForeground(123, builder.build());
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Otocare Channel";
            String description ="otocare_channel_desc";
            int importance = NotificationManager.IMPORTANCE_MIN;
            // Registering the same channel id again on every start is allowed; the system keeps
            // the existing channel.
            NotificationChannel channel = new NotificationChannel("com.belvara.otocare.foreground", name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
