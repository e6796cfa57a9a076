package com.belvara.otocare.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belvara.otocare.activities.FriendsTestBase;
import com.belvara.otocare.activities.MeetUpDetailActivity;
import com.belvara.xoom.core.DBInterface;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A meet-up's destination with arrival notices on: a member who came within its radius is announced, and the notice opens the meet-up. */
public class TripNotifServiceTest extends FriendsTestBase {

    @Test
    public void memberWithinTheDestinationsRadiusIsAnnouncedOnce() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        befriend(801, 502, 501, 4);
        befriend(802, 501, 503, 4);
        meetUp(41, "Touring Bandung", 501, 502, 503);
        JsonObject meetUp = server.table("meetUps").get(0).getAsJsonObject();
        meetUp.addProperty("TargetTypeID", 2); // a destination: Gedung Sate, arrivals within 1 km
        meetUp.addProperty("Lat", "-6.9025");
        meetUp.addProperty("Long", "107.6188");
        meetUp.addProperty("IsPushNotification", true);
        meetUp.addProperty("Radius", 1);
        meetUp.addProperty("NotifyTypeID", 1);
        locate(502, "-6.9050", "107.6200", "Bandung", true, 1); // Sari is there
        locate(503, "-6.5971", "106.8060", "Bogor", true, 1); // Andi is still far away
        // The meet-up as the last sync stored it; the last round saw both members outside.
        db.execute("INSERT INTO MeetUp (MeetUpID, Name, Status, TargetTypeID, RefID, Lat, Long, Radius, NotifyTypeID, IsPushNotification) "
                + "VALUES ('41', 'Touring Bandung', 1, 2, '0', '-6.9025', '107.6188', 1, 1, 1)");
        db.execute("INSERT INTO MemberNotified (AccountMobileID, MeetUpID, NotifyTypeID, IsNotified) VALUES ('502', '41', 1, 0), ('503', '41', 1, 0)");

        Robolectric.buildService(TripNotifService.class).create().startCommand(0, 1);
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] arrived = new Notification[1];
        await(() -> (arrived[0] = shadowOf(notices).getAllNotifications().stream()
                .filter(n -> String.valueOf(shadowOf(n).getContentText()).startsWith("Sari Dewi")).findFirst().orElse(null)) != null);
        await(() -> count(db, "SELECT COUNT(*) FROM MemberNotified WHERE AccountMobileID='502' AND IsNotified=1") == 1);
        assertEquals(0, count(db, "SELECT COUNT(*) FROM MemberNotified WHERE AccountMobileID='503' AND IsNotified=1"));
        assertEquals(0, shadowOf(notices).getAllNotifications().stream()
                .filter(n -> String.valueOf(shadowOf(n).getContentText()).startsWith("Andi")).count());

        Intent opened = tap(arrived[0]);
        assertEquals(MeetUpDetailActivity.class.getName(), opened.getComponent().getClassName());
        MeetUpDetailActivity screen = start(MeetUpDetailActivity.class, opened);
        assertEquals("Touring Bandung", text(screen, com.belvara.otocare.R.id.tv_toolbar_title));
    }
}
