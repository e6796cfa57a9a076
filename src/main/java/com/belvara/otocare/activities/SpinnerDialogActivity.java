/*
 * Runs a full-screen, searchable list picker. The choices come from the SPINNER_ITEMS string-list
 * extra or, when that is absent, from the static _spinner list. By default the first entry is left
 * out. Typing filters the rows by case-insensitive substring. Tapping a row returns RESULT_OK with
 * SELECTED_ITEM_IDX, the row's index in the source list, and echoes the caller's SPINNER_ID.
 */
package com.belvara.otocare.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.models.internal.CustomSpinnerItem;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YActivity;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;

import java.util.ArrayList;
import java.util.List;

public class SpinnerDialogActivity extends YActivity {

    public static final String SPINNER_ID = "spinner_view_id";
    public static final String SPINNER_ITEMS = "items_array";
    public static final String SELECTED_ITEM_IDX = "selected_item_index";
    public static final String SKIP_FIRST_SPINNER_ITEM = "skip_first_spinner_item";

    /**
     * Static handoff for the items when they are not put in the intent. It must be set before the
     * activity starts, since initView reads it once and then clears it.
     */
    public static ArrayList<String> _spinner = null;

    @UI private iListView listSpinner;

    private List<CustomSpinnerItem> originalItemList, listToBeShowed;

    @UI private Toolbar toolbar;
    @UI private SearchView searchView;
    @UI(font = "VAGRoundedStd-Bold.ttf") private iTextView tvNoData;

    private ArrayList<String> spinner = null;

    @Override
    protected void MAIN(boolean fromSavedInstance, int savedInstanceOrientation) {
        super.MAIN(false,R.layout.activity_spinner_dialog);

        initView();
    }

    private void initView() {
        spinner = _spinner;
        // Cleared right after reading, so a later launch that passes no items does not show this
        // list again.
        _spinner=null;
        setSupportActionBar(toolbar);

        if (actionBar() != null) {
            actionBar().setDisplayShowTitleEnabled(false);
            actionBar().setDisplayHomeAsUpEnabled(true);
        }

        List<String> s_items = getIntent().getStringArrayListExtra(SPINNER_ITEMS);
        // skipFirst defaults to true, so index 0 is dropped unless the caller sends false.
        boolean skipFirst = getIntent().getBooleanExtra(SKIP_FIRST_SPINNER_ITEM,true);
        int idx = skipFirst?1:0;

        // fall back to the statically passed items when none came with the intent
        if(s_items == null){
            if(spinner != null) {
                s_items = spinner;
            } else {
                // With neither source, the method returns before the list, the click handler and
                // the search listener are set up, which leaves the screen empty.
                return;
            }
        }

        originalItemList = new ArrayList<>(s_items.size());

        for(;idx<s_items.size();idx++){
            CustomSpinnerItem item = new CustomSpinnerItem();
            // The id is the index in the source list, not the row position. Example: items
            // ["Select", "A", "B"] with skipFirst give rows A (id 1) and B (id 2), and tapping B
            // returns 2 even after filtering.
            item.setId(to()._string(idx));
            item.setName(s_items.get(idx));
            originalItemList.add(item);
        }

        // The shown rows are a copy, so filtering never alters originalItemList.
        listToBeShowed = new ArrayList<>(originalItemList);
        listSpinner
            .setAdapter((ArrayList) listToBeShowed,XConfig.DefSpinnerDropDownResource,(iv,item,position)->{
                AppCompatCheckedTextView tv=(AppCompatCheckedTextView)iv;
                tv.setText(((CustomSpinnerItem)item).getName());
                tv.setTypeface(util().getFont("VAGRoundedStd-Light.otf"));
            })
            .setOnItemClickListener((iv, item, position) -> {
                CustomSpinnerItem u =  (CustomSpinnerItem)item;

                Intent returnValues=new Intent();

                returnValues.putExtra(SELECTED_ITEM_IDX,to()._int(u.getId()));
                // Echoes the caller's SPINNER_ID, or 0 if none was sent, so the caller can tell
                // which spinner the result is for.
                returnValues.putExtra(SPINNER_ID,getIntent().getIntExtra(SPINNER_ID,0));

                setResult(RESULT_OK,returnValues);
                util().hideKeyboard();
                finish();
            });

        toggleNoDataText(listToBeShowed.size());

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // happens on each text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                SpinnerDialogActivity.this.onChanged(newText);
                return true;
            }
        });
        // Keeps the search field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Hides the keyboard before leaving, as the item click does. Other menu items go to
            // the superclass.
            util().hideKeyboard();
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onChanged(String s) {
        // Both the query and each name are trimmed and lowercased, so "  aB " matches "Cab". An
        // empty query restores the full list.
        String finalSearch = s.trim().toLowerCase();
        if (util().isNullOrEmpty(finalSearch)){
            listToBeShowed = new ArrayList<>(originalItemList);
        }else {
            listToBeShowed = new ArrayList<>();
            for (CustomSpinnerItem item : originalItemList) {
                String itemNameToLower = item.getName().trim().toLowerCase();
                if (itemNameToLower.contains(finalSearch))
                    listToBeShowed.add(item);
            }
        }

        listSpinner.update(listToBeShowed);

        // Re-evaluated after every filter, so a query with no matches swaps the list for the
        // no-data text.
        toggleNoDataText(listToBeShowed.size());
    }

    /**
     * Shows the no-data text and hides the list when there are no rows, and does the reverse
     * otherwise.
     */
    private void toggleNoDataText(int sizeOfList) {
        if (sizeOfList < 1) {
            tvNoData.setVisibility(View.VISIBLE);
            listSpinner.setVisibility(View.GONE);
        } else {
            tvNoData.setVisibility(View.GONE);
            listSpinner.setVisibility(View.VISIBLE);
        }
    }
}
