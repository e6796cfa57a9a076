/* Stand-in for the old Places API of Play services (not served any more): a Google service, not rebuilt; called members only.
   It asks the Places web API (place/autocomplete, place/details at https://maps.googleapis.com/) for what the code asks. */
package com.google.android.gms.location.places;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Each request goes to the Places web API on a thread of its own: predictions for the text typed
 * (biased to the centre of the bounds), a place by its id. A client that is not connected, or an
 * answer that can't be had, gives the status "API not connected" or "network error" and no data.
 */
public class GeoDataApi {

    static final String WEB_API = "https://maps.googleapis.com/maps/api/place/";
    static final Status UNAVAILABLE = new Status(CommonStatusCodes.API_NOT_CONNECTED);

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                  LatLngBounds bounds, AutocompleteFilter filter) {
        if (!client.isConnected()) return new Asked<>(() -> new AutocompletePredictionBuffer(UNAVAILABLE, new ArrayList<>()));
        return new Asked<>(() -> {
            String url = WEB_API + "autocomplete/json?input=" + URLEncoder.encode(query, "UTF-8");
            if (bounds != null) url += "&location=" + bounds.getCenter().latitude + "," + bounds.getCenter().longitude;
            JSONObject answer = ask(url);
            List<AutocompletePrediction> predictions = new ArrayList<>();
            JSONArray found = answer == null ? new JSONArray() : answer.optJSONArray("predictions");
            for (int i = 0; found != null && i < found.length(); i++) {
                JSONObject prediction = found.getJSONObject(i);
                predictions.add(new AutocompletePredictionBuffer.Prediction(prediction.getString("place_id"),
                        prediction.getJSONObject("structured_formatting").getString("main_text"), prediction.getString("description")));
            }
            return new AutocompletePredictionBuffer(status(answer), predictions);
        });
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        if (!client.isConnected()) return new Asked<>(() -> new PlaceBuffer(UNAVAILABLE, new ArrayList<>()));
        return new Asked<>(() -> {
            List<Place> places = new ArrayList<>();
            Status status = new Status(CommonStatusCodes.SUCCESS);
            for (String id : placeIds) {
                JSONObject answer = ask(WEB_API + "details/json?placeid=" + URLEncoder.encode(id, "UTF-8"));
                status = status(answer);
                if (!status.isSuccess()) break;
                JSONObject location = answer.getJSONObject("result").getJSONObject("geometry").getJSONObject("location");
                LatLng at = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
                places.add(() -> at);
            }
            return new PlaceBuffer(status, places);
        });
    }

    /** The web API's answer, or null when it can't be had. */
    private static JSONObject ask(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /** "OK" and "ZERO_RESULTS" are answers; no answer is a network error, any other status an error. */
    private static Status status(JSONObject answer) {
        if (answer == null) return new Status(CommonStatusCodes.NETWORK_ERROR);
        String status = answer.optString("status");
        return new Status(status.equals("OK") || status.equals("ZERO_RESULTS") ? CommonStatusCodes.SUCCESS : CommonStatusCodes.ERROR, status);
    }

    /** A request under way on its own thread; its callback comes on the main thread. */
    static class Asked<R extends Result> extends PendingResult<R> {
        private final FutureTask<R> task;

        Asked(Callable<R> request) {
            task = new FutureTask<>(request);
            new Thread(task, "Places request").start();
        }

        @Override
        public R await() {
            return await(60, TimeUnit.SECONDS);
        }

        @Override
        public R await(long time, TimeUnit unit) {
            try {
                return task.get(time, unit);
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void cancel() {
            task.cancel(true);
        }

        @Override
        public boolean isCanceled() {
            return task.isCancelled();
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback) {
            new Thread(() -> {
                R result = await();
                new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
            }, "Places answer").start();
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
            setResultCallback(callback);
        }
    }
}
