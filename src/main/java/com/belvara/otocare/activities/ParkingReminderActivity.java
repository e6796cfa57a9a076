package com.belvara.otocare.activities;

import android.widget.Button;
import android.widget.EditText;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.ParkingReminder;
import com.belvara.otocare.models.internal.DTFormat;
import com.belvara.xoom.annotations.UI;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Starts a parking reminder: a note on where the car stands and the minutes until the parking
 * time runs out. The row keeps StartTime and EndTime as database date-times (the format the
 * timeline parses), and its alarm is set.
 */
public class ParkingReminderActivity extends BaseYActivity {
    @UI private EditText etParkingRemarks;
    @UI private EditText etParkingMinutes;
    @UI private Button btnSaveParking;

    @Override
    protected void MAIN(boolean isSavedInstanceState, int layoutResId) {
        super.MAIN(false, R.layout.activity_parking_reminder);
        btnSaveParking.setOnClickListener(v -> save());
    }

    private void save() {
        String text = etParkingMinutes.getText().toString().trim();
        int minutes = text.matches("\\d{1,5}") ? Integer.parseInt(text) : 0;
        if (minutes <= 0) {
            etParkingMinutes.setError(res().getString(R.string.parking_minutes_required));
            return;
        }
        long now = System.currentTimeMillis();
        ParkingReminder parking = new ParkingReminder();
        parking.ParkingReminderID = UUID.randomUUID().toString();
        CustomerProfile profile = Util.getCustomerProfile(this);
        parking.CustomerID = profile == null ? "" : profile.CustomerID;
        parking.Remarks = etParkingRemarks.getText().toString();
        parking.StartTime = to()._string(new Date(now), DTFormat.DATETIMEDB);
        parking.EndTime = to()._string(new Date(now + TimeUnit.MINUTES.toMillis(minutes)), DTFormat.DATETIMEDB);
        parking.DateTimeCreated = parking.DateTimeUpdated = parking.StartTime;
        parking.Alert = 1;
        parking.PreferredIntInMinutes = 0;
        parking.IsActive = 1;
        parking.IsDone = 0;
        parking.IsSync = 0;
        try {
            db().execute(Util.generateInsertOrReplaceQuery(parking));
            Util.saveParkingReminder(this, parking.ParkingReminderID);
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            LOG(e);
        }
    }
}
