/*
 * Checks an emergency assistance request once for news about its officer, saves the outcome and
 * broadcasts it. onStartCommand stores the request ID, and start() goes to the foreground on
 * Android O and later, then loads the matching EmergencyRequestHistory row and the Account. The
 * status API is queried only when both exist and the request is not cancelled. The response
 * updates and saves the history row. When the officer's coordinates are non-zero, a directions
 * lookup to the pickup point supplies a travel-time label before the broadcast; otherwise the
 * broadcast goes out at once. stopSelf follows each handled response, or comes at once when data
 * is missing.
 */
package com.belvara.otocare.services;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Enums;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.emergencyassistance.EmergencyInfoResult;
import com.belvara.otocare.models.api.generic.GenericResponse;
import com.belvara.otocare.models.api.generic.OtocareResponse2;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.EmergencyRequestHistory;
import com.belvara.otocare.models.mapsdirection.Duration;
import com.belvara.otocare.models.mapsdirection.LegsItem;
import com.belvara.otocare.models.mapsdirection.ResponseRoute;
import com.belvara.otocare.models.mapsdirection.RoutesItem;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.api.XService;
import com.belvara.xoom.models.JsonModel;
import com.google.android.gms.maps.model.LatLng;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class GASIOfficerUpdateService extends XService {
    /**
     * Set from the start intent; it is used both to find the history row and as the RequestID
     * parameter.
     */
    private String requestId;
    /**
     * Local copy of the request, updated in place from the API and sent whole in the broadcast.
     */
    private EmergencyRequestHistory requestHistory;
    private Account account;
    /**
     * Localized travel-time label built by getOfficeDuration; null until a duration text
     * containing "min" or "mins" is parsed.
     */
    private String officerDuration;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stored here so that loadData, called from start(), can look up the matching row.
        requestId = intent.getStringExtra("emergency_request_id");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void start() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createActiveNotification();

        // loadData logs errors and leaves the fields null, which sends start() to stopSelf.
        loadData();
        // A missing row or account, or IsCanceled other than 0, ends the service without a network
        // call.
        if (account != null && requestHistory != null && requestHistory.IsCanceled == 0)
            getEmergencyRequestUpdate();
        else
            stopSelf();
    }

    @Override
    public void onDestroy() {
        // Only removes the foreground notification.
        stopActiveForeground();
    }

    @TargetApi(26)
    private void stopActiveForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Stop the foreground service.
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
    }

    private void loadData() {
        try {
            String query = String.format("SELECT * FROM EmergencyRequestHistory WHERE RequestID = %s", DBUtil.parseString(requestId));
            requestHistory = db().getData(EmergencyRequestHistory.class, query);
            // There is no WHERE clause, so whichever Account row getData returns is used.
            account = db().getData(Account.class, "SELECT * FROM Account");
        } catch (Exception e) {
            LOG(e);
        }
    }

    private void getEmergencyRequestUpdate() {
        //call the API
        String url = Constants.API_GASI_TRACK_LOCATION_URL;
        HashMap<String, String> header = Util.getAuthenticationHeader(service(), json());
        String[][] param = new String[][]{
                {"RequestID", this.requestId},
                {"AccountMobileID", to()._string((int) account.AccountMobileID)}
        };
        //compare old data and new data
        Enums.GASIStatus oldStatus = Enums.GASIStatus.getValue(requestHistory.RequestStatus);

        // Asynchronous GET to the check-status URL; the response is parsed on a background thread,
        // and stopSelf follows whatever the outcome.
        service().setURL(Constants.API_GASI_CHECK_STATUS_URL)
                .setHttp(XTypes.HTTP.GET)
                .setHeader(header)
                .setParameter(param)
                .setType(XTypes.Service.Asynchronous)
                .setListener((result, progressDialog) -> {
                    OnBackground(() -> {
                        //do parsing
                        if (!util().isNullOrEmpty(result)) {
                            GenericResponse<OtocareResponse2<EmergencyInfoResult>> response = json().deserialize(result, new JsonModel<GenericResponse<OtocareResponse2<EmergencyInfoResult>>>() {
                            });
                            // Only a metadata code of 200 with a successful, non-null result is
                            // applied; anything else skips straight to stopSelf.
                            if (response != null && response.metadata != null && response.metadata.Code.intValue() == HttpURLConnection.HTTP_OK && response.response != null && response.response.isSuccess && response.response.result != null) {
                                EmergencyInfoResult resultModel = response.response.result;
                                AtomicBoolean isSuccessUpdateDatabase = new AtomicBoolean(false);

                                Enums.GASIStatus newStatus = resultModel.RequestStatus;
                                Double oldLat = requestHistory.LastOfficerLat;
                                Double oldLong = requestHistory.LastOfficerLong;
                                Double newLat = Util.parseLatLong(resultModel.OfficerLat);
                                Double newLong = Util.parseLatLong(resultModel.OfficerLong);

                                // True when the request is cancelled, the status changed, or an
                                // ASSIGNED or IN_PROGRESS officer reported non-zero coordinates
                                // that differ from the stored ones. For example, old IN_PROGRESS
                                // at (-6.10, 106.80) and new IN_PROGRESS at (-6.12, 106.80) give
                                // true; identical coordinates give false.
                                isSuccessUpdateDatabase.set(resultModel.isCancelled || (oldStatus != newStatus
                                        || ((oldStatus == Enums.GASIStatus.ASSIGNED || oldStatus == Enums.GASIStatus.IN_PROGRESS)
                                        && (newLat.doubleValue() != 0.0 && newLong.doubleValue() != 0.0)
                                        && (!newLat.equals(oldLat) || !newLong.equals(oldLong)))));

                                try {
                                    // Status and cancel flag are overwritten from the response,
                                    // whatever the comparison above gave.
                                    requestHistory.RequestStatus = resultModel.RequestStatus.getNumVal();
                                    requestHistory.IsCanceled = resultModel.isCancelled ? 1 : 0;

                                    // Officer name and picture change only when a profile is sent,
                                    // while OfficerAssigned is copied every time.
                                    if (resultModel.OfficerProfile != null) {
                                        requestHistory.OfficerName = resultModel.OfficerProfile.GASIOfficerName;
                                        requestHistory.OfficerPictureUrl = resultModel.OfficerProfile.GASIOfficerImage;
                                    }

                                    requestHistory.OfficerAssigned = resultModel.OfficerAssigned;
                                    requestHistory.DateTimeUpdated = to()._string(new Date(), "yyyy-MM-dd HH:mm:ss");
                                    // IsSync is reset to 0 on each save.
                                    requestHistory.IsSync = 0;

                                    // The row is saved before LastOfficerLat and LastOfficerLong
                                    // change below, so the stored row keeps the previous
                                    // coordinates while the broadcast object carries the new ones.
                                    db().execute(Util.generateInsertOrReplaceQuery(requestHistory));

                                    // A 0.0 in either coordinate skips the directions lookup, and
                                    // the broadcast goes out without a new duration.
                                    if (newLat.doubleValue() != 0.0 && newLong.doubleValue() != 0.0) {
                                        requestHistory.LastOfficerLat = newLat;
                                        requestHistory.LastOfficerLong = newLong;

                                        // The origin is parsed again from the raw strings with
                                        // Double.parseDouble, and the destination is the request's
                                        // pickup point. The callback broadcasts without looking at
                                        // its isSuccess argument.
                                        getOfficeDuration(new LatLng(Double.parseDouble(resultModel.OfficerLat), Double.parseDouble(resultModel.OfficerLong)),
                                                new LatLng(requestHistory.PickupLat, requestHistory.PickupLong), isSuccess -> {
                                                    isSuccessUpdateDatabase.set(true);
                                                    if (isSuccessUpdateDatabase.get()) broadcastNews();
                                                });
                                    } else {
                                        isSuccessUpdateDatabase.set(true);
                                        if (isSuccessUpdateDatabase.get()) broadcastNews();
                                    }
                                } catch (Exception ex) {
                                    LOG(ex);
                                }
                            }
                        }
                        // Reached right after the directions request is issued, without waiting
                        // for its callback, and also when the response was empty or rejected.
                        stopSelf();
                    });
                }).execute();
    }

    /**
     * Asks the Google Directions API for the route from origin to dest and turns the first leg's
     * duration text into a localized minutes string in officerDuration.
     */
    private void getOfficeDuration(LatLng origin, LatLng dest, OnTaskCompleted completed) {
        String key = getString(R.string.google_maps_api_key);
        // Coordinates are sent as "lat, long", for example "-6.1, 106.8".
        String originString = origin.latitude + ", " + origin.longitude;
        String destString = dest.latitude + ", " + dest.longitude;
        String[][] param = {
                {"key", key},
                {"origin", originString},
                {"destination", destString}
        };
        service().setURL("https://maps.googleapis.com/maps/api/directions/json")
                .setHttp(XTypes.HTTP.GET)
                .setParameter(param)
                .setType(XTypes.Service.Asynchronous)
                .setListener((result, progressDialog) -> {
                    //do parsing
                    if (!util().isNullOrEmpty(result)) {
                        ResponseRoute r = json().deserialize(result, ResponseRoute.class);
                        if (r != null) {
                            // Only the first route and the first leg of that route are read.
                            if (r.getRoutes().size() > 0) {
                                RoutesItem route = r.getRoutes().get(0);
                                LegsItem leg = route.getLegs().get(0);
                                Duration duration = leg.getDuration();
                                Log.e("gasi", "duration " + duration.getText());
                                // "mins" is tested before "min" because "mins" also contains
                                // "min". "12 mins" strips to "12" and gives the in_minute plural
                                // for 12, and "1 min" gives it for 1. Other texts leave
                                // officerDuration unchanged.
                                if (duration.getText().contains("mins")) {
                                    String temp = duration.getText().replace("mins", "");
                                    officerDuration = res().getQuantityString(R.plurals.in_minute, to()._int(temp.trim()), to()._int(temp.trim()));
                                } else if (duration.getText().contains("min")) {
                                    String temp = duration.getText().replace("min", "");
                                    officerDuration = res().getQuantityString(R.plurals.in_minute, to()._int(temp.trim()), to()._int(temp.trim()));
                                }

                                // completed runs with true whenever a route exists, even if no
                                // label was set. With no routes, or an empty body, it is never
                                // called; when the body parses to null it gets false.
                                completed.run(true);
                            }
                        } else {
                            completed.run(false);
                        }
                    }
                }).execute();
    }

    /**
     * Listeners get the updated history object and the label; the label may be null, or may be the
     * one an earlier lookup in this instance left.
     */
    private void broadcastNews() {
        Intent intent = new Intent("com.belvara.otocare.EMERGENCY_REQUEST");
        intent.putExtra("emergency_history_data", requestHistory);
        intent.putExtra("emergency_officer_duration", officerDuration);
        LocalBroadcastManager.getInstance(context()).sendBroadcast(intent);
    }

    /**
     * Builds the same foreground notification as FriendService: the same channel and the same ID
     * 123, at minimum priority. The channel is created first so the notification can show on O and
     * later.
     */
    @TargetApi(26)
    private void createActiveNotification() {

        createNotificationChannel();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.belvara.otocare.foreground");
        NotificationCompat.BigTextStyle bigtext = new NotificationCompat.BigTextStyle();
        bigtext.setBigContentTitle(getString(R.string.notification_msg));

        builder.setStyle(bigtext);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_launcher);

        builder.setPriority(NotificationCompat.PRIORITY_MIN);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
        builder.setFullScreenIntent(pendingIntent, true);

        // Actually start the service in the foreground
        startForeground(123, builder.build());
    }

    /**
     * Registers the minimum-importance channel used above; NotificationManager accepts repeated
     * creation with the same ID.
     */
    @TargetApi(26)
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String CHANNEL_ID = "com.belvara.otocare.foreground";

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Otocare Channel", NotificationManager.IMPORTANCE_MIN);
            channel.setDescription("otocare_channel_desc");
            // Register the channel with the system.
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
