package com.belvara.otocare.activities;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** A near-me place on its map (stubs.google.GoogleApisServer answers Google's web APIs). */
public class MapsActivityTest extends AccountTestBase {

    @Test
    public void aNearMePlaceShowsItsMarkerThePlacesOfItsKindAroundItAndTheRouteFromHere() throws Exception {
        here(-6.1754, 106.8272);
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
        assertEquals(-6.1754, route.get(0).latitude, 1e-5);
        assertEquals(106.8272, route.get(0).longitude, 1e-5);
        assertEquals(workshop.latitude, route.get(route.size() - 1).latitude, 1e-5);
        assertEquals(workshop.longitude, route.get(route.size() - 1).longitude, 1e-5);
        // The camera frames both ends of the route.
        assertEquals((-6.1754 + workshop.latitude) / 2, map.getCameraPosition().target.latitude, 1e-6);
    }
}
