package com.belvara.otocare.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.MeetUpDetailActivity;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.api.meetup.GetMeetUpMemberResponse;
import com.belvara.otocare.models.api.meetup.MeetUpListResponse;
import com.belvara.otocare.models.api.meetup.MeetUpMemberLocationResponse;
import com.belvara.otocare.models.api.meetup.MemberNotifiedResponse;
import com.belvara.otocare.models.api.meetup.NotifyMeetUpMemberResponse;
import com.belvara.otocare.models.api.meetup.NotifyMemberLocationResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.MeetUp;
import com.belvara.otocare.models.db.MeetUpMember;
import com.belvara.otocare.models.db.MeetUpMemberLocation;
import com.belvara.otocare.models.db.MemberNotified;
import com.belvara.otocare.models.db.Setting;
import com.belvara.otocare.models.internal.CustomMemberLocation;
import com.belvara.otocare.models.internal.NotificationData;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.api.XService;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TripNotifService extends XService {

    /**
     * Static, so it is shared by every instance of the service: while true, start() launches no
     * second loop. The getMemberNotified listener clears it, and the loop then exits after its
     * current sleep.
     */
    private static boolean isStart;

    /**
     * Incremented each time a polling loop is launched; an older loop exits once it no longer
     * matches.
     */
    private static volatile int loopGeneration;

    /**
     * Set just before a request is issued and cleared by the response listener, or at the end of a
     * request chain, so the loop does not start a second round of requests while one is still
     * pending.
     */
    private boolean isStillOnProcess = false;
    /**
     * 2 * 60 + 30 = 150 seconds, the loop pause chosen when no active meet-up with a target exists
     * locally.
     */
    private int SLEEP_DURATION_IN_SECOND = 2 * 60 + 30;// in second
    /**
     * Default pause of 30 seconds while an active meet-up exists; setLocationRequestDelay replaces
     * it with the IntervalRequestLocation setting when that setting is present.
     */
    private int LOCATION_REQUEST_DELAY_IN_SECOND = 30; //in second

    /**
     * Pause between loop rounds, in seconds. It starts at 30 and is rewritten by the response
     * listeners from one of the two values above, so the new value takes effect from the next
     * sleep.
     */
    private int FINAL_DELAY_IN_SECOND = 30;

    /**
     * Age limit for member locations used in notifyLogic; the SQL multiplies it by 60, so the
     * default 60 keeps only locations modified within the last 3600 seconds.
     * setAutoOfflineDuration can replace it.
     */
    private int LOCATION_REQUEST_OFF_IN_MINUTE = 60; //60minute = 1jam

    /**
     * Entry point of the service. Only the first call made while isStart is false starts a loop;
     * later calls return at once until the flag is cleared again.
     */
    @Override
    protected void start() {
        if (!isStart) {
            isStart = true;
            // Each launch takes a new generation number, and the loop below keeps its own copy, so
            // a loop from an earlier launch stops when a newer launch bumps the counter.
            final int generation = ++loopGeneration;
            // On API 26 and later the platform expects a service started as a foreground service
            // to call startForeground promptly, so the foreground notification is posted before
            // the loop starts.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
                createActiveNotification();
            }
            // The whole polling loop runs inside OnBackground, so the sleeps below do not block
            // the caller of start().
            OnBackground(() -> {

                // Both settings are read once per loop launch. A change to either setting takes
                // effect only when a new loop is started.
                setLocationRequestDelay();
                setAutoOfflineDuration();

                // The loop continues only while isStart is still set and no newer launch has
                // replaced this generation.
                while (isStart && generation == loopGeneration) {

                    Account accountDb = null;

                    try {
                        // The Account is re-read every round, so a sign-in or sign-out between
                        // rounds is seen on the next pass. A query failure just leaves it null and
                        // skips the round.
                        accountDb = db().getData(Account.class, "SELECT * FROM [Account]", 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (accountDb != null) {

                        // A request is made only for an account with a non-zero AccountMobileID.
                        if (accountDb.AccountMobileID != 0) {
                            // If the previous round's request has not answered yet, this round
                            // does nothing but sleep.
                            if (!isStillOnProcess) {

                                isStillOnProcess = true;
                                Log.e("trip notif service","get member notified");
                                getMemberNotified();
                            }
                        }


                    }

                    // util().sleep takes milliseconds here, hence the * 1000; with the default 30
                    // the loop waits 30000 ms between rounds.
                    util().sleep(FINAL_DELAY_IN_SECOND * 1000);
                }

            });
        }
    }

    /**
     * Removes the foreground notification when the service is destroyed, for example after the
     * stopSelf call in the getMemberNotified listener.
     */
    @Override
    public void onDestroy() {
        stopActiveForeground();
    }

    /**
     * STOP_FOREGROUND_REMOVE also removes the notification that createActiveNotification posted.
     * The version check matches the one guarding startForeground in start().
     */
    private void stopActiveForeground(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
    }

    /**
     * Reads the AutoOfflineDuration row from the Setting table. A non-empty value, converted with
     * to()._int, replaces LOCATION_REQUEST_OFF_IN_MINUTE. A missing row or an empty value keeps
     * the default of 60, and any exception is printed and the current value is kept.
     */
    private void setAutoOfflineDuration() {
        try {
            // The key is escaped and quoted by Util.sqlEscapeString before it is concatenated into
            // the query text.
            String key = Util.sqlEscapeString("AutoOfflineDuration");
            Setting sett = db().getData(Setting.class, "SELECT * FROM Setting WHERE Key=" + key, 0);
            if (sett != null) {
                if (!util().isNullOrEmpty(sett.Value)) {
                    LOCATION_REQUEST_OFF_IN_MINUTE = to()._int(sett.Value);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the IntervalRequestLocation setting in the same way as setAutoOfflineDuration. A
     * non-empty value replaces LOCATION_REQUEST_DELAY_IN_SECOND, which the listeners later copy
     * into FINAL_DELAY_IN_SECOND.
     */
    private void setLocationRequestDelay() {
        try {
            String key = Util.sqlEscapeString("IntervalRequestLocation");
            Setting sett = db().getData(Setting.class, "SELECT * FROM Setting WHERE Key=" + key, 0);
            if (sett != null) {
                if (!util().isNullOrEmpty(sett.Value)) {
                    LOCATION_REQUEST_DELAY_IN_SECOND = to()._int(sett.Value);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the server for member notification records newer than the watermark kept in shared
     * preferences. Each record is passed to notifyLogic2, and the watermark then moves forward to
     * the newest ModifiedDate seen. The response is handled on a background thread, and handling
     * it ends the service's run.
     */
    private void getMemberNotified(){

        String urlGetMemberNotified = Constants.API_NOTIFY_MEET_UP_MEMBER;

        Account accountDb = null;

        try {
            accountDb = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The account id is sent as an empty string when no Account row exists. lastModified comes
        // from the lastModifiedMemberNotified preferences, with a fixed early default on the very
        // first request.
        String[][] param = {
                {"applicationID", "2"},
                {"accountMobileID", accountDb == null ? "" : "" + accountDb.AccountMobileID},
                {"lastModified", getSharedPreferences("lastModifiedMemberNotified", MODE_PRIVATE).getString("last_modified", "1990-01-01 00:00:00.000")}
        };

        // The request is asynchronous, so this method returns right away with isStillOnProcess
        // still true; the listener below clears it.
        service()
                .setURL(urlGetMemberNotified)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(param)
                .setListener((s, p) -> OnBackground(() -> {

                    // A null, empty or "[]" body skips parsing, but the steps after this block
                    // still run, so the service still stops.
                    if(!util().isNullOrEmpty(s) && !s.equalsIgnoreCase("[]")){
                        try{
                            ArrayList<MemberNotifiedResponse> memberNotifiedResponseList = json().deserialize(s, new JsonModel< ArrayList<MemberNotifiedResponse> >(){});
                            if(memberNotifiedResponseList != null){
                                for(int idx=0; idx < memberNotifiedResponseList.size(); idx++){
                                    // Each record is evaluated before the watermark is compared.
                                    // An exception in notifyLogic2 is caught inside it, so one bad
                                    // record does not stop the rest of the list.
                                    notifyLogic2(memberNotifiedResponseList.get(idx));

                                    // The read default here is empty, unlike the request default,
                                    // so the first record stored when no watermark exists is
                                    // written without any comparison.
                                    String lastModified = getSharedPreferences("lastModifiedMemberNotified", MODE_PRIVATE).getString("last_modified", "");
                                    if(!util().isNullOrEmpty(lastModified)){
                                        try{
                                            // Both sides are parsed with the same "yyyy-MM-dd
                                            // HH:mm:ss.SSS" pattern. If either fails to parse, the
                                            // catch below leaves the watermark unchanged for this
                                            // record.
                                            Date lastModifiedConv = to()._date(lastModified, "yyyy-MM-dd HH:mm:ss.SSS");
                                            Date currentData = to()._date(memberNotifiedResponseList.get(idx).getModifiedDate(), "yyyy-MM-dd HH:mm:ss.SSS");

                                            // The watermark only moves forward, so records
                                            // returned out of order never pull it back. Example:
                                            // if the stored value is later than a record's date,
                                            // that record leaves it as it is.
                                            if(currentData.after(lastModifiedConv)){
                                                // commit() writes synchronously, so the new
                                                // watermark is on disk before the next record is
                                                // compared.
                                                getSharedPreferences("lastModifiedMemberNotified", MODE_PRIVATE).edit().putString("last_modified", memberNotifiedResponseList.get(idx).getModifiedDate()).commit();
                                            }
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                    }
                                    else{
                                        getSharedPreferences("lastModifiedMemberNotified", MODE_PRIVATE).edit().putString("last_modified", memberNotifiedResponseList.get(idx).getModifiedDate()).commit();
                                    }
                                }
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    // The next loop pause becomes the location request delay, 30 seconds by
                    // default.
                    FINAL_DELAY_IN_SECOND = LOCATION_REQUEST_DELAY_IN_SECOND;
                    isStillOnProcess = false;

                    // stopSelf stops the service, and clearing isStart makes the loop in start()
                    // exit after its current sleep. A later start() call is then free to launch a
                    // new loop.
                    stopSelf();
                    isStart = false;

                }))
                .execute();


    }

    /**
     * Applies the crossing rule to one server record. Type 1 announces a member found inside the
     * radius and type 2 one found outside. The announcement is sent only if the member's last
     * stored MemberNotified row has the same type with IsNotified 0, meaning the previous pass saw
     * them on the other side. Any other type writes nothing. Any exception, including an
     * unparsable coordinate, is printed and leaves the stored row as it was.
     */
    private void  notifyLogic2(MemberNotifiedResponse memberNotifiedResponse){

        try{

            if(memberNotifiedResponse.getNotifyTypeID() == 1){//masuk

                // The meet-up point (MU_Lat, MU_Long) and the member point (Lat, Long) arrive as
                // strings. Double.parseDouble throws on a null or non-numeric value, which jumps
                // to the catch at the end of the method.
                float distanceCurrent = Util.getDistanceInMeter(
                        Double.parseDouble(memberNotifiedResponse.getMU_Lat()),
                        Double.parseDouble(memberNotifiedResponse.getMU_Long()),
                        Double.parseDouble(memberNotifiedResponse.getLat()),
                        Double.parseDouble(memberNotifiedResponse.getLong())
                );

                // Radius is multiplied by 1000 before it is compared with the metre distance.
                // Example: Radius 2 gives a 2000 m limit, so a distance of 1500 counts as inside
                // and one of 2500 counts as outside.
                if(distanceCurrent <= (memberNotifiedResponse.getRadius() * 1000)){//masuk
                    // The ids are quoted and escaped because they are concatenated into the SQL
                    // below.
                    String meetUpID = Util.sqlEscapeString("" + memberNotifiedResponse.getMeetUpID());
                    String accountID = Util.sqlEscapeString("" + memberNotifiedResponse.getAccountMobileID());

                    // Loads the row written on the previous pass for this meet-up and member, if
                    // any.
                    MemberNotified memberNotified = db().getData(MemberNotified.class, "SELECT * FROM MemberNotified WHERE MeetUpID = " + meetUpID + " AND AccountMobileID = " + accountID);
                    if(memberNotified != null){
                        // Example: pass one finds the member outside and writes IsNotified 0; pass
                        // two finds them inside, sees type 1 with 0 and notifies; pass three finds
                        // them inside again, sees 1 and stays silent.
                        if(memberNotified.NotifyTypeID == 1 && memberNotified.IsNotified == 0){
                            NotificationData notificationData = new NotificationData();
                            // The notification id is to()._int of the sum of the three values, so
                            // each meet-up, member and type combination maps to one notification
                            // id.
                            notificationData.NID = to()._int(memberNotifiedResponse.getMeetUpID() + memberNotifiedResponse.getAccountMobileID() + memberNotifiedResponse.getNotifyTypeID());
                            notificationData.ID = memberNotifiedResponse.getMeetUpID() + "";
                            // The message is the member's name followed by the localized
                            // has_been_arrived string.
                            notificationData.Message = memberNotifiedResponse.getName() + " " + res().getString(R.string.has_been_arrived);
                            notificationData.Category = "enter";
                            notificationData.Target = MeetUpDetailActivity.class;
                            notificationData.Fragment = null;
                            notificationData.NotifyDate = null;

                            CreateNotification(notificationData);
                        }
                    }

                    // The row is rewritten with IsNotified 1 whether or not a notification was
                    // sent. A member seen inside with no earlier row is therefore recorded as
                    // announced, and no notification fires for them.
                    memberNotified = new MemberNotified();
                    memberNotified.MeetUpID = "" + memberNotifiedResponse.getMeetUpID();
                    memberNotified.AccountMobileID = "" + memberNotifiedResponse.getAccountMobileID();
                    memberNotified.NotifyTypeID = memberNotifiedResponse.getNotifyTypeID();
                    memberNotified.IsNotified = 1;

                    db().execute(Util.generateInsertOrReplaceQuery(memberNotified));
                }
                else{
                    // Outside the radius the row is reset to 0, which arms the notification for
                    // the next pass that finds the member inside.
                    MemberNotified memberNotified = new MemberNotified();
                    memberNotified.MeetUpID = "" + memberNotifiedResponse.getMeetUpID();
                    memberNotified.AccountMobileID = "" + memberNotifiedResponse.getAccountMobileID();
                    memberNotified.NotifyTypeID = memberNotifiedResponse.getNotifyTypeID();
                    memberNotified.IsNotified = 0;

                    db().execute(Util.generateInsertOrReplaceQuery(memberNotified));
                }
            }
            else if(memberNotifiedResponse.getNotifyTypeID() == 2){//keluar
                // Same distance calculation as for type 1, with the same exception handling.
                float distanceCurrent = Util.getDistanceInMeter(
                        Double.parseDouble(memberNotifiedResponse.getMU_Lat()),
                        Double.parseDouble(memberNotifiedResponse.getMU_Long()),
                        Double.parseDouble(memberNotifiedResponse.getLat()),
                        Double.parseDouble(memberNotifiedResponse.getLong())
                );

                // Strictly greater than the limit counts as left, so a member exactly on the
                // boundary still counts as inside for both types.
                if(distanceCurrent > (memberNotifiedResponse.getRadius() * 1000)){//keluar
                    String meetUpID = Util.sqlEscapeString("" + memberNotifiedResponse.getMeetUpID());
                    String accountID = Util.sqlEscapeString("" + memberNotifiedResponse.getAccountMobileID());

                    MemberNotified memberNotified = db().getData(MemberNotified.class, "SELECT * FROM MemberNotified WHERE MeetUpID = " + meetUpID + " AND AccountMobileID = " + accountID);
                    if(memberNotified != null){
                        // Mirror of the arrival case: the leave notification fires only when the
                        // previous pass stored type 2 with IsNotified 0, meaning the member was
                        // inside then.
                        if(memberNotified.NotifyTypeID == 2 && memberNotified.IsNotified == 0){
                            NotificationData notificationData = new NotificationData();
                            // Same id scheme as for arrivals. Because the type is part of the sum,
                            // arrival and leave notifications for the same member use different
                            // ids.
                            notificationData.NID = to()._int(memberNotifiedResponse.getMeetUpID() + memberNotifiedResponse.getAccountMobileID() + memberNotifiedResponse.getNotifyTypeID());
                            notificationData.ID = memberNotifiedResponse.getMeetUpID() + "";
                            notificationData.Message = memberNotifiedResponse.getName() + " " + res().getString(R.string.has_been_left);
                            notificationData.Category = "leave";
                            notificationData.Target = MeetUpDetailActivity.class;
                            notificationData.Fragment = null;
                            notificationData.NotifyDate = null;
                            CreateNotification(notificationData);
                        }
                    }

                    // Marked as announced while the member stays outside, so later passes outside
                    // do not notify again.
                    memberNotified = new MemberNotified();
                    memberNotified.MeetUpID = "" + memberNotifiedResponse.getMeetUpID();
                    memberNotified.AccountMobileID = "" + memberNotifiedResponse.getAccountMobileID();
                    memberNotified.NotifyTypeID = memberNotifiedResponse.getNotifyTypeID();
                    memberNotified.IsNotified = 1;

                    db().execute(Util.generateInsertOrReplaceQuery(memberNotified));
                }
                else{
                    // Back inside the radius the row is reset to 0, so the next pass that finds
                    // the member outside announces it.
                    MemberNotified memberNotified = new MemberNotified();
                    memberNotified.MeetUpID = "" + memberNotifiedResponse.getMeetUpID();
                    memberNotified.AccountMobileID = "" + memberNotifiedResponse.getAccountMobileID();
                    memberNotified.NotifyTypeID = memberNotifiedResponse.getNotifyTypeID();
                    memberNotified.IsNotified = 0;

                    db().execute(Util.generateInsertOrReplaceQuery(memberNotified));
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Fetches meet-ups and member locations in one request and stores them through insertMeetUp,
     * insertMember and insertMemberLocation. It then broadcasts a refresh, runs notifyLogic over
     * the local tables, and picks the next loop pause.
     */
    private void getNotifyMeetUpMember(){

        String urlNotifyMeetUpMember = Constants.API_NOTIFY_MEET_UP_MEMBER;

        MeetUpMemberLocation meetUpMemberLocation = null;
        Account accountDb = null;


        try {
            // The newest stored location's ModifiedDate is the lower bound of the request.
            // DATETIME() orders the rows by parsed time rather than by raw text.
            String sql = "SELECT * FROM MeetUpMemberLocation ORDER BY DATETIME([ModifiedDate]) DESC LIMIT 1";
            meetUpMemberLocation = db().getData(MeetUpMemberLocation.class, sql, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            accountDb = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // With no stored location, the fixed early date asks the server for everything.
        String[][] param = {
                {"applicationID", "2"},
                {"accountMobileID", accountDb == null ? "" : "" + accountDb.AccountMobileID},
                {"lastModified", meetUpMemberLocation == null ? "1990-01-01 00:00:00.000" : meetUpMemberLocation.ModifiedDate}
        };

        service()
                .setURL(urlNotifyMeetUpMember)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(param)
                .setListener((s, p) -> OnBackground(() -> {

                    // A null or empty body skips storage, the refresh broadcast and notifyLogic,
                    // but the next pause is still chosen below.
                    if(!util().isNullOrEmpty(s)){
                        try{
                            NotifyMeetUpMemberResponse notifyMeetUpMemberResponse = json().deserialize(s, new JsonModel<NotifyMeetUpMemberResponse>(){});
                            if(notifyMeetUpMemberResponse != null){
                                // Meet-ups are stored first because insertMemberLocation looks up
                                // each location's MeetUp row to compute its Distance. Without the
                                // row, the Distance falls back to 0.
                                if(notifyMeetUpMemberResponse.getMeetup() != null){
                                    insertMeetUp(notifyMeetUpMemberResponse.getMeetup());
                                }
                                if(notifyMeetUpMemberResponse.getMemberlocation() != null){
                                    // Member rows are written before locations. notifyLogic joins
                                    // MeetUp, MeetUpMember and MeetUpMemberLocation with inner
                                    // joins, so a location without its member row would not be
                                    // evaluated.
                                    insertMember(notifyMeetUpMemberResponse.getMemberlocation());
                                    insertMemberLocation(notifyMeetUpMemberResponse.getMemberlocation());
                                }
                            }

                            //update
                            {
                                // The refresh is sent twice, as a local broadcast with action
                                // RefreshListMeetUp and through util().broadcaster(), so listeners
                                // on either channel reload their meet-up lists.
                                Intent i = new Intent("RefreshListMeetUp");
                                i.putExtra("refresh", "1");

                                LocalBroadcastManager.getInstance(TripNotifService.this).sendBroadcast(i);

                                util().broadcaster().sendData("refresh", "1");
                                Log.d("MeetUp", "broadcast send");
                            }

                            // Runs after all three tables are updated, since its join reads them.
                            // A deserialization exception above skips both the broadcast and this
                            // call.
                            notifyLogic();

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    // getData with no index argument reads one matching row. Any active meet-up
                    // with a non-zero target is enough to choose the shorter pause.
                    MeetUp meetup = null;

                    try {
                        meetup = db().getData(MeetUp.class, "SELECT * FROM MeetUp WHERE Status=1 AND TargetTypeID != 0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Example with defaults: an active targeted meet-up gives a 30 second pause;
                    // none gives 150 seconds.
                    if (meetup != null) {
                        FINAL_DELAY_IN_SECOND = LOCATION_REQUEST_DELAY_IN_SECOND;
                    } else {
                        FINAL_DELAY_IN_SECOND = SLEEP_DURATION_IN_SECOND;
                    }

                    // Cleared last, so the loop does not start a new round before the tables and
                    // the pause are updated.
                    isStillOnProcess = false;

                }))
                .execute();
    }

    /**
     * Converts server meet-ups into MeetUp rows, turning null strings into "" and booleans into 1
     * or 0. It clears the MemberNotified state of meet-ups that are inactive or have no target,
     * then writes all rows with insert-or-replace in batches.
     */
    private void insertMeetUp(ArrayList<MeetUpListResponse> meetUpListResponseList){
        ArrayList<MeetUp> meetUpList = new ArrayList<>();
        for (MeetUpListResponse itm : meetUpListResponseList) {
            MeetUp meetUp = new MeetUp();
            meetUp.MeetUpID = "" + itm.getMeetUpID();
            // Empty strings stand in for null so that later checks such as util().isNullOrEmpty on
            // Lat and Long treat missing and blank values alike.
            meetUp.Name = itm.getName() == null ? "" : itm.getName();
            meetUp.MeetUpImageURL = itm.getMeetUpImageURL() == null ? "" : itm.getMeetUpImageURL();
            meetUp.TotalMember = "" + itm.getTotalMember();
            meetUp.TargetTypeID = itm.getTargetTypeID();
            meetUp.RefID = "" + itm.getRefID();
            meetUp.RefName = itm.getRefName() == null ? "" : itm.getRefName();
            meetUp.Lat = itm.getLat() == null ? "" : itm.getLat();
            meetUp.Long = itm.getLong() == null ? "" : itm.getLong();
            meetUp.Location = itm.getLocation() == null ? "" : itm.getLocation();
            meetUp.TargetImageURL = itm.getTargetImageURL() == null ? "" : itm.getTargetImageURL();
            meetUp.IsPushNotification = itm.isPushNotification() ? 1 : 0;
            meetUp.Radius = itm.getRadius();
            meetUp.NotifyTypeID = itm.getNotifyTypeID();
            meetUp.Status = itm.isStatus() ? 1 : 0;
            meetUp.CreatedDate = itm.getCreatedDate() == null ? "" : itm.getCreatedDate();
            meetUp.ModifiedDate = itm.getModifiedDate() == null ? "" : itm.getModifiedDate();

            meetUpList.add(meetUp);

            // A meet-up with TargetTypeID 0 or Status 0 loses its stored crossing state. If it
            // becomes active again, each member starts with no row, so the first pass records
            // their side without announcing it.
            if(meetUp.TargetTypeID == 0 || meetUp.Status == 0){
                try{
                    db().execute("DELETE FROM MemberNotified WHERE MeetUpID=" + Util.sqlEscapeString(meetUp.MeetUpID));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }

        // Rows are written 400 at a time, one insert-or-replace statement per slice. A failing
        // slice is printed and the other slices are still attempted.
        Util.sliceArrayListAndDoTheJob(meetUpList, 400, datas -> {
            try {
                db().execute(Util.generateInsertOrReplaceQuery(datas));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Stores member records. An existing member row, matched on MeetUpID and AccountMobileID, gets
     * only Name and IsNotify updated; otherwise a new row is built with the remaining columns
     * blank or zero and inserted. Any exception stops the method and prints the error, and new
     * rows collected so far are then not inserted.
     */
    private void insertMember(ArrayList<NotifyMemberLocationResponse> meetUpMemberList){
        try{
            ArrayList<MeetUpMember> meetUpMemberListLocal = new ArrayList<>();
            for (NotifyMemberLocationResponse item : meetUpMemberList){
                // Counting first decides between a partial update and a full insert. This keeps
                // the columns filled in by getMemberList, such as PhoneNumber and ImageURL, from
                // being blanked.
                int memberLocalCount = db().count("SELECT COUNT(*) FROM MeetUpMember WHERE MeetUpID="+ Util.sqlEscapeString(""+ item.getMeetUpID()) +" AND AccountMobileID="+  Util.sqlEscapeString(""+ item.getAccountMobileID()) +"");
                if(memberLocalCount > 0){

                    // Name passes through sqlEscapeString as it is; only the insert branch below
                    // replaces a null name with "".
                    String memberLocalUpdate = "UPDATE MeetUpMember SET " +
                            "Name="+ Util.sqlEscapeString(item.getName()) +"," +
                            "IsNotify="+ (item.isNotify() ? "1" : "0") +" " +
                            "WHERE MeetUpID="+ Util.sqlEscapeString(""+ item.getMeetUpID())  +" AND AccountMobileID=" + Util.sqlEscapeString(""+ item.getAccountMobileID()) +"";

                    db().execute(memberLocalUpdate);
                }
                else{
                    // New rows have empty CreatedDate and ModifiedDate. getMemberList's watermark
                    // query skips rows with an empty ModifiedDate, so these rows never set its
                    // lower bound.
                    MeetUpMember member = new MeetUpMember();
                    member.MeetUpID = "" + item.getMeetUpID();
                    member.AccountMobileID = "" + item.getAccountMobileID();
                    member.Name = item.getName() == null ? "" : item.getName();
                    member.IsNotify = item.isNotify() ? 1 : 0;
                    member.PhoneNumber = "";
                    member.ImageURL = "";
                    member.FriendStatusID = 0;
                    member.IsRequester = 0;
                    member.AccountMobileFriendID = "";
                    member.IsAdmin = 0;
                    member.Status = item.isStatus() ? 1 : 0;
                    member.CreatedDate = "";
                    member.ModifiedDate = "";
                    meetUpMemberListLocal.add(member);
                }
            }

            // New rows are inserted together at the end, and only when there is at least one.
            if(meetUpMemberListLocal.size() > 0){
                db().insert(meetUpMemberListLocal);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Converts member location records into MeetUpMemberLocation rows and stores a Distance with
     * each, computed against the meet-up's coordinates in the local MeetUp table. Rows are then
     * written with insert-or-replace in slices of 400.
     */
    private void insertMemberLocation(ArrayList<NotifyMemberLocationResponse> meetUpMemberLocationList){
        ArrayList<MeetUpMemberLocation> meetUpMemberLocationLocalList = new ArrayList<>();
        for(NotifyMemberLocationResponse item : meetUpMemberLocationList){
            MeetUpMemberLocation meetUpMemberLocation = new MeetUpMemberLocation();
            meetUpMemberLocation.MeetUpID = "" + item.getMeetUpID();
            meetUpMemberLocation.AccountMobileID = "" + item.getAccountMobileID();
            meetUpMemberLocation.IsLogin = item.isLogin() ? 1 : 0;
            meetUpMemberLocation.LoginDate = item.getLoginDate() == null ? "" : item.getLoginDate();

            meetUpMemberLocation.IsShowLocation = item.isShowLocation() ? 1 : 0;
            meetUpMemberLocation.Lat = item.getLat() == null ? "" : item.getLat();
            meetUpMemberLocation.Long = item.getLong() == null ? "" : item.getLong();
            meetUpMemberLocation.Location = item.getLocation() == null ? "" : item.getLocation();

            meetUpMemberLocation.Status = item.isStatus() ? 1 : 0;
            meetUpMemberLocation.CreatedDate = item.getCreatedDate() == null ? "" : item.getCreatedDate();
            meetUpMemberLocation.ModifiedDate = item.getModifiedDate() == null ? "" : item.getModifiedDate();

            // Failures in this block, such as an unparsable coordinate, are printed. The row is
            // still added with whatever Distance the new object already holds.
            try {

                String sql = "SELECT * FROM MeetUp WHERE " +
                        "MeetUpID=" + Util.sqlEscapeString("" + item.getMeetUpID());
                MeetUp dataMeetUp = db().getData(MeetUp.class, sql);

                if(dataMeetUp != null){
                    // Distance cannot be computed when the meet-up has no target or either side
                    // lacks coordinates. A fixed value is used instead.
                    if(dataMeetUp.TargetTypeID == 0 || util().isNullOrEmpty(dataMeetUp.Lat) || util().isNullOrEmpty(dataMeetUp.Long) || util().isNullOrEmpty(meetUpMemberLocation.Lat) || util().isNullOrEmpty(meetUpMemberLocation.Long) ){
                        if(dataMeetUp.NotifyTypeID == 1){
                            // For type 1 meet-ups, -1 is used, which lies below any non-negative
                            // radius limit.
                            meetUpMemberLocation.Distance = -1;
                        }
                        else if(dataMeetUp.NotifyTypeID == 2){
                            // For type 2 meet-ups, Float.MAX_VALUE is used, which lies above any
                            // radius limit.
                            meetUpMemberLocation.Distance = Float.MAX_VALUE;
                        }
                        else{
                            meetUpMemberLocation.Distance = 0;
                        }
                    }
                    else{
                        meetUpMemberLocation.Distance = Util.getDistanceInMeter(
                                Double.parseDouble(meetUpMemberLocation.Lat),
                                Double.parseDouble(meetUpMemberLocation.Long),
                                Double.parseDouble(dataMeetUp.Lat),
                                Double.parseDouble(dataMeetUp.Long)
                        );
                    }

                }
                else{
                    // When the meet-up is not in the local table, Distance is 0. Meet-ups are
                    // therefore stored before locations in getNotifyMeetUpMember.
                    meetUpMemberLocation.Distance = 0;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            meetUpMemberLocationLocalList.add(meetUpMemberLocation);

        }

        if(meetUpMemberLocationLocalList.size() > 0){
            Util.sliceArrayListAndDoTheJob(meetUpMemberLocationLocalList, 400, datas -> {
                try {
                    db().execute(Util.generateInsertOrReplaceQuery(datas));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * First step of the sync chain. It requests meet-ups newer than the newest stored one, stores
     * them, then calls getMemberList, which calls getMemberLocation. isStillOnProcess stays true
     * until that last step clears it, or until an empty body here ends the chain early. The next
     * loop pause is chosen at the end of this listener.
     */
    private void getMeetUpList(){
        String url_pull = Constants.API_MEET_UP_LIST_URL;

        MeetUp meetUpDB = null;

        Account accountDb = null;

        try {
            // The newest ModifiedDate in MeetUp, ordered through DATETIME(), becomes the request's
            // lower bound. An empty table sends the fixed early date instead.
            String sql = "SELECT * FROM MeetUp ORDER BY DATETIME([ModifiedDate]) DESC LIMIT 1";
            meetUpDB = db().getData(MeetUp.class, sql, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            accountDb = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }


        String[][] param = {
                {"applicationID", "2"},
                {"accountMobileID", accountDb == null ? "" : "" + accountDb.AccountMobileID},
                {"lastModified", meetUpDB == null ? "1990-01-01 00:00:00.000" : meetUpDB.ModifiedDate}
        };


        service()
                .setURL(url_pull)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(param)
                .setListener((s, p) -> OnBackground(() -> {

                    // A null or empty body ends the chain at once and clears isStillOnProcess. The
                    // next pause is still chosen below.
                    if(!util().isNullOrEmpty(s)){

                        // "[]" means no changes, so parsing and storage are skipped, but the chain
                        // still goes on to members and locations.
                        if(!s.equalsIgnoreCase("[]")){
                            try{
                                ArrayList<MeetUpListResponse> meetUpListResponseList = json().deserialize(s, new JsonModel<ArrayList<MeetUpListResponse>>(){});
                                if(meetUpListResponseList != null && meetUpListResponseList.size() > 0){
                                    ArrayList<MeetUp> meetUpList = new ArrayList<>();
                                    for (MeetUpListResponse itm : meetUpListResponseList) {
                                        MeetUp meetUp = new MeetUp();
                                        meetUp.MeetUpID = "" + itm.getMeetUpID();
                                        meetUp.Name = itm.getName() == null ? "" : itm.getName();
                                        meetUp.MeetUpImageURL = itm.getMeetUpImageURL() == null ? "" : itm.getMeetUpImageURL();
                                        meetUp.TotalMember = "" + itm.getTotalMember();
                                        meetUp.TargetTypeID = itm.getTargetTypeID();
                                        meetUp.RefID = "" + itm.getRefID();
                                        meetUp.RefName = itm.getRefName() == null ? "" : itm.getRefName();
                                        meetUp.Lat = itm.getLat() == null ? "" : itm.getLat();
                                        meetUp.Long = itm.getLong() == null ? "" : itm.getLong();
                                        meetUp.Location = itm.getLocation() == null ? "" : itm.getLocation();
                                        meetUp.TargetImageURL = itm.getTargetImageURL() == null ? "" : itm.getTargetImageURL();
                                        meetUp.IsPushNotification = itm.isPushNotification() ? 1 : 0;
                                        meetUp.Radius = itm.getRadius();
                                        meetUp.NotifyTypeID = itm.getNotifyTypeID();
                                        meetUp.Status = itm.isStatus() ? 1 : 0;
                                        meetUp.CreatedDate = itm.getCreatedDate() == null ? "" : itm.getCreatedDate();
                                        meetUp.ModifiedDate = itm.getModifiedDate() == null ? "" : itm.getModifiedDate();

                                        meetUpList.add(meetUp);


                                        // Unlike insertMeetUp, this delete has no per-row try, so
                                        // a failure jumps to the outer catch and skips the upsert
                                        // and broadcast for the whole response. getMemberList is
                                        // still called afterwards.
                                        if(meetUp.TargetTypeID == 0 || meetUp.Status == 0){
                                            db().execute("DELETE FROM MemberNotified WHERE MeetUpID=" + Util.sqlEscapeString(meetUp.MeetUpID));
                                        }

                                    }

                                    // Same 400-row slicing as insertMeetUp.
                                    Util.sliceArrayListAndDoTheJob(meetUpList, 400, datas -> {
                                        try {
                                            db().execute(Util.generateInsertOrReplaceQuery(datas));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });

                                    {
                                        // The refresh broadcast is sent only when at least one
                                        // meet-up was parsed.
                                        Intent i = new Intent("RefreshListMeetUp");
                                        i.putExtra("refresh", "1");

                                        LocalBroadcastManager.getInstance(TripNotifService.this).sendBroadcast(i);

                                        util().broadcaster().sendData("refresh", "1");
                                    }
                                }
                            }
                            catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }

                        // Hands off to the next step while isStillOnProcess stays set;
                        // getMemberLocation clears it when the chain ends.
                        getMemberList();
                    }
                    else{
                        isStillOnProcess = false;
                    }

                    // This runs right after the next request is issued, so the pause is based on
                    // the meet-ups already stored, not on members or locations still being
                    // fetched.
                    MeetUp meetup = null;

                    try {
                        meetup = db().getData(MeetUp.class, "SELECT * FROM MeetUp WHERE Status=1 AND TargetTypeID != 0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (meetup != null) {
                        FINAL_DELAY_IN_SECOND = LOCATION_REQUEST_DELAY_IN_SECOND;
                    } else {
                        FINAL_DELAY_IN_SECOND = SLEEP_DURATION_IN_SECOND;
                    }

                }))
                .execute();
    }

    /**
     * Second step of the chain. It requests member records newer than the newest dated member row,
     * stores them in full with insert-or-replace in slices of 400, broadcasts a refresh, then
     * calls getMemberLocation. A null or empty body ends the chain and clears isStillOnProcess.
     */
    private void getMemberList(){

        String url_pull = Constants.API_MEET_UP_MEMBER_URL;

        MeetUpMember meetUpMemberDB = null;

        Account accountDb = null;

        try {
            // Rows with an empty or null ModifiedDate, such as those inserted by insertMember, are
            // left out so the lower bound comes from a server-supplied date.
            String sql = "SELECT * FROM MeetUpMember WHERE ModifiedDate <> '' AND ModifiedDate IS NOT NULL " +
                    "ORDER BY DATETIME([ModifiedDate]) DESC LIMIT 1";
            meetUpMemberDB = db().getData(MeetUpMember.class, sql, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            accountDb = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // With no dated member row, the fixed early date asks for every member.
        String[][] param = {
                {"applicationID", "2"},
                {"accountMobileID", accountDb == null ? "" : "" + accountDb.AccountMobileID},
                {"lastModified", meetUpMemberDB == null ? "1990-01-01 00:00:00.000" : meetUpMemberDB.ModifiedDate}
        };


        service()
                .setURL(url_pull)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(param)
                .setListener((s, p) -> OnBackground(() -> {

                    if(!util().isNullOrEmpty(s)){

                        // As in getMeetUpList, "[]" skips storage but still continues to
                        // getMemberLocation.
                        if(!s.equalsIgnoreCase("[]")){
                            try{

                                ArrayList<GetMeetUpMemberResponse> meetUpMemberListResponse = json().deserialize(s, new JsonModel<ArrayList<GetMeetUpMemberResponse>>(){});

                                if(meetUpMemberListResponse != null && meetUpMemberListResponse.size() > 0){
                                    ArrayList<MeetUpMember> meetUpMemberList = new ArrayList<>();

                                    for (GetMeetUpMemberResponse itm : meetUpMemberListResponse) {

                                        MeetUpMember meetUpMember = new MeetUpMember();
                                        meetUpMember.MeetUpID = "" + itm.getMeetUpID();
                                        meetUpMember.AccountMobileID = "" + itm.getAccountMobileID();
                                        meetUpMember.Name = itm.getName() == null ? "" : itm.getName();
                                        meetUpMember.PhoneNumber = itm.getPhoneNumber() == null ? "" : itm.getPhoneNumber();
                                        meetUpMember.ImageURL = itm.getImageURL() == null ? "" : itm.getImageURL();
                                        meetUpMember.FriendStatusID = itm.getFriendStatusID();
                                        meetUpMember.IsRequester = itm.getIsRequester();
                                        // AccountMobileFriendID and the other string columns are
                                        // taken as they come, so getMemberList fills the columns
                                        // that insertMember leaves blank.
                                        meetUpMember.AccountMobileFriendID = "" + itm.getAccountMobileFriendID();
                                        meetUpMember.IsAdmin = itm.isAdmin() ? 1 : 0;
                                        meetUpMember.IsNotify = itm.isNotify() ? 1 : 0;
                                        meetUpMember.Status = itm.isStatus() ? 1 : 0;
                                        meetUpMember.CreatedDate = itm.getCreatedDate() == null ? "" : itm.getCreatedDate();
                                        meetUpMember.ModifiedDate = itm.getModifiedDate() == null ? "" : itm.getModifiedDate();

                                        meetUpMemberList.add(meetUpMember);
                                    }


                                    // A whole-row replace, unlike the partial update in
                                    // insertMember.
                                    Util.sliceArrayListAndDoTheJob(meetUpMemberList, 400, datas -> {
                                        try {
                                            db().execute(Util.generateInsertOrReplaceQuery(datas));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });

                                    {
                                        Intent i = new Intent("RefreshListMeetUp");
                                        i.putExtra("refresh", "1");

                                        LocalBroadcastManager.getInstance(TripNotifService.this).sendBroadcast(i);

                                        util().broadcaster().sendData("refresh", "1");
                                    }
                                }

                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }

                        // The location step clears isStillOnProcess when it finishes.
                        getMemberLocation();
                    }
                    else{
                        isStillOnProcess = false;
                    }

                }))
                .execute();
    }

    /**
     * Last step of the chain. It requests member locations newer than the newest stored location
     * and stores them with a Distance derived as in insertMemberLocation. It broadcasts a refresh,
     * runs notifyLogic for any non-empty body, and clears isStillOnProcess in every case.
     */
    private void getMemberLocation(){

        String url_pull = Constants.API_MEET_UP_MEMBER_LOCATION_URL;

        MeetUpMemberLocation meetUpMemberLocationDB = null;
        Account accountDb = null;

        try {
            // The newest stored location's ModifiedDate bounds the request, the same lower bound
            // as in getNotifyMeetUpMember.
            String sql = "SELECT * FROM MeetUpMemberLocation ORDER BY DATETIME([ModifiedDate]) DESC LIMIT 1";
            meetUpMemberLocationDB = db().getData(MeetUpMemberLocation.class, sql, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            accountDb = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The account id is sent as an empty string when no Account row exists.
        String[][] param = {
                {"accountMobileID", accountDb == null ? "" : "" + accountDb.AccountMobileID},
                {"applicationID", "2"},
                {"lastmodified", meetUpMemberLocationDB == null ? "1990-01-01 00:00:00.000" : meetUpMemberLocationDB.ModifiedDate}
        };

        service()
                .setURL(url_pull)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(param)
                .setListener((s, p) -> OnBackground(() -> {

                    if(!util().isNullOrEmpty(s)){
                        // "[]" skips storage and the broadcast, but notifyLogic still runs below
                        // on the locations already stored.
                        if(!s.equalsIgnoreCase("[]")){
                            ArrayList<MeetUpMemberLocationResponse> meetUpMemberLocationResponseList = json().deserialize(s, new JsonModel<ArrayList<MeetUpMemberLocationResponse>>(){});
                            if(meetUpMemberLocationResponseList != null && meetUpMemberLocationResponseList.size() >0){

                                ArrayList<MeetUpMemberLocation> memberLocationList = new ArrayList<>();

                                for (MeetUpMemberLocationResponse itm : meetUpMemberLocationResponseList) {
                                    MeetUpMemberLocation meetUpMemberLocation = new MeetUpMemberLocation();
                                    meetUpMemberLocation.MeetUpID = "" + itm.getMeetUpID();
                                    meetUpMemberLocation.AccountMobileID = "" + itm.getAccountMobileID();
                                    meetUpMemberLocation.IsLogin = itm.isLogin() ? 1 : 0;
                                    meetUpMemberLocation.LoginDate = itm.getLoginDate() == null ? "" : itm.getLoginDate();

                                    meetUpMemberLocation.IsShowLocation = itm.isShowLocation() ? 1 : 0;
                                    meetUpMemberLocation.Lat = itm.getLat() == null ? "" : itm.getLat();
                                    meetUpMemberLocation.Long = itm.getLong() == null ? "" : itm.getLong();
                                    meetUpMemberLocation.Location = itm.getLocation() == null ? "" : itm.getLocation();

                                    meetUpMemberLocation.Status = itm.isStatus() ? 1 : 0;
                                    meetUpMemberLocation.CreatedDate = itm.getCreatedDate() == null ? "" : itm.getCreatedDate();
                                    meetUpMemberLocation.ModifiedDate = itm.getModifiedDate() == null ? "" : itm.getModifiedDate();

                                    try {

                                        String sql = "SELECT * FROM MeetUp WHERE " +
                                                "MeetUpID=" + Util.sqlEscapeString("" + itm.getMeetUpID());
                                        MeetUp meetUp = db().getData(MeetUp.class, sql);

                                        if(meetUp != null){
                                            // Same fallback rule as insertMemberLocation: -1 for
                                            // type 1, Float.MAX_VALUE for type 2, 0 for other
                                            // types, and 0 when the meet-up is not stored locally.
                                            if(meetUp.TargetTypeID == 0 || util().isNullOrEmpty(meetUp.Lat) || util().isNullOrEmpty(meetUp.Long) || util().isNullOrEmpty(meetUpMemberLocation.Lat) || util().isNullOrEmpty(meetUpMemberLocation.Long)){

                                                if(meetUp.NotifyTypeID == 1){
                                                    meetUpMemberLocation.Distance = -1;
                                                }
                                                else if(meetUp.NotifyTypeID == 2){
                                                    meetUpMemberLocation.Distance = Float.MAX_VALUE;
                                                }
                                                else{
                                                    meetUpMemberLocation.Distance = 0;
                                                }
                                            }
                                            else{
                                                // Member point first, meet-up point second;
                                                // notifyLogic and notifyLogic2 pass the meet-up
                                                // point first.
                                                meetUpMemberLocation.Distance = Util.getDistanceInMeter(
                                                        Double.parseDouble(meetUpMemberLocation.Lat),
                                                        Double.parseDouble(meetUpMemberLocation.Long),
                                                        Double.parseDouble(meetUp.Lat),
                                                        Double.parseDouble(meetUp.Long)
                                                );
                                            }

                                        }
                                        else{
                                            meetUpMemberLocation.Distance = 0;
                                        }

                                    } catch (Exception e) {
                                        // A parse failure here is printed and the row is still
                                        // stored with the object's existing Distance.
                                        e.printStackTrace();
                                    }

                                    memberLocationList.add(meetUpMemberLocation);

                                }

                                // Rows are written 400 per insert-or-replace statement. A failing
                                // slice does not stop the others.
                                if (memberLocationList.size() > 0) {
                                    Util.sliceArrayListAndDoTheJob(memberLocationList, 400, datas -> {
                                        try {
                                            db().execute(Util.generateInsertOrReplaceQuery(datas));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                }

                                {
                                    Intent i = new Intent("RefreshListMeetUp");
                                    i.putExtra("refresh", "1");

                                    LocalBroadcastManager.getInstance(TripNotifService.this).sendBroadcast(i);

                                    util().broadcaster().sendData("refresh", "1");
                                }
                            }
                        }

                        // notifyLogic reads the tables just updated, so it runs after storage.
                        notifyLogic();
                    }

                    // Ends the chain for any body, including null, so the loop can start a new
                    // round.
                    isStillOnProcess = false;

                }))
                .execute();
    }

    /**
     * Evaluates the crossing rule over the local tables instead of a server response. It joins
     * each active, push-enabled meet-up that has a target and a notify type with its members'
     * recent visible locations and their stored MemberNotified state, leaving out the signed-in
     * account itself. It then notifies and updates the state for each row, but only in meet-ups
     * where the signed-in account's own member row has IsNotify 1. Any exception, including an
     * unparsable coordinate, stops the remaining rows.
     */
    private void  notifyLogic(){

        Account accountDb = null;

        try {
            accountDb = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The LEFT JOIN keeps members with no MemberNotified row yet; their NotifyTypeIDX and
        // IsNotified come back null. The aliases LatSource, LongSource and NotifyTypeIDSource
        // carry the meet-up's values, so they are not confused with the member's own Lat and Long.
        String sql = "" +
                "SELECT mm.MeetUpID,mm.AccountMobileID,m.TargetTypeID,m.RefID,m.RefName," +
                "m.Lat AS LatSource," +
                "m.Long AS LongSource," +
                "m.Location AS LocationSource," +
                "m.Radius,m.NotifyTypeID AS NotifyTypeIDSource," +
                "mm.Name,mm.IsAdmin,ml.Lat,ml.Long,ml.Location,ml.CreatedDate,ml.ModifiedDate,ml.Distance," +
                "mn.NotifyTypeID AS NotifyTypeIDX," +
                "mn.IsNotified " +
                "FROM MeetUp m " +
                "INNER JOIN MeetUpMember mm ON m.MeetUpID = mm.MeetUpID " +
                "INNER JOIN MeetUpMemberLocation ml ON mm.MeetUpID = ml.MeetUpID AND mm.AccountMobileID = ml.AccountMobileID " +
                "LEFT JOIN MemberNotified mn ON ml.MeetUpID = mn.MeetUpID AND ml.AccountMobileID = mn.AccountMobileID " +
                "WHERE m.Status=1 AND mm.Status=1 AND ml.Status=1 " +
                "AND mm.AccountMobileID <> " + Util.sqlEscapeString(accountDb == null ? "" : "" + accountDb.AccountMobileID) + " " +
                "AND m.IsPushNotification=1 " +
                "AND m.TargetTypeID <> 0 AND ml.IsLogin=1 AND ml.IsShowLocation=1 " +
                "AND m.Lat IS NOT NULL AND m.Lat <> '' " +
                "AND m.Long IS NOT NULL AND m.Long <> '' " +
                "AND ml.Lat IS NOT NULL AND ml.Lat <> '' " +
                "AND ml.Long IS NOT NULL AND ml.Long <> '' " +
                "AND m.NotifyTypeID <> 0 " +
                "AND (strftime('%s','now','localtime') - strftime('%s',ml.ModifiedDate)) < " + (60 * LOCATION_REQUEST_OFF_IN_MINUTE);

        try{
            // getDataList maps each result column onto the CustomMemberLocation field with the
            // same name or alias.
            List<CustomMemberLocation> customMemberLocationList = db().getDataList(CustomMemberLocation.class, sql);

            if(customMemberLocationList != null){
                for (CustomMemberLocation item: customMemberLocationList){
                    // Looks up the signed-in account's own membership in this meet-up, not the
                    // member being tracked. Its IsNotify flag decides whether this account wants
                    // crossing notifications for the meet-up.
                    MeetUpMember meetUpMember = db().getData(MeetUpMember.class, "SELECT * FROM MeetUpMember WHERE MeetUpID=" + Util.sqlEscapeString(item.MeetUpID) + " AND AccountMobileID="+ Util.sqlEscapeString(accountDb == null ? "" : "" + accountDb.AccountMobileID));
                    if(meetUpMember != null){
                        if(meetUpMember.IsNotify == 1){

                            // Meet-up type 1 announces arrivals. Types other than 1 and 2 are
                            // already excluded by the query only when 0; any other value is
                            // skipped here without writing a row.
                            if(item.NotifyTypeIDSource == 1){

                                //ketika masuk
                                float distance = Util.getDistanceInMeter(
                                        Double.parseDouble(item.LatSource),
                                        Double.parseDouble(item.LongSource),
                                        Double.parseDouble(item.Lat),
                                        Double.parseDouble(item.Long)
                                );
                                // Radius times 1000 is the limit, as in notifyLogic2. Example:
                                // Radius 0.5 gives 500, so a distance of 499.9 counts as inside.
                                if(distance <= (item.Radius * 1000)){

                                    // Notifies only when the stored state has the same type and
                                    // IsNotified 0, meaning an earlier pass found the member
                                    // outside.
                                    if(item.NotifyTypeIDX == 1){
                                        if(item.IsNotified == 0){

                                            NotificationData notiData = new NotificationData();
                                            // MeetUpID and AccountMobileID are strings here, so
                                            // the three values are joined as text before
                                            // to()._int. Example: "12", "345" and type 1 give
                                            // "123451".
                                            notiData.NID = to()._int(item.MeetUpID + item.AccountMobileID + item.NotifyTypeIDSource);
                                            notiData.ID = item.MeetUpID;
                                            notiData.Message = "" + item.Name + " " + res().getString(R.string.has_been_arrived);
                                            notiData.Category = "enter";
                                            notiData.Target = MeetUpDetailActivity.class;
                                            notiData.Fragment = null;
                                            notiData.NotifyDate = null;

                                            CreateNotification(notiData);
                                        }
                                    }

                                    // Stored as announced whether or not a notification went out,
                                    // so a member first seen inside gets no notification.
                                    MemberNotified masukUpdate = new MemberNotified();
                                    masukUpdate.MeetUpID = item.MeetUpID;
                                    masukUpdate.AccountMobileID = item.AccountMobileID;
                                    masukUpdate.NotifyTypeID = item.NotifyTypeIDSource;
                                    masukUpdate.IsNotified = 1;

                                    db().execute(Util.generateInsertOrReplaceQuery(masukUpdate));
                                }
                                else{
                                    // Back outside, the state is reset to 0, arming the next
                                    // arrival.
                                    MemberNotified masukUpdate = new MemberNotified();
                                    masukUpdate.MeetUpID = item.MeetUpID;
                                    masukUpdate.AccountMobileID = item.AccountMobileID;
                                    masukUpdate.NotifyTypeID = item.NotifyTypeIDSource;
                                    masukUpdate.IsNotified = 0;

                                    db().execute(Util.generateInsertOrReplaceQuery(masukUpdate));
                                }
                            }
                            else if(item.NotifyTypeIDSource == 2){

                                //ketika keluar
                                float distance = Util.getDistanceInMeter(
                                        Double.parseDouble(item.LatSource),
                                        Double.parseDouble(item.LongSource),
                                        Double.parseDouble(item.Lat),
                                        Double.parseDouble(item.Long)
                                );
                                // Meet-up type 2 announces departures. Only a distance strictly
                                // above the limit counts as left.
                                if(distance > (item.Radius * 1000)){

                                    // Notifies only when the stored state has type 2 and
                                    // IsNotified 0, meaning an earlier pass found the member
                                    // inside.
                                    if(item.NotifyTypeIDX == 2){
                                        if(item.IsNotified == 0){

                                            NotificationData notiData = new NotificationData();
                                            notiData.NID = to()._int(item.MeetUpID + item.AccountMobileID + item.NotifyTypeIDSource);
                                            notiData.ID = item.MeetUpID;
                                            notiData.Message = "" + item.Name + " " + res().getString(R.string.has_been_left);
                                            notiData.Category = "leave";
                                            notiData.Target = MeetUpDetailActivity.class;
                                            notiData.Fragment = null;
                                            notiData.NotifyDate = null;

                                            CreateNotification(notiData);
                                        }
                                    }

                                    // Kept at 1 while the member stays outside, so no repeat
                                    // notification follows.
                                    MemberNotified nonMasukUpdate = new MemberNotified();
                                    nonMasukUpdate.MeetUpID = item.MeetUpID;
                                    nonMasukUpdate.AccountMobileID = item.AccountMobileID;
                                    nonMasukUpdate.NotifyTypeID = item.NotifyTypeIDSource;
                                    nonMasukUpdate.IsNotified = 1;

                                    db().execute(Util.generateInsertOrReplaceQuery(nonMasukUpdate));
                                }
                                else{
                                    // Back inside, the state is reset to 0 so the next departure
                                    // is announced.
                                    MemberNotified nonMasukUpdate = new MemberNotified();
                                    nonMasukUpdate.MeetUpID = item.MeetUpID;
                                    nonMasukUpdate.AccountMobileID = item.AccountMobileID;
                                    nonMasukUpdate.NotifyTypeID = item.NotifyTypeIDSource;
                                    nonMasukUpdate.IsNotified = 0;

                                    db().execute(Util.generateInsertOrReplaceQuery(nonMasukUpdate));
                                }
                            }

                        }
                    }
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }


    }

    /**
     * Posts one crossing notification through notif().create, copying the NotificationData fields
     * into the builder. Tapping the notification opens the activity in Target, with notiData
     * attached as its Data.
     */
    private void CreateNotification(NotificationData notiData) {

        //register notification builder
        notif().create(builder -> {
            // The builder's ID is the NID computed by the callers from the meet-up, member and
            // type.
            builder.ID = notiData.NID;
            builder.Title = res().getString(R.string.notification_title);

            // API 21 and later use the action_launcher drawable as the icon; older versions use
            // ic_launcher.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                builder.Icon = R.drawable.action_launcher;

            } else {
                builder.Icon = R.drawable.ic_launcher;
            }

            builder.Message = notiData.Message;
            builder.Data = notiData;
            builder.ActivityAction = notiData.Target;

            // Every caller sets NotifyDate to null, so ExecuteDate is null here too.
            builder.ExecuteDate = notiData.NotifyDate;
        });
    }

    /**
     * Builds the minimum-priority notification that keeps the service in the foreground. The
     * channel is created first, because on API 26 and later a notification posted to a channel
     * that does not exist is not shown.
     */
    private void createActiveNotification(){
        createNotificationChannel();

        // The channel id string must equal the one registered in createNotificationChannel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.belvara.otocare.foreground");
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        // The notification_msg string is the expanded title of the big-text style.
        bigTextStyle.setBigContentTitle(getString(R.string.notification_msg));
        builder.setStyle(bigTextStyle);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setPriority(NotificationCompat.PRIORITY_MIN);

        // The PendingIntent wraps an empty Intent with request code 0 and flags 0; it is used only
        // as the full-screen intent below.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);

        builder.setFullScreenIntent(pendingIntent, true);
        Notification notification = builder.build();
        // 123 is the foreground notification's id. stopForeground with STOP_FOREGROUND_REMOVE in
        // onDestroy removes this notification.
        startForeground(123, notification);
    }

    /**
     * Registers the minimum-importance channel used by the foreground notification. Calling
     * createNotificationChannel again with an existing id does not create a second channel.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = "Otocare Channel";
            String description = "otocare_channel_desc";
            // IMPORTANCE_MIN keeps the channel's notifications quiet and collapsed.
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel channel = new NotificationChannel("com.belvara.otocare.foreground", name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // getSystemService can return null, so the channel is registered only when a
            // NotificationManager is available.
            if(notificationManager != null){
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
