package com.belvara.otocare.fragments;

import android.content.Intent;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.DetailFriendLocationActivity;
import com.belvara.otocare.activities.FriendsTestBase;
import com.belvara.otocare.activities.Main2Activity;
import com.belvara.xoom.core.DBInterface;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The friends who share where they are on the friends screen's map, and one friend's place beside mine. */
public class FriendLocationFragmentTest extends FriendsTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi") // a phone's screen, 540 x 960 px
    public void mapShowsFriendsWhoShareAndAFriendOpensBesideMe() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        befriend(801, 502, 501, 4);
        befriend(802, 501, 503, 4);
        locate(502, "-6.1754", "106.8272", "Jakarta", true, 5); // Sari is some 47 km north of me
        locate(503, "-6.9175", "107.6191", "Bandung", false, 5); // Andi keeps his place to himself
        signedInDevice();
        standAt(-6.5971, 106.8060, "Bogor", "Jl. Pajajaran 1, Bogor");

        Main2Activity main = startMain();
        drawerRow(main, R.string.nav_menu_friends).performClick();
        await(() -> count(db, "SELECT COUNT(*) FROM FriendLocation") == 2);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1); // the location tab
        GoogleMap map = shownMap(main);
        await(() -> titles(map).contains("Sari Dewi"));
        assertEquals(Set.of("Budi Santoso", "Sari Dewi"), titles(map));

        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(0);
        ListView list = main.findViewById(R.id.lvFriend);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View sari = row(list, "Sari Dewi");
        list.performItemClick(sari, list.indexOfChild(sari), 0);
        Intent detail = nextScreen(main);
        assertEquals(DetailFriendLocationActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("-6.1754", detail.getStringExtra("FriendLat"));
        assertEquals("-6.5971", detail.getStringExtra("MyLat"));

        DetailFriendLocationActivity beside = start(DetailFriendLocationActivity.class, detail);
        GoogleMap both = shownMap(beside);
        await(() -> both.getMarkers().size() == 2);
        Set<LatLng> at = new HashSet<>();
        for (Marker marker : both.getMarkers()) at.add(marker.getPosition());
        assertEquals(Set.of(new LatLng(-6.5971, 106.8060), new LatLng(-6.1754, 106.8272)), at);
        View surface = beside.findViewById(1); // the map's own view: the camera frames both of us on it
        LatLng northWest = both.getProjection().fromScreenLocation(new Point(0, 0));
        LatLng southEast = both.getProjection().fromScreenLocation(new Point(surface.getWidth(), surface.getHeight()));
        for (LatLng p : at)
            assertTrue(p + " on " + northWest + " " + southEast, p.latitude < northWest.latitude && p.latitude > southEast.latitude
                    && p.longitude > northWest.longitude && p.longitude < southEast.longitude);
    }

    /** Before my profile is stored, a friend's place still opens beside mine. */
    @Test
    public void aFriendOpensBesideMeBeforeMyProfileIsStored() throws Exception {
        Intent detail = new Intent().putExtra("Name", "Sari Dewi").putExtra("MyLat", "-6.5971").putExtra("MyLong", "106.8060")
                .putExtra("FriendLat", "-6.1754").putExtra("FriendLong", "106.8272");
        GoogleMap both = shownMap(start(DetailFriendLocationActivity.class, detail));
        await(() -> both.getMarkers().size() == 2);
    }

    private static Set<String> titles(GoogleMap map) {
        Set<String> titles = new HashSet<>();
        for (Marker marker : map.getMarkers()) titles.add(marker.getTitle());
        return titles;
    }
}
