/*
 * Shows an expired service reminder for the vehicle named by the service_reminder_id extra and
 * makes the user acknowledge it. An active-reminder check first opens Main2Activity's timeline
 * when none exists. The reminder is then loaded without the active filter, together with its
 * vehicle. Done deactivates the reminder, writes it back and recomputes reminder alarms.
 */
package com.belvara.otocare.activities;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.ServiceReminder;
import com.belvara.otocare.models.internal.db.DisplayVehicle;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YActivity;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iTextView;

public class ServiceExpiryReminderActivity extends YActivity {
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvServiceReminder;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvVehicleInfo;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvServiceNotice;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iButton btnDone;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvServiceOverdue;

    private ServiceReminder serviceReminder;

    @Override
    protected void MAIN(boolean dataReloaded, int layoutResID) {
        super.MAIN(false, R.layout.activity_service_reminder_expired);

        int service_reminder_id = getIntent().getIntExtra("service_reminder_id", 0);

        try {
            // Only an active row counts here; a missing or inactive reminder opens the timeline
            // screen instead.
            String sql = "SELECT * FROM ServiceReminder WHERE ServiceReminderID=" + service_reminder_id + " AND IsActive = 1";

            ServiceReminder serviceReminderDb = db().getData(ServiceReminder.class, sql);
            if (serviceReminderDb == null) {
                util().startActivity(Main2Activity.class, new String[]{"timeline", "1"});
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        DisplayVehicle displayVehicle = null;

        try {
            // This lookup has no IsActive filter, so an already inactive reminder still loads
            // here.
            serviceReminder = db().getData(ServiceReminder.class, String.format("SELECT * FROM ServiceReminder WHERE ServiceReminderID = %s", service_reminder_id));
            displayVehicle = db().getData(DisplayVehicle.class, DisplayVehicle.getDisplayVehicleById(serviceReminder.VehicleID));
        } catch (Exception ignored) { }

        // If either lookup failed, Done only closes the screen.
        if (serviceReminder != null && displayVehicle != null) {
            tvVehicleInfo.setText(String.format("%s %s %s", displayVehicle.VehicleBrand, displayVehicle.VehicleType, displayVehicle.PoliceNumber));

            btnDone.setOnClickListener(() -> {
                try {
                    // Both flags are cleared before the row is written, so the alarm pass that
                    // follows sees the reminder as inactive with no alarm set.
                    serviceReminder.IsActive = 0;
                    serviceReminder.IsAlarmSet = 0;
                    db().execute(Util.generateInsertOrReplaceQuery(serviceReminder));
                    OnBackground(() -> Util.manageServiceReminderAlarm(db(), context()));
                    finish();
                } catch (Exception ignored) { }
            });
        } else {
            btnDone.setOnClickListener(() -> finish());
        }
    }

    /**
     * Left empty, so the back key does nothing and the screen closes only through Done.
     */
    @Override
    public void onBackPressed() {
    }
}
