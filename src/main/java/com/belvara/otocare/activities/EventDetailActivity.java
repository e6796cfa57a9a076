/*
 * Shows one stored event as an HTML page in a WebView and lets the user toggle a reminder, open
 * the location on a map or share the event's web link. MAIN loads the Event and any active
 * EventReminder by the "id" extra and finishes at once when no event is found. It builds the page
 * from HTML-encoded event fields, taking the En or Id variants as setLanguange decides. The
 * reminder toggle keeps the EventReminder row, the AlarmManager alarm and the isReminderSet flag
 * in step. Both alarm methods key their PendingIntent on the numeric EventID, so EventID must
 * parse as an int.
 */
package com.belvara.otocare.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.Event;
import com.belvara.otocare.models.db.EventReminder;
import com.belvara.otocare.receiver.EventReminderReceiver;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class EventDetailActivity extends BaseYActivity {

    @UI(font = "VAGRoundedStd-Bold.ttf")
    iTextView tv_toolbar_title;
    @UI
    WebView webViewEvent;
    @UI
    iLinearLayout wrapperRemindMe, wrapperShowDirection;
    @UI
    ImageView ivRemindMe;
    @UI
    iTextView tvShowDirection;
    @UI
    TextView tvRemindMe;

    private Event event;
    /**
     * Defaults to true and is overwritten by setLanguange before any text is chosen.
     */
    private boolean isEn = true;
    /**
     * True while an EventReminder row for this event has IsRemind=1; the click handler flips it
     * after each database change.
     */
    private boolean isReminderSet = false;

    @Override
    protected void MAIN(boolean createdFromSavedInstance, int resourceID) {
        super.MAIN(false, R.layout.activity_event_detail_new);
        // Must run before the HTML is built, since the title and content choice reads isEn.
        setLanguange();

        tvRemindMe.setTypeface(util().getFont("VAGRoundedStd-Light.otf"));

        tvShowDirection.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

        if (getIntent().getStringExtra("id") != null) {
            try {

                event = db().getData(Event.class, "SELECT * FROM Event WHERE EventID=" + Util.sqlEscapeString(getIntent().getStringExtra("id")), 0);

                EventReminder reminder = db().getData(EventReminder.class, "SELECT * FROM EventReminder WHERE Id=" +
                        Util.sqlEscapeString(getIntent().getStringExtra("id")) + " AND IsRemind=1", 0);

                // A reminder counts as set only when the row exists with IsRemind=1 and a
                // non-empty Id.
                if (reminder != null && !util().isNullOrEmpty(reminder.Id)) {
                    isReminderSet = true;
                    ivRemindMe.setImageResource(R.drawable.action_reminder_set);
                }

            } catch (Exception e) {
                // A failed lookup leaves event null, which finishes the activity below.
                e.printStackTrace();
            }

        }

        actionBar().setDisplayHomeAsUpEnabled(true);

        actionBar().setHomeButtonEnabled(true);
        actionBar().setTitle(res().getString(R.string.event), "VAGRoundedStd-Bold.ttf");

        if (event != null) {
            String eventDate = formattedEventDate();

            StringBuilder sb = new StringBuilder();
            sb.append("<html>\n");

            sb.append("<body>\n");

            sb.append("<div>\n");
            // Every event value goes through htmlEncode, so markup characters in the data render
            // as text rather than tags.
            sb.append("\t<img src = '").append(htmlEncode(event.ImageURL)).append("'>\n");
            sb.append("</div>\n");

            sb.append("<div style='min-height:20px;'></div>\n");

            sb.append("<div class='vag-bold'>\n");
            sb.append("\t<h2 style=\"font-size:18px; color:#2d3534;\">").append(htmlEncode(isEn ? event.TitleEn : event.TitleId)).append("</h2>\n");
            sb.append("</div>\n");

            sb.append("<div class='vag-light'>\n");
            sb.append("\t<span style=\"font-size:13px; color:#607D8B;\">").append(htmlEncode(event.Location)).append("</span>\n");
            sb.append("</div>\n");

            sb.append("<div class='vag-light'>\n");
            sb.append("\t<span style=\"font-size:13px; color:#607D8B;\">").append(htmlEncode(eventDate)).append("</span>\n");
            sb.append("</div>\n");

            sb.append("<div style='min-height:20px;'></div>\n");

            sb.append("<div class='vag-light'>\n");
            // The content sits in a pre block that the style below sets to pre-wrap. That keeps
            // the data's line breaks while still wrapping long lines.
            sb.append("\t<pre style=\"font-size:14px; color:#455a64;\">").append(htmlEncode(isEn ? event.ContentEn : event.ContentID)).append("</pre>\n");
            sb.append("</div>\n");

            sb.append("</body>\n");

            sb.append("</html>");


            String style = "<style>\n" +
                    "@font-face {\n" +
                    "font-family: 'VAGRoundedStd-Light';" +
                    "src: url('file:///android_asset/fonts/VAGRoundedStd-Light.otf');\n" +
                    "}\n" +
                    "@font-face {\n" +
                    "font-family: 'VAGRoundedStd-Bold';" +
                    "src: url('file:///android_asset/fonts/VAGRoundedStd-Bold.ttf');\n" +
                    "}\n\n" +
                    "body {max-width: 100%;} \n" +
                    "pre {white-space: pre-wrap;} \n" +
                    "img {width: 100%;}\n\n" +
                    ".vag-bold *{\n" +
                    "\tfont-family: 'VAGRoundedStd-Bold';\n" +
                    "}\n\n" +
                    ".vag-light *{\n" +
                    "\tfont-family: 'VAGRoundedStd-Light';\n" +
                    "}\n" +
                    "</style>\n";

            webViewEvent.getSettings().setLoadsImagesAutomatically(true);
            webViewEvent.getSettings().setJavaScriptEnabled(true);
            webViewEvent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webViewEvent.setBackgroundColor(Color.WHITE);

            // The style block is prepended ahead of the html tag, and the page is loaded with an
            // empty base URL.
            webViewEvent.loadDataWithBaseURL("", style + sb.toString(), "text/html", "utf-8", "");

        } else {
            // Everything below reads event, so the activity finishes and returns early.
            finish();
            return;
        }

        // StartDate must parse with the pattern "yyyy-MM-dd HH:mm:ss.SSS". Once the current time
        // is past the value Util.formattedDateEventReminderMinus1Day derives from it, the control
        // is hidden.
        if(new Date(System.currentTimeMillis()).after(Util.formattedDateEventReminderMinus1Day(to()._date(event.StartDate, "yyyy-MM-dd HH:mm:ss.SSS")))){
            wrapperRemindMe.setVisibility(View.GONE);
        }

        wrapperRemindMe.setOnClickListener(() -> {
            try {
                // Clearing keeps the row and sets IsRemind=0 and IsSync=0. DateTimeUpdated comes
                // from SQLite strftime in local time with fractional seconds, and the alarm is
                // cancelled afterwards.
                if (isReminderSet) {
                    db().execute("UPDATE EventReminder SET IsRemind=0,IsSync=0,DateTimeUpdated=" +
                            "(strftime('%Y-%m-%d %H:%M:%f','now','localtime')) " +
                            "WHERE Id=" + Util.sqlEscapeString(event.EventID));
                    stopAlarmManager();
                    isReminderSet = false;
                    ivRemindMe.setImageResource(R.drawable.ic_circle_snooze);
                    tvRemindMe.setTextColor(res().getColor(R.color.button_gray_color));
                    msg().msgParams(res().getString(R.string.event_reminder_not_active)).runOnUI().setGravity(Gravity.CENTER).show();
                } else {
                    // The alarm time is Util.formattedDateEventReminder applied to StartDate. If
                    // that moment has passed, the control is hidden instead of scheduling
                    // anything.
                    Date currDate = new Date(System.currentTimeMillis());
                    Date dateReminder = Util.formattedDateEventReminder(to()._date(event.StartDate, "yyyy-MM-dd HH:mm:ss.SSS"));

                    if (currDate.after(dateReminder)) {
                        wrapperRemindMe.setVisibility(View.GONE);
                        msg().msgParams(res().getString(R.string.event_start)).setGravity(Gravity.CENTER).runOnUI().show();
                    } else {
                        // The row is saved before the alarm is set. If saveReminder throws, the
                        // catch below skips the alarm, the flag and the icon change.
                        saveReminder();
                        setAlarmManager(dateReminder);
                        isReminderSet = true;
                        ivRemindMe.setImageResource(R.drawable.action_reminder_set);
                        msg().msgParams(res().getString(R.string.event_reminder_active)).runOnUI().setGravity(Gravity.CENTER).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        wrapperShowDirection.setOnClickListener(() -> {
            // Lat and Long must both be non-empty and parse as doubles.
            if (!util().isNullOrEmpty(event.Lat) && !util().isNullOrEmpty(event.Long)) {
                msg().ringParams(res().getString(R.string.loading_message)).setListener(dialog -> {
                    if (Util.checkInternetConnection(util())) {
                        dialog.dismiss();
                        // MapsActivity gets its data through the static initParam call, which must
                        // happen before the activity is started.
                        MapsActivity.initParam(res().getString(R.string.event),
                                isEn ? event.TitleEn : event.TitleId,
                                event.Location,
                                new LatLng(Double.parseDouble(event.Lat), Double.parseDouble(event.Long)), event.Telephone, "");
                        OnUI(() -> util().startActivity(MapsActivity.class));
                    } else {
                        dialog.dismiss();
                        msg().msgParams(res().getString(R.string.error_connection_failed)).runOnUI().setGravity(Gravity.CENTER).show();
                    }
                }).runOnUI().show();
            } else {
                msg().msgParams(res().getString(R.string.error_event_location)).runOnUI().setGravity(Gravity.CENTER).show();
            }
        });

    }

    private void setLanguange() {
        // Any language code other than "ind", compared case-insensitively, selects the English
        // fields.
        isEn = !Util.getLocalLanguange(this).equalsIgnoreCase("ind");
    }

    private static String htmlEncode(String text) {
        // A null value comes back as null without reaching TextUtils.htmlEncode.
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Builds the display text from Util's day, month and year helpers. For a three-day event
     * within one year this gives "<start day> <start month> - <end day> <end month> <year>".
     */
    private String formattedEventDate() {
        Date tmpDate;
        String toDate = "";
        String fromDate = "";
        String displayDate = "";

        // The end date is parsed first because the start part's format depends on it.
        if (!util().isNullOrEmpty(event.EndDate)) {
            try {
                tmpDate = to()._date(event.EndDate, "yyyy-MM-dd HH:mm:ss.SSS");

                toDate = Util.getDayFromDate(tmpDate) + " " + Util.formattedMonthFull(tmpDate) + " " + Util.getYearFromDate(tmpDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!util().isNullOrEmpty(event.StartDate)) {
            try {

                tmpDate = to()._date(event.StartDate, "yyyy-MM-dd HH:mm:ss.SSS");

                if (!util().isNullOrEmpty(toDate)) {
                    // The start part drops its year only when start and end share the same year.
                    if (Util.getYearFromDate(to()._date(event.EndDate, "yyyy-MM-dd HH:mm:ss.SSS"))
                            .equalsIgnoreCase(Util.getYearFromDate(tmpDate))) {
                        fromDate = Util.getDayFromDate(tmpDate) + " " + Util.formattedMonthFull(tmpDate);
                    } else {
                        fromDate = Util.getDayFromDate(tmpDate) + " " + Util.formattedMonthFull(tmpDate) + " " + Util.getYearFromDate(tmpDate);
                    }
                } else {
                    fromDate = Util.getDayFromDate(tmpDate) + " " + Util.formattedMonthFull(tmpDate) + " " + Util.getYearFromDate(tmpDate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!util().isNullOrEmpty(toDate)) {
            // The day count is recomputed from dates parsed with the "yyyy-MM-dd" pattern.
            Date todate = to()._date(event.EndDate, "yyyy-MM-dd");
            Date fromdate = to()._date(event.StartDate, "yyyy-MM-dd");

            // TimeUnit.toDays truncates, so a difference under 24 hours counts as zero days.
            long diff = todate.getTime() - fromdate.getTime();

            // multi-day events show the range, single-day events only the end date
            if (TimeUnit.MILLISECONDS.toDays(diff) > 0) {
                displayDate = fromDate + " - " + toDate;
            } else {
                displayDate = toDate;
            }
        } else {
            // With no end date only the start date is shown; with neither date the result is an
            // empty string.
            displayDate = fromDate;
        }

        return displayDate;
    }

    private void saveReminder() {
        try {
            EventReminder eventReminder = new EventReminder();
            // Keyed by EventID, the same Id the lookup in MAIN and the update in the click handler
            // use.
            eventReminder.Id = event.EventID;
            eventReminder.IsRemind = 1;
            eventReminder.IsSync = 0;

            String query = Util.generateInsertOrReplaceQuery(eventReminder);

            db().execute(query);
        } catch (Exception e) {
            // Rethrowing lets the click handler's catch abort before the alarm is scheduled.
            throw new RuntimeException(e);
        }
    }

    private void setAlarmManager(Date dateReminder) {
        Intent intentAlarm = new Intent(this, EventReminderReceiver.class);
        intentAlarm.putExtra("id", event.EventID);

        // The request code is Integer.parseInt(EventID), so each event gets its own PendingIntent,
        // and a non-numeric EventID throws NumberFormatException.
        PendingIntent pendingIntentAlarm = PendingIntent.getBroadcast(this, Integer.parseInt(event.EventID), intentAlarm, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // RTC_WAKEUP fires at the given wall-clock time and wakes the device.
            alarmManager.set(AlarmManager.RTC_WAKEUP, dateReminder.getTime(), pendingIntentAlarm);
        }
    }

    private void stopAlarmManager() {
        Intent intentAlarm = new Intent(this, EventReminderReceiver.class);
        intentAlarm.putExtra("id", event.EventID);
        // The intent target and request code match setAlarmManager, so getBroadcast returns the
        // PendingIntent the alarm holds; extras do not take part in that match.
        PendingIntent pendingIntentAlarm = PendingIntent.getBroadcast(this, Integer.parseInt(event.EventID), intentAlarm, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntentAlarm);
        }

        // Cancelling the PendingIntent itself removes it, so a later getBroadcast creates a new
        // one.
        pendingIntentAlarm.cancel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail_event, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up navigation behaves like the back button.
            super.onBackPressed();
        } else if (id == R.id.actionShare) {
            // Sharing first checks connectivity behind a loading dialog, then opens the share
            // sheet only if WebURL is non-empty.
            msg().ringParams(res().getString(R.string.loading_message)).setListener(dialog -> {
                if (Util.checkInternetConnection(util())) {
                    dialog.dismiss();

                    OnUI(() -> {
                        if (!util().isNullOrEmpty(event.WebURL)) {
                            shareContent();
                        } else {
                            msg().msgParams(res().getString(R.string.error_event_url)).runOnUI().setGravity(Gravity.CENTER).show();
                        }
                    });

                } else {
                    dialog.dismiss();
                    msg().msgParams(res().getString(R.string.error_connection_failed)).runOnUI().setGravity(Gravity.CENTER).show();
                }
            }).runOnUI().show();
        }

        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    private void shareContent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, event.WebURL);
        intent.setType("text/plain");

        // The chooser title is the share string with "..." appended.
        startActivity(Intent.createChooser(intent, res().getString(R.string.share).concat("...")));
    }

}
