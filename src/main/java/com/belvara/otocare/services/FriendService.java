/*
 * Keeps a background poll running that refreshes friends' locations into the local database while
 * the user stays active. start() posts a foreground notification on Android O and later, listens
 * for a local "off" broadcast, then loops on a background thread. Each pass broadcasts a
 * heartbeat, sleeps for the configured interval, fetches locations unless the previous fetch is
 * still open, and checks how long ago the user was last active. The static isStart flag keeps a
 * repeated start() from opening a second loop, isKeepAlive ends the loop, and isStillOnProcess
 * keeps the loop to one pending fetch at a time.
 */
package com.belvara.otocare.services;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.api.friend.FriendLocationResponse;
import com.belvara.otocare.models.db.Friend;
import com.belvara.otocare.models.db.FriendLocation;
import com.belvara.otocare.models.db.Parameter;
import com.belvara.otocare.models.db.Setting;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.api.XService;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FriendService extends XService {
    /**
     * Seconds slept between passes; 30 unless the IntervalRequestLocation setting replaces it, so
     * a value of 30 sleeps 30000 ms.
     */
    private int LOCATION_REQUEST_DELAY_IN_SECOND = 30;
    /**
     * Minutes since the last recorded activity allowed before validateService stops the service;
     * 60 unless the AutoOfflineDuration setting replaces it.
     */
    private int LOCATION_REQUEST_OFF_IN_MINUTE = 60;
    /**
     * Set before a fetch starts and cleared only after its response is processed, when no friend
     * qualifies, or when building the request throws; while set, passes skip fetching.
     */
    private boolean isStillOnProcess = false;
    /**
     * Loop condition for the background poll; cleared by validateService, the receiver and
     * onDestroy.
     */
    private boolean isKeepAlive = false;

    @Override
    protected void start() {
        isKeepAlive = true;
        // isStart is static, so this guard holds across instances, and a second start() only sets
        // isKeepAlive again.
        if(!isStart) {
            isStart = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createActiveNotification();
            }
            //register broadcast receiver
            IntentFilter intentFilter = new IntentFilter(FriendService.class.getSimpleName());
            // The filter's action is the class's simple name, so senders must use that action to
            // reach mReceiver; onDestroy unregisters it.
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
            // Settings are read once on the background thread before the first pass, so later
            // changes take effect only on the next start.
            OnBackground(() ->{
                setLocationRequestDelay();
                setAutoOfflineDuration();
                isKeepAlive = true;
                while (isKeepAlive) {
                    // Heartbeat sent at the start of every pass, carrying the current time in
                    // milliseconds as a string.
                    Intent intent = new Intent("RefreshList");
                    intent.putExtra("lastActiveMine", "" + System.currentTimeMillis());
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    // The delay is in seconds, and the sleep comes before the first fetch, so the
                    // first request goes out one interval after start.
                    util().sleep(LOCATION_REQUEST_DELAY_IN_SECOND * 1000);
                    // Skips this pass's fetch while an earlier response is still being handled.
                    if (!isStillOnProcess) {
                        Log.e("friend", "get friend");
                        isStillOnProcess = true;
                        getFriendLocation();
                    }
                    // Runs on every pass whether or not a fetch happened; it may clear
                    // isKeepAlive, ending the loop after this pass.
                    validateService();
                }
            });
        }
    }

    /**
     * Overrides LOCATION_REQUEST_OFF_IN_MINUTE from the AutoOfflineDuration setting; a missing
     * row, an empty value or any exception leaves the current value.
     */
    private void setAutoOfflineDuration() {
        try{
            Setting model = db().getData(Setting.class, "SELECT * FROM Setting WHERE Key=" + Util.sqlEscapeString("AutoOfflineDuration"), 0);
            if(model != null){
                if(!util().isNullOrEmpty(model.Value)){
                    LOCATION_REQUEST_OFF_IN_MINUTE = to()._int(model.Value);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Overrides LOCATION_REQUEST_DELAY_IN_SECOND from the IntervalRequestLocation setting; a
     * missing row, an empty value or any exception leaves the current value.
     */
    private void setLocationRequestDelay() {
        try{
            Setting model = db().getData(Setting.class, "SELECT * FROM Setting WHERE Key=" + Util.sqlEscapeString("IntervalRequestLocation"), 0);
            if(model != null){
                if(!util().isNullOrEmpty(model.Value)){
                    LOCATION_REQUEST_DELAY_IN_SECOND = to()._int(model.Value);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stops the service once the stored LastActiveMine time in milliseconds is more than
     * LOCATION_REQUEST_OFF_IN_MINUTE minutes old. With the default of 60, a value 90 minutes old
     * stops it, while one 45 minutes old keeps it running. Without a parameter row the service
     * keeps going.
     */
    private void validateService() {
        try{
            Parameter parameter = db().getData(Parameter.class, "SELECT * FROM Parameter WHERE ParameterType='LastActiveMine'", 0);
            if(parameter != null){
                Date startDate = new Date(to()._long(parameter.Value));
                Date endDate = new Date(System.currentTimeMillis());
                long duration = endDate.getTime() - startDate.getTime();

                // toMinutes truncates, so 60 min 59 s counts as 60, and the strict comparison
                // below does not yet stop the service at a limit of 60.
                long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(duration);
                if (diffInMinutes > LOCATION_REQUEST_OFF_IN_MINUTE) {
                    //stop
                    isKeepAlive = false;
                    isStart = false;
                    stopSelf();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @TargetApi(26)
    private void stopActiveForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // Stop the foreground service.
            stopForeground( STOP_FOREGROUND_REMOVE);
        }
    }

    @Override
    public void onDestroy() {
        //unregister the broadcast receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        // Clearing both flags ends the poll loop after its current pass and lets a later start()
        // open a new one.
        isKeepAlive = false;
        isStart = false;
        super.onDestroy();
        stopActiveForeground();
    }

    /**
     * Static, so every instance shares it; it tells whether a poll loop has been started in this
     * process.
     */
    private static boolean isStart = false;
    /**
     * Holds the latest raw response so the background block in the listener can read it.
     */
    private String result;

    /**
     * Stops the service when a FriendService broadcast carries indicator "off", in any letter
     * case; a missing or different indicator is ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getStringExtra("indicator") != null) {
                if (intent.getStringExtra("indicator").equalsIgnoreCase("off")) {
                    //stop
                    isKeepAlive = false;
                    isStart = false;
                    stopSelf();
                }
            }
        }
    };

    /**
     * Requests locations for all accepted friends (FriendStatusID 4, Status 1) in one call, stores
     * them, then tells listeners to refresh.
     */
    private void getFriendLocation() {
        try{
            List<Friend> friend = db().getDataList(Friend.class, "SELECT * FROM Friend WHERE FriendStatusID=4 AND Status=1");
            if(friend != null && friend.size() > 0){
                String url = Constants.API_FRIEND_LOCATION_URL;
                // Joins ImageOfAccountMobileID values with commas and no trailing comma; for
                // example, IDs 5, 7 and 9 give "5,7,9".
                String accountIds = "";
                for(int i = 0; i < friend.size(); i++){
                    accountIds += friend.get(i).ImageOfAccountMobileID;
                    if(i < friend.size() - 1)
                        accountIds += ",";
                }

                String[][] param = {
                        {"accountMobileIDs", accountIds},
                        {"applicationID", "2"}
                };
                // The GET is asynchronous, so this method returns while isStillOnProcess is still
                // set; the listener clears it.
                service().setURL(url)
                        .setHeader(Util.getAuthenticationHeader(service(), json()))
                        .setHttp(XTypes.HTTP.GET)
                        .setType(XTypes.Service.Asynchronous)
                        .setParameter(param)
                        .setListener((result, progressDialog) -> {
                            this.result = result;
                            OnBackground(() -> {
                                //Process the result
                                if (!util().isNullOrEmpty(this.result) && !this.result.equalsIgnoreCase("[]")){
                                    ArrayList<FriendLocationResponse> response = json().deserialize(this.result, new JsonModel<ArrayList<FriendLocationResponse>>() {});
                                    if(response != null && response.size() > 0){
                                        ArrayList<FriendLocation> data = new ArrayList<>();
                                        for(FriendLocationResponse r : response){
                                            FriendLocation tmp = new FriendLocation();
                                            tmp.AccountMobileID = r.getAccountMobileID() + "";
                                            // Booleans are stored as 1 or 0, and null strings are
                                            // stored as empty strings.
                                            tmp.IsLogin = r.isLogin() ? 1 : 0;
                                            tmp.IsShowLocation = r.isShowLocation() ? 1 : 0;
                                            tmp.Lat = r.getLat() == null ? "" : r.getLat();
                                            tmp.Long = r.getLong() == null ? "" : r.getLong();
                                            tmp.Location = r.getLocation() == null ? "" : r.getLocation();
                                            tmp.ModifiedDate = r.getModifiedDate() == null ? "" : r.getModifiedDate();
                                            data.add(tmp);
                                        }
                                        if(data.size() > 0){
                                            // The rows go to Util.sliceArrayListAndDoTheJob with a
                                            // size of 400. Each slice it hands back is written as
                                            // one insert-or-replace query, and a failure is caught
                                            // inside the callback.
                                            Util.sliceArrayListAndDoTheJob(data, 400, slicedlist -> {
                                                try {
                                                    db().execute(Util.generateInsertOrReplaceQuery(slicedlist));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            });
                                        }

                                        //notify listeners that friend locations were refreshed
                                        Intent intent = new Intent("RefreshList");
                                        // Sent only when at least one location came back; both the
                                        // local broadcast and the broadcaster carry refresh=1.
                                        intent.putExtra("refresh", "1");
                                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                                        util().broadcaster().sendData("refresh", "1");
                                    }
                                }
                                // Cleared after processing so the next pass can fetch again.
                                isStillOnProcess = false;
                            });
                        }).execute();
            } else {
                //nothing to request, allow the next poll
                isStillOnProcess = false;
            }
        }catch (Exception e){
            e.printStackTrace();
            // A failure while building or sending the request must still free the flag, or every
            // later pass would skip fetching.
            isStillOnProcess = false;
        }
    }

    /**
     * Moves the service to the foreground with a minimum-priority notification on channel
     * com.belvara.otocare.foreground. The channel is created first because on O and later a
     * notification needs an existing channel.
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

        // The full-screen intent wraps an empty Intent with request code 0 and no flags.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
        builder.setFullScreenIntent(pendingIntent, true);

        // Actually start the service in the foreground
        startForeground(123, builder.build());
    }

    /**
     * Registers the channel used above at minimum importance; NotificationManager accepts repeated
     * creation with the same ID.
     */
    @TargetApi(26)
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String CHANNEL_ID = "com.belvara.otocare.foreground";

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Otocare Channel",NotificationManager.IMPORTANCE_MIN);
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
