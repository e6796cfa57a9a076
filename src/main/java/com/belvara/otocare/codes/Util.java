package com.belvara.otocare.codes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.BaseYActivity;
import com.belvara.otocare.interfaces.ListSlicerInterface;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.generic.GenericResponse;
import com.belvara.otocare.interfaces.ChassisVerificationListener;
import com.belvara.otocare.models.api.masterdata.MasterData;
import com.belvara.otocare.models.api.masterdata.MasterDataResponse;
import com.belvara.otocare.models.api.privacysetting.GetPrivacySettingResponse;
import com.belvara.otocare.models.api.profile.ProfileResponse;
import com.belvara.otocare.models.api.sync.SyncCustomerRequest;
import com.belvara.otocare.models.api.sync.SyncInsuranceResponse;
import com.belvara.otocare.models.api.vehicle.ChassisVerificationResponse;
import com.belvara.otocare.models.api.vehicle.VehicleExclusion;
import com.belvara.otocare.models.db.CauseOfLoss;
import com.belvara.otocare.models.db.CustomerZipCode;
import com.belvara.otocare.models.db.Event;
import com.belvara.otocare.models.db.InsuranceCoverageType;
import com.belvara.otocare.models.db.LocationSurveyGODigital;
import com.belvara.otocare.models.db.PaymentMethodGardaOtoDigital;
import com.belvara.otocare.models.db.Region;
import com.belvara.otocare.models.db.RegionGardaOtoDigital;
import com.belvara.otocare.models.db.SimType;
import com.belvara.otocare.models.db.SurveyZipCode;
import com.belvara.otocare.models.db.TPLValueGardaOtoDigital;
import com.belvara.otocare.models.db.Usage;
import com.belvara.otocare.models.db.VehicleBrand;
import com.belvara.otocare.models.db.VehicleColorGardaOtoDigital;
import com.belvara.otocare.models.db.VehicleGardaOtoDigital;
import com.belvara.otocare.models.db.VehicleSeries;
import com.belvara.otocare.models.db.VehicleType;
import com.belvara.otocare.models.db.VehicleYear;
import com.belvara.otocare.models.internal.DTFormat;
import com.belvara.otocare.models.internal.SyncDataMapping;
import com.belvara.otocare.models.api.inbox.PullMessageResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.Insurance;
import com.belvara.otocare.models.db.InsuranceReminder;
import com.belvara.otocare.models.db.Message;
import com.belvara.otocare.models.db.Parameter;
import com.belvara.otocare.models.db.ParkingReminder;
import com.belvara.otocare.models.db.Service;
import com.belvara.otocare.models.db.ServiceReminder;
import com.belvara.otocare.models.db.Setting;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.receiver.EventReminderReceiver;
import com.belvara.otocare.services.BaseXService;
import com.belvara.otocare.services.VehicleReminderService;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.AI;
import com.belvara.xoom.core.DBInterface;
import com.belvara.xoom.core.JsonInterface;
import com.belvara.xoom.core.UtilityInterface;
import com.belvara.xoom.core.WebServiceInterface;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.io.UnsupportedEncodingException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

/**
 * The app's shared helpers: SQL text from models, parameters and settings, the server's headers,
 * dialogs, formats, reminders and their alarms, images and silent upload, and the server calls that
 * several screens share. Other parts add the members only they use at the end of this file.
 */
public class Util {

    private static final String TAG = "Util";
    private static final Locale INDONESIA = new Locale("in", "ID");
    /** Days before an expiry date that a reminder first fires. */
    static final int REMIND_DAYS_BEFORE = 30;

    //region SQL
    public static String sqlEscapeString(String value) {
        return DBUtil.sqlEscapeString(value);
    }

    /** One INSERT OR REPLACE statement for a row of the table named after the object's class. */
    public static <T> String generateInsertOrReplaceQuery(T object) throws Exception {
        List<T> list = new ArrayList<>();
        list.add(object);
        return generateInsertOrReplaceQuery(list);
    }

    /**
     * One INSERT OR REPLACE statement with a tuple per row, for the table named after the class of
     * the rows. Every instance field is a column, except an {@link AI} key that the first row leaves
     * unset (the database numbers it) and a field that no row sets (the column's default applies, as
     * the callers expect when they clear DateTimeUpdated before a write). An empty list gives "".
     */
    public static <T> String generateInsertOrReplaceQuery(List<T> list) throws Exception {
        if (list == null || list.isEmpty()) return "";
        Class<?> type = list.get(0).getClass();
        // An answer's nested subclass of a model (ChassisInsurance of Insurance) is a row of the model's table.
        while (type.isMemberClass() && type.getSuperclass() != Object.class) type = type.getSuperclass();
        List<Field> columns = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) continue;
            field.setAccessible(true);
            if (field.isAnnotationPresent(AI.class) && field.get(list.get(0)) == null) continue;
            boolean set = false;
            for (T row : list) set |= field.get(row) != null;
            if (set) columns.add(field);
        }
        StringBuilder sql = new StringBuilder("INSERT OR REPLACE INTO ").append(type.getSimpleName()).append(" (");
        for (int i = 0; i < columns.size(); i++) sql.append(i > 0 ? ", " : "").append(columns.get(i).getName());
        sql.append(") VALUES ");
        for (int r = 0; r < list.size(); r++) {
            sql.append(r > 0 ? ", (" : "(");
            for (int i = 0; i < columns.size(); i++) {
                sql.append(i > 0 ? ", " : "").append(sqlValue(columns.get(i).get(list.get(r))));
            }
            sql.append(")");
        }
        return sql.toString();
    }

    private static String sqlValue(Object value) {
        if (value == null) return "NULL";
        if (value instanceof Boolean) return (Boolean) value ? "1" : "0";
        if (value instanceof Number) return value.toString();
        if (value instanceof Date) return sqlEscapeString(new SimpleDateFormat(DTFormat.DATETIMEDB, Locale.ENGLISH).format((Date) value));
        return sqlEscapeString(value.toString());
    }

    /** Hands the list to the job in slices of at most sliceSize rows; a failing slice is printed and the rest go on. */
    public static <T> void sliceArrayListAndDoTheJob(List<T> list, int sliceSize, ListSlicerInterface<T> job) {
        if (list == null) return;
        for (int from = 0; from < list.size(); from += sliceSize) {
            try {
                job.DoJob(new ArrayList<>(list.subList(from, Math.min(list.size(), from + sliceSize))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //endregion

    //region Parameters and settings
    public static String getParameterValue(DBInterface.UserInterface db, String key) {
        try {
            Parameter p = db.getData(Parameter.class, "SELECT * FROM Parameter WHERE ParameterType = " + sqlEscapeString(key));
            return p == null || p.Value == null ? "" : p.Value;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getParameterValue(BaseYActivity activity, String key) {
        return getParameterValue(activity.db(), key);
    }

    public static void saveParameter(DBInterface.UserInterface db, String key, String value) {
        try {
            Parameter p = new Parameter();
            p.ParameterType = key;
            p.Value = value;
            db.execute(generateInsertOrReplaceQuery(p));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveParameter(BaseYActivity activity, String key, String value) {
        saveParameter(activity.db(), key, value);
    }

    public static void saveParameter(BaseXService service, String key, String value) {
        saveParameter(service.db(), key, value);
    }

    /** The stored sync time of a kind of data, or "0" (everything) when none is stored. */
    public static String getLastSyncTimestamp(DBInterface.UserInterface db, String key) {
        String value = getParameterValue(db, key);
        return value.isEmpty() ? "0" : value;
    }

    /** A stable id of this installation, made once and kept in the app's preferences. */
    public static String getClientDeviceID(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("otocare", Context.MODE_PRIVATE);
        String id = prefs.getString("ClientDeviceID", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("ClientDeviceID", id).apply();
        }
        return id;
    }

    public static CustomerProfile getCustomerProfile(BaseYActivity activity) {
        try {
            return activity.db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile ORDER BY DATETIME(DateTimeUpdated) DESC");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Removes everything of the signed-in user: the account and every user table, so the next
     * start finds no account. Settings, parameters of the device and master data stay.
     */
    public static void cleanUpUserData(Context context, DBInterface.UserInterface db) {
        String[] tables = {"Account", "CustomerProfile", "Vehicle", "Insurance", "InsuranceCoverage", "Fuel", "Service",
                "SimInformation", "StnkReminder", "SimReminder", "InsuranceReminder", "ServiceReminder", "ParkingReminder",
                "EventReminder", "Message", "ClaimReport", "ClaimWorkshop", "ClaimPanel", "ClaimProgress", "Friend",
                "FriendLocation", "FriendsActivity", "MeetUp", "MeetUpMember", "MeetUpMemberLocation", "MemberNotified",
                "Member", "EmergencyRequestHistory", "GOXC", "CustomerGardaOtoDigital", "RenewalReminder", "Photo",
                "ClaimRate", "WorkshopRate", "UpgradePolicy"};
        for (String table : tables) {
            try {
                db.execute("DELETE FROM " + table);
            } catch (Exception e) {
                Log.w(TAG, "cleanUpUserData " + table + ": " + e.getMessage());
            }
        }
        for (String key : new String[]{"SkipThisStatus", "LastActiveMine", "MASTER_LASTSYNCTIMESTAMP", "PROFILE_LASTSYNCTIMESTAMP", "EmailAccount", "Email"}) {
            try {
                db.execute("DELETE FROM Parameter WHERE ParameterType = " + sqlEscapeString(key));
            } catch (Exception ignored) {
            }
        }
    }

    public static void cleanUpUserData(BaseYActivity activity) {
        cleanUpUserData(activity.context(), activity.db());
    }
    //endregion

    //region Server
    public static HashMap<String, String> getAuthenticationHeader(WebServiceInterface.UserInterface service, JsonInterface.UserInterface json) {
        return AuthenticationHeader.getInstance().getAuthenticationHeader(service, json);
    }

    public static HashMap<String, String> getAuthenticationHeader(BaseYActivity activity) {
        return getAuthenticationHeader(activity.service(), activity.json());
    }

    public static HashMap<String, String> getGODigitalAuthenticationHeader(WebServiceInterface.UserInterface service, JsonInterface.UserInterface json) {
        return GODigitalAuthenticationHeader.getInstance().getAuthenticationHeader(service, json);
    }

    public static HashMap<String, String> getGODigitalAuthenticationHeader(BaseYActivity activity) {
        return getGODigitalAuthenticationHeader(activity.service(), activity.json());
    }

    /**
     * The base headers of the online-sales (GO Digital) token request. Its credentials are not in
     * the code; the token is what authorises the calls that follow.
     */
    public static HashMap<String, String> getAuthGODigital() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }

    public static boolean checkInternetConnection(UtilityInterface.UserInterface util) {
        return util.isConnecToInternet();
    }

    public static boolean checkInternetConnection(UtilityInterface.ServiceInterface util) {
        return util.isConnecToInternet();
    }

    /** The map's entries as a form body (key=value&...), URL-encoded in UTF-8. */
    public static String getURLEncodedString(Map<String, String> values) throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getValue() == null) continue;
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return body.toString();
    }

    /** The object's non-null instance fields (its own, then its superclasses') as an x-www-form-urlencoded body. */
    public static String getURLEncodedString(Object request) {
        StringBuilder body = new StringBuilder();
        try {
            for (Class<?> type = request.getClass(); type != Object.class; type = type.getSuperclass())
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || field.isSynthetic()) continue;
                field.setAccessible(true);
                Object value = field.get(request);
                if (value == null) continue;
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(field.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /** The query of a URL as a map of decoded names and values. */
    public static HashMap<String, String> getQueryMap(String url) {
        HashMap<String, String> map = new HashMap<>();
        if (url == null) return map;
        int q = url.indexOf('?');
        String query = q < 0 ? url : url.substring(q + 1);
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /** The extras of an "intent:...#Intent;k=v;...;end" link, by name (e.g. S.browser_fallback_url). */
    public static HashMap<String, Object> getQueryMapDeepLink(String url) {
        HashMap<String, Object> map = new HashMap<>();
        if (url == null) return map;
        int start = url.indexOf("#Intent;");
        if (start < 0) return map;
        for (String part : url.substring(start + "#Intent;".length()).split(";")) {
            int eq = part.indexOf('=');
            if (eq <= 0) continue;
            try {
                map.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                map.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        return map;
    }

    /**
     * Pulls the inbox messages newer than the newest stored one and stores them; reports whether
     * any came.
     */
    public static void pullMessageByDate(BaseYActivity activity, OnTaskCompleted completed) {
        activity.OnBackground(() -> {
            try {
                // The request of the inbox screen (InboxFragment): the newest stored schedule date
                // (empty with none) and last change (a fixed early stamp with none).
                Account account = activity.db().getData(Account.class, "SELECT * FROM Account");
                String scheduleDate = "";
                Message newest = activity.db().getData(Message.class, "SELECT * FROM Message ORDER BY DATETIME([ScheduleDate]) DESC LIMIT 1", 0);
                if (newest != null && newest.ScheduleDate != null) scheduleDate = stamp(newest.ScheduleDate);
                String lastModified = "19900101000000000";
                newest = activity.db().getData(Message.class, "SELECT * FROM Message ORDER BY DATETIME([LastModified]) DESC LIMIT 1", 0);
                if (newest != null && newest.LastModified != null) lastModified = stamp(newest.LastModified);
                String[][] params = {
                        {"ApplicationID", "2"},
                        {"ScheduleDate", scheduleDate},
                        {"AccountMobileID", account == null ? "" : String.valueOf(account.AccountMobileID)},
                        {"LastModified", lastModified},
                };
                activity.service().setURL(Constants.API_PULL_MESSAGE_URL).setHeader(getAuthenticationHeader(activity))
                        .setHttp(XTypes.HTTP.GET).setType(XTypes.Service.Asynchronous).setParameter(params)
                        .setListener((response, dialog) -> activity.OnBackground(() -> {
                            boolean hasMessages = false;
                            try {
                                if (!isNullOrEmpty(response) && !response.equalsIgnoreCase("[]")) {
                                    ArrayList<PullMessageResponse> list = new Gson().fromJson(response,
                                            new TypeToken<ArrayList<PullMessageResponse>>() {}.getType());
                                    ArrayList<Message> messages = new ArrayList<>();
                                    for (PullMessageResponse m : list) messages.add(toMessage(m));
                                    storeRows(activity.db(), messages);
                                    hasMessages = !messages.isEmpty();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (completed != null) completed.run(hasMessages);
                        })).execute();
            } catch (Exception e) {
                e.printStackTrace();
                if (completed != null) completed.run(false);
            }
        });
    }

    private static String stamp(String dateTime) throws java.text.ParseException {
        Date d = new SimpleDateFormat(DTFormat.DATETIMEDB, Locale.ENGLISH).parse(dateTime);
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH).format(d);
    }

    /** A pulled message as the inbox screen stores it. */
    private static Message toMessage(PullMessageResponse m) {
        Message message = new Message();
        message.MessageID = String.valueOf(m.getMessageID());
        message.MessageHeader = m.getMessageHeader();
        message.MessageBody = m.getMessageBody();
        message.ScheduleDate = m.getScheduleDate();
        message.IsActive = m.isActive() ? 1 : 0;
        message.MediaURL = m.getMediaURL();
        message.ApplicationID = m.getApplicationID();
        message.MediaType = m.isMediaType() ? 1 : 0;
        message.ProgramID = m.getProgramID();
        message.IsRedeemable = m.isRedeemable() ? 1 : 0;
        message.ProgramTypeID = m.getProgramTypeID();
        message.IsSwipe = m.getIsSwipe();
        message.StartPeriod = m.getStartPeriod();
        message.EndPeriod = m.getEndPeriod();
        message.ShareLink = m.getShareLink();
        message.LastModified = m.getLastModified();
        message.IsRead = m.getIsRead();
        message.IsUsed = m.getIsUsed();
        message.IsSync = 1;
        return message;
    }

    /** Downloads every setting of the application and stores it. */
    public static void downloadSettings(BaseYActivity activity, OnTaskCompleted completed) {
        String[][] params = {{"applicationID", "2"}, {"deviceType", "0"}};
        activity.service().setURL(Constants.API_SETTING_URL).setHttp(XTypes.HTTP.GET)
                .setHeader(getAuthenticationHeader(activity)).setParameter(params).setType(XTypes.Service.Asynchronous)
                .setListener((data, dialog) -> activity.OnBackground(() -> {
                    boolean ok = false;
                    try {
                        if (!isNullOrEmpty(data) && !data.equalsIgnoreCase("[]")) {
                            ArrayList<Setting> settings = new Gson().fromJson(data, new TypeToken<ArrayList<Setting>>() {}.getType());
                            storeRows(activity.db(), settings);
                            ok = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (completed != null) completed.run(ok);
                })).execute();
    }

    /**
     * Pulls master data of one type ("" = every type) since the stored time and writes each type
     * into its table, as SyncService does for the background sync.
     */
    public static void getMasterData(BaseYActivity activity, String masterDataType) {
        String[][] params = {
                {"masterdatatype", masterDataType == null ? "" : masterDataType},
                {"lastSyncTimestamp", getLastSyncTimestamp(activity.db(), "MASTER_LASTSYNCTIMESTAMP")}
        };
        activity.service().setURL(Constants.API_SYNC_MASTER_URL).setHttp(XTypes.HTTP.GET)
                .setHeader(getAuthenticationHeader(activity)).setParameter(params).setType(XTypes.Service.Synchronous)
                .setListener((data, dialog) -> {
                    if (isNullOrEmpty(data)) return;
                    GenericResponse<MasterDataResponse> answer = new Gson().fromJson(data.replace("\"Data\":\"\"", "\"Data\":[]"),
                            new TypeToken<GenericResponse<MasterDataResponse>>() {}.getType());
                    if (answer == null || answer.metadata == null || answer.metadata.Code == null || answer.metadata.Code != 200
                            || answer.response == null || answer.response.MasterData == null) return;
                    for (MasterData item : answer.response.MasterData) {
                        Class<?> table = MASTER_TABLES.get(item.MasterDataType);
                        if (table == null || item.Data == null) continue;
                        storeMaster(activity.db(), table, item);
                    }
                }).execute();
    }

    /** The model (table) of each master data type of API_SYNC_MASTER_URL. */
    static final Map<Integer, Class<?>> MASTER_TABLES = new HashMap<>();
    static {
        Class<?>[] types = {null, VehicleBrand.class, VehicleType.class, VehicleYear.class, InsuranceCoverageType.class,
                VehicleSeries.class, Region.class, Usage.class, SimType.class, VehicleExclusion.class, CauseOfLoss.class,
                VehicleGardaOtoDigital.class, LocationSurveyGODigital.class, RegionGardaOtoDigital.class,
                PaymentMethodGardaOtoDigital.class, VehicleColorGardaOtoDigital.class, CustomerZipCode.class,
                SurveyZipCode.class, TPLValueGardaOtoDigital.class};
        for (int i = 1; i < types.length; i++) MASTER_TABLES.put(i, types[i]);
    }

    /** Rows through the model's own insert-or-replace query where it has one, else the generic one. */
    @SuppressWarnings("unchecked")
    private static <T> void storeMaster(DBInterface.UserInterface db, Class<T> table, MasterData item) {
        ArrayList<T> rows = new Gson().fromJson(item.Data, TypeToken.getParameterized(ArrayList.class, table).getType());
        sliceArrayListAndDoTheJob(rows, 400, slice -> {
            try {
                String query;
                try {
                    query = (String) table.getMethod("getInsertOrReplaceQuery", ArrayList.class).invoke(null, new ArrayList<>(slice));
                } catch (NoSuchMethodException e) {
                    query = generateInsertOrReplaceQuery(slice);
                }
                db.execute(query);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Reads the find-me and share-location switches of the account from the server into the
     * parameters FindMe, ShareLocation and ShareLocationExist (sharing on in another device).
     */
    public static void getPrivacySetting(BaseYActivity activity, OnTaskCompleted completed) {
        activity.OnBackground(() -> {
            try {
                Account account = activity.db().getData(Account.class, "SELECT * FROM Account");
                String[][] params = {
                        {"accountMobileID", String.valueOf(account.AccountMobileID)},
                        {"accountMobileDeviceID", String.valueOf(account.AccountMobileDeviceID)},
                };
                activity.service().setURL(Constants.API_GET_PRIVACY_SETTING).setHttp(XTypes.HTTP.GET)
                        .setHeader(getAuthenticationHeader(activity)).setParameter(params).setType(XTypes.Service.Asynchronous)
                        .setListener((data, dialog) -> {
                            boolean ok = false;
                            try {
                                GetPrivacySettingResponse r = new Gson().fromJson(data, GetPrivacySettingResponse.class);
                                if (r != null) {
                                    saveParameter(activity.db(), "FindMe", String.valueOf(r.IsPrivacy));
                                    saveParameter(activity.db(), "ShareLocation", String.valueOf(r.IsShowLocation));
                                    saveParameter(activity.db(), "ShareLocationExist", String.valueOf(r.IsShowLocationExist));
                                    ok = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (completed != null) completed.run(ok);
                        }).execute();
            } catch (Exception e) {
                e.printStackTrace();
                if (completed != null) completed.run(false);
            }
        });
    }

    /** Pulls the events of the application changed since the newest stored one and stores them. */
    public static void getEvent(BaseYActivity activity, OnTaskCompleted completed) {
        activity.OnBackground(() -> {
            String lastModified = "";
            try {
                String newest = activity.db().getOneValue("SELECT MAX(LastModified) FROM Event", String.class, 0);
                if (newest != null) lastModified = newest;
            } catch (Exception ignored) {
            }
            String[][] params = {{"applicationID", "2"}, {"lastModified", lastModified}};
            activity.service().setURL(Constants.API_EVENT_GET_URL).setHttp(XTypes.HTTP.GET)
                    .setHeader(getAuthenticationHeader(activity)).setParameter(params).setType(XTypes.Service.Asynchronous)
                    .setListener((data, dialog) -> {
                        boolean ok = false;
                        try {
                            if (!isNullOrEmpty(data) && !data.equals("[]")) {
                                List<Event> events = new Gson().fromJson(data, new TypeToken<ArrayList<Event>>() {}.getType());
                                if (!events.isEmpty()) activity.db().execute(Event.getInsertOrReplaceQuery(events));
                            }
                            ok = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (completed != null) completed.run(ok);
                    }).execute();
        });
    }

    /**
     * Downloads the customer's data kept on the server (profile, vehicles, policies, claims, parking)
     * when it changed since the last download (always when forced) and stores it.
     */
    public static void getSynchronizeProfile(BaseYActivity activity, String customerId, OnTaskCompleted completed) {
        getSynchronizeProfile(activity.service(), activity.db(), customerId, false, completed);
    }

    public static void getSynchronizeProfile(BaseXService service, String customerId, boolean force, OnTaskCompleted completed) {
        getSynchronizeProfile(service.service(), service.db(), customerId, force, completed);
    }

    private static void getSynchronizeProfile(WebServiceInterface.UserInterface web, DBInterface.UserInterface db, String customerId,
                                              boolean force, OnTaskCompleted completed) {
        String last = force ? "0" : getLastSyncTimestamp(db, "PROFILE_LASTSYNCTIMESTAMP");
        String[][] params = {{"customerID", customerId}, {"lastSyncDate", last}};
        web.setURL(Constants.API_GET_PROFILE_URL).setHttp(XTypes.HTTP.GET).setParameter(params)
                .setType(XTypes.Service.Synchronous)
                .setListener((data, dialog) -> {
                    boolean ok = false;
                    try {
                        GenericResponse<ProfileResponse> answer = new Gson().fromJson(data, new TypeToken<GenericResponse<ProfileResponse>>() {}.getType());
                        if (answer != null && answer.response != null) {
                            ProfileResponse p = answer.response;
                            if (p.CustomerProfile != null) {
                                CustomerProfile cp = new CustomerProfile(p.CustomerProfile);
                                cp.IsSync = 1;
                                db.execute(generateInsertOrReplaceQuery(cp));
                            }
                            storeRows(db, p.Vehicles);
                            storeRows(db, p.Parking);
                            storeRows(db, p.ClaimReport);
                            storeRows(db, p.ClaimWorkshop);
                            storeRows(db, p.ClaimPanel);
                            storeRows(db, p.ClaimProgress);
                            if (p.Insurance != null) for (SyncInsuranceResponse i : p.Insurance) db.execute(generateInsertOrReplaceQuery(new Insurance(i)));
                            if (p.NewLastSyncDate != null) saveParameter(db, "PROFILE_LASTSYNCTIMESTAMP", String.valueOf(p.NewLastSyncDate));
                            ok = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (completed != null) completed.run(ok);
                }).execute();
    }

    /** The rows through insert-or-replace, 400 to a statement. */
    private static <T> void storeRows(DBInterface.UserInterface db, List<T> rows) {
        sliceArrayListAndDoTheJob(rows, 400, slice -> {
            try {
                db.execute(generateInsertOrReplaceQuery(slice));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /** Uploads one change set and, when the server took it, marks the mapped rows synced. */
    public static void SyncData(BaseYActivity activity, SyncCustomerRequest request, SyncDataMapping mapping, OnTaskCompleted completed) {
        activity.service().setURL(Constants.API_SYNC_DATA_URL).setHttp(XTypes.HTTP.POST)
                .setHeader(getAuthenticationHeader(activity)).setComplexParameter(request).setType(XTypes.Service.Asynchronous)
                .setListener((data, dialog) -> activity.OnBackground(() -> {
                    boolean ok = false;
                    try {
                        GenericResponse<Object> answer = new Gson().fromJson(data, new TypeToken<GenericResponse<Object>>() {}.getType());
                        if (answer != null && answer.response != null) {
                            activity.db().execute("UPDATE " + mapping.getTableName() + " SET IsSync=1 WHERE " + mapping.getClauses() + " AND IsSync=0");
                            ok = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (completed != null) completed.run(ok);
                })).execute();
    }

    /**
     * Asks the server for the vehicle, profile and policy registered under a chassis (or policy)
     * number; the listener gets the answer's code (200 found, 107 not found) and its data.
     */
    public static void verifyChassisNumber(WebServiceInterface.UserInterface service, WebServiceInterface.UserInterface headerService,
                                           JsonInterface.UserInterface json, String chassisNumber, String policyNumber,
                                           ChassisVerificationListener listener) {
        String[][] params = {{"chassisNumber", chassisNumber == null ? "" : chassisNumber}, {"policyNumber", policyNumber == null ? "" : policyNumber}};
        service.setURL(Constants.API_VERIFY_CHASSIS_URL).setHttp(XTypes.HTTP.GET)
                .setHeader(getAuthenticationHeader(headerService, json)).setParameter(params).setType(XTypes.Service.Asynchronous)
                .setListener((data, dialog) -> {
                    int code = 0;
                    ChassisVerificationResponse response = null;
                    try {
                        // The insured's name stands in a transient field of Insurance: read it too.
                        GenericResponse<ChassisVerificationResponse> answer = new com.google.gson.GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create().fromJson(data,
                                new TypeToken<GenericResponse<ChassisVerificationResponse>>() {}.getType());
                        if (answer != null && answer.metadata != null && answer.metadata.Code != null) code = answer.metadata.Code;
                        if (answer != null) response = answer.response;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (listener != null) listener.onResult(code, response);
                }).execute();
    }
    //endregion

    //region Dialogs and analytics
    public static void showOfflineDialog(BaseYActivity activity) {
        activity.msg().msgParams(activity.getString(R.string.no_internet)).setButton(activity.getString(R.string.ok)).runOnUI().show();
    }

    public static void showErrorAPIDialog(BaseYActivity activity) {
        activity.msg().msgParams(activity.getString(R.string.error_api)).setButton(activity.getString(R.string.ok)).runOnUI().show();
    }

    /**
     * Screen-view analytics (screen name and user). No analytics service is linked into this build:
     * the call is logged on the device only.
     */
    public static void sendFirebaseParam(String screenName, String email) {
        Log.d(TAG, "screen_view " + screenName + " user=" + email);
    }
    //endregion

    //region Language and text
    /** "ind" or "eng": the language saved by the user, else the device's. */
    public static String getLocalLanguange(BaseYActivity activity) {
        String lang = getParameterValue(activity.db(), "default_language");
        if (isNullOrEmpty(lang)) return getLocalLanguange();
        return lang.equalsIgnoreCase("en") ? "eng" : "ind";
    }

    public static String getLocalLanguange() {
        String lang = Locale.getDefault().getLanguage();
        return lang.equals("in") || lang.equals("id") ? "ind" : "eng";
    }

    /** A string in the language the user chose, whatever the current configuration. */
    public static String getStringByLocal(BaseYActivity activity, int resId) {
        return getResourcesByLocal(activity, getParameterValue(activity.db(), "default_language")).getString(resId);
    }

    /** The resources in the language of the code (en/id), Indonesian when there is none. */
    public static Resources getResourcesByLocal(Context context, String lang) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(isNullOrEmpty(lang) ? "id" : lang));
        return context.createConfigurationContext(config).getResources();
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static String getTextWithFontColor(String text, int color) {
        return String.format("<font color='#%06X'>%s</font>", 0xFFFFFF & color, text);
    }

    /** Wraps the URLs in the text in links. */
    public static String detectHyperLink(String text) {
        if (text == null) return null;
        Matcher m = Patterns.WEB_URL.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String url = m.group();
            int before = m.start() - 6;
            if (before >= 0 && text.substring(before, m.start()).contains("href=")) {
                m.appendReplacement(out, Matcher.quoteReplacement(url));
                continue;
            }
            String href = url.startsWith("http") ? url : "http://" + url;
            m.appendReplacement(out, Matcher.quoteReplacement("<a href=\"" + href + "\">" + url + "</a>"));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** The value of a field of each item, after the hint (none for a null hint, as the remind-later screens pass). */
    public static <T> String[] extractModelTitle(List<T> list, String fieldName, Class<T> type, String hint) {
        List<String> titles = new ArrayList<>();
        if (hint != null) titles.add(hint);
        try {
            Field field = type.getField(fieldName);
            field.setAccessible(true); // the screens' own private item classes
            if (list != null) for (T item : list) titles.add(String.valueOf(field.get(item)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return titles.toArray(new String[0]);
    }

    /** Same as the list form, for an array of models. */
    public static <T> String[] extractModelTitle(T[] array, String fieldName, Class<T> type, String hint) {
        return extractModelTitle(array == null ? null : java.util.Arrays.asList(array), fieldName, type, hint);
    }

    /** Same as the list form, for an array of models. */
    public static <T> int searchInArrayById(T[] array, String fieldName, Object value) {
        return searchInArrayById(array == null ? null : java.util.Arrays.asList(array), fieldName, value);
    }

    /** The index of the first item whose field equals the value, or -1. */
    public static <T> int searchInArrayById(List<T> list, String fieldName, Object value) {
        if (list == null || value == null) return -1;
        try {
            for (int i = 0; i < list.size(); i++) {
                Field field = list.get(i).getClass().getField(fieldName);
                Object v = field.get(list.get(i));
                if (v != null && (v.equals(value) || v.toString().equals(value.toString()))) return i;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /** Numbered lines "1. item". */
    public static String getListItemFormat(List<String> items, int count) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count && i < items.size(); i++) {
            if (i > 0) out.append('\n');
            out.append(i + 1).append(". ").append(items.get(i));
        }
        return out.toString();
    }

    /** Numbered lines "1. name - description (Rp sum)"; startNumber is the first number. */
    public static String getListItemFormat(List<String> names, List<String> descriptions, List<Double> sums, int count, int startNumber) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count && i < names.size(); i++) {
            if (i > 0) out.append('\n');
            out.append(i + startNumber).append(". ").append(names.get(i));
            if (descriptions != null && i < descriptions.size() && !isNullOrEmpty(descriptions.get(i))) out.append(" - ").append(descriptions.get(i));
            if (sums != null && i < sums.size() && sums.get(i) != null) out.append(" (Rp ").append(convertThousand(sums.get(i))).append(")");
        }
        return out.toString();
    }

    /**
     * The comma-separated defects as lines of at most perLine items; part 0 gives the first line,
     * part 1 the rest.
     */
    public static String getOriginalDefectformat(String description, int perLine, int part) {
        if (description == null) return "";
        String[] items = description.split(",");
        StringBuilder out = new StringBuilder();
        int from = part == 0 ? 0 : Math.min(perLine, items.length);
        int to = part == 0 ? Math.min(perLine, items.length) : items.length;
        for (int i = from; i < to; i++) {
            if (out.length() > 0) out.append(i % perLine == 0 ? "\n" : ", ");
            out.append(items[i].trim());
        }
        return out.toString();
    }
    //endregion

    //region Numbers and money
    public static String convertThousand(double value) {
        return convertThousand(value, INDONESIA);
    }

    public static String convertThousand(double value, Locale locale) {
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(locale);
        format.applyPattern("#,##0");
        format.setDecimalFormatSymbols(new DecimalFormatSymbols(INDONESIA));
        return format.format(value);
    }

    /** Rupiah figures with thousands dots and the given decimals after a comma: 1.250.000,00. */
    public static String toMoney(double value, int decimals) {
        StringBuilder pattern = new StringBuilder("#,##0");
        if (decimals > 0) pattern.append('.');
        for (int i = 0; i < decimals; i++) pattern.append('0');
        DecimalFormat format = new DecimalFormat(pattern.toString(), new DecimalFormatSymbols(INDONESIA));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    public static String getRupiahFormat(double value) {
        return "Rp " + convertThousand(value);
    }

    /** "Rp 1.000" with the figure in bold. */
    public static SpannableStringBuilder formatRupiah(Context context, long value) {
        SpannableStringBuilder builder = new SpannableStringBuilder("Rp ");
        int start = builder.length();
        builder.append(convertThousand(value));
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * The AstraPay card's activation label in the language of the code (en/id): the activation
     * title in the first size (sp), bold, and the tap prompt on the second line in the second.
     */
    public static SpannableStringBuilder spannableStringBuilderForAstraPayActivation(Context context, String language, int firstSize, int restSize) {
        Resources res = getResourcesByLocal(context, language);
        SpannableStringBuilder builder = new SpannableStringBuilder(res.getString(R.string.activate_astra_pay_title));
        int split = builder.length();
        builder.append('\n').append(res.getString(R.string.klik_to_open));
        builder.setSpan(new AbsoluteSizeSpan(firstSize, true), 0, split, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, split, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(restSize, true), split, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static double stringToDouble(String value) {
        try {
            return isNullOrEmpty(value) ? 0 : Double.parseDouble(value.replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Double parseLatLong(String value) {
        try {
            return isNullOrEmpty(value) ? null : Double.parseDouble(value.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static float getDistanceInMeter(double lat1, double lon1, double lat2, double lon2) {
        float[] result = new float[1];
        android.location.Location.distanceBetween(lat1, lon1, lat2, lon2, result);
        return result[0];
    }

    /** The points of an encoded polyline (Google's polyline encoding). */
    public static List<LatLng> decodePoly(String encoded) {
        List<LatLng> poly = new ArrayList<>();
        int index = 0, len = encoded.length(), lat = 0, lng = 0;
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }
    //endregion

    //region Dates
    private static String[] months(boolean full) {
        boolean ind = getLocalLanguange().equals("ind");
        if (full) return ind
                ? new String[]{"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli", "Agustus", "September", "Oktober", "November", "Desember"}
                : new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        return ind
                ? new String[]{"Jan", "Feb", "Mar", "Apr", "Mei", "Jun", "Jul", "Agu", "Sep", "Okt", "Nov", "Des"}
                : new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    }

    private static Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    public static String formattedMonth(Date date) {
        return months(false)[calendar(date).get(Calendar.MONTH)];
    }

    public static String formattedMonthFull(Date date) {
        return months(true)[calendar(date).get(Calendar.MONTH)];
    }

    public static String getDayFromDate(Date date) {
        return String.format(Locale.ENGLISH, "%02d", calendar(date).get(Calendar.DAY_OF_MONTH));
    }

    public static String getYearFromDate(Date date) {
        return String.valueOf(calendar(date).get(Calendar.YEAR));
    }

    public static String getHour(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(date);
    }

    public static String formatHourAndMinute(int hour, int minute) {
        return String.format(Locale.ENGLISH, "%02d:%02d", hour, minute);
    }

    /** This month, two digits ("07"). */
    public static String getMonth() {
        return String.format(Locale.ENGLISH, "%02d", Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    public static String getYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * "yyyy-MM-dd'T'HH:mm:ss" (server) as "yyyy-MM-dd HH:mm:ss", the form the timeline parses its
     * reminders' dates from (the upgrade prompt's end of coverage); unreadable text is given back as it is.
     */
    public static String dateFormat(String date) {
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                Date d = new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date);
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(d);
            } catch (Exception ignored) {
            }
        }
        return date;
    }

    /** Whole days from today to the date (negative when it is past). */
    public static long dateCompare(Date date) {
        Calendar today = calendar(new Date());
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return TimeUnit.MILLISECONDS.toDays(date.getTime() - today.getTimeInMillis());
    }

    /** Server dates "ddMMyyyy" (as the sync sends them). */
    public static Date parseDate(String value) {
        return parse(value, "ddMMyyyy", "yyyy-MM-dd");
    }

    /** Server date-times "yyyy-MM-dd HH:mm:ss". */
    public static Date parseDateTime(String value) {
        return parse(value, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", DTFormat.DATETIMEDB);
    }

    private static Date parse(String value, String... patterns) {
        if (isNullOrEmpty(value)) return null;
        for (String pattern : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
                f.setLenient(false);
                return f.parse(value);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /** The moment one day before the event starts; past it, no reminder can be set. */
    public static Date formattedDateEventReminderMinus1Day(Date eventStart) {
        Calendar c = calendar(eventStart);
        c.add(Calendar.DAY_OF_MONTH, -1);
        return c.getTime();
    }

    /** The AstraPay dialog's text for a phone number that has an AstraPay account. */
    public static String formatPhoneNoRegistered(Context context, String phoneNumber) {
        return context.getString(R.string.astra_pay_registered_desc, phoneNumber == null ? "" : phoneNumber);
    }

    /** The AstraPay dialog's text for a phone number without an AstraPay account. */
    public static String formatPhoneNoNotRegistered(Context context, String phoneNumber) {
        return context.getString(R.string.astra_pay_not_registered_desc, phoneNumber == null ? "" : phoneNumber);
    }

    /** A showcase text: the title (bold if asked), the subtitle, then the dismiss text (bold if asked), in the given sizes (sp). */
    public static SpannableStringBuilder SpannableBuilder(Context context, String title, String subtitle, String dismiss,
                                                          boolean boldTitle, boolean boldDismiss, int titleSize, int textSize) {
        return showcaseText(new String[]{title, subtitle, dismiss}, new boolean[]{boldTitle, false, boldDismiss}, new int[]{titleSize, textSize, textSize});
    }

    /** A showcase text that starts with the dismiss text (bold if asked), then the title (bold if asked) and the subtitle. */
    public static SpannableStringBuilder SpannableBuilder2(Context context, String dismiss, String title, String subtitle,
                                                           boolean boldDismiss, boolean boldTitle, int titleSize, int textSize) {
        return showcaseText(new String[]{dismiss, title, subtitle}, new boolean[]{boldDismiss, boldTitle, false}, new int[]{textSize, titleSize, textSize});
    }

    private static SpannableStringBuilder showcaseText(String[] parts, boolean[] bold, int[] sizes) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) builder.append("\n");
            int start = builder.length();
            builder.append(parts[i] == null ? "" : parts[i]);
            builder.setSpan(new AbsoluteSizeSpan(sizes[i], true), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (bold[i]) builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /** An event's reminder time: 08:00 on the day before the event starts. */
    public static Date formattedDateEventReminder(Date eventStart) {
        Calendar c = calendar(eventStart);
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
    //endregion

    //region Reminders and alarms
    private static Date remindDate(long expiry) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(expiry);
        c.add(Calendar.DAY_OF_MONTH, -REMIND_DAYS_BEFORE);
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Sets the wake-up of VehicleReminderService for a reminder: type and id as its extras; the
     * request code is the hash of type and id, so a new alarm replaces the old one.
     */
    public static void setAlarmManagerReminderOld(Context context, Date when, String identifier, String type) {
        PendingIntent sender = reminderIntent(context, identifier, type, null);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm != null && when != null) alarm.set(AlarmManager.RTC_WAKEUP, when.getTime(), sender);
    }

    private static PendingIntent reminderIntent(Context context, String identifier, String type, Intent extras) {
        Intent intent = extras != null ? extras : new Intent();
        intent.setClass(context, VehicleReminderService.class);
        intent.putExtra("id", identifier);
        intent.putExtra("type", type);
        intent.putExtra("NID", (type + identifier).hashCode() + "");
        return PendingIntent.getService(context, (type + identifier).hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Creates the STNK reminder of a vehicle from its STNK expiry date (the callers then set its alarm). */
    public static void insertStnkReminder(BaseYActivity activity, String vehicleId) {
        insertExpiryReminder(activity.db(), "SELECT StnkExpiredDate FROM Vehicle", "StnkReminder", "VehicleID", vehicleId);
    }

    /** Sets the alarm of the vehicle's active STNK reminder (its preferred date, else 30 days before expiry). */
    public static void saveStnkReminder(Context context, String vehicleId, DBInterface.UserInterface db) {
        saveExpiryReminder(context, db, "StnkReminder", "VehicleID", vehicleId, Enums.ReminderType.STNK);
    }

    public static void deleteStnkReminder(BaseYActivity activity, String vehicleId) {
        deleteExpiryReminder(activity, "StnkReminder", "VehicleID", vehicleId, Enums.ReminderType.STNK);
    }

    /** Creates the reminder of a driving licence from its expiry date (the callers then set its alarm). */
    public static void insertSimReminder(BaseYActivity activity, String simInfoId) {
        insertExpiryReminder(activity.db(), "SELECT ExpiredDate FROM SimInformation", "SimReminder", "SimInfoID", simInfoId);
    }

    public static void saveSimReminder(Context context, String simInfoId, DBInterface.UserInterface db) {
        saveExpiryReminder(context, db, "SimReminder", "SimInfoID", simInfoId, Enums.ReminderType.SIM);
    }

    public static void deleteSimReminder(BaseYActivity activity, String simInfoId) {
        deleteExpiryReminder(activity, "SimReminder", "SimInfoID", simInfoId, Enums.ReminderType.SIM);
    }

    /*
     * The STNK and SIM reminders share one shape: a table (StnkReminder, SimReminder) keyed by the
     * id of its vehicle or licence (column key), ExpiredDate and PreferredDate in epoch ms as text.
     */

    /** Replaces the reminder row of the id with an active one for the expiry date that expirySelect reads. */
    private static void insertExpiryReminder(DBInterface.UserInterface db, String expirySelect, String table, String key, String id) {
        try {
            String where = " WHERE " + key + " = " + sqlEscapeString(id);
            String expired = db.getOneValue(expirySelect + where, String.class, 0);
            if (isNullOrEmpty(expired)) return;
            Date expiry = parse(expired, "ddMMyyyy", "yyyy-MM-dd", DTFormat.DATETIMEDB);
            if (expiry == null) expiry = new Date(Long.parseLong(expired));
            db.execute("DELETE FROM " + table + where);
            db.execute("INSERT INTO " + table + " (" + key + ", ExpiredDate, IsActive, IsDone) VALUES ("
                    + sqlEscapeString(id) + ", " + sqlEscapeString(String.valueOf(expiry.getTime())) + ", 1, 0)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void saveExpiryReminder(Context context, DBInterface.UserInterface db, String table, String key, String id, Enums.ReminderType type) {
        try {
            String select = "SELECT ExpiredDate, PreferredDate FROM " + table + " WHERE IsActive=1 AND IsDone=0 AND " + key + " = " + sqlEscapeString(id);
            String expired = db.getOneValue(select, String.class, 0);
            String preferred = db.getOneValue(select, String.class, 1);
            if (expired == null && preferred == null) return;
            Date when = !isNullOrEmpty(preferred) ? new Date(Long.parseLong(preferred)) : remindDate(Long.parseLong(expired));
            setAlarmManagerReminderOld(context, when, id, type.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteExpiryReminder(BaseYActivity activity, String table, String key, String id, Enums.ReminderType type) {
        try {
            activity.db().execute("UPDATE " + table + " SET IsActive=0 WHERE " + key + " = " + sqlEscapeString(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlarmManager alarm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        if (alarm != null) alarm.cancel(reminderIntent(activity, id, type.toString(), null));
    }

    /** Sets the alarm of a running parking reminder: PreferredIntInMinutes before its end. */
    public static void saveParkingReminder(BaseYActivity activity, String parkingReminderId) {
        try {
            ParkingReminder p = activity.db().getData(ParkingReminder.class, "SELECT * FROM ParkingReminder WHERE IsActive=1 AND IsDone=0 AND ParkingReminderID = " + sqlEscapeString(parkingReminderId));
            if (p == null || isNullOrEmpty(p.EndTime)) return;
            long when = parse(p.EndTime, DTFormat.DATETIMEDB).getTime() - TimeUnit.MINUTES.toMillis(p.PreferredIntInMinutes == null ? 0 : p.PreferredIntInMinutes);
            setAlarmManagerReminderOld(activity, new Date(when), parkingReminderId, Enums.ReminderType.PARKING.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates or renews the reminder of a vehicle's policy (from the end of its period, else the
     * latest coverage end date) and sets the pending insurance alarms.
     */
    public static void setupInsuranceReminder(DBInterface.UserInterface db, Context context, Insurance insurance, Vehicle vehicle) {
        if (insurance == null || vehicle == null) return;
        try {
            Date end = insurance.PolicyPeriodTo != null ? insurance.PolicyPeriodTo
                    : db.getOneValue("SELECT MAX(EndDate) FROM InsuranceCoverage WHERE InsuranceID = " + sqlEscapeString(insurance.InsuranceID), Date.class, 0);
            if (end == null) return;
            InsuranceReminder r = db.getData(InsuranceReminder.class, "SELECT * FROM InsuranceReminder WHERE InsuranceID = " + sqlEscapeString(insurance.InsuranceID));
            if (r == null) r = new InsuranceReminder();
            r.InsuranceID = insurance.InsuranceID;
            r.VehicleID = vehicle.VehicleID;
            r.ExpiredDate = end.getTime();
            r.NextReminder = remindDate(end.getTime()).getTime();
            r.IsCustomer = vehicle.IsCustomer == null ? 0 : vehicle.IsCustomer;
            r.IsActive = 1;
            r.IsAlarmSet = 0;
            if (r.InsuranceReminderID == 0) {
                db.execute(String.format(Locale.ENGLISH, "INSERT INTO InsuranceReminder (InsuranceID, VehicleID, ExpiredDate, NextReminder, IsCustomer, IsActive, IsAlarmSet) VALUES (%s, %s, %d, %d, %d, 1, 0)",
                        sqlEscapeString(r.InsuranceID), sqlEscapeString(r.VehicleID), r.ExpiredDate, r.NextReminder, r.IsCustomer));
            } else {
                db.execute(generateInsertOrReplaceQuery(r));
            }
            manageInsuranceReminderAlarm(db, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteInsuranceReminder(DBInterface.UserInterface db, Context context, String insuranceId) {
        try {
            db.execute("UPDATE InsuranceReminder SET IsActive=0, IsAlarmSet=0 WHERE InsuranceID = " + sqlEscapeString(insuranceId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm != null) alarm.cancel(reminderIntent(context, insuranceId, Enums.ReminderType.INSURANCE.toString(), insuranceExtras(insuranceId)));
    }

    private static Intent insuranceExtras(String insuranceId) {
        Intent intent = new Intent();
        intent.putExtra("insurance_id", insuranceId);
        return intent;
    }

    /** Sets an alarm for every active insurance reminder that has none yet. */
    public static void manageInsuranceReminderAlarm(DBInterface.UserInterface db, Context context) {
        try {
            List<InsuranceReminder> list = db.getDataList(InsuranceReminder.class, "SELECT * FROM InsuranceReminder WHERE IsActive=1 AND IsAlarmSet=0");
            if (list == null) return;
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            for (InsuranceReminder r : list) {
                if (r.NextReminder == null || alarm == null) continue;
                alarm.set(AlarmManager.RTC_WAKEUP, r.NextReminder,
                        reminderIntent(context, r.InsuranceID, Enums.ReminderType.INSURANCE.toString(), insuranceExtras(r.InsuranceID)));
                db.execute("UPDATE InsuranceReminder SET IsAlarmSet=1 WHERE InsuranceReminderID = " + r.InsuranceReminderID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sets an alarm for every active service reminder that has none yet (NextReminder holds epoch seconds, as its writers store it). */
    public static void manageServiceReminderAlarm(DBInterface.UserInterface db, Context context) {
        try {
            setupServiceReminders(context, db);
            List<ServiceReminder> list = db.getDataList(ServiceReminder.class, "SELECT * FROM ServiceReminder WHERE IsActive=1 AND IsAlarmSet=0");
            if (list == null) return;
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            for (ServiceReminder r : list) {
                long when = r.NextReminder != null ? r.NextReminder * 1000 : r.NextServiceDate != null ? r.NextServiceDate.getTime() : 0;
                if (when == 0 || alarm == null) continue;
                Intent extras = new Intent();
                extras.putExtra("service_reminder_id", r.ServiceReminderID);
                alarm.set(AlarmManager.RTC_WAKEUP, when,
                        reminderIntent(context, String.valueOf(r.ServiceReminderID), Enums.ReminderType.SERVICE.toString(), extras));
                db.execute("UPDATE ServiceReminder SET IsAlarmSet=1 WHERE ServiceReminderID = " + r.ServiceReminderID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A periodic service is due again this many months or kilometres after the last one. */
    static final int SERVICE_INTERVAL_MONTHS = 6;
    static final int SERVICE_INTERVAL_KM = 10000;

    /**
     * Keeps one active reminder per active vehicle, from its latest periodic service (ServiceTypeID
     * 1): due SERVICE_INTERVAL_MONTHS after it or SERVICE_INTERVAL_KM further on the odometer. A
     * reminder whose service is no longer the latest (deleted, or a newer one came) ends; an edited
     * service moves its reminder, whose alarm is then set again; one the user ended stays ended.
     */
    private static void setupServiceReminders(Context context, DBInterface.UserInterface db) throws Exception {
        List<Service> latest = db.getDataList(Service.class, "SELECT s.* FROM Service s "
                + "INNER JOIN Vehicle v ON v.VehicleID = s.VehicleID AND v.IsActive = 1 "
                + "WHERE s.IsActive = 1 AND s.ServiceTypeID = 1 AND NOT EXISTS (SELECT 1 FROM Service n "
                + "WHERE n.VehicleID = s.VehicleID AND n.IsActive = 1 AND n.ServiceTypeID = 1 AND n.ServiceID != s.ServiceID "
                + "AND (DATETIME(n.ServiceDate) > DATETIME(s.ServiceDate) OR (DATETIME(n.ServiceDate) = DATETIME(s.ServiceDate) AND n.Odometer > s.Odometer)))");
        StringBuilder kept = new StringBuilder("''");
        List<Object> keptIds = new ArrayList<>();
        try (android.database.sqlite.SQLiteDatabase sql = android.database.sqlite.SQLiteDatabase.openDatabase(
                context.getDatabasePath(XConfig.DBName).getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READWRITE)) {
            for (Service service : latest == null ? new ArrayList<Service>() : latest) {
                kept.append(", ?");
                keptIds.add(service.ServiceID);
                Calendar due = Calendar.getInstance();
                due.setTime(service.ServiceDate);
                due.add(Calendar.MONTH, SERVICE_INTERVAL_MONTHS);
                String next = new SimpleDateFormat(DTFormat.DATETIMEDB, Locale.ENGLISH).format(due.getTime());
                double limit = service.Odometer + SERVICE_INTERVAL_KM;
                if (android.database.DatabaseUtils.queryNumEntries(sql, "ServiceReminder", "ServiceID = ?", new String[]{service.ServiceID}) > 0)
                    sql.execSQL("UPDATE ServiceReminder SET NextServiceDate = ?, OdometerLimit = ?, IsAlarmSet = 0 "
                            + "WHERE IsActive = 1 AND ServiceID = ? AND (NextServiceDate != ? OR OdometerLimit != ?)", new Object[]{next, limit, service.ServiceID, next, limit});
                else
                    sql.execSQL("INSERT INTO ServiceReminder (ServiceID, VehicleID, NextServiceDate, OdometerLimit, LastReminder, IsActive, IsAlarmSet) "
                            + "VALUES (?, ?, ?, ?, 0, 1, 0)", new Object[]{service.ServiceID, service.VehicleID, next, limit});
            }
            sql.execSQL("UPDATE ServiceReminder SET IsActive = 0 WHERE IsActive = 1 AND ServiceID NOT IN (" + kept + ")", keptIds.toArray());
        }
    }

    /** Wakes EventReminderReceiver for the event at the given time; the event id is the request code. */
    public static void setAlarmManagerEvent(Context context, String eventId, Date when) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm != null && when != null) alarm.set(AlarmManager.RTC_WAKEUP, when.getTime(), eventIntent(context, eventId));
    }

    public static void stopAlarmManagerEvent(Context context, String eventId) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm != null) alarm.cancel(eventIntent(context, eventId));
    }

    private static PendingIntent eventIntent(Context context, String eventId) {
        Intent intent = new Intent(context, EventReminderReceiver.class);
        intent.putExtra("id", eventId);
        return PendingIntent.getBroadcast(context, Integer.parseInt(eventId), intent, PendingIntent.FLAG_IMMUTABLE);
    }
    //endregion

    //region Images and files
    /** The file path of a content or file URI path ("/external/.../raw//sdcard/x.jpg" → "/sdcard/x.jpg"). */
    public static String oriFileName(String uriPath) {
        if (uriPath == null) return null;
        int raw = uriPath.indexOf("//");
        return raw >= 0 ? uriPath.substring(raw + 1) : uriPath;
    }

    /** Scales the picture down to at most 1280 px and saves it as JPEG (quality 80) in place. */
    public static boolean doCompressImage(String path) {
        try {
            Bitmap bitmap = scaledDown(path);
            if (bitmap == null) return false;
            try (FileOutputStream out = new FileOutputStream(path)) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The picture at path, halved until its longer side is at most 1280 px. */
    private static Bitmap scaledDown(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > 1280) sample *= 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static String compressImage(String path) {
        doCompressImage(path);
        return path;
    }

    /** Turns the picture upright as its EXIF orientation says; gives the same path. */
    public static String getRightAngleImage(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees == 0) return path;
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            try (FileOutputStream out = new FileOutputStream(path)) {
                rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static boolean captureScreen(View view, File file) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shares the file at the URI (the caller hands Uri.fromFile(...).toString()) through the chooser,
     * as a content URI of the app's FileProvider that the chosen app may read.
     */
    public static void startIntentChooser(Context context, String fileUri, String mimeType, String title) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(mimeType);
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(Uri.parse(fileUri).getPath())));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(share, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Queues a picture for the framework's silent upload (XOOM file-transfer API) under the given
     * file name, with its metadata, and keeps a Photo row so ReUploadImageService can retry it.
     */
    public static void silentUpload(UtilityInterface.UserInterface util, DBInterface.UserInterface db, String path, String fileName, String additionalInfo) {
        if (keepPhoto(db, path, fileName, additionalInfo)) {
            try {
                util.silentUpload(path, fileName, additionalInfo, id -> forgetPhoto(db, fileName));
            } catch (Exception e) {
                unqueuePhoto(db, fileName, e);
            }
        }
    }

    public static void silentUpload(UtilityInterface.ServiceInterface util, DBInterface.UserInterface db, String path, String fileName, String additionalInfo) {
        if (keepPhoto(db, path, fileName, additionalInfo)) {
            try {
                util.silentUpload(path, fileName, additionalInfo, id -> forgetPhoto(db, fileName));
            } catch (Exception e) {
                unqueuePhoto(db, fileName, e);
            }
        }
    }

    /** Keeps the picture as a queued Photo row until its upload is done. */
    private static boolean keepPhoto(DBInterface.UserInterface db, String path, String fileName, String additionalInfo) {
        try {
            com.belvara.otocare.models.db.Photo photo = new com.belvara.otocare.models.db.Photo();
            photo.Id = fileName;
            photo.Path = path;
            photo.SendDate = new SimpleDateFormat(DTFormat.DATETIMEDB, Locale.ENGLISH).format(new Date());
            photo.IsQueued = 1;
            photo.AdditionalInfo = additionalInfo;
            db.execute(generateInsertOrReplaceQuery(photo));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void forgetPhoto(DBInterface.UserInterface db, String fileName) {
        try {
            db.execute("DELETE FROM Photo WHERE Id=" + sqlEscapeString(fileName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The upload could not be queued: ReUploadImageService tries the row again later. */
    private static void unqueuePhoto(DBInterface.UserInterface db, String fileName, Exception cause) {
        Log.w(TAG, "silentUpload " + fileName + ": " + cause);
        try {
            db.execute("UPDATE Photo SET IsQueued=0 WHERE Id=" + sqlEscapeString(fileName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Restarts the app from its launcher (after a language change). */
    public static void triggerRebirth(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
    //endregion

    // account jobs

    /**
     * The password rule of the register and password screens, which is PasswordValidator's (6 to 50
     * characters on one line). True when the password breaks it, which is how both screens read the
     * answer (they show error_password_format on true).
     */
    public static boolean isValidPassword(String password) {
        return password == null || !new PasswordValidator().validate(password);
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Moves the data kept on this device under the customer id it had before a log-in (a guest's
     * or a new sign-up's) to the id of the account the server matched: every table of the app's
     * database with a CustomerID column.
     */
    public static void copyDataBackup(BaseYActivity activity, String oldCustomerId, String newCustomerId, OnTaskCompleted completed) {
        boolean ok = false;
        if (!isNullOrEmpty(oldCustomerId) && !isNullOrEmpty(newCustomerId)) {
            String path = activity.getDatabasePath(XConfig.DBName).getPath();
            try (android.database.sqlite.SQLiteDatabase sql = android.database.sqlite.SQLiteDatabase.openDatabase(path, null,
                    android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
                 android.database.Cursor tables = sql.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
                while (tables.moveToNext()) {
                    String table = tables.getString(0);
                    boolean hasCustomerId = false;
                    try (android.database.Cursor columns = sql.rawQuery("PRAGMA table_info([" + table + "])", null)) {
                        while (columns.moveToNext())
                            hasCustomerId |= "CustomerID".equalsIgnoreCase(columns.getString(1));
                    }
                    if (hasCustomerId)
                        sql.execSQL("UPDATE OR REPLACE [" + table + "] SET CustomerID = ? WHERE CustomerID = ?",
                                new Object[]{newCustomerId, oldCustomerId});
                }
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (completed != null) completed.run(ok);
    }

    /**
     * The picture at path scaled down as doCompressImage(path) does, written as JPEG to out, which
     * is closed afterwards (the profile hub's gallery photo; also the meet-up, SIM and vehicle photos).
     */
    public static boolean doCompressImage(String path, FileOutputStream out) {
        try (FileOutputStream target = out) {
            Bitmap bitmap = scaledDown(path);
            return bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 80, target);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
