/*
 * Turns an incoming push message into a local data sync followed by a user notification.
 * onStartCommand copies the intent extras into fields, and start() resolves the display language
 * and calls ProcessPushNotification. That method sends inbox-style pushes (MSGID set) to
 * ProcessPushNotificationInbox and category-coded pushes (CategoryID set) to
 * ProcessPushNotificationActivity. Most routes first call a fetch method that requests an API
 * endpoint asynchronously, writes the result into local tables and reports back through an
 * OnTaskCompleted callback, where CreateNotification builds the notification. On API 26 and above
 * the service runs in the foreground with a minimal notification until onDestroy.
 */
package com.belvara.otocare.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.AddFriendActivity;
import com.belvara.otocare.activities.ClaimRatingActivity;
import com.belvara.otocare.activities.ClaimStatusDetailActivity;
import com.belvara.otocare.activities.EmergencyActivity;
import com.belvara.otocare.activities.InboxDetail2Activity;
import com.belvara.otocare.activities.Main2Activity;
import com.belvara.otocare.activities.ManageOrderReviewActivity;
import com.belvara.otocare.activities.MeetUpDetailActivity;
import com.belvara.otocare.activities.NewWorkshopRatingActivity;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.fragments.KnowledgeFragment;
import com.belvara.otocare.fragments.MeetUpListFragment;
import com.belvara.otocare.fragments.Timeline2Fragment;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.KnowledgeDataResponse;
import com.belvara.otocare.models.api.claimdetail.ClaimDetailResponse;
import com.belvara.otocare.models.api.device.RegisterDeviceRequest;
import com.belvara.otocare.models.api.device.RequestDeviceResponse;
import com.belvara.otocare.models.api.friend.FriendListResponse;
import com.belvara.otocare.models.api.generic.GenericResponse;
import com.belvara.otocare.models.api.inbox.PullMessageResponse;
import com.belvara.otocare.models.api.meetup.GetMeetUpMemberResponse;
import com.belvara.otocare.models.api.meetup.MeetUpListResponse;
import com.belvara.otocare.models.api.rating.ClaimRate;
import com.belvara.otocare.models.api.rating.ClaimRateResponse;
import com.belvara.otocare.models.api.rating.WorkshopRate;
import com.belvara.otocare.models.api.rating.WorkshopRateResponse;
import com.belvara.otocare.models.api.renewal.RenewalNotifResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.ClaimPanel;
import com.belvara.otocare.models.db.ClaimProgress;
import com.belvara.otocare.models.db.ClaimWorkshop;
import com.belvara.otocare.models.db.EmergencyRequestHistory;
import com.belvara.otocare.models.db.Friend;
import com.belvara.otocare.models.db.Knowledge;
import com.belvara.otocare.models.db.MeetUp;
import com.belvara.otocare.models.db.MeetUpMember;
import com.belvara.otocare.models.db.Message;
import com.belvara.otocare.models.db.Policy;
import com.belvara.otocare.models.db.RenewalReminder;
import com.belvara.otocare.models.internal.NotificationData;
import com.belvara.otocare.models.internal.db.DisplayVehicle;
import com.belvara.otocare.receiver.GASIOfficerUpdateReceiver;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.api.XService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields below are set per intent by onStartCommand and read when start() dispatches the push;
 * apart from them, methods share state only through the local database.
 */
public class GCMService extends XService
{
    /**
     * Extras of an inbox-style push, set together when the intent carries MSGID.
     */
    private String MSGID, MSG, Category;
    /**
     * Extras of a category-coded push; ProcessPushNotificationActivity shows MessageEn when the
     * language resolves to "eng" and MessageIn otherwise.
     */
    private String CategoryID, MessageIn, MessageEn;
    /**
     * Key carried by a category-coded push; depending on CategoryID it is parsed as a number, sent
     * as a report number, matched against ChassisOrGoxcNumber, or split on "#".
     */
    private String ID;
    /**
     * Resolved in start() to "ind" or "eng"; only the inbox path reads it, while the category path
     * resolves its own copy.
     */
    String language;

    /**
     * Handles one push per start: optional foreground promotion, language resolution, dispatch,
     * then stopSelf.
     */
    @Override
    protected void start()
    {
        // On API 26+ the service is put in the foreground before any database or network work;
        // onDestroy removes that notification again.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            createActiveNotification();

        // An empty default_language parameter falls back to "id". Mapping: "id" gives "ind", "en"
        // gives "eng", and any other code, for example "fr", also gives "ind".
        String defaultLangID = !Util.getParameterValue(db(), "default_language").isEmpty()
                ? Util.getParameterValue(db(), "default_language") : "id";
        if ("id".equals(defaultLangID)) {
            language = "ind";
        } else if ("en".equals(defaultLangID)) {
            language = "eng";
        } else {
            language = "ind";
        }

        ProcessPushNotification();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Removes the foreground notification that start() posted on API 26+.
        stopActiveForeground();
    }



    private void stopActiveForeground() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            stopForeground(STOP_FOREGROUND_REMOVE);
    }

    /**
     * Copies the push extras into fields before delegating to the base class, because
     * ProcessPushNotification reads them later. MSGID is checked first, so an intent carrying both
     * MSGID and CategoryID is treated as an inbox push.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null){
            if (intent.getStringExtra("MSGID") != null) {
                MSGID     = intent.getStringExtra("MSGID");
                MSG       = intent.getStringExtra("MSG");
                Category  = intent.getStringExtra("Category");
                // Clears the per-language texts so the inbox path cannot pick up values left from
                // an earlier category-coded intent.
                MessageIn = null;
                MessageEn = null;
            } else if (intent.getStringExtra("CategoryID") != null) {
                CategoryID  = intent.getStringExtra("CategoryID");
                MessageIn   = intent.getStringExtra("MessageIn");
                MessageEn   = intent.getStringExtra("MessageEn");
                ID          = intent.getStringExtra("ID");
            } else {
                // With neither key present every field is cleared, so ProcessPushNotification
                // finds MSGID and CategoryID empty and shows nothing.
                ID = null;
                MessageEn = null;
                MessageIn = null;
                CategoryID = null;
                Category  = null;
                MSG       = null;
                MSGID     = null;
            }
        } else {
            // A null intent is handled exactly like one without extras.
            ID = null;
            MessageEn = null;
            MessageIn = null;
            CategoryID = null;
            Category  = null;
            MSG       = null;
            MSGID     = null;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    //============================================

    private void LoadGCMRobot(OnTaskCompleted completeListener){
        google().register((deviceId)->{
            Log.e("BLO", "google().register() -> deviceid : " + deviceId);
            LoadGCMRegistor(deviceId, completeListener);
        });
    }

    private void LoadGCMRegistor(String deviceId, OnTaskCompleted completeListener){

        // AppID, AppVersion and DeviceType are fixed literals; DeviceToken is the token just
        // received and UniqueID comes from Util.getClientDeviceID.
        RegisterDeviceRequest parameter = new RegisterDeviceRequest();
        parameter.AppID = 2;
        parameter.AppVersion = "5.2.2";
        parameter.DeviceToken = deviceId;
        parameter.UniqueID = Util.getClientDeviceID(this);
        parameter.DeviceType = 0;

        service().setHttp(XTypes.HTTP.POST)
                .setType(XTypes.Service.Asynchronous)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setURL(Constants.API_REGISTER_DEVICE_URL)
                .setComplexParameter(parameter)
                .setListener((result, tag)->{
                    // An empty response waits one second and is still reported as true, and a
                    // non-empty one is parsed. A null result throws on equals and is reported as
                    // false.
                    try {
                        if (result.equals(""))
                            util().sleep(1000);
                        else
                            GCMDeviceRegistorProcessor(result);

                        if(completeListener != null)
                            completeListener.run(true);
                    }
                    catch (Exception e){LOG(e);
                        if(completeListener != null)
                            completeListener.run(false);
                    }
                }).execute();
    }

    /**
     * Logs and parses the registration response; every exception, including a parse failure, is
     * swallowed, so the caller's listener still reports true.
     */
    private void GCMDeviceRegistorProcessor(String result){
        try {
            Log.d("BLO", "RegisterDevice response : " + result);
            RequestDeviceResponse data = json().deserialize(result, RequestDeviceResponse.class);

            if(data != null) {
                util().isNullOrEmpty(data.DeviceID);
            }
        }catch (Exception e){ }
    }

    // =======================================Push Notification Process======================================
    private void ProcessPushNotification() {
        try {
            int totalaccount = db().count("SELECT COUNT(*) FROM Account");
            if (totalaccount > 0) {
                if (!util().isNullOrEmpty(MSGID))
                    ProcessPushNotificationInbox(MSGID, MSG, Category);
                else if(!util().isNullOrEmpty(CategoryID))
                    ProcessPushNotificationActivity(CategoryID, ID, MessageIn, MessageEn);
            }

        } catch (Exception ex) {
            // Any failure here is printed and the push is dropped without a notification.
            ex.printStackTrace();
        }
    }

    /**
     * Copies a NotificationData into the builder supplied by notif().create. NID becomes the
     * notification ID, the title is always the notification_title string, and the whole
     * NotificationData is attached as Data.
     */
    private void CreateNotification(NotificationData NewData){
        notif().create((data)->{
            data.ID = NewData.NID; //NotificationID
            data.Title = res().getString(R.string.notification_title);
            data.Message = NewData.Message; //Notification Message
            data.Data = NewData;

            // Lollipop (API 21) and newer use the action_launcher drawable, and older releases use
            // ic_launcher.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                data.Icon = R.drawable.action_launcher;
            }else {
                data.Icon = R.drawable.ic_launcher;
            }

            // Target, the activity class for the notification, goes into ActivityAction.
            data.ActivityAction = NewData.Target;
            data.ExecuteDate = NewData.NotifyDate;
        });
    }

    /**
     * Handles only "inbox" and "knowledge"; equals is case-sensitive, so any other Category
     * string, including "Inbox", shows nothing.
     */
    private void ProcessPushNotificationInbox(String MSGID, String MSG, String Category)
    {
        if (Category.equals("inbox")){
                // The notification is created once LoadInboxByID calls back, whatever its success
                // flag. Its ID is the numeric MSGID plus 801: MSGID "15" gives 816, while the
                // knowledge branch adds 800 and gives 815.
                OnBackground(()-> LoadInboxByID(MSGID, (response) -> {
                    // A non-empty language-specific text is preferred, else MSG; since
                    // onStartCommand clears MessageIn and MessageEn for MSGID intents, MSG is what
                    // appears on this path.
                    if(language.equalsIgnoreCase("ind") ) {
                        if (!util().isNullOrEmpty(MessageIn)) {
                            CreateNotification(new NotificationData(to()._int(MSGID) + 801, MSGID, Category, MessageIn, null, InboxDetail2Activity.class, null));
                        }else {
                            CreateNotification(new NotificationData(to()._int(MSGID) + 801, MSGID, Category, MSG, null, InboxDetail2Activity.class, null));
                        }
                    }else {
                        if (!util().isNullOrEmpty(MessageEn)) {
                            CreateNotification(new NotificationData(to()._int(MSGID) + 801, MSGID, Category, MessageEn, null, InboxDetail2Activity.class, null));
                        }else{
                            CreateNotification(new NotificationData(to()._int(MSGID) + 801, MSGID, Category, MSG, null, InboxDetail2Activity.class, null));
                        }
                    }
                }));
        }
        else if (Category.equals("knowledge")) {
            // Knowledge pushes open Main2Activity on KnowledgeFragment after getKnowledgeData
            // calls back, again ignoring the success flag.
            OnBackground(()-> getKnowledgeData((responseKnowledge) -> {
                if(language.equalsIgnoreCase("ind") ) {
                    if (!util().isNullOrEmpty(MessageIn)) {
                        CreateNotification(new NotificationData(to()._int(MSGID) + 800, MSGID, Category, MessageIn, null, Main2Activity.class, KnowledgeFragment.class));
                    }else {
                        CreateNotification(new NotificationData(to()._int(MSGID) + 800, MSGID, Category, MSG, null, Main2Activity.class, KnowledgeFragment.class));
                    }
                }else {
                    if (!util().isNullOrEmpty(MessageEn)) {
                        CreateNotification(new NotificationData(to()._int(MSGID) + 800, MSGID, Category, MessageEn, null, Main2Activity.class, KnowledgeFragment.class));
                    }else{
                        CreateNotification(new NotificationData(to()._int(MSGID) + 800, MSGID, Category, MSG, null, Main2Activity.class, KnowledgeFragment.class));
                    }
                }
            }));
        }
    }

    /**
     * Pulls messages newer than what is stored locally and saves them. Two watermarks are sent:
     * the newest ScheduleDate and the newest LastModified among Message rows, each reformatted
     * from "yyyy-MM-dd HH:mm:ss.SSS" to "yyyyMMddHHmmssSSS". With an empty table, or a failing
     * query, both go as empty strings.
     */
    private void LoadInboxByID(String Id, OnTaskCompleted completeListener)
    {
        HashMap<String, String> header = Util.getAuthenticationHeader(service(), json());
        String LastScheduleDate = "";
        String LastLastModified = "";

        Message latestinbox = null;
        try {
            // Wrapping the column in DATETIME() orders by time value rather than by raw text.
            latestinbox = db().getData(Message.class,
                    "SELECT * FROM Message ORDER BY DATETIME([ScheduleDate]) DESC LIMIT 1", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(latestinbox != null) {
            Date scheduleDate = to()._date(latestinbox.ScheduleDate, "yyyy-MM-dd HH:mm:ss.SSS");
            LastScheduleDate = to()._string(scheduleDate, "yyyyMMddHHmmssSSS");
        }


        String AccountMobileID = "";
        try {
            // If this lookup throws, the account ID is sent as an empty string; + "" turns the
            // value into text.
            Account account = db().getData(Account.class, "SELECT * FROM Account", 0);
            AccountMobileID = account.AccountMobileID + "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        Message inboxByLastModified = null;
        try {
            inboxByLastModified = db().getData(Message.class, "SELECT * FROM Message ORDER BY DATETIME([LastModified]) DESC LIMIT 1", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(inboxByLastModified != null) {
            Date lastModified = to()._date(inboxByLastModified.LastModified, "yyyy-MM-dd HH:mm:ss.SSS");
            LastLastModified = to()._string(lastModified, "yyyyMMddHHmmssSSS");
        }

        // ApplicationID is a fixed literal; the other three values come from the lookups above.
        String[][] parameter = {
                { "ApplicationID", "2" },
                { "ScheduleDate", LastScheduleDate },
                { "AccountMobileID", AccountMobileID + "" },
                { "LastModified", LastLastModified }
        };
        String url = Constants.API_PULL_MESSAGE_URL;

        service().setURL(url)
                .setHeader(header)
                .setHttp(XTypes.HTTP.GET)
                .setParameter(parameter)
                .setType(XTypes.Service.Asynchronous)
                .setListener((result, tag) -> {

                    OnBackground(()-> {

                        boolean success = true;
                        // A null, empty or "[]" body reports false, unlike getKnowledgeData, where
                        // "[]" counts as success; the inbox caller ignores the flag either way.
                        if (!util().isNullOrEmpty(result) && !result.equalsIgnoreCase ("[]")) {
                            // PullMessageListModel names the list element type for
                            // json().deserialize; a null result skips the save but still reports
                            // true.
                            List<PullMessageResponse> Messagelist = json().deserialize(result, new PullMessageListModel(this));
                            if (Messagelist != null) {
                                saveAllMessage((ArrayList<PullMessageResponse>) Messagelist);
                            }
                        } else {
                            success = false;
                        }

                        if (completeListener != null)
                            completeListener.run(success);
                    });
                }).execute();
    }

    /**
     * Converts pulled messages into Message rows and writes them with insert-or-replace
     * statements, so a row with an existing key is overwritten. Booleans become 1 or 0 and every
     * row gets IsSync 1. An empty input list writes nothing.
     */
    public void saveAllMessage(ArrayList<PullMessageResponse> pullMessageResponses) {
        ArrayList inboxList = new ArrayList<>();
        for (PullMessageResponse pullMessageResponse : pullMessageResponses) {
            Message inbox = new Message();
            inbox.MessageID = pullMessageResponse.getMessageID() + "";
            inbox.MessageHeader = pullMessageResponse.getMessageHeader();
            inbox.MessageBody = pullMessageResponse.getMessageBody();
            // Parsing and reformatting ScheduleDate with the same pattern stores it in the form
            // that LoadInboxByID's DATETIME() watermark query reads back.
            Date scheduleDate = to()._date(pullMessageResponse.getScheduleDate(), "yyyy-MM-dd HH:mm:ss.SSS");
            inbox.ScheduleDate = to()._string(scheduleDate, "yyyy-MM-dd HH:mm:ss.SSS");
            inbox.IsActive = pullMessageResponse.isActive() ? 1 : 0;
            inbox.MediaURL = pullMessageResponse.getMediaURL();
            inbox.ApplicationID = pullMessageResponse.getApplicationID();
            inbox.MediaType = pullMessageResponse.isMediaType() ? 1 : 0;
            inbox.ProgramID = pullMessageResponse.getProgramID();
            inbox.IsRedeemable = pullMessageResponse.isRedeemable() ? 1 : 0;
            inbox.IsSync = 1;
            inbox.ProgramTypeID = pullMessageResponse.getProgramTypeID();
            inbox.IsSwipe = pullMessageResponse.getIsSwipe();
            inbox.StartPeriod = pullMessageResponse.getStartPeriod();
            inbox.EndPeriod = pullMessageResponse.getEndPeriod();
            inbox.IsRead = pullMessageResponse.getIsRead();
            inbox.IsUsed = pullMessageResponse.getIsUsed();
            inbox.LastModified = pullMessageResponse.getLastModified();
            inbox.ShareLink = pullMessageResponse.getShareLink();
            inboxList.add(inbox);
        }
        if (inboxList.size() > 0) {

            // Each callback builds one insert-or-replace statement from the rows it receives, with
            // 400 as the slice size; an exception is caught inside the callback, so it never
            // reaches sliceArrayListAndDoTheJob.
            Util.sliceArrayListAndDoTheJob(inboxList, 400, (results) -> {
                try {
                    String queryBatch = Util.generateInsertOrReplaceQuery(results);
                    db().execute(queryBatch);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Downloads knowledge articles published since the newest currently active local one and
     * inserts only articles whose ID is not stored yet; existing rows are never updated here.
     */
    private void getKnowledgeData(OnTaskCompleted completeListener)
    {
        HashMap<String, String> header = Util.getAuthenticationHeader(service(), json());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String LastModified = "";

        List<Knowledge> knowledgeList = new ArrayList<>();

        // getLatestKnowledge orders by StartPeriodInt descending, so element 0 holds the latest
        // start, formatted as yyyyMMddHHmmss for ScheduleDate; with no active article a fixed
        // timestamp is sent instead.
        knowledgeList = getLatestKnowledge();
        if(knowledgeList.size() > 0) {
            LastModified = dateFormat.format(knowledgeList.get(0).StartPeriodInt);
        }else {
            LastModified = "20000101010101";
        }

        String[][] parameter = {
                { "ScheduleDate", LastModified },
        };
        String url = Constants.API_KNOWLEDGE_URL;
        Log.d("arum url", url);

        service().setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setURL(url)
                .setHeader(header)
                .setParameter(parameter)
                .setListener((result,dialog)-> {
                    OnBackground(()-> {

                        // Outcomes: a null or empty body reports false, "[]" reports true with
                        // nothing stored, a parsed list reports true, and any exception while
                        // parsing or writing reports false.
                        if (!util().isNullOrEmpty(result)) {
                            if (!result.equalsIgnoreCase("[]")) {
                                try {
                                    // Dates in the knowledge JSON are parsed with the "yyyy-MM-dd
                                    // HH:mm:ss.SSS" pattern.
                                    List<KnowledgeDataResponse> list = json().deserialize(result, new KnowledgeListModel(this), "yyyy-MM-dd HH:mm:ss.SSS");

                                    HashMap<Integer, Knowledge> knowledgeHashMap = new HashMap<>();
                                    String inQuery = "";
                                    for (KnowledgeDataResponse data : list) {
                                        // Builds a quoted, comma-separated ID list for the IN
                                        // clause and doubles any single quote; IDs 5, 6 and 7
                                        // become '5','6','7'.
                                        inQuery += (inQuery.equals("") ? "" : ",") + "'" + String.valueOf(data.getKnowledgeHeaderID()).replace("'", "''") + "'";
                                        Knowledge knowledge = new Knowledge();
                                        knowledge.ID            = data.getKnowledgeHeaderID();
                                        knowledge.Title         = data.getTitle();
                                        knowledge.Detail        = data.getArticle();
                                        knowledge.Image         = data.getImage();

                                        knowledge.TitleEn       = data.getTitle_en();
                                        knowledge.DetailEn      = data.getArticle_en();
                                        knowledge.StartPeriodInt = data.getStartPeriod();
                                        knowledge.EndPeriodInt  = data.getEndPeriod();
                                        knowledge.IsActive      = data.getIsActive();
                                        knowledge.ShareLink     = data.getShareLink();
                                        knowledge.IsRead        = 0;
                                        // The map is keyed by ID, so when the response repeats an
                                        // ID the later entry replaces the earlier one; every new
                                        // row starts with IsRead 0.
                                        knowledgeHashMap.put(knowledge.ID, knowledge);
                                    }
                                    if (!inQuery.equals("")) {
                                        List<Knowledge> existData = db().getDataList(Knowledge.class,
                                                "SELECT ID FROM Knowledge WHERE ID IN (" + inQuery + ")");
                                        // Removing IDs already in the table leaves only new
                                        // articles: with 5, 6 and 7 received and 6 stored, rows 5
                                        // and 7 are inserted.
                                        for (Knowledge k : existData) {
                                            knowledgeHashMap.remove(k.ID);
                                        }

                                        if (knowledgeHashMap.size() > 0) {
                                            List<Knowledge> insertData = new ArrayList<>();
                                            for (Map.Entry<Integer, Knowledge> item : knowledgeHashMap.entrySet()) {
                                                insertData.add(item.getValue());
                                            }
                                            // Receives only the new articles; when every received
                                            // ID already exists, nothing is written.
                                            db().insert(insertData);
                                        }
                                    }

                                    if (completeListener != null) completeListener.run(true);
                                } catch (Exception e) {
                                    if (completeListener != null) completeListener.run(false);
                                    e.printStackTrace();
                                }
                            } else {
                                if (completeListener != null) completeListener.run(true);
                            }
                        } else {
                            if (completeListener != null) completeListener.run(false);
                        }
                    });
                }).execute();
    }

    /**
     * Returns active articles whose StartPeriodInt..EndPeriodInt range contains today at 00:00:00,
     * newest start first. Any query error yields an empty list, which makes getKnowledgeData send
     * its fallback timestamp.
     */
    private List<Knowledge> getLatestKnowledge() {
        List<Knowledge> result = new ArrayList<>();
        try {
            Date today = new Date();
            Calendar todayDate = Calendar.getInstance();
            todayDate.setTime(today);
            // Zeroing the time fields makes every call on the same day compare against the same
            // midnight value.
            todayDate.set(Calendar.HOUR_OF_DAY, 0);
            todayDate.set(Calendar.MINUTE, 0);
            todayDate.set(Calendar.SECOND, 0);
            todayDate.set(Calendar.MILLISECOND, 0);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateNowStr = simpleDateFormat.format(todayDate.getTime());
            // The date is compared as text in "yyyy-MM-dd HH:mm:ss" form, so BETWEEN only matches
            // when the period columns are stored in that same text form.
            result = db().getDataList(Knowledge.class, "SELECT * FROM Knowledge" +
                    " WHERE IsActive=1 AND '" + dateNowStr + "' BETWEEN StartPeriodInt AND EndPeriodInt" +
                    " ORDER BY StartPeriodInt DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Syncs friend rows changed since the newest local LastModified. It always reports true once
     * the response arrives, so a friend-request push shows its notification even when the request
     * or save fails. completeListener must not be null, because it is called without a check.
     */
    private void getFriendList(OnTaskCompleted completeListener)
    {
        String url1 = Constants.API_FRIEND_LIST_URL;

        Friend latestfriend = null;
        try {
            latestfriend = db().getData(Friend.class,
                    "SELECT * FROM Friend ORDER BY DATETIME([LastModified]) DESC LIMIT 1", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Account account = null;
        try {
            account = db().getData(Account.class,
                    "SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The stored LastModified is sent unchanged, with a fixed early timestamp when the Friend
        // table is empty; a missing account sends an empty accountMobileID.
        String[][] parameter = new String[][]{
                { "applicationID", "2" },
                { "accountMobileID", (account != null ? (account.AccountMobileID + "") : "") },
                { "lastModified", (latestfriend == null) ? "1990-01-01 00:00:00.000" : latestfriend.LastModified }
        };

        service().setURL(url1)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(parameter)
                .setListener((result,dialog)-> {
                    OnBackground(()-> {

                        if (!util().isNullOrEmpty(result) && !result.equalsIgnoreCase ("[]")) {
                            try {
                                List<FriendListResponse> Friendlist = json().deserialize(result, new FriendListModel(this));
                                if (Friendlist != null && Friendlist.size() > 0) {

                                    ArrayList friendList = new ArrayList<>();
                                    for (FriendListResponse data : (ArrayList<FriendListResponse>) Friendlist) {

                                        Friend friend = new Friend();
                                        friend.AccountMobileFriendID = data.getAccountMobileFriendID() + "";
                                        friend.AccountMobileID = data.getAccountMobileID() + "";
                                        friend.FriendAccountMobileID = data.getFriendAccountMobileID() + "";
                                        friend.IsRequester = data.getIsRequester();
                                        friend.FriendStatusID = data.getFriendStatusID();
                                        friend.ImageOfAccountMobileID = data.getImageOfAccountMobileID() + "";
                                        // Null strings from the API are stored as empty strings,
                                        // and booleans as 1 or 0.
                                        friend.ImageURL = (data.getImageURL() == null) ? "" : data.getImageURL();
                                        friend.Name = (data.getName() == null) ? "" : data.getName();
                                        friend.PhoneNumber = (data.getPhoneNumber() == null) ? "" : data.getPhoneNumber();
                                        friend.Lat = (data.getLat() == null) ? "" : data.getLat();
                                        friend.Long = (data.getLong() == null) ? "" : data.getLong();
                                        friend.Location = (data.getLocation() == null) ? "" : data.getLocation();
                                        friend.Status = data.isStatus() ? 1 : 0;
                                        friend.IsLogin = data.isLogin() ? 1 : 0;
                                        friend.IsShowLocation = data.isShowLocation() ? 1 : 0;
                                        friend.LastModified = (data.getLastModified() == null) ? "" : data.getLastModified();

                                        friendList.add(friend);
                                    }

                                    // Rows are written with insert-or-replace statements using a
                                    // slice size of 400, so friends already stored are overwritten
                                    // by key.
                                    Util.sliceArrayListAndDoTheJob(friendList, 400, (sliceList) -> {
                                        try {
                                            String queryBatch = Util.generateInsertOrReplaceQuery(sliceList);
                                            db().execute(queryBatch);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                }
                            } catch (Exception ex) { ex.printStackTrace(); }
                        }
                        // Runs whatever happened above, and without a null check.
                        completeListener.run(true);
                    });
                }).execute();
    }

    /**
     * Follows the same incremental pattern as getFriendList, keyed on the newest MeetUp
     * ModifiedDate; it also always reports true and needs a non-null listener.
     */
    private void getMeetUpList(OnTaskCompleted completeListener)
    {
        String url1 = Constants.API_MEET_UP_LIST_URL;

        MeetUp latestmeetup = null;
        try {
            latestmeetup = db().getData(MeetUp.class,
                    "SELECT * FROM MeetUp ORDER BY DATETIME([ModifiedDate]) DESC LIMIT 1", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Account account = null;
        try {
            account = db().getData(Account.class,
                    "SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[][] parameter = new String[][]{
                { "applicationID", "2" },
                { "accountMobileID", (account != null ? (account.AccountMobileID + "") : "") },
                { "lastModified", (latestmeetup == null) ? "1990-01-01 00:00:00.000" : latestmeetup.ModifiedDate }
        };

        service().setURL(url1)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(parameter)
                .setListener((result,dialog)-> {
                    OnBackground(()-> {

                        if (!util().isNullOrEmpty(result) && !result.equalsIgnoreCase ("[]")) {
                            try {
                                List<MeetUpListResponse> MeetUplist = json().deserialize(result, new MeetUpListModel(this));
                                if (MeetUplist != null && MeetUplist.size() > 0) {
                                    ArrayList meetupList = new ArrayList<>();
                                    for (MeetUpListResponse data : (ArrayList<MeetUpListResponse>) MeetUplist) {

                                        MeetUp meetUp = new MeetUp();
                                        meetUp.MeetUpID             = data.getMeetUpID() + "";
                                        meetUp.Name                 = (data.getName() == null) ? "" : data.getName();
                                        meetUp.MeetUpImageURL       = (data.getMeetUpImageURL() == null) ? "" : data.getMeetUpImageURL();
                                        meetUp.TotalMember          = data.getTotalMember() + "";
                                        meetUp.TargetTypeID         = data.getTargetTypeID();
                                        meetUp.RefID                = data.getRefID() + "";
                                        meetUp.RefName              = (data.getRefName() == null) ? "" : data.getRefName();
                                        meetUp.Lat                  = (data.getLat() == null) ? "" : data.getLat();
                                        meetUp.Long                 = (data.getLong() == null) ? "" : data.getLong();
                                        meetUp.Location             = (data.getLocation() == null) ? "" : data.getLocation();
                                        meetUp.TargetImageURL       = (data.getTargetImageURL() == null) ? "" : data.getTargetImageURL();
                                        meetUp.IsPushNotification   = data.isPushNotification() ? 1 : 0;
                                        meetUp.Radius               = data.getRadius();
                                        meetUp.NotifyTypeID         = data.getNotifyTypeID();
                                        meetUp.Status               = data.isStatus() ? 1 : 0;
                                        meetUp.CreatedDate          = (data.getCreatedDate() == null) ? "" : data.getCreatedDate();
                                        meetUp.ModifiedDate         = (data.getModifiedDate() == null) ? "" : data.getModifiedDate();

                                        meetupList.add(meetUp);

                                        // A meet-up with TargetTypeID 0 or Status 0 has its
                                        // MemberNotified rows deleted immediately, before the
                                        // batched save of the meet-up rows below.
                                        if((meetUp.TargetTypeID == 0) || (meetUp.Status == 0))
                                        {
                                            db().execute("DELETE FROM MemberNotified WHERE MeetUpID="
                                                    + Util.sqlEscapeString(meetUp.MeetUpID));
                                        }
                                    }

                                    Util.sliceArrayListAndDoTheJob(meetupList, 400, (sliceList) -> {
                                        try {
                                            String queryBatch = Util.generateInsertOrReplaceQuery(sliceList);
                                            db().execute(queryBatch);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                }
                            } catch (Exception e) { e.printStackTrace(); }
                        }

                        completeListener.run(true);
                    });
                }).execute();
    }

    /**
     * Syncs meet-up members changed since the newest local ModifiedDate, again always reporting
     * true and needing a non-null listener.
     */
    private void getMemberList(OnTaskCompleted completeListener)
    {
        String url1 = Constants.API_MEET_UP_MEMBER_URL;

        MeetUpMember latestmember = null;
        try {
            // Rows with an empty or null ModifiedDate are excluded so they cannot become the
            // watermark.
            latestmember = db().getData(MeetUpMember.class,
                    "SELECT * FROM MeetUpMember WHERE ModifiedDate <> ''"
                            + " AND ModifiedDate IS NOT NULL"
                            + " ORDER BY DATETIME([ModifiedDate]) DESC LIMIT 1", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Account account = null;
        try {
            account = db().getData(Account.class,
                    "SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[][] parameter = new String[][]{
                { "applicationID", "2" },
                { "accountMobileID", (account != null ? (account.AccountMobileID + "") : "") },
                { "lastModified", ((latestmember == null) ? "1990-01-01 00:00:00.000" : latestmember.ModifiedDate) }
        };

        service().setURL(url1)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(parameter)
                .setListener((result,dialog)-> {
                    OnBackground(()-> {

                        if (!util().isNullOrEmpty(result) && !result.equalsIgnoreCase ("[]")) {
                            try {
                                List<GetMeetUpMemberResponse> MeetUpMemberList = json().deserialize(result, new MeetUpMemberListModel(this));
                                if (MeetUpMemberList != null && MeetUpMemberList.size() > 0) {
                                    ArrayList meetupmemberList = new ArrayList<>();
                                    for (GetMeetUpMemberResponse data : (ArrayList<GetMeetUpMemberResponse>) MeetUpMemberList) {

                                        MeetUpMember meetUpMember = new MeetUpMember();
                                        meetUpMember.MeetUpID = data.getMeetUpID() + "";
                                        meetUpMember.AccountMobileID = data.getAccountMobileID() + "";
                                        meetUpMember.Name = (data.getName() == null) ? "" : data.getName();
                                        meetUpMember.PhoneNumber = (data.getPhoneNumber() == null) ? "" : data.getPhoneNumber();
                                        meetUpMember.ImageURL = (data.getImageURL() == null) ? "" : data.getImageURL();
                                        meetUpMember.FriendStatusID = data.getFriendStatusID();
                                        meetUpMember.IsRequester = data.getIsRequester();
                                        meetUpMember.AccountMobileFriendID = data.getAccountMobileFriendID() + "";
                                        meetUpMember.IsAdmin = data.isAdmin() ? 1 : 0;
                                        meetUpMember.IsNotify = data.isNotify() ? 1 : 0;
                                        meetUpMember.Status = data.isStatus() ? 1 : 0;
                                        meetUpMember.CreatedDate = (data.getCreatedDate() == null) ? "" : data.getCreatedDate();
                                        meetUpMember.ModifiedDate = (data.getModifiedDate() == null) ? "" : data.getModifiedDate();

                                        meetupmemberList.add(meetUpMember);

                                    }

                                    Util.sliceArrayListAndDoTheJob(meetupmemberList, 400, (sliceList) -> {
                                        try {
                                            String queryBatch = Util.generateInsertOrReplaceQuery(sliceList);
                                            db().execute(queryBatch);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                }
                            } catch (Exception ex) { ex.printStackTrace(); }
                        }

                        completeListener.run(true);
                    });
                }).execute();
    }

    /**
     * Fetches one claim by report number and merges it into ClaimReport, ClaimWorkshop, ClaimPanel
     * and ClaimProgress. The listener gets true only when the response parses, carries metadata
     * Code 200, a non-null result and isSuccess, and every write succeeds. An empty response or
     * any failed check gives false.
     */
    private void getClaimDetail(String ClaimNumberLog, OnTaskCompleted completeListener){
        HashMap<String, String> header = Util.getAuthenticationHeader(service(), json());

        String url = Constants.API_GET_CLAIM_DETAIL_URL;
        String[][] parameter = new String[][]{
                { "reportNumber", ClaimNumberLog }
        };

        service().setType(XTypes.Service.Asynchronous)
                .setHttp(XTypes.HTTP.GET)
                .setURL(url)
                .setHeader(header)
                .setParameter(parameter)
                .setListener((response,dialog)->{
                    OnBackground(()-> {

                        boolean success = true;
                        if (!util().isNullOrEmpty(response)) {
                            GenericResponse<ClaimDetailResponse> result = json().deserialize(
                                    response, new ClaimDetailModel(this), "yyyy-MM-dd HH:mm:ss");

                            // The checks run left to right, so result.response is dereferenced
                            // only after the metadata checks pass.
                            if (result != null && result.metadata != null &&
                                    result.metadata.Code == 200 && result.response.result != null &&
                                    result.response.isSuccess) {

                                try{

                                    if(!util().isNullOrEmpty(result.response.result.OwnRisk))
                                    {
                                        // Inside String.format, %% yields a literal %, so SQLite
                                        // receives strftime('%Y-%m-%d %H:%M:%f',...). The double
                                        // CAST stores OwnRisk as decimal-normalised text, and the
                                        // row is flagged IsSync=0 with a fresh local timestamp.
                                        String query = String.format("UPDATE ClaimReport SET OwnRisk = CAST(CAST('%s' as decimal) AS text), IsSync=0, DateTimeUpdated=(strftime('%%Y-%%m-%%d %%H:%%M:%%f','now','localtime')) WHERE ClaimNumber = '%s'", result.response.result.OwnRisk.replace("'", "''"), ClaimNumberLog.replace("'", "''"));
                                        db().execute(query);
                                    }else {
                                        // An empty OwnRisk sets the column to NULL but leaves
                                        // IsSync and DateTimeUpdated unchanged.
                                        String query = String.format("UPDATE ClaimReport SET OwnRisk = CAST(CAST(%s as decimal) AS text) WHERE ClaimNumber = '%s'", "NULL", ClaimNumberLog.replace("'", "''"));
                                        db().execute(query);
                                    }

                                    ArrayList<ClaimWorkshop> ClaimWorkshop = result.response.result.Workshop;

                                    // Each server workshop is matched to local rows by trimmed
                                    // ClaimNumber and SpkNo, and the number of matches picks one
                                    // of the three branches below.
                                    for(int i = 0; i < ClaimWorkshop.size(); i++) {
                                        String QueryLoadWorkshop = String.format("SELECT * FROM ClaimWorkshop WHERE TRIM(ClaimNumber) = %s AND TRIM(SpkNo) = %s",
                                                DBUtil.parseString(ClaimNumberLog.trim()),
                                                DBUtil.parseString(ClaimWorkshop.get(i).SpkNo.trim()));

                                        // A null list skips this workshop; an empty one falls
                                        // through to the insert branch.
                                        List<ClaimWorkshop> listdata = db().getDataList(ClaimWorkshop.class, QueryLoadWorkshop);

                                        if (listdata != null) {
                                            // With several matches, rows without coordinates are
                                            // deactivated and the others take the server values.
                                            // For example, three local rows, two of them lacking
                                            // latitude and longitude, give two UPDATEs (each
                                            // deactivating both rows) and one insert-or-replace
                                            // for the third.
                                            if (listdata.size() > 1) {
                                                for (ClaimWorkshop data : listdata) {
                                                    if (util().isNullOrEmpty(data.Latitude) && util().isNullOrEmpty(data.Longitude)) {
                                                        // This query is built by concatenation rather than
                                                        // String.format, so the strftime pattern uses single
                                                        // % signs; quotes in ClaimNumber and SpkNo are
                                                        // doubled.
                                                        db().execute( "UPDATE ClaimWorkshop SET IsActive = 0, IsSync = 0, DateTimeUpdated = (strftime('%Y-%m-%d %H:%M:%f','now','localtime')) WHERE TRIM(ClaimNumber) = '" + ClaimNumberLog.trim().replace("'", "''") + "' AND TRIM(SpkNo) = '" + data.SpkNo.trim().replace("'", "''") + "' AND IFNULL(Latitude, '') = '' AND IFNULL(Longitude, '') = ''");
                                                    } else {
                                                        data.WorkshopID = ClaimWorkshop.get(i).WorkshopID;
                                                        data.WorkshopName = ClaimWorkshop.get(i).WorkshopName;
                                                        data.Latitude = ClaimWorkshop.get(i).Latitude;
                                                        data.Longitude = ClaimWorkshop.get(i).Longitude;
                                                        data.JobStatus = ClaimWorkshop.get(i).JobStatus;
                                                        data.IsActive = 1;
                                                        data.IsSync = 0;
                                                        // IsSync 0 matches the flag set on ClaimReport
                                                        // above; DateTimeUpdated is left null.
                                                        data.DateTimeUpdated = null;
                                                        db().execute(Util.generateInsertOrReplaceQuery(data));
                                                    }
                                                }
                                            } else if (listdata.size() == 1) {
                                                // A single match is overwritten with the server
                                                // values whatever its coordinates.
                                                listdata.get(0).WorkshopID = ClaimWorkshop.get(i).WorkshopID;
                                                listdata.get(0).WorkshopName = ClaimWorkshop.get(i).WorkshopName;
                                                listdata.get(0).Latitude = ClaimWorkshop.get(i).Latitude;
                                                listdata.get(0).Longitude = ClaimWorkshop.get(i).Longitude;
                                                listdata.get(0).JobStatus = ClaimWorkshop.get(i).JobStatus;
                                                listdata.get(0).IsActive = 1;
                                                listdata.get(0).IsSync = 0;
                                                listdata.get(0).DateTimeUpdated = null;
                                                db().execute(Util.generateInsertOrReplaceQuery(listdata.get(0)));
                                            } else {
                                                ClaimWorkshop datacl = new ClaimWorkshop();
                                                datacl.ClaimNumber = ClaimNumberLog;
                                                datacl.WorkshopID = ClaimWorkshop.get(i).WorkshopID;
                                                datacl.WorkshopName = ClaimWorkshop.get(i).WorkshopName;
                                                datacl.Latitude = ClaimWorkshop.get(i).Latitude;
                                                datacl.Longitude = ClaimWorkshop.get(i).Longitude;
                                                datacl.SpkNo = ClaimWorkshop.get(i).SpkNo;
                                                datacl.JobStatus = ClaimWorkshop.get(i).JobStatus;
                                                datacl.IsActive = 1;
                                                datacl.IsSync = null;
                                                datacl.DateTimeUpdated = null;
                                                db().execute(Util.generateInsertOrReplaceQuery(datacl));
                                            }
                                        }
                                    }

                                    // Panels are written one insert-or-replace at a time and none
                                    // are deleted first, so a panel missing from the response
                                    // stays in the table.
                                    ArrayList<ClaimPanel> claimPanels = result.response.result.Properties;

                                    for(int j = 0; j<claimPanels.size(); j++) {
                                        ClaimPanel data = new ClaimPanel();
                                        data.PanelID        = claimPanels.get(j).PanelID;
                                        data.ClaimNumber    = ClaimNumberLog;
                                        data.PanelName      = claimPanels.get(j).PanelName;
                                        data.WorkingType    = claimPanels.get(j).WorkingType;
                                        data.IsActive       = 1;
                                        data.IsSync         = null;
                                        data.DateTimeUpdated = null;
                                        db().execute(Util.generateInsertOrReplaceQuery(data));
                                    }

                                    ArrayList<ClaimProgress> claimProgress = result.response.result.Progress;

                                    // Stored progress for the claim is deleted only when the
                                    // response has entries, so an empty Progress list keeps the
                                    // old history; otherwise the response list replaces it.
                                    if(claimProgress.size() > 0 ) {
                                        db().execute("DELETE FROM ClaimProgress WHERE ClaimNumber = '" + ClaimNumberLog.replace("'", "''") + "'");
                                    }
                                    for(int k = 0; k<claimProgress.size(); k++) {
                                        ClaimProgress data = new ClaimProgress();
                                        data.ClaimNumber    = ClaimNumberLog;
                                        data.ProgressID     = claimProgress.get(k).ProgressID;
                                        data.ProgressDate   = claimProgress.get(k).ProgressDate;
                                        data.ProgressType   = claimProgress.get(k).ProgressType;
                                        data.Status_en      = claimProgress.get(k).Status_en;
                                        data.Status_id      = claimProgress.get(k).Status_id;
                                        data.IsActive       = 1;
                                        data.IsSync         = null;
                                        data.DateTimeUpdated = null;
                                        db().execute(Util.generateInsertOrReplaceQuery(data));
                                    }
                                }
                                catch (Exception e){
                                    success = false;
                                    e.printStackTrace();
                                    LOG(e);
                                }
                            }
                            else {
                                success = false;
                            }
                            if (completeListener != null)
                                completeListener.run(success);
                        } else {
                            if (completeListener != null)
                                completeListener.run(false);
                        }
                    });
                }).execute();
    }

    /**
     * Replaces the ClaimRate table with the rates returned for one report number, using Flag "1".
     * The listener always gets true once a response arrives. It is never called when CustomerID is
     * null or when something throws before the request, so no notification follows in those cases.
     */
    private void getClaimRate(String ReportNo, OnTaskCompleted completeListener){
        try {
            Account account = db().getData(Account.class, "SELECT * FROM Account");
            if (account.CustomerID != null) {

                String url = Constants.API_GET_RATE;
                String[][] parameter = new String[][]{
                        {"CustomerID", account.CustomerID},
                        {"ReportNo", ReportNo},
                        {"Flag", "1"}
                };

                service().setURL(url)
                        .setHeader(Util.getAuthenticationHeader(service(), json()))
                        .setHttp(XTypes.HTTP.GET)
                        .setType(XTypes.Service.Asynchronous)
                        .setParameter(parameter)
                        .setListener((response,dialog)-> {
                            OnBackground(()-> {

                                if (!util().isNullOrEmpty(response)) {
                                    // A write needs a parsed body with a non-null response whose
                                    // isSuccess is true; otherwise nothing is stored, but the
                                    // listener still gets true.
                                    ClaimRateResponse claimRateResponse = json().deserialize(response, ClaimRateResponse.class);
                                    if (claimRateResponse != null && claimRateResponse.response != null && claimRateResponse.response.isSuccess) {
                                        // The toString() text of the ClaimRate part is parsed
                                        // again as a list through ClaimRateListModel.
                                        ArrayList<ClaimRate> list = json().deserialize(claimRateResponse.response.result.ClaimRate.toString(), new ClaimRateListModel(this));

                                        ArrayList listAdd = new ArrayList<>();
                                        for (int i = 0; i < list.size(); i++) {
                                            // An entry is kept only when PolicyNo, ReportNo,
                                            // ClaimNo, ClaimLocationID and ClaimLocationEN are all
                                            // non-empty; one blank field drops it.
                                            if (!util().isNullOrEmpty(list.get(i).PolicyNo) && !util().isNullOrEmpty(list.get(i).ReportNo) && !util().isNullOrEmpty(list.get(i).ClaimNo)) {
                                                if (!util().isNullOrEmpty(list.get(i).ClaimLocationID) && !util().isNullOrEmpty(list.get(i).ClaimLocationEN)) {
                                                    listAdd.add(list.get(i));
                                                }
                                            }
                                        }
                                        // A one-element array lets the lambda flip the flag,
                                        // because Java lambdas can capture only effectively final
                                        // locals. The table is cleared in the first callback only,
                                        // so later slices add to it. If no slice is delivered, the
                                        // delete never runs and the old rates stay.
                                        final boolean[] firstSlice = {true};
                                        Util.sliceArrayListAndDoTheJob(listAdd, 400, (results) -> {
                                            try {
                                                if (firstSlice[0]) {
                                                    db().execute("DELETE FROM ClaimRate");
                                                    firstSlice[0] = false;
                                                }
                                                String queryBatch = Util.generateInsertOrReplaceQuery(results);
                                                db().execute(queryBatch);
                                            } catch (Exception e) { }
                                        });
                                    }
                                }

                                // Reached for every response, including empty or unsuccessful
                                // ones.
                                if (completeListener != null)
                                    completeListener.run(true);
                            });
                        }).execute();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as getClaimRate with Flag "2" and writes WorkshopRate; here the list
     * is stored without field filtering.
     */
    private void getWorkshopRate(String ReportNo, OnTaskCompleted completeListener){
        try {
            Account account = db().getData(Account.class, "SELECT * FROM Account");
            if (account.CustomerID != null) {

                String url = Constants.API_GET_RATE;
                String[][] parameter = new String[][]{
                        {"CustomerID", account.CustomerID},
                        {"ReportNo", ReportNo},
                        {"Flag", "2"}
                };

                service().setURL(url)
                        .setHeader(Util.getAuthenticationHeader(service(), json()))
                        .setHttp(XTypes.HTTP.GET)
                        .setType(XTypes.Service.Asynchronous)
                        .setParameter(parameter)
                        .setListener((response,dialog)-> {
                            OnBackground(()-> {

                                if (!util().isNullOrEmpty(response)) {
                                    WorkshopRateResponse workshopRateResponse = json().deserialize(response, WorkshopRateResponse.class);
                                    if (workshopRateResponse != null && workshopRateResponse.response != null && workshopRateResponse.response.isSuccess) {
                                        ArrayList<WorkshopRate> list = json().deserialize(workshopRateResponse.response.result.WorkshopRate.toString(), new WorkshopRateListModel(this));
                                        // As in getClaimRate, the table is cleared only inside the
                                        // first slice callback.
                                        final boolean[] firstSlice = {true};
                                        Util.sliceArrayListAndDoTheJob(list, 400, (results) -> {
                                            try {
                                                if (firstSlice[0]) {
                                                    db().execute("DELETE FROM WorkshopRate");
                                                    firstSlice[0] = false;
                                                }
                                                String queryBatch = Util.generateInsertOrReplaceQuery(results);
                                                db().execute(queryBatch);
                                            } catch (Exception e) { }
                                        });
                                    }
                                }

                                if (completeListener != null)
                                    completeListener.run(true);
                            });
                        }).execute();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Maps a numeric category code to a sync step and a notification target. Codes with no case,
     * such as "8", show nothing.
     */
    private void ProcessPushNotificationActivity(String CategoryID, String ID, String MessageIn, String MessageEn){
        String defaultLangID = !Util.getParameterValue(db(), "default_language").isEmpty()
                ? Util.getParameterValue(db(), "default_language") : "id";
        // Resolved here again from default_language rather than read from the language field, with
        // the same mapping as start().
        String langID;
        if ("id".equals(defaultLangID)) {
            langID = "ind";
        } else if ("en".equals(defaultLangID)) {
            langID = "eng";
        } else {
            langID = "ind";
        }

        // notification ids are a fixed prefix followed by the pushed ID
        String NIDReq = "803";
        String NIDMeet = "804";
        String NIDMeetDetail = "805";
        String NIDMeetUpMember = "806";
        String NIDClaim = "810";
        String NIDWorkshop = "810";

        // 802 is only the starting NID, because every case below assigns its own; the text is
        // MessageEn for "eng" and MessageIn otherwise.
        NotificationData newdata = new NotificationData(802, ID, CategoryID,
                (langID.equalsIgnoreCase("eng") ? MessageEn : MessageIn) , null, null, null);

        switch (CategoryID){
            case "1": {
                try {
                    // Prefix and numeric ID are joined as text, then read back as an int: ID "42"
                    // gives "80342" and NID 80342. If converting ID throws, NIDReq stays "803" and
                    // the NID is 803.
                    NIDReq = "803" + to()._int(ID);
                } catch (Exception e) { }
                newdata.NID = to()._int(NIDReq);
                newdata.Target = AddFriendActivity.class;
                // The notification appears only on a true result, which getFriendList always
                // reports once its response arrives.
                OnBackground(()->getFriendList((res)-> {
                    if(res) CreateNotification(newdata);
                }));
                break;
            }
            case "2": {
                try {
                    NIDMeet = "804" + to()._int(ID);
                } catch (Exception e) { }
                newdata.NID = to()._int(NIDMeet);
                newdata.Target = Main2Activity.class;
                // Meet-up list pushes open Main2Activity on MeetUpListFragment.
                newdata.Fragment = MeetUpListFragment.class;
                OnBackground(()->getMeetUpList((res)-> {
                    if(res) CreateNotification(newdata);
                }));
                break;
            }
            case "3": {
                try {
                    NIDMeetDetail = "805" + to()._int(ID);
                } catch (Exception e) { }
                newdata.NID = to()._int(NIDMeetDetail);
                newdata.Target = MeetUpDetailActivity.class;
                // Meet-ups are synced first, and members only after that reports true; codes 3 and
                // 4 do the same work and differ only in the NID prefix.
                OnBackground(()->getMeetUpList((res)-> {
                    if(res) {
                        getMemberList((res2)-> {
                            if(res2) CreateNotification(newdata);
                        });
                    }
                }));
                break;
            }
            case "4": {
                try {
                    NIDMeetUpMember = "806" + to()._int(ID);
                } catch (Exception e) { }
                newdata.NID = to()._int(NIDMeetUpMember);
                newdata.Target = MeetUpDetailActivity.class;
                OnBackground(()->getMeetUpList((res)-> {
                    if(res) {
                        getMemberList((res2)-> {
                            if(res2) CreateNotification(newdata);
                        });
                    }
                }));
                break;
            }
            case "5": {
                // finalNewdata refers to the same object as newdata, so the Target and NID set
                // below are part of what is shown.
                final NotificationData finalNewdata = newdata;

                EmergencyRequestHistory data = null;
                try {
                    // Finds an open emergency request whose trimmed ChassisOrGoxcNumber equals the
                    // pushed ID, with RequestStatus below 6 and IsCanceled 0; a query error leaves
                    // data null.
                    data = db().getData(EmergencyRequestHistory.class,
                            String.format("SELECT * FROM EmergencyRequestHistory WHERE TRIM(ChassisOrGoxcNumber) = '%s' AND RequestStatus < 6 AND IsCanceled = 0", newdata.ID.trim().replace("'", "''")), 0);
                } catch (Exception e){e.printStackTrace();}

                if (data != null && data.RequestID != null) {
                    GASIOfficerUpdateReceiver receiver = new GASIOfficerUpdateReceiver();
                    // Schedules the officer-update alarm for that request; without a match, only
                    // the notification is shown.
                    receiver.setAlarm(context(), 0, data.RequestID);
                }

                newdata.Target = EmergencyActivity.class;
                // String.hashCode gives the same NID every time the same ID is pushed.
                newdata.NID = newdata.ID.hashCode();
                CreateNotification(finalNewdata);
                break;
            }

            case "6": {
                GASIOfficerUpdateReceiver receiver = new GASIOfficerUpdateReceiver();
                // Here the pushed ID itself is the alarm key, with no database lookup.
                receiver.setAlarm(context(), 0, newdata.ID);

                newdata.Target = Main2Activity.class;
                newdata.NID = newdata.ID.hashCode();
                CreateNotification(newdata);
                break;
            }

            case "7": {
                newdata.NID = newdata.ID.hashCode();
                newdata.Target = ClaimStatusDetailActivity.class;
                // The claim detail sync runs first, but the notification is created whatever it
                // reports.
                OnBackground(()->getClaimDetail(ID, (res)->{
                    CreateNotification(newdata);
                }));
                break;
            }
            case "9": {
                newdata.NID = newdata.ID.hashCode();
                newdata.Target = Main2Activity.class;
                newdata.Fragment = Timeline2Fragment.class;
                // ID carries the renewal key that getRenewalNotif splits on "#"; nothing is shown
                // when it reports false or never calls back.
                OnBackground(()->getRenewalNotif(newdata.ID, (res)-> {
                    if (res) CreateNotification(newdata);
                }));
                break;
            }
            case "10": {
                // No Target is set, so it stays null as passed to the constructor.
                newdata.NID = newdata.ID.hashCode();
                CreateNotification(newdata);
                break;
            }
            case "11":{
                newdata.NID = newdata.ID.hashCode();
                final NotificationData finalNewdata = newdata;
                newdata.Target = ManageOrderReviewActivity.class;
                // finalNewdata is the same object, so the Target assigned just above is included.
                CreateNotification(finalNewdata);
                break;
            }
            case "12": {
                try {
                    // Uses the same "810" prefix as code 13, so a claim-rate push and a
                    // workshop-rate push with the same ID get the same NID.
                    NIDClaim = "810" + to()._int(ID);
                } catch (Exception e) {  }
                newdata.NID = to()._int(NIDClaim);
                newdata.Target = ClaimRatingActivity.class;
                // ID is trimmed before being sent as ReportNo.
                OnBackground(()->getClaimRate(newdata.ID.trim(), (res)->{
                    if(res) CreateNotification(newdata);
                }));
                break;
            }
            case "13": {
                try {
                    NIDWorkshop = "810" + to()._int(ID);
                } catch (Exception e) {  }
                newdata.NID = to()._int(NIDWorkshop);
                newdata.Target = NewWorkshopRatingActivity.class;
                OnBackground(()->getWorkshopRate(newdata.ID.trim(), (res)->{
                    if(res) CreateNotification(newdata);
                }));
                break;
            }
            case "14": {
                newdata.NID = newdata.ID.hashCode();
                // Opens Main2Activity without setting a fragment.
                newdata.Target = Main2Activity.class;
                CreateNotification(newdata);
                break;
            }

            default:break;
        }
    }

    /**
     * Builds and stores a RenewalReminder for one vehicle. Key is expected as a VehicleID and a
     * premium joined by "#". VehicleID selects the policy and the display vehicle, and the premium
     * text becomes both PremiumRate and the amount in the message. The listener is called only for
     * a non-empty response, with false if any step inside it throws.
     */
    private void getRenewalNotif(String Key, OnTaskCompleted completeListener){
        // A key without "#" still looks up the vehicle: "17" gives param ["17"], and param[1] then
        // throws inside the response handler, so the listener gets false.
        String[] param = Key.split("#");

        try {
            Policy data = db().getData(Policy.class,
                    String.format("SELECT a.PolicyNumber, a.PolicyPeriodTo, b.ChassisNumber,b.CustomerID FROM Insurance a INNER JOIN Vehicle b ON b.InsuranceID = a.InsuranceID WHERE VehicleID='%s'",
                            param[0].replace("'", "''")));
            // If either lookup throws or yields null, the field accesses below throw, the outer
            // catch prints the error, and the listener is never called.
            final DisplayVehicle finalVehicle = db().getData(DisplayVehicle.class, DisplayVehicle.getDisplayVehicleById(param[0]));

            // The remark reads "Brand Type, Series, Year" from the display vehicle's fields.
            String remark = finalVehicle.VehicleBrand + " " + finalVehicle.VehicleType + ", "
                    + finalVehicle.VehicleSeries + ", " + finalVehicle.VehicleYear;

            final String finalRemark = remark;
            String url = Constants.API_GET_TEMP_PENAWARAN;
            String[][] parameter = new String[][]{
                    {"policyNo", data.PolicyNumber},
                    {"chassisNo", data.ChassisNumber}
            };

            service().setURL(url)
                    .setHeader(Util.getAuthenticationHeader(service(), json()))
                    .setHttp(XTypes.HTTP.GET)
                    .setType(XTypes.Service.Asynchronous)
                    .setParameter(parameter)
                    .setListener((response,dialog)->{
                        OnBackground(()-> {

                            // An empty response returns without calling the listener, so the
                            // renewal notification is not shown.
                            if (!util().isNullOrEmpty(response)) {
                                boolean success = true;
                                try {
                                    RenewalNotifResponse result = json().deserialize(response, new RenewalNotifModel(this));

                                    final RenewalReminder reminder = new RenewalReminder();
                                    // PolicyPeriodTo is parsed with to()._date's default pattern
                                    // and printed again as yyyy-MM-dd in the message.
                                    final Date start = to()._date(data.PolicyPeriodTo);

                                    reminder.VehicleID = param[0];
                                    reminder.CustomerID = data.CustomerID;
                                    reminder.PolicyNo = data.PolicyNumber;
                                    reminder.PolicyPeriod = data.PolicyPeriodTo;
                                    reminder.PremiumRate = param[1];
                                    // The premium text is parsed as a double for
                                    // Util.convertThousand and appended after "Rp "; a non-numeric
                                    // premium throws and reports false.
                                    reminder.Message = finalRemark + "\n(" + to()._string(start, "yyyy-MM-dd") + ") - Rp " +
                                            Util.convertThousand(Double.parseDouble(reminder.PremiumRate));

                                    // Only the first response entry is checked: 200 sets IsRenew
                                    // to 1, 901 sets it to 0, and any other code leaves IsRenew at
                                    // its default. An empty response list throws and reports
                                    // false.
                                    if (result.getResponse().get(0).getCODE() == 200) {//OK
                                        reminder.IsRenew = 1;
                                    }
                                    else if (result.getResponse().get(0).getCODE() == 901) {
                                        reminder.IsRenew = 0;
                                    }

                                    db().execute(reminder.getQueryInsertOrReplace());
                                } catch (Exception ex) {
                                    LOG(ex);
                                    success = false;
                                }

                                completeListener.run(success);
                            }
                        });//OnBackground
                    }).execute();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Posts the minimal foreground notification used on API 26+. The channel is created first, and
     * the builder uses the same channel ID as createNotificationChannel; PRIORITY_MIN matches the
     * channel's IMPORTANCE_MIN.
     */
    private void createActiveNotification() {
        createNotificationChannel();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(GCMService.this,"com.belvara.otocare.foreground");
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(getString(R.string.notification_msg));
        builder.setStyle(style);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setPriority(NotificationCompat.PRIORITY_MIN);
        // The full-screen intent wraps an empty Intent, so it names no activity.
        builder.setFullScreenIntent(PendingIntent.getActivity(GCMService.this, 0, new Intent(), 0), true);

        // stopForeground in onDestroy removes the notification posted here.
        startForeground(123, builder.build());

    }

    /**
     * Creates the channel the foreground notification posts to; the guard repeats the API 26 check
     * because NotificationChannel does not exist below that level.
     */
    private void createNotificationChannel()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Otocare Channel";
            String description = "otocare_channel_desc";
            // IMPORTANCE_MIN keeps notifications on this channel silent and out of the status bar.
            int importance = NotificationManager.IMPORTANCE_MIN;

            NotificationChannel channel = new NotificationChannel("com.belvara.otocare.foreground", name, importance);
            channel.setDescription(description);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
