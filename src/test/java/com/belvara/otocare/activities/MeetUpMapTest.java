package com.belvara.otocare.activities;

import android.content.Intent;

import com.belvara.xoom.core.DBInterface;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;

/** The location tab of a meet-up: the map with the user and the members who share where they are. */
public class MeetUpMapTest extends AccountTestBase {

    @Test
    public void theLocationTabShowsTheUserAndTheMembersWhoShareTheirLocation() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        here(-6.1754, 106.8272);
        db.execute("INSERT INTO MeetUp (MeetUpID, Name, Status, TargetTypeID) VALUES ('MU-1', 'Sunday ride', 1, 0)");
        member(db, "502", "Sari", -6.18, 106.83);
        MeetUpDetailActivity screen = start(MeetUpDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeetUpDetailActivity.class).putExtra("id", "MU-1"));
        screen.moveTabPosition(1);

        GoogleMap map = shownMap(screen);
        await(() -> map.getMarkers().size() == 2);
        Set<LatLng> at = new HashSet<>();
        Set<String> titles = new HashSet<>();
        for (Marker marker : map.getMarkers()) {
            at.add(marker.getPosition());
            titles.add(marker.getTitle());
        }
        assertEquals(Set.of(new LatLng(-6.1754, 106.8272), new LatLng(-6.18, 106.83)), at);
        assertEquals(Set.of("Budi Santoso", "Sari"), titles);
    }

    /** A friend in the meet-up, logged in and sharing the location that came a moment ago. */
    private static void member(DBInterface.UserInterface db, String id, String name, double lat, double lng) throws Exception {
        db.execute("INSERT INTO MeetUpMember (MeetUpID, AccountMobileID, Name, ImageURL, FriendStatusID, Status, ModifiedDate) "
                + "VALUES ('MU-1', '" + id + "', '" + name + "', '', 4, 1, datetime('now', 'localtime'))");
        db.execute("INSERT INTO MeetUpMemberLocation (MeetUpID, AccountMobileID, Lat, Long, Status, IsLogin, IsShowLocation, ModifiedDate) "
                + "VALUES ('MU-1', '" + id + "', '" + lat + "', '" + lng + "', 1, 1, 1, datetime('now', 'localtime'))");
    }
}
