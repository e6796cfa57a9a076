package com.belvara.otocare.activities;

import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.belvara.otocare.R;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The emergency screen's search box: Places autocomplete (stubs.google.GoogleApisServer answers) and the map. */
public class EmergencySearchTest extends AccountTestBase {

    @Test
    public void typingInTheSearchBoxListsAHeldPlaceAndChoosingItMovesTheMapThere() throws Exception {
        storeAccount();
        EmergencyActivity screen = start(EmergencyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EmergencyActivity.class).putExtra("chassis_number", "MHKA1BA1J0K000001"));
        GoogleMap map = shownMap(screen);
        AutoCompleteTextView box = screen.findViewById(R.id.search_src_text);

        ListAdapter suggestions = box.getAdapter();
        boolean[] answered = {false, false};
        suggestions.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                answered[1] = true;
            }

            @Override
            public void onInvalidated() {
                answered[0] = true;
            }
        });
        // Typed letter by letter: the adapter lets the first change pass without a search.
        box.setText("c");
        await(() -> answered[0]);
        box.setText("cikini");
        await(() -> answered[1]);
        AutocompletePrediction first = (AutocompletePrediction) suggestions.getItem(0);
        assertEquals("Cikini Auto Service", first.getPrimaryText(null).toString());

        // The user picks the first row of the list.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        await(() -> Math.abs(map.getCameraPosition().target.latitude - -6.1912) < 1e-4);
        assertEquals(106.8399, map.getCameraPosition().target.longitude, 1e-6);
        assertEquals("Cikini Auto Service", box.getText().toString());
    }
}
