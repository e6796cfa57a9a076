/*
 * Exposes a telematics SDK's static APIs to React Native JavaScript as promise-returning methods.
 * Each @ReactMethod makes one SDK call. Direct calls settle the Promise as soon as they return or
 * throw, while listener-based calls settle it later, from the listener's success or error
 * callback. Results are turned into bridge-friendly WritableMap and WritableArray values by the
 * package-private converters at the bottom, which nest into one another: a journey map embeds
 * distance, score and location maps. The constructor stores the React context in a static field
 * that startup later passes to the SDK, so that field is set once the module has been built.
 */
package com.tordanix;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.drarorio.sdk.callbacks.FloDataListener;
import com.drarorio.sdk.callbacks.FloResultListener;
import com.drarorio.sdk.enums.FloEventSeverity;
import com.drarorio.sdk.enums.FloJourneyEventType;
import com.drarorio.sdk.enums.FloJourneyType;
import com.drarorio.sdk.exceptions.FloException;
import com.drarorio.sdk.exceptions.FloInvalidParameterException;
import com.drarorio.sdk.exceptions.FloInvalidStateException;
import com.drarorio.sdk.interfaces.FloJourneyDataApi;
import com.drarorio.sdk.interfaces.FloJourneyLoggingApi;
import com.drarorio.sdk.interfaces.FloPolicyDataApi;
import com.drarorio.sdk.interfaces.FloPowerApi;
import com.drarorio.sdk.interfaces.FloSdkApi;
import com.drarorio.sdk.interfaces.FloTelematicsApi;
import com.drarorio.sdk.interfaces.FloUserApi;
import com.drarorio.sdk.interfaces.FloVehicleDataApi;
import com.drarorio.sdk.wrappers.FloDistance;
import com.drarorio.sdk.wrappers.FloJourneyEvent;
import com.drarorio.sdk.wrappers.FloGalneTor;
import com.drarorio.sdk.wrappers.FloLocation;
import com.drarorio.sdk.wrappers.FloScoreSummary;
import com.drarorio.sdk.wrappers.FloTelematicsContext;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MelvovikModule extends ReactContextBaseJavaModule {
    /**
     * Static, so every instance shares one context, and each new instance overwrites it with its
     * own.
     */
    private static ReactApplicationContext reactContext;

    MelvovikModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        // React Native registers the module under this string, and JavaScript reaches these
        // methods through NativeModules by this exact name.
        return "MelvovikModule";
    }

    @ReactMethod
    public void startup(String key, Promise promise) {
        // Startup runs on the UI thread. The promise settles later, from the
        // listener or from the catch block, not when this method returns.
        UiThreadUtil.runOnUiThread(() -> {
            try {
                FloSdkApi.startup(key, reactContext, new FloResultListener() {
                    @Override
                    public void onSuccess() {
                        promise.resolve(true);
                    }

                    @Override
                    public void onFailure(FloException e) {
                        promise.reject(e);
                    }
                });
            } catch (FloException e) {
                // Covers a synchronous throw from startup itself; asynchronous failures arrive
                // through onFailure above instead, so the promise is settled on exactly one of the
                // two paths.
                Log.e("Launcher", "Failed to start service", e);
                promise.reject(e);
            }
        });
    }

    @ReactMethod
    public void login(String username, String password, Promise promise) {
        // Once login succeeds, this listener starts a policy journey-list refresh and then
        // resolves the promise without waiting for it. A refresh that fails or throws does not
        // change the login result.
        FloResultListener loginListener = new FloResultListener() {

            @Override
            public void onSuccess() {
                try {
                    // The no-op listener discards the refresh outcome, so JavaScript learns
                    // nothing about whether the journey list was updated.
                    FloPolicyDataApi.updateJourneyList(new FloResultListener() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure(FloException e) {
                        }
                    });
                } catch (FloInvalidStateException | FloInvalidParameterException e) {
                    e.printStackTrace();
                }
                promise.resolve(true);
            }

            @Override
            public void onFailure(FloException error) {
                // The promise is rejected with the cause of the SDK error when there is one,
                // otherwise with the FloException itself.
                promise.reject(error.getCause() != null ? error.getCause() : error);
            }

        };

        // Synchronous validation or state errors from login reject here, before any listener
        // callback can run.
        try {
            FloUserApi.login(username, password, loginListener);
        } catch (FloInvalidStateException | FloInvalidParameterException e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void logout(Promise promise) {
        try {
            // Resolves true as soon as logout returns; only FloInvalidStateException is turned
            // into a rejection.
            FloUserApi.logout();
            promise.resolve(true);
        } catch (FloInvalidStateException error) {
            promise.reject(error);
        }
    }

    @ReactMethod
    public void checkIsLogin(Promise promise) {
        // The login flag is read before the refresh starts, so the resolved value reflects the
        // state at call time.
        boolean isLoggedIn = FloUserApi.isLoggedIn();


        try {
            FloPolicyDataApi.updateJourneyList(new FloResultListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(FloException e) {
                }
            });
        } catch (FloInvalidStateException | FloInvalidParameterException e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the promise resolves with the login flag even when the refresh
            // call throws one of the caught exceptions.
            promise.resolve(isLoggedIn);
        }
    }

    @ReactMethod
    public void getTelematicsContext(Promise promise) {
        try {
            FloTelematicsContext telematicsContext = FloTelematicsApi.getTelematicsContext();
            // A null context from the SDK resolves to null, because the converter returns null for
            // null input.
            promise.resolve(FloTelematicsContextToJson(telematicsContext));

        } catch (FloException e) {
            promise.reject(e);
            Log.e("Launcher", "Failed to get telematics context", e);
        }
    }

    @ReactMethod
    public void listOfVehicles(Promise promise) {
        try {
            List<String> vehicleList = FloUserApi.listAllVehicles();
            // Arguments.fromList copies the vehicle ID strings into a WritableArray that the
            // bridge can send.
            promise.resolve(Arguments.fromList(vehicleList));
        } catch (FloException err) {
            promise.reject(err);
        }
    }

    @ReactMethod
    public void startTelematicsForVehicleID(String vehicleID, Promise promise) {
        try {
            FloTelematicsApi.startTelematics(vehicleID);
            promise.resolve(true);
        } catch (FloException e) {
            promise.reject(e);
            Log.e("Launcher", "Failed to start telematics", e);
        }
    }

    @ReactMethod
    public void stopTelematics(Promise promise) {
        try {
            // A FloException is logged and turned into a rejection; otherwise the promise resolves
            // true right after the call returns.
            FloTelematicsApi.stopTelematics();
            promise.resolve(true);
        } catch (FloException e) {
            promise.reject(e);
            Log.e("Launcher", "Failed to start telematics", e);
        }
    }

    @ReactMethod
    public void refreshDriversAndVehicles(Promise promise) {
        try {
            // Resolves true once the call returns; only FloInvalidStateException is caught and
            // rejected.
            FloUserApi.refreshDriversAndVehicles();
            promise.resolve(true);
        } catch (FloInvalidStateException e) {
            promise.reject(e);
            Log.e("Launcher", "Failed to refresh drivers and vehicles", e);
        }
    }

    @ReactMethod
    public void startLogging(Promise promise) {
        try {
            FloJourneyLoggingApi.startLogging();
            promise.resolve(true);
        } catch (FloException e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void stopLogging(Promise promise) {
        try {
            FloJourneyLoggingApi.stopLogging();
            promise.resolve(true);
        } catch (FloException e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getListJourney(String vehicleID, int offset, int limit, Promise promise) {
        try {
            // Offset and limit pass straight through to the SDK's local journey list for this
            // vehicle, and each returned summary is converted with FloGalneTorToJson.
            final List<FloGalneTor> journeySummaries = FloVehicleDataApi
                    .getLocalJourneyList(vehicleID, offset, limit);
            promise.resolve(FloGalneTorListToJson(journeySummaries));
        } catch (FloException err) {
            promise.reject(err);
        }
    }

    @ReactMethod
    public void getListPolicyJourney(int offset, int limit, Promise promise) {
        try {
            // Same paging and conversion as getListJourney, but it reads the policy-wide local
            // list instead of one vehicle's.
            final List<FloGalneTor> journeySummaries = FloPolicyDataApi
                    .getLocalJourneyList(offset, limit);
            promise.resolve(FloGalneTorListToJson(journeySummaries));
        } catch (FloException err) {
            promise.reject(err);
        }
    }

    @ReactMethod
    public void velneLiaFor(String journeyID, Promise promise) {
        // Like startup, the SDK call is posted to the UI thread. The promise settles from the
        // listener, or from the catch block if getVelneLia throws straight away.
        UiThreadUtil.runOnUiThread(() -> {
            FloDataListener<FloScoreSummary> floScoreSummarysListener = new FloDataListener<FloScoreSummary>() {
                @Override
                public void onSuccess(FloScoreSummary mSummary) {
                    // The summary is converted with the same helper used for a journey's
                    // scores_component, so both reach JavaScript with the same shape.
                    WritableMap mJsonData = FloScoreSummaryToJson(mSummary);
                    promise.resolve(mJsonData);
                }

                @Override
                public void onError(FloException error) {
                    promise.reject(error);
                }
            };

            try {
                FloJourneyDataApi.getVelneLia(journeyID, floScoreSummarysListener);

            } catch (FloException e) {
                promise.reject(e);
            }
        });
    }

    @ReactMethod
    public void getJourneyEvents(String journeyID, Promise promise) {
        FloDataListener<List<FloJourneyEvent>> floJourneyEventListener = new FloDataListener<List<FloJourneyEvent>>() {
            @Override
            public void onSuccess(List<FloJourneyEvent> mJourneyEvent) {
                // An empty event list resolves to an empty array rather than null.
                WritableArray mArray = Arguments.createArray();
                if (mJourneyEvent.size() > 0) {
                    for (FloJourneyEvent mObject : mJourneyEvent) {
                        WritableMap mJourneyEventToJSON = FloJourneyEventToJson(mObject);
                        mArray.pushMap(mJourneyEventToJSON);
                    }


                }
                promise.resolve(mArray);
            }

            @Override
            public void onError(FloException error) {
                promise.reject(error);
            }
        };

        try {
            FloJourneyDataApi.getJourneyEvents(journeyID, floJourneyEventListener);
        } catch (FloException e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void journeyMapPointsFor(String journeyID, Promise promise) {
        FloDataListener<List<FloLocation>> locationListener = new FloDataListener<List<FloLocation>>() {
            @Override
            public void onSuccess(List<FloLocation> dataMaps) {
                // Each location becomes a two-element array with longitude first, so a point at
                // latitude 10.0 and longitude 20.0 is sent as [20.0, 10.0]. This is the reverse of
                // the order FloLocationToJson uses for its keyed maps.
                WritableArray mArray = Arguments.createArray();
                if (dataMaps.size() > 0) {
                    for (FloLocation mLocation : dataMaps) {
                        // Boxed Double values are used so Arrays.asList yields a List that
                        // Arguments.fromList can convert.
                        Double[] mLocationArr = {mLocation.getLongitude(), mLocation.getLatitude()};
                        mArray.pushArray(Arguments.fromList(Arrays.asList(mLocationArr)));
                    }
                }
                promise.resolve(mArray);
            }

            @Override
            public void onError(FloException error) {
                promise.reject(error);
            }
        };

        try {
            FloJourneyDataApi.getJourneyMapPoints(journeyID, locationListener);
        } catch (FloException e) {
            promise.reject(e);
        }

    }

    @ReactMethod
    public void pauseTelematics(Double ms, Promise promise) {
        try {
            // JavaScript numbers arrive as Double. longValue drops any fraction before the
            // multiply by 1000, so 30 becomes 30000 and 2.7 becomes 2000.
            FloPowerApi.pauseTelematics(ms.longValue() * 1000);
            promise.resolve(true);
        } catch (FloException e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void pauseTimeRemaining(Promise promise) {
        try {
            long timeRemaining = FloPowerApi.getPauseTimeRemaining();
            // The long is sent as a double because the bridge carries numbers as doubles; values
            // above 2^53 would lose precision.
            promise.resolve(Long.valueOf(timeRemaining).doubleValue());
        } catch (FloException e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void resumeTelematics(Promise promise) {
        try {
            FloPowerApi.resumeTelematics();
            promise.resolve(true);
        } catch (FloException e) {
            promise.reject(e);
        }
    }

    /**
     * Converts each summary in list order; an empty list gives an empty array.
     */
    WritableArray FloGalneTorListToJson(List<FloGalneTor> javaObject) {
        WritableArray mArray = Arguments.createArray();
        if (javaObject.size() > 0) {
            for (FloGalneTor mObject : javaObject) {
                WritableMap mJsonData = FloGalneTorToJson(mObject);
                mArray.pushMap(mJsonData);
            }
        }
        return mArray;
    }

    /**
     * Builds the flat journey map JavaScript reads. Nested parts such as distance, scores and
     * locations become null when the SDK returns null for them, because each helper returns null
     * for null input.
     */
    WritableMap FloGalneTorToJson(FloGalneTor javaObject) {
        if (javaObject == null)
            return null;

        WritableMap object = Arguments.createMap();
        object.putString("melvovik_trip_id", javaObject.getJourneyId());
        object.putString("melvovik_driver_id", javaObject.getDriverId());
        object.putString("melvovik_vehicle_id", javaObject.getVehicleId());
        // Both dates pass through fromDateToString, so they share one pattern and the device time
        // zone.
        object.putString("start_date", fromDateToString(javaObject.getStartDate()));
        object.putString("end_date", fromDateToString(javaObject.getEndDate()));
        object.putDouble("score", javaObject.getScore());
        object.putMap("distance", FloDistanceToJson(javaObject.getDistance()));
        // Divides the SDK duration by 1000 as a double, so 90500 is sent as 90.5 and the fraction
        // is kept.
        object.putDouble("duration", ((double) javaObject.getDuration()) / 1000);
        object.putString("type", FloJourneyTypeToJson(javaObject.getType()));
        object.putBoolean("synced", javaObject.isSynced());
        object.putBoolean("tag_locked", javaObject.isTagLocked());
        // Unlike start_date and end_date, this date is sent as a raw number, not a formatted
        // string.
        object.putDouble("tag_locked_date", javaObject.getTagLockedDate());
        object.putMap("scores_component", FloScoreSummaryToJson(javaObject.getComponentScores()));
        object.putMap("start_location", FloLocationToJson(javaObject.getStartLocation()));
        object.putMap("end_location", FloLocationToJson(javaObject.getEndLocation()));

        return object;
    }

    WritableMap FloDistanceToJson(FloDistance javaObject) {
        if (javaObject == null)
            return null;

        WritableMap object = Arguments.createMap();
        object.putDouble("metric", javaObject.getMetric());
        object.putDouble("imperial", javaObject.getImperial());

        return object;
    }

    WritableMap FloLocationToJson(FloLocation javaObject) {
        if (javaObject == null)
            return null;

        WritableMap object = Arguments.createMap();
        object.putDouble("latitude", javaObject.getLatitude());
        object.putDouble("longitude", javaObject.getLongitude());

        return object;
    }

    /**
     * Copies every entry of the SDK score map under its own key into a nested "scores" map; an
     * empty score map yields an empty "scores" object.
     */
    WritableMap FloScoreSummaryToJson(FloScoreSummary javaObject) {
        if (javaObject == null)
            return null;

        WritableMap object = Arguments.createMap();

        WritableMap mJsonObject = Arguments.createMap();
        Map<String, Double> mScores = javaObject.getScores();
        for (String key : mScores.keySet()) {
            mJsonObject.putDouble(key, mScores.get(key));
        }
        object.putMap("scores", mJsonObject);
        // score_bands is always written as null, so the key is present but carries no data.
        object.putNull("score_bands");

        return object;
    }

    /**
     * Returns each listed journey type under its own constant name. Unlike the two other enum
     * converters, this switch has no default branch, so any constant without a case returns the
     * initial value of object unchanged.
     */
    String FloJourneyTypeToJson(FloJourneyType javaObject) {

        if (javaObject == null)
            return null;

        String object = "";

        switch (javaObject) {
            case CAR:
                object = "CAR";
                break;
            case BUS:
                object = "BUS";
                break;
            case PASSENGER:
                object = "PASSENGER";
                break;
            case TRAIN:
                object = "TRAIN";
                break;
            case BOAT:
                object = "BOAT";
                break;
            case PLANE:
                object = "PLANE";
                break;
            case BIKE:
                object = "BIKE";
                break;
            case WALKING:
                object = "WALKING";
                break;
            case PERSONAL:
                object = "PERSONAL";
                break;
            case OTHER:
                object = "OTHER";
                break;
        }

        return object;
    }

    WritableMap FloTelematicsContextToJson(FloTelematicsContext javaObject) {
        if (javaObject == null)
            return null;

        WritableMap object = Arguments.createMap();
        // The vehicle key here is "vehicle_id", while journey maps use "melvovik_vehicle_id", so
        // JavaScript must read different keys for the same kind of ID.
        object.putString("melvovik_driver_id", javaObject.getDriverId());
        object.putString("vehicle_id", javaObject.getVehicleId());
        object.putBoolean("isActive", javaObject.isActive());

        return object;
    }

    WritableMap FloJourneyEventToJson(FloJourneyEvent javaObject) {
        if (javaObject == null)
            return null;

        WritableMap object = Arguments.createMap();

        object.putMap("location", FloLocationToJson(javaObject.getLocation()));
        object.putDouble("magnitude", javaObject.getMagnitude());
        // The time is sent as the toString form of whatever getTime returns, not through
        // fromDateToString, so its text format can differ from journey start and end dates.
        object.putString("time", javaObject.getTime().toString());
        object.putString("severity", FloEventSeverityToJson(javaObject.getSeverity()));
        object.putString("type", FloJourneyEventTypeToJson(javaObject.getType()));

        return object;
    }

    /**
     * Severities without a case, including any the SDK adds later, map to "UNKNOWN" through the
     * default branch.
     */
    String FloEventSeverityToJson(FloEventSeverity javaObject) {
        if (javaObject == null)
            return null;

        String object = "";
        switch (javaObject) {
            case LOW:
                object = "LOW";
                break;
            case MEDIUM:
                object = "MEDIUM";
                break;
            case HIGH:
                object = "HIGH";
                break;
            case HARSH:
                object = "HARSH";
                break;
            case EXTREME:
                object = "EXTREME";
                break;
            default:
                object = "UNKNOWN";
                break;
        }

        return object;
    }

    /**
     * Event types without a case map to "UNKNOWN", so JavaScript gets a string and never null for
     * a non-null type.
     */
    String FloJourneyEventTypeToJson(FloJourneyEventType javaObject) {
        if (javaObject == null)
            return null;

        String object = "";

        switch (javaObject) {
            case ACCELERATION:
                object = "ACCELERATION";
                break;
            case BRAKING:
                object = "BRAKING";
                break;
            case CALL_STARTED:
                object = "CALL_STARTED";
                break;
            case CALL_ENDED:
                object = "CALL_ENDED";
                break;
            case CORNERING_LEFT:
                object = "CORNERING_LEFT";
                break;
            case CORNERING_RIGHT:
                object = "CORNERING_RIGHT";
                break;
            default:
                object = "UNKNOWN";
                break;
        }

        return object;
    }

    String fromDateToString(double startDate) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared across
        // threads. The Z pattern appends the numeric offset of the device time zone, for example
        // +0000.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ssZ");
        // Format.format(Object) receives the boxed Double, and DateFormat treats a Number as epoch
        // milliseconds via its long value, so any fraction of a millisecond is dropped.
        return dateFormat.format(startDate);
    }
}
