package com.belvara.xoom.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.belvara.testing.XoomTestBase;
import com.belvara.xoom.api.XOOMApplication;
import com.belvara.xoom.services.NotificationReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Job 5: msg() shows a dialog whose buttons answer; popup() lists rows in a dialog; notif() posts a notification now, or at a time through NotificationReceiver. */
@Config(application = XOOMApplication.class)
public class MessageJobTest extends XoomTestBase {

    @Test
    public void messageDialogButtonsAnswerTheListener() {
        BindingProbeActivity screen = BindingProbeActivity.start();
        AtomicInteger clicked = new AtomicInteger(-1);
        screen.msgApi().msgParams("Delete vehicle", "Are you sure?").setButton("No", "Yes").onClicked(clicked::set).show();
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Are you sure?", Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, clicked.get());
    }

    @Test
    public void ringDialogIsGivenToItsDeprecatedListenerToDismiss() throws Exception {
        BindingProbeActivity screen = BindingProbeActivity.start();
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch ran = new CountDownLatch(1);
        screen.msgApi().ringParams("Please wait").setListener2(d -> { runs.incrementAndGet(); d.dismiss(); ran.countDown(); }).show();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        // the next ring dialog does not run it again
        screen.msgApi().ringParams("Please wait").isCancelable().show();
        Thread.sleep(300);
        assertEquals(1, runs.get());
    }

    @Test
    public void notificationPostedNowAndScheduledOneThroughTheReceiver() {
        BindingProbeActivity screen = BindingProbeActivity.start();
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        screen.notifApi().setId(7).setTitle("Insurance").setMessage("Your policy ends soon").execute();
        Notification now = Shadows.shadowOf(nm).getNotification(7);
        assertNotNull("posted now", now);
        assertEquals("Insurance", now.extras.getString(Notification.EXTRA_TITLE));

        Calendar later = Calendar.getInstance();
        later.add(Calendar.HOUR_OF_DAY, 1);
        screen.notifApi().setId(8).setTitle("Service").setMessage("Oil change").setTime(later).execute();
        assertEquals(null, Shadows.shadowOf(nm).getNotification(8));
        ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull("scheduled", alarm);
        assertEquals(later.getTimeInMillis(), alarm.triggerAtTime);

        Intent fired = Shadows.shadowOf(alarm.operation).getSavedIntent();
        new NotificationReceiver().onReceive(app, fired);
        Notification scheduled = Shadows.shadowOf(nm).getNotification(8);
        assertNotNull("posted by the receiver", scheduled);
        assertEquals("Service", scheduled.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void popupListViewBuildsItsRowsWithTheShownDialog() {
        BindingProbeActivity screen = BindingProbeActivity.start();
        List<String> rows = new ArrayList<>();
        List<Dialog> dialogs = new ArrayList<>();
        screen.popupApi().listView(com.belvara.xoom.R.layout.activity_xoomnotification_receiver)
                .setItem("Please log in first", (view, item, position, dialog) -> {
                    rows.add(position + ":" + item);
                    dialogs.add(dialog);
                }).show();
        ShadowLooper.idleMainLooper();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull(shown);
        assertEquals(List.of("0:Please log in first"), rows.subList(0, 1));
        assertSame("the row can close its dialog", shown, dialogs.get(0));
    }

    @Test
    public void shownDownloadDialogStaysUnderItsBuilderAfterAnotherMessage() {
        BindingProbeActivity screen = BindingProbeActivity.start();
        MessageDialogInterface.DownloadMessageInterface download = screen.msgApi().downloadMessage("Download", "Please wait");
        download.setMax(100);
        download.show();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();

        screen.msgApi().msgParams("Saved", "Done");
        download.setCurrent(40);
        assertEquals(40, dialog.getProgress());
        download.close();
        assertFalse(dialog.isShowing());
    }
}
