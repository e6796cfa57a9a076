/*
 * Turns one start request into at most one user notification about a vehicle-related reminder, and
 * may also update reminder, insurance and vehicle rows. onStartCommand copies the type, the target
 * ID and an optional request-code override from the incoming Intent into fields. start() then
 * branches on the type: STNK, SIM, INSURANCE, PARKING or SERVICE, and any other value just stops.
 * Each branch reads its rows through db() and chooses an upcoming or an overdue message by
 * comparing against the start of today. It then passes the text and a PendingIntent to
 * pushNotification. The insurance and service branches also write the reminder back and call
 * Util.manageInsuranceReminderAlarm or Util.manageServiceReminderAlarm. On Android O and later,
 * the service holds a minimal foreground notification from start() until onDestroy.
 */
package com.belvara.otocare.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.InsuranceExpiryReminderActivity;
import com.belvara.otocare.activities.InsuranceReminderActivity;
import com.belvara.otocare.activities.ParkingReminderNotifActivity;
import com.belvara.otocare.activities.ServiceExpiryReminderActivity;
import com.belvara.otocare.activities.ServiceReminderActivity;
import com.belvara.otocare.activities.SimExpiryReminderActivity;
import com.belvara.otocare.activities.SimReminderActivity;
import com.belvara.otocare.activities.StnkExpiryReminderActivity;
import com.belvara.otocare.activities.StnkReminderActivity;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Enums;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.Insurance;
import com.belvara.otocare.models.db.InsuranceCoverage;
import com.belvara.otocare.models.db.InsuranceReminder;
import com.belvara.otocare.models.db.ServiceReminder;
import com.belvara.otocare.models.db.SimInformation;
import com.belvara.otocare.models.db.SimReminder;
import com.belvara.otocare.models.db.SimType;
import com.belvara.otocare.models.db.StnkReminder;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.internal.db.DisplayVehicle;
import com.belvara.xoom.api.XService;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * Every non-insurance branch of start() calls stopSelf() itself. The insurance branch passes
 * stopSelf() as the completion callback instead, because the renewal check reports its result
 * through a callback.
 */
public class VehicleReminderService extends XService {
    /**
     * Target row key taken from the "id" extra: a VehicleID for STNK, a SimInfoID for SIM and a
     * ParkingReminderID for PARKING. The insurance branch overwrites it with the "insurance_id"
     * extra.
     */
    private String ID;
    /**
     * Optional override from the "NID" extra. When non-empty, it replaces the computed
     * PendingIntent request code but not the notification ID.
     */
    private String NID;
    /**
     * Default system notification sound, resolved once per instance and set on every reminder
     * notification.
     */
    private Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    /**
     * Reminder kind from the "type" extra, matched case-insensitively against Enums.ReminderType
     * names in start().
     */
    private String reminderType;
    /**
     * Kept so later steps can read extras that onStartCommand does not copy, such as
     * "insurance_id" and "service_reminder_id".
     */
    private Intent senderIntent;

    /**
     * Copies the extras into fields before delegating to the superclass, because start() and the
     * notification methods read only these fields. The Intent must be non-null and carry "type",
     * since start() compares reminderType without a null check.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.NID = intent.getStringExtra("NID");
        this.ID = intent.getStringExtra("id");
        this.reminderType = intent.getStringExtra("type");
        this.senderIntent = intent;
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Dispatches on reminderType. STNK and SIM compare the stored expiry with the start of today.
     * At 15:30 the calendar becomes 00:00 today, so an expiry of yesterday 10:00 counts as
     * expired. An expiry at 00:00 today or later does not, because after() is strict.
     */
    @Override
    protected void start() {
        // The foreground notification goes up before any database work, so the service holds
        // foreground state for the whole run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createActiveNotification();
        }
        if (this.reminderType.equalsIgnoreCase(Enums.ReminderType.STNK.toString())) {
            try {
                // If no reminder row comes back, nothing is shown. Any exception is printed and
                // the service still stops; this includes a non-numeric ExpiredDate reaching
                // Long.parseLong.
                StnkReminder stnkReminder = db().getData(StnkReminder.class, "SELECT * FROM StnkReminder WHERE VehicleID=" + Util.sqlEscapeString(this.ID));
                if (stnkReminder != null ) {
                    // Start of today
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    // ExpiredDate holds epoch milliseconds as text, which is why it is parsed to a
                    // long before building the Date.
                    if (calendar.getTime().after(new Date(Long.parseLong(stnkReminder.ExpiredDate)))) {
                        showNotificationStnkExpiredReminder();
                    } else {
                        showNotificationStnkReminder();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            stopSelf();
        } else if (this.reminderType.equalsIgnoreCase(Enums.ReminderType.INSURANCE.toString())) {
            processInsuranceReminder(res -> stopSelf());
        } else if (this.reminderType.equalsIgnoreCase(Enums.ReminderType.SIM.toString())) {
            try {
                SimReminder simReminder = db().getData(SimReminder.class, "SELECT * FROM SimReminder WHERE SimInfoID=" + Util.sqlEscapeString(this.ID), 0);
                if (simReminder != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    if (calendar.getTime().after(new Date(Long.parseLong(simReminder.ExpiredDate)))) {
                        // Overdue SIM notifications are pushed only when IsDone is exactly 0. The
                        // upcoming path leaves that check to showNotificationSimReminder, which
                        // skips only IsDone 1.
                        if (simReminder.IsDone == 0) {
                            showNotificationSimExpired();
                        }
                    } else {
                        showNotificationSimReminder();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            stopSelf();
        } else if (this.reminderType.equalsIgnoreCase(Enums.ReminderType.PARKING.toString())) {
            // The notification goes out before the ParkingReminder row is marked done. A failed
            // update therefore still leaves the user notified, and the failure is only printed.
            showNotificationParkingReminder();
            try {
                db().execute("UPDATE ParkingReminder SET IsDone=1 WHERE ParkingReminderID = " + Util.sqlEscapeString(this.ID));
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            stopSelf();
        } else if (this.reminderType.equalsIgnoreCase(Enums.ReminderType.SERVICE.toString())) {
            // Service reminders find their row through the "service_reminder_id" extra, not
            // through ID.
            showNotificationServiceReminder();
            stopSelf();
        } else {
            // Unknown types do nothing but stop the service.
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // Only the foreground notification is removed here, and only on O and later.
        stopActiveForeground();
    }

    private void stopActiveForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The foreground notification is dismissed along with the foreground state.
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
    }

    /**
     * Builds the upcoming STNK notification. The label is brand, type and police number, or empty
     * if the display lookup throws. It is pushed only when the reminder is active and not done and
     * an active Vehicle row exists; otherwise the method returns silently.
     */
    private void showNotificationStnkReminder() {
        String str;
        Vehicle vehicle = null;
        StnkReminder stnkReminder = null;
        try {
            stnkReminder = db().getData(StnkReminder.class, "SELECT * FROM StnkReminder WHERE VehicleID=" + Util.sqlEscapeString(ID), 0);
            DisplayVehicle displayVehicle = db().getData(DisplayVehicle.class,DisplayVehicle.getDisplayVehicleById(ID));
            str = String.format("%s %s %s", displayVehicle.VehicleBrand, displayVehicle.VehicleType, displayVehicle.PoliceNumber);
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        if (stnkReminder != null) {
            // The code is the digits "100" followed by ReminderID, so reminder 7 gives "1007". The
            // same string serves as the notification ID, so a repeat for the same reminder
            // replaces the earlier notification.
            int requestCode = to()._int("100" + stnkReminder.ReminderID);
            if (!util().isNullOrEmpty(NID)) {
                requestCode = to()._int(NID);
            }
            Intent intent = new Intent(this, StnkReminderActivity.class);
            intent.putExtra("VehicleID", ID);
            // FLAG_ONE_SHOT lets the tap intent fire only once.
            PendingIntent activity = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
            try {
                vehicle = db().getData(Vehicle.class, "SELECT * FROM Vehicle WHERE IsActive=1 AND VehicleID=" + Util.sqlEscapeString(ID), 0);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (stnkReminder.IsActive == 1 && stnkReminder.IsDone != 1) {
                if (vehicle != null) {
                    pushNotification(to()._int("100" + stnkReminder.ReminderID), res().getString(R.string.stnk_reminder) + " - " + str, activity);
                }
            }
        }
    }

    /**
     * Same checks as showNotificationStnkReminder, but it opens StnkExpiryReminderActivity and
     * appends the overdue label. It shares the "100" prefix, so an overdue notification replaces
     * an upcoming one for the same reminder.
     */
    private void showNotificationStnkExpiredReminder() {
        String str;
        Vehicle vehicle = null;
        StnkReminder stnkReminder = null;
        try {
            stnkReminder = db().getData(StnkReminder.class, "SELECT * FROM StnkReminder WHERE VehicleID=" + Util.sqlEscapeString(ID), 0);
            DisplayVehicle displayVehicle = db().getData(DisplayVehicle.class, DisplayVehicle.getDisplayVehicleById(ID));
            str = String.format("%s %s %s %s", displayVehicle.VehicleBrand, displayVehicle.VehicleType, displayVehicle.PoliceNumber,res().getString(R.string.overdue));
        } catch (Exception e) {
            str = "";
            e.printStackTrace();
        }
        if (stnkReminder != null) {
            int requestCode = to()._int("100" + stnkReminder.ReminderID);
            if (!util().isNullOrEmpty(NID)) {
                requestCode = to()._int(NID);
            }
            Intent intent = new Intent(this, StnkExpiryReminderActivity.class);
            intent.putExtra("VehicleID", ID);
            PendingIntent activity = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
            try {
                vehicle = db().getData(Vehicle.class,
                        "SELECT * FROM Vehicle WHERE IsActive=1 AND VehicleID=" + Util.sqlEscapeString(this.ID),
                        0);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (stnkReminder.IsActive == 1 && stnkReminder.IsDone != 1) {
                if (vehicle != null) {
                    pushNotification(to()._int("100" + stnkReminder.ReminderID),
                            res().getString(R.string.type_stnk)+" "+str, activity);
                }
            }
        }
    }

    /**
     * Shows an upcoming or overdue insurance notification and reschedules the reminder, or deletes
     * the reminder when it no longer applies. The tap intent goes through TaskStackBuilder, so the
     * target activity opens with its declared parent stack behind it.
     */
    private void showNotificationInsuranceReminder(InsuranceReminder insuranceReminder, DisplayVehicle displayVwVehicle, boolean isExpired) {
        TaskStackBuilder create = TaskStackBuilder.create(context());
        Intent intent = new Intent();
        intent.putExtra("insurance_id", insuranceReminder.InsuranceID);
        intent.putExtra("selected_vehicle_id", insuranceReminder.VehicleID);
        intent.putExtra("im_from_vehicle_reminder_list", true);
        if (isExpired) {
            intent.setClass(context(), InsuranceExpiryReminderActivity.class);
        }else {
            intent.setClass(context(), InsuranceReminderActivity.class);
        }

        create.addNextIntentWithParentStack(intent);
        // Notification ID and request code are "221" followed by InsuranceReminderID; reminder 15
        // gives "22115".
        String format = String.format("%s%s", 221, insuranceReminder.InsuranceReminderID);
        int notificationId = to()._int(format);
        String message = "";
        if (isExpired) {
            message = String.format("%s %s %s %s %s",new Object[]{
                    res().getString(R.string.insurance_title),
                    displayVwVehicle.VehicleBrand,
                    displayVwVehicle.VehicleType,
                    displayVwVehicle.PoliceNumber,
                    res().getString(R.string.overdue)});
        }else {
            message = String.format("%s - %s %s %s", new Object[]{
                    res().getString(R.string.insurance_reminder),
                    displayVwVehicle.VehicleBrand,
                    displayVwVehicle.VehicleType,
                    displayVwVehicle.PoliceNumber});
        }
        // FLAG_UPDATE_CURRENT refreshes the extras on a matching existing PendingIntent, and
        // FLAG_ONE_SHOT makes it usable once.
        PendingIntent pendingIntent = create.getPendingIntent(notificationId, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        boolean showNotification = true;
        try {
            // Exactly one matching Insurance row is required. Zero rows, or an inactive reminder,
            // sends control to deleteInsuranceReminder instead of a notification.
            boolean insuranceExists = db().count(String.format("SELECT COUNT(*) FROM Insurance WHERE InsuranceID = %s",new Object[]{DBUtil.parseString(insuranceReminder.InsuranceID)})).intValue() == 1;
            if (!insuranceExists || insuranceReminder.IsActive != 1) {
                showNotification = false;
            }
            if (showNotification) {
                pushNotification(notificationId, message, pendingIntent);
                // Compute the next reminder from now, then restore the previous last-reminder time
                Long lastReminder = insuranceReminder.LastReminder;
                insuranceReminder.setLastReminder(System.currentTimeMillis()).calculateNextReminder();
                insuranceReminder.setLastReminder(lastReminder).setIsAlarmSet(0);
                // IsAlarmSet is cleared before the whole row is rewritten. The alarm manager runs
                // only when calculateNextReminder left a NextReminder.
                db().execute(Util.generateInsertOrReplaceQuery(insuranceReminder));
                if (insuranceReminder.NextReminder != null) {
                    Util.manageInsuranceReminderAlarm(db(), context());
                }
                return;
            }
            Util.deleteInsuranceReminder(db(), context(), insuranceReminder.InsuranceID);
        } catch (Exception e) {
            LOG(e);
        }
    }

    /**
     * The text is the SimType description (Flag=1) plus the overdue label; with no type it is a
     * space followed by the label. The notification is pushed only for an active, not-done
     * reminder whose SimInformation row is active.
     */
    private void showNotificationSimExpired() {
        SimInformation simInformation = null;
        String str = "";
        SimReminder simReminder = null;
        SimType simType;
        try {
            simReminder = db().getData(SimReminder.class, "SELECT * FROM SimReminder WHERE SimInfoID=" + Util.sqlEscapeString(this.ID), 0);
            SimInformation simInfo = db().getData(SimInformation.class, "SELECT * FROM SimInformation WHERE SimInfoID=" + Util.sqlEscapeString(this.ID));
            if (simInfo == null || util().isNullOrEmpty(simInfo.SimTypeID)) {
                simType = null;
            } else {
                simType = db().getData(SimType.class, "SELECT * FROM SimType WHERE SimTypeID=" + Util.sqlEscapeString(simInfo.SimTypeID) + " AND Flag=1");
            }
            if (simType != null) {
                str = simType.Description;
            }
            str = str + " " + res().getString(R.string.overdue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (simReminder != null) {
            // The "353" plus ReminderID scheme is shared with showNotificationSimReminder, so
            // overdue and upcoming notifications for one SIM replace each other.
            int requestCode = to()._int("353" + simReminder.ReminderID);
            if (!util().isNullOrEmpty(NID)) {
                requestCode = to()._int(NID);
            }
            Intent intent = new Intent(this, SimExpiryReminderActivity.class);
            intent.putExtra("SimInfoID", this.ID);
            PendingIntent activity = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
            try {
                simInformation = db().getData(SimInformation.class, "SELECT * FROM SimInformation WHERE IsActive=1 AND SimInfoID=" + Util.sqlEscapeString(this.ID), 0);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (simReminder.IsActive == 1 && simReminder.IsDone != 1) {
                if (simInformation != null) {
                    pushNotification(to()._int("353" + simReminder.ReminderID), str, activity);
                }
            }
        }
    }

    /**
     * Upcoming SIM notification: the sim_reminder label, a dash, then the SimType description when
     * one exists. It uses the same activity checks as showNotificationSimExpired.
     */
    private void showNotificationSimReminder() {
        String str = "";
        String appShortLanguage = "id";
        SimType simType;
        SimInformation simInformation;
        // The "default_language" parameter maps "id", or any value other than "en", to "ind", and
        // maps "en" to "eng". An empty parameter keeps the "id" default and so becomes "ind".
        if (!Util.getParameterValue(db(), "default_language").isEmpty()) {
            appShortLanguage = Util.getParameterValue(db(), "default_language");
        }
        if ("id".equals(appShortLanguage) || !"en".equals(appShortLanguage)) {
            appShortLanguage = "ind";
        } else if ("en".equals(appShortLanguage)) {
            appShortLanguage = "eng";
        }
        SimInformation simInformation2 = null;

        SimReminder simReminder = null;
        try {
            simReminder = db().getData(SimReminder.class, "SELECT * FROM SimReminder WHERE SimInfoID=" + Util.sqlEscapeString(ID), 0);
            simInformation = db().getData(SimInformation.class, "SELECT * FROM SimInformation WHERE SimInfoID=" + Util.sqlEscapeString(ID));
            if (simInformation == null || util().isNullOrEmpty(simInformation.SimTypeID)) {
                simType = null;
            } else {
                simType = db().getData(SimType.class,"SELECT * FROM SimType WHERE SimTypeID=" + Util.sqlEscapeString(simInformation.SimTypeID) + " AND Flag=1");
            }
            if ("ind".equalsIgnoreCase(appShortLanguage)) {

                if (simType != null) {
                    str = "" + simType.Description;
                }
            } else if (simType != null) {
                str = "" + simType.Description;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PendingIntent activity;
        int requestCode;
        if (simReminder != null) {
            requestCode = to()._int("353" + simReminder.ReminderID);
            if (!util().isNullOrEmpty(NID)) {
                requestCode = to()._int(NID);
            }
            Intent intent = new Intent(this, SimReminderActivity.class);
            intent.putExtra("SimInfoID", ID);
            activity = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
            try {
                simInformation2 = db().getData(SimInformation.class,
                        "SELECT * FROM SimInformation WHERE IsActive=1 AND SimInfoID=" + Util.sqlEscapeString(ID), 0);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (simReminder.IsActive == 1 && simReminder.IsDone != 1) {
                if (simInformation2 != null) {
                    pushNotification(to()._int("353" + simReminder.ReminderID),
                            res().getString(R.string.sim_reminder) + " - " + str, activity);
                }
            }
        }
    }

    private void showNotificationParkingReminder() {
        // The request code is the hash code of the ID, and the notification ID is 428 plus that
        // code. A null ID throws here.
        int generateRequestCodeNotifVehicle = generateRequestCodeNotifVehicle(this.ID);
        Intent intent = new Intent(this, ParkingReminderNotifActivity.class);
        intent.putExtra("ParkingID", this.ID);
        PendingIntent activity = PendingIntent.getActivity(this, generateRequestCodeNotifVehicle, intent, PendingIntent.FLAG_ONE_SHOT);

        // Adding 428 to a hash code wraps on int overflow. Two IDs with equal hash codes share one
        // notification ID.
        pushNotification(428 + generateRequestCodeNotifVehicle, this.res().getString(R.string.parking_reminder_notif), activity);
    }

    /**
     * Decides overdue versus upcoming for one ServiceReminder and shows the matching notification;
     * for upcoming reminders it also moves NextReminder and reschedules. Nothing is shown if the
     * reminder or its DisplayVehicle is missing, or if a lookup throws before both are set.
     */
    private void showNotificationServiceReminder() {
        boolean overdue = false;
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        Date time = instance.getTime();
        DisplayVehicle displayVehicle = null;
        ServiceReminder serviceReminder = null;
        try {
            // A missing extra becomes ServiceReminderID 0.
            serviceReminder = db().getData(ServiceReminder.class, String.format("SELECT * FROM ServiceReminder WHERE ServiceReminderID = %s", new Object[]{Integer.valueOf(senderIntent.getIntExtra("service_reminder_id", 0))}));
            if (serviceReminder != null) {
                displayVehicle = db().getData(DisplayVehicle.class, DisplayVehicle.getDisplayVehicleById(serviceReminder.VehicleID));
                // Highest odometer recorded in fuel or service entries of the vehicle
                double odometer = db().getOneValue(String.format("SELECT MAX(IFNULL((SELECT MAX(Odometer) FROM Fuel WHERE VehicleID = %1$s AND IsActive = 1), 0), IFNULL((SELECT MAX(Odometer) FROM Service WHERE VehicleID = %1$s AND IsActive = 1), 0))", new Object[]{DBUtil.parseString(serviceReminder.VehicleID)}), Double.class, Double.valueOf(0.0d)).doubleValue();
                // Overdue when today's 00:00 is later than NextServiceDate, or when the odometer
                // exceeds OdometerLimit. With a limit of 10000 and a fuel entry at 10250, the
                // reminder is overdue even if the date is still ahead.
                overdue = time.after(serviceReminder.NextServiceDate) || odometer > serviceReminder.OdometerLimit;
            } else {
                overdue = false;
            }
        } catch (Exception e) {
            LOG(e);
        }
        if (serviceReminder != null && displayVehicle != null) {
            Intent intent;
            String format = overdue ? String.format(getString(R.string.service_overdue_notification), new Object[]{displayVehicle.VehicleBrand, displayVehicle.VehicleType, displayVehicle.PoliceNumber}) : String.format("%s - %s %s %s", new Object[]{getString(R.string.service_reminder), displayVehicle.VehicleBrand, displayVehicle.VehicleType, displayVehicle.PoliceNumber});
            TaskStackBuilder create = TaskStackBuilder.create(context());
            Intent intent2 = new Intent();
            intent2.putExtra("service_reminder_id", serviceReminder.ServiceReminderID);
            intent2.putExtra("im_from_vehicle_reminder_list", true);
            if (overdue) {
                intent = new Intent(context(), ServiceExpiryReminderActivity.class);
                intent.putExtras(intent2);
            } else {
                intent = new Intent(context(), ServiceReminderActivity.class);
                intent.putExtras(intent2);
            }

            create.addNextIntentWithParentStack(intent);
            // Notification ID and request code are "546" followed by ServiceReminderID, so each
            // reminder replaces its own earlier notification.
            int serviceNotifId = to()._int(String.format("%s%s", new Object[]{Integer.valueOf(546), serviceReminder.ServiceReminderID}));
            pushNotification(serviceNotifId, format, create.getPendingIntent(serviceNotifId, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT));
            // Overdue service reminders are left unchanged after notifying; only upcoming ones are
            // moved forward.
            if (!overdue) {
                try {
                    // Next reminder at 09:00 on the day after the next service date
                    serviceReminder.NextReminder = db().getOneValue(String.format("SELECT STRFTIME('%%s', '%s', '+1 days', 'start of day', '+9 hours')", new Object[]{to()._string(serviceReminder.NextServiceDate, "yyyy-MM-dd HH:mm:ss")}), Long.class, 0L);
                    // The STRFTIME result is in seconds since the epoch, and 0L is passed as the
                    // fallback. IsRemindLater and IsAlarmSet are reset before the row is rewritten
                    // and the service alarms are managed again.
                    serviceReminder.IsRemindLater = 0;
                    serviceReminder.IsAlarmSet = 0;
                    db().execute(Util.generateInsertOrReplaceQuery(serviceReminder));
                    Util.manageServiceReminderAlarm(db(), context());
                } catch (Exception e2) {
                }
            }
        }
    }

    // Request code derived from the hash code of the id
    private int generateRequestCodeNotifVehicle(String params) {
        return params.hashCode();
    }

    /**
     * Posts one auto-cancelling notification under the given ID; posting again with an ID still
     * shown replaces it. The title comes from notification_title, and the message serves as both
     * text and ticker.
     */
    private void pushNotification(int id, String message, PendingIntent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context());

        builder.setContentTitle(getString(R.string.notification_title))
                .setContentText(message)
                .setTicker(message)
                .setAutoCancel(true);

        // Lollipop and later use the action_launcher small icon and older versions use
        // ic_launcher. Both set colorPrimary as the accent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(res().getColor(R.color.colorPrimary))
                    .setSmallIcon(R.drawable.action_launcher);
        } else {
            builder.setSmallIcon(R.drawable.ic_launcher)
                    .setColor(res().getColor(R.color.colorPrimary));
        }

        builder.setSound(this.notificationSound);
        builder.setContentIntent(intent);

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }

    /**
     * Sends the chassis number to Util.verifyChassisNumber. When the response shows a renewed
     * policy, the new insurance is stored locally and true goes to callback; otherwise false.
     */
    private void insuranceAutoRenewal(String chassis, InsuranceReminder insuranceReminder, OnTaskCompleted callback){
        Util.verifyChassisNumber(service(), service(), json(), chassis,  null, (status, response) -> {
            boolean success = false;
            // A different policy or expiry date on the server means the insurance was renewed
            if (status == 200 && (!insuranceReminder.InsuranceID.equals(response.Insurance.InsuranceID) || !insuranceReminder.ExpiredDate.equals(response.Insurance.PolicyPeriodTo.getTime()))) {
                // Status 200 with the same InsuranceID and the same expiry leaves success false,
                // as does any other status.
                success = true;
                try {
                    CustomerProfile profile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile");
                    Insurance insurance = response.Insurance;
                    // The stored insurance gets a fresh random InsuranceID instead of the
                    // server's. Because insurance is the same object as response.Insurance, the
                    // coverage loop and setupInsuranceReminder both see the new ID.
                    insurance.InsuranceID = UUID.randomUUID().toString();
                    insurance.CustomerID = profile.CustomerID;
                    insurance.IsSync = 0;
                    db().execute(Util.generateInsertOrReplaceQuery(insurance));
                    for (InsuranceCoverage coverage : response.Insurance.InsuranceCoverage) {
                        coverage.InsuranceID = insurance.InsuranceID;
                        coverage.CustomerID = profile.CustomerID;
                        coverage.IsSync = 0;
                    }
                    // Coverage rows are written only when the list is non-empty.
                    if (response.Insurance.InsuranceCoverage.size() > 0) {
                        db().execute(Util.generateInsertOrReplaceQuery(response.Insurance.InsuranceCoverage));
                    }
                    // Points the vehicle at the new insurance and marks the vehicle unsynced with
                    // a local timestamp.
                    db().execute(String.format("UPDATE Vehicle SET InsuranceID = %s, IsSync = 0, DateTimeUpdated = (STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', 'now', 'localtime')) WHERE VehicleID = %s", DBUtil.parseString(insurance.InsuranceID), DBUtil.parseString(insuranceReminder.VehicleID)));
                    // The old reminder is deactivated, so the renewed policy's reminder comes only
                    // from setupInsuranceReminder.
                    insuranceReminder.setIsActive(0).setIsAlarmSet(0);
                    db().execute(Util.generateInsertOrReplaceQuery(insuranceReminder));
                } catch (Exception e){
                    LOG(e);
                }
                // Runs even if a database step above threw, since it sits outside the try.
                Util.setupInsuranceReminder(db(), context(), response.Insurance, response.Vehicle);
            }
            if (callback != null) {
                callback.run(success);
            }
        });
    }

    /**
     * Loads the InsuranceReminder named by the "insurance_id" extra, plus its DisplayVehicle, then
     * notifies, reschedules or deactivates. callback receives false for an inactive vehicle or an
     * exception, and true otherwise; from start() it only stops the service. A null reminder or
     * vehicle makes the dereference throw into the catch.
     */
    private void processInsuranceReminder(OnTaskCompleted callback) {
        // ID is overwritten here, so from now on it holds the InsuranceID rather than the "id"
        // extra.
        ID = senderIntent.getStringExtra("insurance_id");
        try {
            String queryPolicy = String.format("SELECT * FROM InsuranceReminder WHERE InsuranceID = %s", new Object[]{DBUtil.parseString(ID)});
            InsuranceReminder insuranceReminder = db().getData(InsuranceReminder.class, queryPolicy);
            DisplayVehicle getVehicle = db().getData(DisplayVehicle.class, DisplayVehicle.getDisplayVehicleById(insuranceReminder.VehicleID));
            // An inactive vehicle deactivates its reminder and re-runs the alarm manager without
            // notifying.
            if (getVehicle.IsActive != 1) {
                insuranceReminder.setIsActive(0).setIsAlarmSet(0);
                db().execute(Util.generateInsertOrReplaceQuery(insuranceReminder));
                Util.manageInsuranceReminderAlarm(db(), context());
                callback.run(false);
                return;
            }
            Calendar instance = Calendar.getInstance();
            instance.set(Calendar.HOUR_OF_DAY, 0);
            instance.set(Calendar.MINUTE, 0);
            instance.set(Calendar.SECOND, 0);
            instance.set(Calendar.MILLISECOND, 0);
            Calendar instance2 = Calendar.getInstance();
            instance2.setTimeInMillis(insuranceReminder.ExpiredDate.longValue());
            instance2.set(Calendar.HOUR_OF_DAY, 0);
            instance2.set(Calendar.MINUTE, 0);
            instance2.set(Calendar.SECOND, 0);
            instance2.set(Calendar.MILLISECOND, 0);
            // 0 when the policy expires today, 1 when it has already expired
            int compareTo = instance.compareTo(instance2);
            // For IsCustomer reminders, a renewal check runs first; a detected renewal suppresses
            // the notification.
            if (insuranceReminder.IsCustomer == 1) {
                insuranceAutoRenewal(getVehicle.ChassisNumber, insuranceReminder, res -> {
                    boolean vehicleActive = false;
                    try {
                        // Vehicle state is re-read from the database inside the callback instead
                        // of reusing getVehicle. A vehicle deactivated after the first read
                        // therefore still stops the flow.
                        vehicleActive = db().count("SELECT COUNT(*) FROM Vehicle WHERE VehicleID = " + DBUtil.parseString(getVehicle.VehicleID) + " AND IsActive = 1").intValue() == 1;
                    } catch (Exception e) {
                        LOG(e);
                    }
                    if (!vehicleActive) {
                        insuranceReminder.setIsActive(0).setIsAlarmSet(0);
                        try {
                            db().execute(Util.generateInsertOrReplaceQuery(insuranceReminder));
                            Util.manageInsuranceReminderAlarm(db(), context());
                        } catch (Exception e2) {
                            LOG(e2);
                        }
                        callback.run(false);
                        return;
                    }
                    if (!res) {
                        // Without a renewal, a policy expiring today only gets its next reminder
                        // computed and rescheduled, with no notification. A past expiry (1) shows
                        // the overdue notification and a future one (-1) shows the upcoming one.
                        if (compareTo == 0) {
                            insuranceReminder.calculateNextReminder();
                            insuranceReminder.setIsAlarmSet(0);
                            try {
                                db().execute(Util.generateInsertOrReplaceQuery(insuranceReminder));
                                Util.manageInsuranceReminderAlarm(db(), context());
                            } catch (Exception e3) {
                                LOG(e3);
                            }
                        } else {
                            showNotificationInsuranceReminder(insuranceReminder, getVehicle, compareTo == 1);
                        }
                    }
                    if (callback != null) {
                        callback.run(true);
                    }
                });
                return;
            }
            // Non-customer reminders skip the renewal check. An expiry today gives compareTo 0,
            // which shows the upcoming notification, since only 1 counts as expired.
            showNotificationInsuranceReminder(insuranceReminder, getVehicle, compareTo == 1);
            if (callback != null) {
                callback.run(true);
            }
        } catch (Exception e4) {
            LOG(e4);
            if (callback != null) {
                callback.run(false);
            }
        }
    }

    /**
     * Puts the service into the foreground with notification ID 123 on the minimum-importance
     * channel, and onDestroy removes it. The channel is created first because the builder refers
     * to its ID.
     */
    private void createActiveNotification() {
        createNotificationChannel();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.belvara.otocare.foreground");
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(getString(R.string.notification_msg));
        builder.setStyle(bigTextStyle);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setPriority(NotificationCompat.PRIORITY_MIN);
        builder.setFullScreenIntent(PendingIntent.getActivity(this, 0, new Intent(), 0), true);
        startForeground(123, builder.build());
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel ID must match the one given to the builder in createActiveNotification.
            // Creating an existing channel again leaves a single channel, so calling this on every
            // start is harmless.
            NotificationChannel serviceChannel = new NotificationChannel(
                    "com.belvara.otocare.foreground",
                    "Otocare Channel",
                    NotificationManager.IMPORTANCE_MIN
            );
            serviceChannel.setDescription("otocare_channel_desc");
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(serviceChannel);
            }
        }
    }
}
