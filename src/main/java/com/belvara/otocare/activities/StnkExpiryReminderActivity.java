/*
 * Shows the STNK expiry notice for the vehicle named by the VehicleID extra. Before showing it,
 * the screen checks the database for an active vehicle, a stored expiry date and an active
 * StnkReminder, and sends the user to the Main2Activity timeline when any is missing. It closes
 * with a toast when the expiry moment has not been reached. The Done button deactivates the
 * reminder and clears the vehicle's expiry date, and because back is disabled it is the only way
 * to leave.
 */
package com.belvara.otocare.activities;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.StnkReminder;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.internal.db.DisplayVehicle;
import com.belvara.xoom.annotations.Click;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YActivity;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iTextView;

import java.util.Calendar;
import java.util.Date;

public class StnkExpiryReminderActivity extends YActivity {

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvStnkReminder;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvStnkOverdue;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iButton btnDone;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvVehicle;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvStnkNotice;

    private DisplayVehicle vehicle;

    @Override
    protected void MAIN(boolean savedInstanceState, int layoutId) {
        super.MAIN(false, R.layout.activity_stnk_reminder_expired);
        loadDataAndSetupView();
    }

    // back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    private void loadDataAndSetupView() {
        String VehicleID = getIntent().getStringExtra("VehicleID");

        // Leaves for the timeline when the vehicle or its active StnkReminder is missing,
        // and closes when the STNK has not expired yet.
        try {
        // Only an active vehicle counts; an inactive or unknown one sends the user to the
        // timeline.
        Vehicle v = db().getData(Vehicle.class, "SELECT * FROM Vehicle WHERE VehicleID=" + Util.sqlEscapeString(VehicleID) + " AND IsActive=1");
        if(v != null){
            if (!util().isNullOrEmpty(v.StnkExpiredDate)) {
                try {
                    StnkReminder stnkReminder = db().getData(StnkReminder.class, "SELECT * FROM StnkReminder WHERE VehicleID=" + Util.sqlEscapeString(VehicleID) + " AND IsActive = 1");
                    // finish only schedules closing, so the expiry check below still runs for this
                    // vehicle.
                    if (stnkReminder == null) {
                        util().startActivity(Main2Activity.class, "timeline", "1");
                        finish();
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                // The stored date is read with the pattern ddMMyyyy; despite its name, todayDate
                // holds this expiry date, not today.
                Date dts = to()._date(v.StnkExpiredDate, "ddMMyyyy");
                Calendar todayDate = Calendar.getInstance();
                todayDate.setTime(dts);
                // exact hour for stnk expiry
                int hour = 9;
                int minutes = 0;
                int sec = 0;
                int mSec = 0;

                // The notice is due from 09:00 on the day after the stored date: a date D gives
                // D+1 at 09:00:00.000, and before that moment the screen closes with a toast.
                todayDate.add(Calendar.DATE, 1);
                todayDate.set(Calendar.HOUR_OF_DAY, hour);
                todayDate.set(Calendar.MINUTE, minutes);
                todayDate.set(Calendar.SECOND, sec);
                todayDate.set(Calendar.MILLISECOND, mSec);
                Date date = new Date(System.currentTimeMillis());
                // not expired yet while now is before the expiry moment
                boolean expired = date.before(todayDate.getTime());

                if (expired) {
                    msg().toast("STNK has not expired yet");
                    finish();
                }
            } else {
                util().startActivity(Main2Activity.class, "timeline", "1");
                finish();
            }
        }else{
            util().startActivity(Main2Activity.class, "timeline", "1");
            finish();
        }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        try {
            // Runs even when a branch above called finish; any failure here, such as no matching
            // row, shows an error dialog that closes the screen when clicked.
            vehicle = db().getData(DisplayVehicle.class, DisplayVehicle.getDisplayVehicleById(VehicleID));
            tvVehicle.setText(String.format("%s %s %s", vehicle.VehicleBrand, vehicle.VehicleType, vehicle.PoliceNumber));
        } catch (Exception e) {
            LOG(e);
            msg().msgParams(getString(R.string.error_while_get_data))
                    .onClicked(dialog -> finish())
                    .show();
        }
    }

    @Click(viewID = R.id.btnDone)
    private void onBtnDoneClicked() {
        try {
            // Marks the reminder done and inactive, then clears the vehicle's expiry date, sets
            // IsSync to 0 and stamps DateTimeUpdated with local time including fractional seconds.
            String cmd = String.format("UPDATE StnkReminder SET IsActive = 0, IsDone = 1 WHERE VehicleID = %s", DBUtil.parseString(vehicle.VehicleID));
            db().execute(cmd);

            String cmd2 = "UPDATE Vehicle SET StnkExpiredDate = '', IsSync = 0, DateTimeUpdated = (STRFTIME('%Y-%m-%d %H:%M:%f', 'now', 'localtime')) WHERE VehicleID = " + DBUtil.parseString(vehicle.VehicleID);
            db().execute(cmd2);
        } catch (Exception e) {
            LOG(e);
        } finally {
            // The screen closes whether or not the updates succeeded.
            finish();
        }
    }
}
