/*
 * Runs a long-lived background polling loop that keeps local meet-up member locations in step with
 * the server. start launches the loop only while the static isStart flag is clear. Each pass
 * broadcasts a refresh, sleeps for the configured interval, fetches locations if no earlier fetch
 * is still pending, and then checks whether the user has been inactive too long. getMemberLocation
 * sends an incremental request keyed on the newest stored ModifiedDate, turns each returned member
 * into a database row with a computed Distance, writes the rows and broadcasts a refresh. The loop
 * ends when an off broadcast arrives, when the inactivity limit is passed, or when the service is
 * destroyed, and each of these clears isKeepAlive and isStart.
 */
package com.belvara.otocare.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.api.meetup.MeetUpMemberLocationResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.MeetUp;
import com.belvara.otocare.models.db.MeetUpMemberLocation;
import com.belvara.otocare.models.db.Parameter;
import com.belvara.otocare.models.db.Setting;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.api.XService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MeetUpService extends XService {
    /**
     * Latest raw response body, written by the listener callback and read back by the background
     * task that the callback schedules.
     */
    private String result;
    /**
     * Seconds slept between polling passes. The default is 30, and the IntervalRequestLocation
     * setting replaces it when present. It is multiplied by 1000 for the sleep, so 30 gives 30000
     * ms.
     */
    private int LOCATION_REQUEST_DELAY_IN_SECOND=30;
    /**
     * Minutes of inactivity after which validateService stops the service. The default is 60, and
     * the AutoOfflineDuration setting replaces it when present.
     */
    private int LOCATION_REQUEST_OFF_IN_MINUTE=60;
    /**
     * True while a location request is in flight, so a slow response is not overlapped by a second
     * request on the next pass. It is cleared at the end of the response handler.
     */
    private boolean isStillOnProcess=false;
    /**
     * Loop condition of the polling task; setting it false lets the loop exit after its current
     * pass.
     */
    private boolean isKeepAlive=false;
    /**
     * Static so that it holds across service instances and stops start from launching a second
     * polling loop while one is running.
     */
    private static boolean isStart=false;

    @Override
    protected void start() {
        isKeepAlive=true;
        if (!isStart){
            isStart=true;
            // The foreground notification is created only on Android O and later; earlier versions
            // run without it.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                createActiveNotification();
            }
            // Listens for local broadcasts with action MeetUpService, which mReceiver uses to stop
            // the service.
            IntentFilter intentFilter=new IntentFilter("MeetUpService");
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
            // The loop runs on a background task because it sleeps and queries the database
            // between passes.
            OnBackground(()-> {
                // Settings are read once, when the loop starts, so a changed setting takes effect
                // only on the next loop start.
                setLocationRequestDelay();
                setAutoOfflineDuration();
                isKeepAlive=true;
                while (isKeepAlive) {
                    Intent intent = new Intent("RefreshListMeetUp");
                    // lastActiveMine carries the current epoch time in milliseconds as a string.
                    intent.putExtra("lastActiveMine", "" + System.currentTimeMillis());
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    // The sleep comes before the fetch, so the first request goes out one full
                    // interval after the loop starts.
                    util().sleep(LOCATION_REQUEST_DELAY_IN_SECOND * 1000);
                    // Skips this pass's fetch while the previous response is still unhandled. The
                    // flag is set here, before the asynchronous call, and reset in the response
                    // handler.
                    if(!isStillOnProcess) {
                        isStillOnProcess = true;
                        getMemberLocation();
                    }
                    // Runs on every pass, whether or not a fetch was made, and may stop the
                    // service; the while condition is checked again only after this call.
                    validateService();
                }
            });
        }
    }

    /**
     * Removes the foreground notification on Android O and later, the same versions where
     * createActiveNotification adds it.
     */
    private void stopActiveForeground() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getStringExtra("indicator");
            // Only an indicator extra equal to off, in any letter case, stops the service; any
            // other intent on this action is ignored.
            if (action!=null && action.equalsIgnoreCase("off")){
                // Clearing both flags ends the polling loop after its current pass and lets a
                // later start launch a new one.
                isKeepAlive=false;
                isStart=false;
                stopSelf();
            }
        }
    };

    /**
     * Reads AutoOfflineDuration from the Setting table and parses it to an int. A missing row or
     * an empty value leaves the current limit unchanged, and any exception is logged.
     */
    private void setAutoOfflineDuration() {

        try {
            Setting setting = db().getData(Setting.class, "SELECT * FROM Setting WHERE Key=" + Util.sqlEscapeString("AutoOfflineDuration"),0);
            if (setting != null && !util().isNullOrEmpty(setting.Value)){
                LOCATION_REQUEST_OFF_IN_MINUTE = to()._int(setting.Value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads IntervalRequestLocation in the same way, keeping the current delay when the row is
     * missing or its value is empty.
     */
    private void setLocationRequestDelay() {

        try {
            Setting setting = db().getData(Setting.class, "SELECT * FROM Setting WHERE Key=" + Util.sqlEscapeString("IntervalRequestLocation"),0);
            if (setting != null && !util().isNullOrEmpty(setting.Value)){
                LOCATION_REQUEST_DELAY_IN_SECOND = to()._int(setting.Value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the service when the time since the LastActiveMine parameter, read as epoch
     * milliseconds, is more than the inactivity limit. A stored time 61 minutes ago gives 61 > 60
     * and stops it, but exactly 60 minutes does not, because the comparison is strict. With no
     * LastActiveMine row nothing happens.
     */
    private void validateService() {
        try {
            Parameter lastactive = db().getData(Parameter.class, "SELECT * FROM Parameter WHERE ParameterType='LastActiveMine'",0);
            if (lastactive!=null) {
                Date d1 = new Date(to()._long(lastactive.Value));
                Date d2 = new Date(System.currentTimeMillis());
                long diff = d2.getTime() - d1.getTime();
                // toMinutes truncates, so a gap of 60 minutes 59 seconds counts as 60.
                long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                if (minutes > LOCATION_REQUEST_OFF_IN_MINUTE) {
                    isKeepAlive = false;
                    isStart=false;
                    stopSelf();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver and clears both flags so the loop exits and a new start can run
        // again. The foreground notification is removed after the superclass teardown.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        isKeepAlive=false;
        isStart=false;
        super.onDestroy();
        stopActiveForeground();
    }

    /**
     * Builds and sends one incremental location request. The asynchronous listener handles the
     * reply on a background task and finishes by clearing isStillOnProcess.
     */
    private void getMemberLocation() {
        String url = Constants.API_MEET_UP_MEMBER_LOCATION_URL;
        HashMap<String, String> header;
        MeetUpMemberLocation memberLocation = null;
        try {
            // The newest stored ModifiedDate is sent as lastmodified. An empty table or a failed
            // query leaves it null, and the fixed early timestamp below is sent instead.
            memberLocation = db().getData(MeetUpMemberLocation.class, "SELECT * FROM MeetUpMemberLocation ORDER BY DATETIME([ModifiedDate]) DESC LIMIT 1", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Account account = null;
        try {
            // Takes the first Account row; if none is found, accountMobileID is sent as an empty
            // string.
            account = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[][] param = {{"accountMobileID", account != null ? "" + account.AccountMobileID : ""}, {"applicationID", "2"}, {"lastmodified", memberLocation == null ? "1990-01-01 00:00:00.000" : memberLocation.ModifiedDate}};

        header = Util.getAuthenticationHeader(service(), json());

        service()
                .setURL(url)
                .setHeader(header)
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(param)
                .setListener((result, dialog) -> {
                    // The result is stored on the field because the background task below reads
                    // this.result, not the lambda parameter.
                    this.result = result;
                    OnBackground(() -> {
                        // An empty body or an empty JSON array leaves the database unchanged.
                        if (util().isNullOrEmpty(this.result) || this.result.equalsIgnoreCase("[]")) {
                            //JUST DO NOTHING
                        } else {
                            // MeetUpLocationListType supplies the generic list type for
                            // deserialization.
                            List<MeetUpMemberLocationResponse> memberLocationResponses = json().deserialize(this.result, new MeetUpLocationListType(this));
                            if (memberLocationResponses != null && memberLocationResponses.size()>0) {
                                ArrayList<MeetUpMemberLocation> meetUpMemberLocations = new ArrayList<>();

                                for (MeetUpMemberLocationResponse memberLocationx:
                                     memberLocationResponses) {
                                    // Each response item becomes one row. Booleans are stored as 1
                                    // or 0, null strings become empty strings, and IDs are
                                    // converted to text.
                                    MeetUpMemberLocation memberLocation1 = new MeetUpMemberLocation();
                                    memberLocation1.MeetUpID = "" + memberLocationx.getMeetUpID();
                                    memberLocation1.AccountMobileID = "" + memberLocationx.getAccountMobileID();
                                    memberLocation1.IsLogin = memberLocationx.isLogin() ? 1 : 0;
                                    memberLocation1.LoginDate = memberLocationx.getLoginDate() == null ? "" : memberLocationx.getLoginDate();
                                    memberLocation1.IsShowLocation = memberLocationx.isShowLocation() ? 1 : 0;
                                    memberLocation1.Lat = memberLocationx.getLat() == null ? "" : memberLocationx.getLat();
                                    memberLocation1.Long = memberLocationx.getLong() == null ? "" : memberLocationx.getLong();
                                    memberLocation1.Location = memberLocationx.getLocation() == null ? "" : memberLocationx.getLocation();
                                    memberLocation1.Status = memberLocationx.isStatus() ? 1 : 0;
                                    memberLocation1.CreatedDate = memberLocationx.getCreatedDate() == null ? "" : memberLocationx.getCreatedDate();
                                    memberLocation1.ModifiedDate = memberLocationx.getModifiedDate() == null ? "" : memberLocationx.getModifiedDate();

                                    try {
                                        // Looks up the member's meet-up to decide Distance. If the
                                        // lookup or a coordinate parse throws, the row is still
                                        // added, without Distance being set here.
                                        MeetUp mu =  db().getData(MeetUp.class,"SELECT * FROM MeetUp WHERE MeetUpID=" + Util.sqlEscapeString("" + memberLocationx.getMeetUpID()));
                                        if (mu!=null){
                                            // A real distance is computed only when the meet-up
                                            // has a nonzero TargetTypeID and both the meet-up and
                                            // the member have a latitude and longitude. Otherwise
                                            // NotifyTypeID picks a fixed value: 1 gives -1, 2
                                            // gives Float.MAX_VALUE, and anything else gives 0.
                                            if (mu.TargetTypeID!=0 && !util().isNullOrEmpty(mu.Lat) && !util().isNullOrEmpty(mu.Long) && !util().isNullOrEmpty(memberLocation1.Lat) && !util().isNullOrEmpty(memberLocation1.Long)) {
                                                // Coordinates are parsed with Double.parseDouble, so
                                                // a non-numeric coordinate throws and falls to the
                                                // catch below.
                                                memberLocation1.Distance = Util.getDistanceInMeter(Double.parseDouble(memberLocation1.Lat),Double.parseDouble(memberLocation1.Long),Double.parseDouble(mu.Lat),Double.parseDouble(mu.Long));
                                            }else{
                                                if (mu.NotifyTypeID==1)
                                                    memberLocation1.Distance = -1;
                                                else if (mu.NotifyTypeID==2)
                                                    memberLocation1.Distance = Float.MAX_VALUE;
                                                else memberLocation1.Distance = 0;
                                            }
                                        }else
                                            memberLocation1.Distance = 0;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    meetUpMemberLocations.add(memberLocation1);
                                }

                                // Rows go to Util.sliceArrayListAndDoTheJob with a slice size of
                                // 400. The callback runs one generated insert-or-replace statement
                                // per slice it receives, and a failing statement is logged inside
                                // the callback.
                                if (meetUpMemberLocations.size() > 0) {
                                    Util.sliceArrayListAndDoTheJob(meetUpMemberLocations, 400, (data)
                                            ->
                                    {
                                        try {
                                            db().execute(Util.generateInsertOrReplaceQuery(data));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                }

                                // Two refreshes go out: a local broadcast on RefreshListMeetUp
                                // with refresh=1, and the same key through util().broadcaster().
                                Intent intent = new Intent("RefreshListMeetUp");
                                intent.putExtra("refresh", "1");
                                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                                util().broadcaster().sendData("refresh","1");
                                Log.d("MeetUp","broadcast send");
                            }
                        }

                        // Cleared after every reply that reaches this point, including empty ones,
                        // which lets the next loop pass send a new request.
                        isStillOnProcess=false;
                    });
                }).execute();
    }

    /**
     * Creates the channel first, because on Android O and later a notification must name an
     * existing channel. It then moves the service to the foreground with a minimum-priority
     * notification and notification id 123.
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
        // The pending intent wraps an empty Intent and is used only as the full-screen intent.
        PendingIntent pendingIntent =  PendingIntent.getActivity(this, 0,new Intent(), 0);
        mBuilder.setFullScreenIntent(pendingIntent,true);
        Notification notification = mBuilder.build();
        startForeground(123, notification);
    }

    /**
     * Registers the minimum-importance channel on Android O and later; its id must match the one
     * the builder above uses.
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
