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
        ListAdapter suggestions = search(screen, "cikini");
        AutocompletePrediction first = (AutocompletePrediction) suggestions.getItem(0);
        assertEquals("Cikini Auto Service", first.getPrimaryText(null).toString());

        // The user picks the first row of the list.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        await(() -> Math.abs(map.getCameraPosition().target.latitude - -6.1912) < 1e-4);
        assertEquals(106.8399, map.getCameraPosition().target.longitude, 1e-6);
        assertEquals("Cikini Auto Service", box.getText().toString());
    }

    /** Types the place's name in the search box as a user does, letter by letter (the adapter lets the first change
     *  pass without a search), and hands back the suggestions once they are answered. */
    static ListAdapter search(EmergencyActivity screen, String name) throws InterruptedException {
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
        box.setText(name.substring(0, 1));
        await(() -> answered[0]);
        box.setText(name);
        await(() -> answered[1]);
        return suggestions;
    }
}
