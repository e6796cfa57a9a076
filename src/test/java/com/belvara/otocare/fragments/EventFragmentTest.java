package com.belvara.otocare.fragments;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.AccountTestBase;
import com.belvara.otocare.activities.EventDetailActivity;
import com.belvara.otocare.activities.MainActivity;
import com.belvara.otocare.activities.MapsActivity;
import com.belvara.otocare.receiver.EventReminderReceiver;
import com.belvara.otocare.services.EventReminderService;
import com.belvara.xoom.core.DBInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legacy main screen's event tab: list, detail, reminder alarm and notification, map, share. */
public class EventFragmentTest extends AccountTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi") // a phone's screen, where the route's map has room for its padding
    public void eventsAreListedAndTheReminderNotifiesOnItsDay() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        MainActivity main = openEvents();
        assertEquals("", server.received("api/event_get").get(0).param("lastModified"));
        assertEquals(2, (int) db.count("SELECT COUNT(*) FROM Event WHERE RowStatus = 1"));

        EventDetailActivity detail = openEvent(main, "71");
        click(detail, R.id.wrapperRemindMe);
        assertEquals(1, (int) db.count("SELECT COUNT(*) FROM EventReminder WHERE Id = '71' AND IsRemind = 1"));
        assertEquals(detail.getString(R.string.event_reminder_active), dialogMessage());
        Intent fired = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) detail.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(EventReminderReceiver.class.getName()))
                fired = shadowOf(alarm.operation).getSavedIntent();

        Application app = RuntimeEnvironment.getApplication();
        new EventReminderReceiver().onReceive(app, fired);
        Intent start = null;
        for (Intent i : startedServices())
            if (i.getComponent() != null && i.getComponent().getClassName().equals(EventReminderService.class.getName())) start = i;
        assertEquals("71", start.getStringExtra("id"));
        Robolectric.buildService(EventReminderService.class, start).create().get().onStartCommand(start, 0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).getNotification(71) != null);
        assertTrue(shadowOf(shadowOf(notifications).getNotification(71)).getContentText().toString().endsWith(" Otocare Jamboree"));
        await(() -> count(db, "SELECT COUNT(*) FROM EventReminder WHERE Id = '71' AND IsRemind = 0") == 1);

        here(-6.5950, 106.8166); // the device in Bogor
        click(detail, R.id.wrapperShowDirection);
        Intent toMap = nextScreen(detail);
        assertEquals(MapsActivity.class.getName(), toMap.getComponent().getClassName());
        com.google.android.gms.maps.GoogleMap map = shownMap(start(MapsActivity.class, toMap));
        await(() -> map.getMarkers().stream().anyMatch(m -> "Otocare Jamboree".equals(m.getTitle())
                && m.getPosition().latitude == -6.5603 && m.getPosition().longitude == 106.8503));
        shadowOf(detail).clickMenuItem(R.id.actionShare);
        Intent share = nextScreen(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://otocare.example/event/71", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void eventWithoutPlaceOrPageSaysSoAndLaterPullsOnlyChanges() throws Exception {
        storeAccount();
        MainActivity main = openEvents();
        EventDetailActivity detail = openEvent(main, "72");

        click(detail, R.id.wrapperShowDirection);
        assertEquals(detail.getString(R.string.error_event_location), dialogMessage());
        shadowOf(detail).clickMenuItem(R.id.actionShare);
        await(() -> dialogMessage().equals(detail.getString(R.string.error_event_url)));

        openEvents();
        await(() -> server.received("api/event_get").size() == 2);
        assertEquals("2024-03-02 10:00:00.000", server.received("api/event_get").get(1).param("lastModified"));
    }

    @Test
    public void twoRemindersStartingTheServiceTogetherNotifyEachEvent() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        openEvents();
        db.execute("INSERT INTO EventReminder (Id, IsRemind) VALUES ('71', 1), ('72', 1)");
        Application app = RuntimeEnvironment.getApplication();
        EventReminderService service = Robolectric.buildService(EventReminderService.class).create().get();

        service.onStartCommand(new Intent(app, EventReminderService.class).putExtra("id", "71"), 0, 1);
        service.onStartCommand(new Intent(app, EventReminderService.class).putExtra("id", "72"), 0, 2);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).getNotification(71) != null && shadowOf(notifications).getNotification(72) != null);
        await(() -> count(db, "SELECT COUNT(*) FROM EventReminder WHERE IsRemind = 0") == 2);
    }

    /** The legacy main screen's event tab, once its events are listed. */
    private static MainActivity openEvents() throws InterruptedException {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main, R.id.iv_tab_event_icon);
        await(() -> main.findViewById(R.id.lvEvent) != null);
        ListView list = main.findViewById(R.id.lvEvent);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return main;
    }

    /** Taps the event's picture in the list and opens the screen it starts. */
    private static EventDetailActivity openEvent(MainActivity main, String id) throws InterruptedException {
        ListView list = main.findViewById(R.id.lvEvent);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            row.findViewById(R.id.ivEventPhoto).performClick();
            Intent open = nextScreen(main);
            if (id.equals(open.getStringExtra("id")))
                return Robolectric.buildActivity(EventDetailActivity.class, open).setup().get();
        }
        throw new AssertionError("no event " + id);
    }
}
