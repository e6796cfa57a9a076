/* Stand-in for the old Places API of Play services (not served any more): a Google service, not rebuilt; called members only.
   It asks the Places web API (place/autocomplete, place/details at https://maps.googleapis.com/) for what the code asks. */
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class AutocompletePredictionBuffer extends AbstractDataBuffer<AutocompletePrediction> implements Result {
    private final Status status;
    private final List<AutocompletePrediction> predictions;

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        super(null);
        this.status = status;
        this.predictions = predictions;
    }

    @Override
    public int getCount() {
        return predictions.size();
    }

    @Override
    public AutocompletePrediction get(int position) {
        return predictions.get(position);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    /** A place whose name holds the text typed (the text is shown without styles). */
    static class Prediction implements AutocompletePrediction {
        private final String placeId;
        private final String primaryText;
        private final String fullText;

        Prediction(String placeId, String primaryText, String fullText) {
            this.placeId = placeId;
            this.primaryText = primaryText;
            this.fullText = fullText;
        }

        @Override
        public String getPlaceId() {
            return placeId;
        }

        @Override
        public CharSequence getPrimaryText(CharacterStyle matchStyle) {
            return primaryText;
        }

        @Override
        public CharSequence getFullText(CharacterStyle matchStyle) {
            return fullText;
        }

        @Override
        public AutocompletePrediction freeze() {
            return this;
        }

        @Override
        public boolean isDataValid() {
            return true;
        }
    }
}
