/* Stand-in for the old Places API of Play services (not served any more): a Google service, not rebuilt; called members only. */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

public class PlaceBuffer extends AbstractDataBuffer<Place> implements Result {

    PlaceBuffer() {
        super(null);
    }

    @Override
    public Place get(int position) {
        throw new IndexOutOfBoundsException("no places");
    }

    @Override
    public Status getStatus() {
        return GeoDataApi.UNAVAILABLE;
    }
}
