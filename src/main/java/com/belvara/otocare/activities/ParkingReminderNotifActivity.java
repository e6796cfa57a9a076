package com.belvara.otocare.activities;

import android.widget.Button;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.ParkingReminder;
import com.belvara.otocare.models.internal.DTFormat;
import com.belvara.xoom.annotations.UI;


/**
 * The parking reminder of extra "ParkingID" (from its notification, the home button or the
 * timeline with "isFromTimeline"): its note and end time; Done ends it (IsActive=0, to sync).
 */
public class ParkingReminderNotifActivity extends BaseYActivity {
    @UI private TextView tvParkingInfo;
    @UI private Button btnParkingDone;

    private ParkingReminder parking;

    @Override
    protected void MAIN(boolean isSavedInstanceState, int layoutResId) {
        super.MAIN(false, R.layout.activity_parking_reminder_notif);
        try {
            parking = db().getData(ParkingReminder.class, "SELECT * FROM ParkingReminder WHERE ParkingReminderID = " + Util.sqlEscapeString(getIntent().getStringExtra("ParkingID")));
        } catch (Exception e) {
            LOG(e);
        }
        if (parking == null) {
            finish();
            return;
        }
        String end = util().isNullOrEmpty(parking.EndTime) ? "" : to()._string(to()._date(parking.EndTime, DTFormat.DATETIMEDB), "dd MMM yyyy HH:mm");
        tvParkingInfo.setText(String.format(res().getString(R.string.parking_reminder_info), parking.Remarks == null ? "" : parking.Remarks, end));
        btnParkingDone.setVisibility(parking.IsActive != null && parking.IsActive == 1 ? android.view.View.VISIBLE : android.view.View.GONE);
        btnParkingDone.setOnClickListener(v -> {
            try {
                db().execute("UPDATE ParkingReminder SET IsActive=0, IsSync=0 WHERE ParkingReminderID = " + Util.sqlEscapeString(parking.ParkingReminderID));
            } catch (Exception e) {
                LOG(e);
            }
            finish();
        });
    }
}
