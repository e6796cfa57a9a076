/*
 * Lets the user pick a bank from a list that is refilled by an online search as they type.
 * initView takes the starting names from the SPINNER_ITEMS extra or the static _spinner handoff.
 * onChanged swaps the shown list on each query change, and loadBankListData posts the query and
 * parses the reply on a background thread. A request id kept in latestRequestId ties each reply to
 * its query, so only the newest reply reaches the list. Tapping an item returns its name and the
 * caller's spinner id as the activity result, and hands the collected Bank models to
 * RefundOrderActivity through a static field.
 */
package com.belvara.otocare.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompletedCallback;
import com.belvara.otocare.models.api.payment.Bank;
import com.belvara.otocare.models.api.payment.GODBankListResponse;
import com.belvara.otocare.models.internal.CustomSpinnerItem;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class SpinnerDialogSearchOnlineActivity extends BaseYActivity {

    public static final String SKIP_FIRST_SPINNER_ITEM = "skip_first_spinner_item";
    public static final String SELECTED_ITEM_IDX = "selected_item_index";
    public static final String SPINNER_ITEMS = "items_array";
    public static final String SPINNER_ID = "spinner_view_id";
    public static final String SPINNER_MODELS = "models_array";
    /**
     * Static handoff from the launching code; initView reads it once and sets it back to null, and
     * uses it only when the intent carries no SPINNER_ITEMS.
     */
    public static ArrayList<String> _spinner;
    /**
     * May be null, for example when the activity is recreated, and then initView starts with no
     * models.
     */
    public static ArrayList<Bank> _spinnerModels;

    public static ArrayList<Bank> spinnerModels;

    @UI
    private Toolbar toolbar;

    @UI
    private SearchView searchView;

    @UI
    private iListView listSpinner;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvNoData;

    private List<CustomSpinnerItem> originalItemList;
    private List<CustomSpinnerItem> listToBeShowed;
    /**
     * Written by the background reply handler and read on the UI thread, hence volatile; only the
     * reply of the latest request replaces it.
     */
    private volatile List<Bank> banks;
    /**
     * Maps BankCode to BankName across every reply in this activity instance and decides which
     * banks spinnerModels2 gains.
     */
    private HashMap<String,String> allBanks;
    /**
     * Id of the newest search; it is null after the query is cleared, so no pending reply matches
     * it and all of them are dropped.
     */
    private volatile String latestRequestId;

    private ArrayList<String> spinner = null;
    /**
     * Starts as a copy of the handed-in models in a separate list, grows with banks from search
     * replies, and is handed on when an item is picked.
     */
    private ArrayList<Bank> spinnerModels2 = null;
    private ArrayList<String> stringModels = null;

    @Override
    protected void MAIN(boolean savedInstanceState, int layoutId) {
        super.MAIN(false, R.layout.activity_spinner_dialog);
        initView();
    }

    private void initView() {
        // The static fields are cleared right after reading so a later launch does not pick up
        // this launch's lists.
        spinner = _spinner;
        _spinner = null;
        spinnerModels = _spinnerModels;
        _spinnerModels = null;
        banks = new ArrayList<Bank>();
        allBanks = new HashMap<String,String>();
        spinnerModels2 = new ArrayList<>();
        if (spinnerModels != null)
            spinnerModels2.addAll(spinnerModels);

        setSupportActionBar(toolbar);
        if (actionBar() != null) {
            actionBar().setDisplayShowTitleEnabled(false);
            actionBar().setDisplayHomeAsUpEnabled(true);
        }

        List<String> spinnerItems = getIntent().getStringArrayListExtra(SPINNER_ITEMS);

        int skipIdx = 0;
        // The first entry is dropped unless the caller passes false, so items such as [header, A,
        // B] show only A and B.
        if (getIntent().getBooleanExtra(SKIP_FIRST_SPINNER_ITEM, true)) skipIdx = 1;
        // With neither the extra nor the static list there is nothing to show, and the method
        // returns before the adapter and search listener are set.
        if (spinnerItems == null && spinner != null)
            spinnerItems = spinner;
        else if (spinnerItems == null)
            return;

        originalItemList = new ArrayList<>(spinnerItems.size());
        stringModels = new ArrayList<>();
        for (int i = skipIdx; i < spinnerItems.size(); i++) {
            CustomSpinnerItem item = new CustomSpinnerItem();
            item.setId(to()._string(i));
            item.setName(spinnerItems.get(i));
            originalItemList.add(item);
            stringModels.add((String) spinnerItems.get(i));
        }
        listToBeShowed = new ArrayList<>(originalItemList);

        // Rows use the default dropdown layout from XConfig, whose view is cast to
        // AppCompatCheckedTextView to set the name and font.
        listSpinner.setAdapter((ArrayList<CustomSpinnerItem>) listToBeShowed, XConfig.DefSpinnerDropDownResource, ((view, item, viewType) -> {
            ((AppCompatCheckedTextView)view).setText(((CustomSpinnerItem)item).getName());
            ((AppCompatCheckedTextView)view).setTypeface(util().getFont("VAGRoundedStd-Light.otf"));
        })).setOnItemClickListener(((view, item, i) -> {
            CustomSpinnerItem spinnerItem = (CustomSpinnerItem) item;
            Intent intent = new Intent();
            // The extra named SELECTED_ITEM_IDX carries the item's name, and SPINNER_ID echoes the
            // caller's value, 0 when absent, so the caller can tell which spinner asked.
            intent.putExtra(SELECTED_ITEM_IDX, spinnerItem.getName());
            intent.putExtra(SPINNER_ID, getIntent().getIntExtra(SPINNER_ID, 0));
            // Set before finish so RefundOrderActivity can read the models that came with the
            // search replies.
            RefundOrderActivity._spinnerModels = spinnerModels2;
            setResult(Activity.RESULT_OK, intent);
            util().hideKeyboard();
            finish();
        }));

        toggleNoDataText(listToBeShowed.size());

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView, because every
                // keystroke already starts a search through onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                onChanged(newText);
                return true;
            }
        });
        // Keeps the search field expanded instead of collapsed to an icon; the searchable info
        // comes from this activity's own component.
        searchView.setIconifiedByDefault(false);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the keyboard and then behaves like the back button.
        if(item.getItemId() == android.R.id.home){
            util().hideKeyboard();
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Trims and lowercases the query; blank input restores the full start list at once, otherwise
     * the list is emptied and refilled when the matching reply arrives.
     */
    public void onChanged(String searchFor) {
        final String searchFor2 = searchFor.trim().toLowerCase();

        if (util().isNullOrEmpty(searchFor2)) {
            latestRequestId = null;
            listToBeShowed = new ArrayList<>(originalItemList);
        } else {
            // A fresh UUID per change lets the callback tell whether a newer query has started
            // since this request was sent.
            final String requestId = UUID.randomUUID().toString();
            latestRequestId = requestId;

            listToBeShowed = new ArrayList<>();
            // only the response of the latest request is shown
            loadBankListData(searchFor2, requestId, id -> {
                // Checked on the background thread and again on the UI thread, because the user
                // may type again between the two checks.
                if (id.equals(latestRequestId)) {
                    OnUI(() -> {
                        if (!id.equals(latestRequestId)) return;
                        // An empty reply adds nothing, so the no-data text set below stays
                        // visible.
                        if (banks.size() > 0) {
                            for (Bank bank : banks) {
                                CustomSpinnerItem item = new CustomSpinnerItem();
                                item.setId(bank.BankCode);
                                item.setName(bank.BankName);
                                listToBeShowed.add(item);
                            }
                            listSpinner.update(listToBeShowed);
                            toggleNoDataText(listToBeShowed.size());

                        }
                    });
                }
            });
        }
        // Runs right away in both branches: after a non-empty query it shows the empty list and
        // the no-data text until the reply lands.
        listSpinner.update(listToBeShowed);
        toggleNoDataText(listToBeShowed.size());
    }

    /**
     * Posts the search key as the URL-encoded form field Bankname with the authentication header;
     * if encoding fails an empty parameter is sent.
     */
    private void loadBankListData(String searchKey, String requestID, OnTaskCompletedCallback callback) {
        HashMap<String, String> headers = Util.getGODigitalAuthenticationHeader(SpinnerDialogSearchOnlineActivity.this);

        HashMap<String, String> st = new HashMap<String, String>();
        st.put("Bankname", searchKey);
        String complexParameter = "";
        try {
            complexParameter = Util.getURLEncodedString(st);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        service()
                .setURL(Constants.API_GOD_GET_BANK_LIST)
                .setHeader(headers)
                .setComplexParameter(complexParameter)
                .setType(XTypes.Service.Asynchronous)
                .setHttp(XTypes.HTTP.POST)
                .setListener((result, tag) -> {
                    // Parsing runs off the listener's thread; the callback always runs with
                    // requestID, with an empty bank list when the reply is blank, unparsable or
                    // has a false status.
                    OnBackground(() -> {
                        List<Bank> replyBanks = new ArrayList<Bank>();
                        if (!util().isNullOrEmpty(result)) {
                            GODBankListResponse models = json().deserialize(result, GODBankListResponse.class);
                            if (models != null) {
                                if (models.status) {
                                    try {
                                        // While allBanks is still empty, every bank of this reply
                                        // is appended, repeated codes included; later replies
                                        // append only codes not yet in the map.
                                        boolean firstReply = allBanks.size() < 1;
                                        for (Bank bank : models.Bank) {
                                            // Every bank in the reply is shown. Only codes not
                                            // recorded yet are appended to spinnerModels2.
                                            replyBanks.add(bank);
                                            if (allBanks.get(bank.BankCode) == null || firstReply) {
                                                spinnerModels2.add(bank);
                                            }
                                            allBanks.put(bank.BankCode, bank.BankName);
                                        }
                                    } catch (Exception e) {
                                        LOG(e);
                                    }
                                }
                            }
                        }
                        // An outdated reply does not overwrite banks, which belongs to the newest
                        // request.
                        if (requestID.equals(latestRequestId))
                            banks = replyBanks;
                        if(callback != null)
                            callback.run(requestID);
                    });
                }).execute();
    }

    /**
     * Zero items show the no-data text and hide the list; any other count does the reverse.
     */
    private void toggleNoDataText(int itemCount) {
        if(itemCount < 1){
            tvNoData.setVisibility(View.VISIBLE);
            listSpinner.setVisibility(View.GONE);
        }else{
            tvNoData.setVisibility(View.GONE);
            listSpinner.setVisibility(View.VISIBLE);
        }
    }
}
