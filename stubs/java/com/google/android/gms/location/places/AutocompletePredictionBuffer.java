/* Stand-in for the old Places API of Play services (not served any more): a Google service, not rebuilt; called members only. */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

public class AutocompletePredictionBuffer extends AbstractDataBuffer<AutocompletePrediction> implements Result {

    AutocompletePredictionBuffer() {
        super(null);
    }

    @Override
    public AutocompletePrediction get(int position) {
        throw new IndexOutOfBoundsException("no predictions");
    }

    @Override
    public Status getStatus() {
        return GeoDataApi.UNAVAILABLE;
    }
}
