package com.belvara.xoom.api;

import com.belvara.testing.XoomTestBase;
import com.belvara.xoom.models.PlaceDetails;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The framework's map screen asks Google's web APIs (GoogleLogic: nearby search, place details,
 * directions; stubs.google.GoogleApisServer answers) and draws what they answer.
 */
public class GoogleLogicTest extends XoomTestBase {

    @Test
    public void theMapShowsThePlacesOfAKindAroundAPointWithTheirDetailsAndTheRouteToItsDestination() throws Exception {
        YMapActivity screen = Robolectric.buildActivity(YMapActivity.class).setup().get();
        boolean[] built = {false};
        screen.mapBuild.setLocationServiceEnabled(false).setDestination(-6.1846, 106.8263).execute(() -> built[0] = true);
        await(() -> built[0]);
        GoogleMap map = shownMap(screen);

        screen.drawDirectionLogic(-6.1754, 106.8272);
        screen.updateFromGoogle(-6.1754, 106.8272, "car_repair");

        await(() -> map.getPolylines().size() == 1 && screen.googleMarkers.size() == 2 && screen.placeDetails.size() == 2);
        List<String> titles = new ArrayList<>();
        for (Marker marker : screen.googleMarkers) titles.add(marker.getTitle());
        // The workshops within 3 km (XConfig.GoogleMapRadius), nearest first.
        assertEquals(List.of("Bengkel Sabang Jaya", "Cikini Auto Service"), titles);
        PlaceDetails details = screen.placeDetails.get(new LatLng(-6.1846, 106.8263));
        assertEquals("gp-bengkel-sabang", details.placeId);
        assertEquals("+622131901122", details.phoneNumber);
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertEquals(new LatLng(-6.1754, 106.8272), route.get(0));
        assertEquals(new LatLng(-6.1846, 106.8263), route.get(route.size() - 1));
    }
}
