package com.belvara.otocare.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.FriendsTestBase;
import com.belvara.otocare.activities.Main2Activity;
import com.belvara.otocare.activities.MapsActivity;
import com.belvara.otocare.activities.NearMeResultActivity;
import com.belvara.otocare.services.NearMeService;
import com.belvara.xdesign.DynamicTab;
import com.belvara.xoom.core.DBInterface;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The near-me tab's categories, a category's places nearest first (paged in by NearMeService), one opened on the map. */
public class NearMeFragmentTest extends FriendsTestBase {

    @Test
    public void categoryListsItsPlacesNearestFirstAndOpensOneOnTheMap() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        category(1, "SPBU", "Fuel station", true);
        category(2, "Bengkel", "Workshop", true);
        category(3, "Cuci mobil", "Car wash", false);
        place(11, 1, "SPBU Pajajaran", "-6.6100", "106.8100");
        place(12, 1, "SPBU Sudirman", "-6.5975", "106.8062");
        place(13, 1, "SPBU Cibinong", "-6.4800", "106.8500");
        place(14, 2, "Bengkel Tajur", "-6.6300", "106.8300");
        standAt(-6.5971, 106.8060, "Bogor", "Jl. Pajajaran 1, Bogor");

        Main2Activity main = startMain();
        ((DynamicTab) main.findViewById(R.id.dynamicTab)).setCurrentItem(2); // the near-me tab
        await(() -> main.findViewById(R.id.gridView) != null && ((GridView) main.findViewById(R.id.gridView)).getAdapter() != null
                && ((GridView) main.findViewById(R.id.gridView)).getAdapter().getCount() == 2);
        assertEquals(3, count(db, "SELECT COUNT(*) FROM Category"));
        GridView grid = main.findViewById(R.id.gridView);
        grid.performItemClick(null, 0, 0);
        Intent opened = nextScreen(main);
        assertEquals(NearMeResultActivity.class.getName(), opened.getComponent().getClassName());

        NearMeResultActivity result = start(NearMeResultActivity.class, opened);
        assertEquals("SPBU", text(result, R.id.tv_toolbar_title));
        Intent service = startedServices().stream().filter(i -> i.getComponent() != null
                && NearMeService.class.getName().equals(i.getComponent().getClassName())).findFirst().get();
        Robolectric.buildService(NearMeService.class, service).create().startCommand(0, 1);
        await(() -> count(db, "SELECT COUNT(*) FROM Nearme") == 4);
        assertEquals(2, server.received("api/nearme").size()); // two pages
        assertEquals("2", server.received("api/nearme").get(1).param("offset"));

        // Back on the categories, the same one again shows what the service stored.
        result.finish();
        grid.performItemClick(null, 0, 0);
        result = start(NearMeResultActivity.class, nextScreen(main));
        ListView places = result.findViewById(R.id.lvLocation);
        assertEquals(3, places.getAdapter().getCount());
        assertEquals("SPBU Sudirman", name(places, 0));
        assertEquals("SPBU Pajajaran", name(places, 1));
        assertEquals("SPBU Cibinong", name(places, 2));
        assertEquals("49,5 m", distance(places, 0));
        assertEquals("1,5 km", distance(places, 1));

        NearMeResultActivity shown = result;
        search(shown, R.id.etSearch, "Tajur"); // a place of another category
        assertEquals(View.VISIBLE, shown.findViewById(R.id.tvNoPlaceData).getVisibility());
        search(shown, R.id.etSearch, "Cibinong");
        assertEquals(1, places.getAdapter().getCount());

        places.performItemClick(places.getChildAt(0), 0, 0);
        assertEquals(MapsActivity.class.getName(), nextScreen(shown).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void aSearchThatFindsAPlaceAfterOneThatFoundNoneShowsItWithoutNoPlaceFound() throws Exception {
        storeAccount();
        category(1, "SPBU", "Fuel station", true);
        appDb().execute("INSERT INTO Nearme (ID, Title, Detail, Image, Lat, lon, IsActive, category, Telephone)"
                + " VALUES (12, 'SPBU Sudirman', 'Jl. SPBU Sudirman', '', -6.5975, 106.8062, 1, 1, '0251-12')");
        standAt(-6.5971, 106.8060, "Bogor", "Jl. Pajajaran 1, Bogor");

        Main2Activity main = startMain();
        ((DynamicTab) main.findViewById(R.id.dynamicTab)).setCurrentItem(2); // the near-me tab
        await(() -> main.findViewById(R.id.gridView) != null && ((GridView) main.findViewById(R.id.gridView)).getAdapter() != null
                && ((GridView) main.findViewById(R.id.gridView)).getAdapter().getCount() == 1);
        ((GridView) main.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        NearMeResultActivity result = start(NearMeResultActivity.class, nextScreen(main));
        assertFalse(result.findViewById(R.id.bClear).isShown()); // no search text to clear

        search(result, R.id.etSearch, "Tajur");
        assertTrue(result.findViewById(R.id.bClear).isShown());
        search(result, R.id.etSearch, "Sudirman");
        ListView places = result.findViewById(R.id.lvLocation);
        await(() -> places.getChildCount() == 1 && places.getChildAt(0).isShown());
        assertEquals("SPBU Sudirman", ((TextView) places.getChildAt(0).findViewById(R.id.tvPlaceName)).getText().toString());
        assertFalse(result.findViewById(R.id.tvNoPlaceData).isShown());
    }

    private void category(int id, String title, String titleEn, boolean active) {
        JsonObject c = new JsonObject();
        c.addProperty("CategoryID", id);
        c.addProperty("CategoryInIndonesia", title);
        c.addProperty("CategoryInEnglish", titleEn);
        c.addProperty("GooglePlacesType", id == 1 ? "gas_station" : "car_repair");
        c.addProperty("ImageURL", server.url() + "nearme/category" + id + ".png");
        c.addProperty("IsActive", active);
        c.addProperty("LastUpdatedTime", "2024-01-0" + id + " 09:00:00.000");
        server.table("nearMeCategories").add(c);
    }

    private void place(int id, int category, String name, String lat, String lng) {
        JsonObject p = new JsonObject();
        p.addProperty("NearMeID", id);
        p.addProperty("PlaceName", name);
        p.addProperty("Description", "Jl. " + name);
        p.addProperty("Lat", lat);
        p.addProperty("Long", lng);
        p.addProperty("ImageURL", "");
        p.addProperty("Category", category);
        p.addProperty("IsActive", true);
        p.addProperty("Telephone", "0251-" + id);
        p.addProperty("ModifiedDate", "2024-02-" + id + " 10:00:00.000");
        server.table("nearMe").add(p);
    }

    private static String name(ListView list, int row) {
        return ((TextView) child(list, row).findViewById(R.id.tvPlaceName)).getText().toString();
    }

    private static String distance(ListView list, int row) {
        return ((TextView) child(list, row).findViewById(R.id.tvDistance)).getText().toString();
    }

    private static View child(ListView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        return list.getChildAt(row);
    }
}
