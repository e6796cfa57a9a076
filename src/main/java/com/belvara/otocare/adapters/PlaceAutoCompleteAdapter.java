package com.belvara.otocare.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Adapter for place autocomplete. It keeps its own result list, replaced on each filter pass,
 * instead of the ArrayAdapter's stored items, so getCount and getItem read only from mResultList.
 */
public class PlaceAutoCompleteAdapter extends ArrayAdapter<AutocompletePrediction>
        implements Filterable {
    private static final String TAG = "PlaceAutocomplete";
    /**
     * Current results returned by this adapter.
     */
    private ArrayList<AutocompletePrediction> mResultList;

    /**
     * Handles autocomplete requests.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * The bounds used for Places Geo Data autocomplete API requests.
     */
    private LatLngBounds mBounds;

    /**
     * The autocomplete filter used to restrict queries to a specific set of place types.
     */
    private AutocompleteFilter mPlaceFilter;
    private final Context mContext;
    private final int mTextViewResourceId;
    private boolean mPerformFiltering = true;

    /**
     * Initializes with a resource for text rows and Google API Client.
     */
    public PlaceAutoCompleteAdapter(Context context, int resource, int textViewResourceId,
                                     GoogleApiClient googleApiClient) {
        super(context, resource, textViewResourceId);
        mContext = context;
        mTextViewResourceId = textViewResourceId;
        mGoogleApiClient = googleApiClient;
        // Fixed search bias for every query. LatLngBounds takes the southwest corner first and the
        // northeast corner second.
        mBounds = new LatLngBounds(new LatLng(-8.962424, 95.623831), new LatLng(4.263905, 140.318548));
        mPlaceFilter = new AutocompleteFilter.Builder().setTypeFilter(0).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // reuse/overwrite
        SuggestionListViewHolder viewHolder = null;

        // A null tag means super has just inflated this row, so the holder and font are set up
        // once per row view and then reused from the tag.
        if (row.getTag() == null) {
            viewHolder = new SuggestionListViewHolder();
            if(mTextViewResourceId == 0 ) {
                //no id specified just take the only view in a lyout
                 viewHolder.tvPlaceName = (TextView) row;
            }else{
                //there is a id specified in
                viewHolder.tvPlaceName = (TextView) row.findViewById(mTextViewResourceId);
            }

            // The font is loaded from assets only when a new row is created, not on every rebind.
            Typeface tfVAGLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/VAGRoundedStd-Light.otf");
            viewHolder.tvPlaceName.setTypeface(tfVAGLight);
            row.setTag(viewHolder);
        } else {
            viewHolder = (SuggestionListViewHolder) row.getTag();
        }

        AutocompletePrediction item = getItem(position);
        // Rows show only the primary text. The text placed in the field comes from
        // convertResultToString.
        viewHolder.tvPlaceName.setText(item.getPrimaryText(null));
        return row;
    }

    /**
     * Returns the number of results received in the last autocomplete query.
     */
    @Override
    public int getCount() {
        return mResultList.size();
    }

    /**
     * Returns an item from the last autocomplete query.
     */
    @Override
    public AutocompletePrediction getItem(int position) {
        return mResultList.get(position);
    }

    /**
     * Returns the filter for the current set of autocomplete results.
     */
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            // Filter runs performFiltering on a worker thread, which is why getAutocomplete may
            // block on await.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Skip the autocomplete query if no constraints are given.
                ArrayList<AutocompletePrediction> filterData = new ArrayList<>();
                // mPerformFiltering skips only one pass. The else branch turns it back on, so the
                // pass after doNotPerformFiltering queries again. A null constraint also turns it
                // back on without querying.
                if (constraint != null && mPerformFiltering) {
                    // Query the autocomplete API for the (constraint) search string.
                    filterData = getAutocomplete(constraint);
                }else{
                    // allow the filtering for the next update
                    mPerformFiltering = true;
                }
                results.values = filterData;
                // getAutocomplete returns null on failure or when not connected; that is reported
                // as zero results.
                if (filterData != null) {
                    results.count = filterData.size();
                } else {
                    results.count = 0;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // On zero results mResultList keeps the previous list and the view is only
                // invalidated.
                if (results != null && results.count > 0) {
                    mResultList = (ArrayList<AutocompletePrediction>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The full text, not the primary text, is what the text field receives when a
                // prediction is picked.
                if (resultValue instanceof AutocompletePrediction) {
                    return ((AutocompletePrediction) resultValue).getFullText(null);
                } else {
                    return super.convertResultToString(resultValue);
                }
            }
        };
        return filter;
    }

    /**
     * Skips the autocomplete query on the next filtering pass.
     */
    public void doNotPerformFiltering() {
        // Affects only the next filtering pass.
        mPerformFiltering = false;
    }

    /**
     * Submits an autocomplete query to the Places Geo Data Autocomplete API.
     *
     * @param constraint Autocomplete query string
     * @return Results from the autocomplete API or null if the query was not successful.
     */
    private ArrayList<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
        // Without a connected client no request is made and null is returned.
        if (mGoogleApiClient.isConnected()) {
            // Submit the query to the autocomplete API and retrieve a PendingResult that will
            // contain the results when the query completes.
            PendingResult<AutocompletePredictionBuffer> results =
                    Places.GeoDataApi
                            .getAutocompletePredictions(mGoogleApiClient, constraint.toString(),
                                    mBounds, mPlaceFilter);

            // This method should have been called off the main UI thread. Block and wait for at most
            // 60s for a result from the API.
            AutocompletePredictionBuffer autocompletePredictions = results
                    .await(60, TimeUnit.SECONDS);

            // Confirm that the query completed successfully, otherwise return null
            final Status status = autocompletePredictions.getStatus();
            // On failure the buffer is never passed to freezeAndClose, so it must be released
            // here.
            if (!status.isSuccess()) {
                Log.e(TAG, "Error getting autocomplete prediction API call: " + status.toString());
                autocompletePredictions.release();
                return null;
            }

            // Copy the results into our own data structure, because we can't hold onto the buffer.
            // AutocompletePrediction objects encapsulate the API response (place ID and description).
            ArrayList<AutocompletePrediction> resultList = DataBufferUtils.freezeAndClose(autocompletePredictions);

            // freezeAndClose has already closed the buffer, so nothing else needs releasing.
            return resultList;
        }
        Log.e(TAG, "Google API client is not connected for autocomplete query.");
        return null;
    }

    /**
     * Caches the row's text view so findViewById runs only once per row.
     */
    private class SuggestionListViewHolder {
        public TextView tvPlaceName;
    }
}
