package com.belvara.otocare.activities;

import android.content.Intent;
import android.arch.lifecycle.Lifecycle;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belvara.otocare.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A near-me place on its map (stubs.google.GoogleApisServer answers Google's web APIs). */
public class MapsActivityTest extends AccountTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi") // a phone's screen, 540 x 960 px
    public void aNearMePlaceShowsItsMarkerThePlacesOfItsKindAroundItAndTheRouteFromHere() throws Exception {
        LatLng me = new LatLng(-6.1810, 106.8260); // some 400 m from the workshop
        here(me.latitude, me.longitude);
        LatLng workshop = new LatLng(-6.1846, 106.8263);
        // As the near-me list opens a place of the workshop category.
        MapsActivity.initParam("Bengkel", "Bengkel Sabang Jaya", "Jl. Agus Salim 21", workshop, "+622131901122", "car_repair");
        MapsActivity maps = start(MapsActivity.class, new Intent(RuntimeEnvironment.getApplication(), MapsActivity.class));

        GoogleMap map = shownMap(maps);
        await(() -> map.getPolylines().size() == 1 && map.getMarkers().size() == 3);
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) titles.add(marker.getTitle());
        // The place itself, then the workshops within 2 km of it, nearest first (the one in Bogor is not).
        assertEquals(List.of("Bengkel Sabang Jaya", "Bengkel Sabang Jaya", "Cikini Auto Service"), titles);
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertEquals(me.latitude, route.get(0).latitude, 1e-5);
        assertEquals(me.longitude, route.get(0).longitude, 1e-5);
        assertEquals(workshop.latitude, route.get(route.size() - 1).latitude, 1e-5);
        assertEquals(workshop.longitude, route.get(route.size() - 1).longitude, 1e-5);
        // The camera frames both ends of the route: both inside the view, the route over a third of its height.
        assertEquals((me.latitude + workshop.latitude) / 2, map.getCameraPosition().target.latitude, 1e-6);
        View surface = maps.findViewById(1); // the map's own view
        LatLng northWest = map.getProjection().fromScreenLocation(new Point(0, 0));
        LatLng southEast = map.getProjection().fromScreenLocation(new Point(surface.getWidth(), surface.getHeight()));
        for (LatLng p : List.of(me, workshop))
            assertTrue(p + " on " + northWest + " " + southEast, p.latitude < northWest.latitude && p.latitude > southEast.latitude
                    && p.longitude > northWest.longitude && p.longitude < southEast.longitude);
        assertTrue(northWest + " " + southEast, northWest.latitude - southEast.latitude < 3 * (me.latitude - workshop.latitude));
    }

    /** A pause, as under a dialog, leaves a map screen's map started while it is still in sight; it resumes with the screen. */
    @Test
    public void aPausedMapScreenKeepsItsMapStarted() {
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), DetailFriendLocationActivity.class).putExtra("Name", "Sari Dewi")
                .putExtra("MyLat", "-6.5971").putExtra("MyLong", "106.8060").putExtra("FriendLat", "-6.1754").putExtra("FriendLong", "106.8272");
        ActivityController<DetailFriendLocationActivity> screen = Robolectric.buildActivity(DetailFriendLocationActivity.class, detail).setup();
        Fragment map = screen.get().getSupportFragmentManager().findFragmentById(R.id.googleMap);
        screen.pause();
        assertEquals(Lifecycle.State.STARTED, map.getLifecycle().getCurrentState());
        screen.resume();
        assertEquals(Lifecycle.State.RESUMED, map.getLifecycle().getCurrentState());
    }

    /** The word beside the call picture takes the touch, as the picture does: the screen asks to call the workshop. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void aTouchOnTheWordCallAsksToCallTheWorkshop() throws Exception {
        here(-6.1810, 106.8260);
        MapsActivity.initParam("Bengkel", "Bengkel Sabang Jaya", "Jl. Agus Salim 21", new LatLng(-6.1846, 106.8263), "+622131901122", "car_repair");
        MapsActivity maps = start(MapsActivity.class, new Intent(RuntimeEnvironment.getApplication(), MapsActivity.class));
        ArrayList<View> words = new ArrayList<>();
        ((View) maps.findViewById(R.id.bCall).getParent()).findViewsWithText(words, maps.getString(R.string.call), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, words.size());
        assertFalse(words.get(0).isClickable());
        tap(words.get(0));
        await(() -> dialogMessage().equals(maps.getString(R.string.call_confirmation) + " Bengkel Sabang Jaya?"));
    }
}
