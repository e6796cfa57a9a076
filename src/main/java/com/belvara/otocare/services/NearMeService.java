/*
 * Downloads near-me place data page by page into the local Nearme table, in either the default
 * mode or a branch mode chosen by the fetch_branch_gc start extra. start runs only while the
 * static isStart flag is clear and hands off to loadNearMe, which calls getNearMeData again and
 * again until a page reports there is nothing more. Each request sends the stored modified-date
 * and offset cursor for the active mode. Each reply updates that cursor in the Parameter table
 * before deciding whether to continue. The service stops itself when paging ends or when a reply
 * cannot be processed.
 */
package com.belvara.otocare.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.nearme.NearMeDataResponse;
import com.belvara.otocare.models.db.Parameter;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.api.XService;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NearMeService extends XService {
    /**
     * Cursor sent when no timestamp has been stored yet for the active mode.
     */
    private static final String DEFAULT_TIMESTAMP = "1990-01-01T00:00:00.000";
    /**
     * Static so that repeated start calls during a paging run do not begin a second run; it is
     * reset when paging ends or fails.
     */
    private static boolean isStart = false;
    /**
     * True selects the branch endpoint and the BranchAndGc cursor keys; false selects the near-me
     * endpoint and the NearMe keys.
     */
    private boolean fetchBranchAndGcOnly;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent keeps the previous mode; otherwise a missing extra means false.
        if (intent!=null) {
            fetchBranchAndGcOnly = intent.getBooleanExtra("fetch_branch_gc", false);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void start() {
        if (!isStart) {
            isStart = true;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                createActiveNotification();
            }
            loadNearMe();
        }
    }

    @Override
    public void onDestroy() {
        // Only the foreground notification is removed here; isStart is reset by the paging paths,
        // not by destruction.
        stopActiveForeground();
    }

    private void stopActiveForeground() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
    }

    private void loadNearMe() {
        // Requests the next page whenever a reply reports more data. When a page reports false,
        // the service stops and isStart is cleared. A failing reply stops the service from inside
        // getNearMeData without calling this callback.
        getNearMeData(shoots -> {
            if (shoots){
                loadNearMe();
            }else{
                stopSelf();
                isStart = false;
            }
        });
    }

    private void getNearMeData(OnTaskCompleted onTaskCompleted) {
        HashMap<String, String> header = Util.getAuthenticationHeader(service(), json());
        String lastModifiedDate = getLastModifiedDate();
        String lastRowOffset = getLastRowOffset();

        // On a first run in either mode these are modifiedDate=1990-01-01T00:00:00.000 and
        // offset=0.
        String[][] param = {{"modifiedDate", lastModifiedDate}, {"offset", lastRowOffset}};

        // In branch mode the branch timestamp and offset replace them.
        if (fetchBranchAndGcOnly) {
            param[0][1] = getBranchLastModifiedDate();
            param[1][1] = getBranchLastRowOffset();
        }
        String url = fetchBranchAndGcOnly ? Constants.API_BRANCH_GC_URL : Constants.API_NEARME_URL;
        service()
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setURL(url)
                .setHeader(header)
                .setParameter(param)
                .setListener((result, progress) -> {
                    OnBackground(() -> {
                        // An empty reply ends paging through the callback with false.
                        if (util().isNullOrEmpty(result)) {
                            if (onTaskCompleted != null)
                                onTaskCompleted.run(false);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // The page's items are the Data string inside the reply object,
                                // deserialized with dates in yyyy-MM-dd HH:mm:ss.SSS format.
                                List<NearMeDataResponse> nearMeDataResponses = json().deserialize(jsonObject.getString("Data"), new NearMeDataListType(this), "yyyy-MM-dd HH:mm:ss.SSS");

                                for (NearMeDataResponse nearMeData : nearMeDataResponses) {
                                    int flagIsActive = nearMeData.isActive() == true ? 1 : 0;

                                    // A coordinate that is not a plain decimal number is stored as
                                    // 0. A trimmed value such as -6.2 is kept and inserted
                                    // unquoted as a numeric literal.
                                    String lat = "0";
                                    if (isNumeric(nearMeData.getLat().trim())) {
                                        lat = nearMeData.getLat().trim();
                                    }
                                    String lng = "0";
                                    if (isNumeric(nearMeData.getLong().trim())) {
                                        lng = nearMeData.getLong().trim();
                                    }

                                    // Values are positional, so their order must match the Nearme
                                    // table's column order. Text fields are escaped, category is
                                    // appended as is, and the ninth column gets the text null from
                                    // string concatenation, which SQL reads as NULL.
                                    String query = "INSERT OR REPLACE INTO Nearme VALUES (" + Util.sqlEscapeString("" + nearMeData.getNearMeID()) + "," +
                                            Util.sqlEscapeString("" + nearMeData.getPlaceName()) + "," +
                                            Util.sqlEscapeString("" + nearMeData.getDescription()) + "," +
                                            Util.sqlEscapeString("" + nearMeData.getImageURL()) + "," +
                                            lat + "," +
                                            lng + "," +
                                            flagIsActive + "," +
                                            nearMeData.getCategory() + "," +
                                            null + "," +
                                            Util.sqlEscapeString(nearMeData.getTelephone()) + ")";

                                    db().execute(query);
                                }

                                // get throws when ModifiedDate is absent, which sends control to
                                // the catch and stops the service; a missing Offset instead
                                // defaults to 0.
                                Object objModifiedDate = jsonObject.get("ModifiedDate");
                                String rowOffset = jsonObject.optString("Offset", "0");
                                // The offset is saved before the timestamp check, so it is stored
                                // even when ModifiedDate is JSON null.
                                updateLastRowOffset(rowOffset);

                                // A page with a timestamp continues paging only when its offset is
                                // not 0. For example, Offset 200 requests the next page and Offset
                                // 0 ends the run.
                                if (objModifiedDate != JSONObject.NULL) {
                                    updateLastModifiedDate(objModifiedDate.toString());
                                    // if offset == 0 then already finish to fetch data nearme
                                    if (onTaskCompleted != null)
                                        onTaskCompleted.run(!rowOffset.equals("0"));
                                } else {
                                    // if modified date null then already finish to fetch data nearme
                                    if (onTaskCompleted != null)
                                        onTaskCompleted.run(false);
                                }

                            } catch (Exception ex) {
                                // A parse or database error ends the run without calling the
                                // callback, so isStart is reset here directly.
                                isStart = false;
                                ex.printStackTrace();
                                stopSelf();
                            }
                        }
                    });
                }).execute();
    }

    /**
     * Accepts an optional minus sign, then digits, then an optional fraction with at least one
     * digit. So -6.2 and 107 match, while .5, 1. and 1e3 do not.
     */
    public static boolean isNumeric(String str) {
        //returns true if it is a valid numeric string
        return str.matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * Stores the offset under the active mode's key, so the two modes page independently.
     */
    private void updateLastRowOffset(String rowOffset) {
        String parameterType = fetchBranchAndGcOnly ? "BranchAndGcOffset" : "NearMeOffset";
        Util.saveParameter(db(), parameterType, rowOffset);
    }

    /**
     * Uses the same per-mode key choice as updateLastRowOffset, for the timestamp cursor.
     */
    private void updateLastModifiedDate(String modifiedDate) {
        String parameterType = fetchBranchAndGcOnly ? "BranchAndGcTimestamp" : "NearMeTimestamp";
        Util.saveParameter(db(), parameterType, modifiedDate);
    }

    /**
     * Near-me offset cursor; a missing row or a failed query yields 0.
     */
    private String getLastRowOffset() {
        Parameter parameter = null;
        try {
            parameter = db().getData(Parameter.class, "SELECT * FROM Parameter WHERE ParameterType='NearMeOffset'");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parameter != null ? parameter.Value : "0";
    }

    /**
     * Branch-mode counterpart of getLastRowOffset, with the same 0 fallback.
     */
    private String getBranchLastRowOffset() {
        Parameter parameter = null;
        try {
            parameter = db().getData(Parameter.class, "SELECT * FROM Parameter WHERE ParameterType='BranchAndGcOffset'");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parameter != null ? parameter.Value : "0";
    }

    /**
     * Falls back to DEFAULT_TIMESTAMP when no near-me timestamp is stored or the query fails.
     */
    private String getLastModifiedDate() {
        Parameter parameter = null;
        try {
            parameter = db().getData(Parameter.class, "SELECT * FROM Parameter WHERE ParameterType='NearMeTimestamp'");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parameter != null ? parameter.Value : DEFAULT_TIMESTAMP;
    }

    private String getBranchLastModifiedDate() {
        Parameter parameter = null;
        try {
            parameter = db().getData(Parameter.class, "SELECT * FROM Parameter WHERE ParameterType='BranchAndGcTimestamp'");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parameter != null ? parameter.Value : DEFAULT_TIMESTAMP;
    }

    /**
     * Shows the same minimum-priority foreground notification as the meet-up service, with the
     * same channel id and notification id 123.
     */
    private void createActiveNotification() {
        createNotificationChannel();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "com.belvara.otocare.foreground");
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(this.getString(R.string.notification_msg));
        mBuilder.setStyle(bigTextStyle);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setPriority(Notification.PRIORITY_MIN);
        PendingIntent pendingIntent =  PendingIntent.getActivity(this, 0,new Intent(), 0);
        mBuilder.setFullScreenIntent(pendingIntent,true);
        Notification notification = mBuilder.build();
        startForeground(123, notification);
    }

    /**
     * Creates the foreground channel on Android O and later, before the builder uses its id.
     */
    private void createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    "com.belvara.otocare.foreground",
                    "Otocare Channel",
                    NotificationManager.IMPORTANCE_MIN
            );
            serviceChannel.setDescription("otocare_channel_desc");
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(serviceChannel);
            }
        }
    }
}
