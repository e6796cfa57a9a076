/*
 * Drives app startup. It fixes the UI language, then starts a background batch that registers the
 * device and refreshes claim rates, workshop rates and banners from the server. Alongside that
 * batch, the main path creates tables, may ask the server about a forced update, adjusts the local
 * SQLite schema, and migrates one of three older database files. It then routes to onboarding,
 * login, a push-notification target or the main screen. The progress text moves from 1/4 to 4/4 as
 * control passes from MAIN to preparation to checkLogin, each step started from inside a service
 * listener, a delayed call or an OnBackground/OnUI hop. An AppsFlyer attribution listener runs
 * alongside and can take over navigation by setting isDeepLink.
 */
package com.belvara.otocare.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.DBHelper;
import com.belvara.otocare.codes.Enums;
import com.belvara.otocare.codes.ModelProcessor;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.codes.VersionChecker;
import com.belvara.otocare.fragments.KnowledgeFragment;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.banner.BannerResponse;
import com.belvara.otocare.models.api.device.RegisterDeviceRequest;
import com.belvara.otocare.models.api.device.RequestDeviceResponse;
import com.belvara.otocare.models.api.inbox.PullMessageResponse;
import com.belvara.otocare.models.api.pushnotif.ActivityPushNotifData;
import com.belvara.otocare.models.api.pushnotif.MessagePushNotifData;
import com.belvara.otocare.models.api.rating.ClaimRate;
import com.belvara.otocare.models.api.rating.ClaimRateResponse;
import com.belvara.otocare.models.api.rating.WorkshopRate;
import com.belvara.otocare.models.api.rating.WorkshopRateResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.Banner;
import com.belvara.otocare.models.db.ClaimPanel;
import com.belvara.otocare.models.db.ClaimProgress;
import com.belvara.otocare.models.db.ClaimReport;
import com.belvara.otocare.models.db.ClaimWorkshop;
import com.belvara.otocare.models.db.Contact;
import com.belvara.otocare.models.db.ContactEmail;
import com.belvara.otocare.models.db.ContactPhone;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.EmergencyRequestHistory;
import com.belvara.otocare.models.db.Event;
import com.belvara.otocare.models.db.EventReminder;
import com.belvara.otocare.models.db.FacebookFriendInfo;
import com.belvara.otocare.models.db.Friend;
import com.belvara.otocare.models.db.FriendLocation;
import com.belvara.otocare.models.db.FriendsActivity;
import com.belvara.otocare.models.db.Fuel;
import com.belvara.otocare.models.db.GOXC;
import com.belvara.otocare.models.db.GardaMallCategory;
import com.belvara.otocare.models.db.GardaMallProduct;
import com.belvara.otocare.models.db.Insurance;
import com.belvara.otocare.models.db.InsuranceCoverage;
import com.belvara.otocare.models.db.MeetUp;
import com.belvara.otocare.models.db.MeetUpMember;
import com.belvara.otocare.models.db.MeetUpMemberLocation;
import com.belvara.otocare.models.db.Member;
import com.belvara.otocare.models.db.MemberNotified;
import com.belvara.otocare.models.db.Message;
import com.belvara.otocare.models.db.OldCustomerProfile;
import com.belvara.otocare.models.db.OldFuelMonitor;
import com.belvara.otocare.models.db.OldInsurance;
import com.belvara.otocare.models.db.OldInsuranceCoverage;
import com.belvara.otocare.models.db.OldService;
import com.belvara.otocare.models.db.OldSimCustomer;
import com.belvara.otocare.models.db.OldVehicle;
import com.belvara.otocare.models.db.Parameter;
import com.belvara.otocare.models.db.ParkingReminder;
import com.belvara.otocare.models.db.Service;
import com.belvara.otocare.models.db.Setting;
import com.belvara.otocare.models.db.SimInformation;
import com.belvara.otocare.models.db.TwitterFriendInfo;
import com.belvara.otocare.models.db.UpgradePolicy;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.db.VehicleSeries;
import com.belvara.otocare.models.internal.NotificationData;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.models.db.TableInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

/**
 * Every step here goes through helpers inherited from BaseYActivity: db() for SQL on the app
 * database, service() for HTTP requests with listeners, msg() for dialogs, util() and to() for
 * checks and conversions, and OnUI/OnBackground to hop between the UI thread and background work.
 */
public class SplashActivity extends BaseYActivity {

    /**
     * Raised to true by getClaimRate and getWorkshopRate after a slice of ratings has been written
     * to the local tables; nothing in this class ever sets it back to false.
     */
    public static boolean _isCheckingRate = false;

    /**
     * Counts calls to checkUpdate since MAIN reset it to zero. Only the first call, which makes it
     * 1, sends the update request; any later call goes straight to the local schema and migration
     * steps, so the update check is retried at most once.
     */
    private int retryCheckUpdate;

    /**
     * Database file names that migrateOldVersion probes in this order: oldDbName first, then
     * version3DBName, then version4DBName. Only the first one found is migrated, by
     * migrationVersion27, migrateVersion37 or migrateVersion302 respectively.
     */
    public static final String oldDbName = "OTOCARE";
    public static final String version3DBName = "otocare.db";
    public static final String version4DBName = "otocare302.db";
    /**
     * Holds the current stage text built from the please_wait string with 1/4 to 4/4. It is
     * written on whichever thread reaches a stage and read later inside an OnUI lambda, so the
     * label shows whatever value the field holds when that lambda runs.
     */
    String progress;

    /**
     * Set to true by the attribution callback when the deep-link menu is one it handles. While
     * true, checkLogin skips all of its routing and leaves navigation to the screen the callback
     * started.
     */
    private boolean isDeepLink;

    private Account account;

    /**
     * Entry point of the splash. It applies the saved or default language, shows stage 1/4, seeds
     * the privacy-policy setting and registers the deep-link listener. It then starts two
     * independent flows: the preparation chain that ends in checkLogin, and a background batch of
     * server refreshes. With no connection, both flows wait until the user dismisses the offline
     * dialog.
     */
    @Override
    protected void MAIN(boolean refresh, int layoutID) {

        // Passes refresh as false and this screen's layout to the base class, whatever arguments
        // MAIN received; the progress bar and label are used only after this call returns.
        super.MAIN(false, R.layout.activity_splash);

        // Reads the stored language code from the Parameter store. On a first run, or if the value
        // was cleared, the code falls back to id and that value is saved so later reads find it.
        String locale = Util.getParameterValue(this, "default_language");
        if(util().isNullOrEmpty(locale))
        {
            locale = "id";
            // Saved through db() here, while checkLogin later saves the same key the same way on a
            // first install.
            Util.saveParameter(db(), "default_language", locale);
        }

        // Applied before any string is fetched, so the please_wait text below and every later
        // dialog message come from the resources of the chosen language.
        setApplicationLanguage(locale);

        splash_screen_progress_bar.setVisibility(View.VISIBLE);
        // please_wait carries a format placeholder that receives the stage label; the same pattern
        // is repeated with 2/4, 3/4 and 4/4 as the chain advances.
        progress = String.format(getResources().getString(R.string.please_wait), "1/4");
        tvProgress.setText(progress);

        // Reset on every MAIN call, so a recreated splash gets its own single update-check attempt
        // and starts with no deep-link state.
        retryCheckUpdate = 0;
        isDeepLink = false;

        // Runs synchronously, before any network work, so the privacy-policy Setting row exists
        // before the rest of startup continues.
        checkPPDialog();
        // Registered before the startup chain begins. Only if its callback arrives and sets
        // isDeepLink before checkLogin runs does checkLogin step aside.
        deepLinkListener();

        // On an offline start the app still proceeds, but only after the user taps OK on the
        // notice. preparation repeats its own connectivity check and, if the device is still
        // offline, skips the update request entirely.
        if(!util().isConnecToInternet()) {
            msg().msgParams(getString(R.string.no_internet)).setTheme(XTypes.Theme.HOLO_LIGHT).setButton(getString(R.string.ok))
                    .onClicked(which -> {
                        // Waits 200 ms through util().sleep and then runs preparation. The four
                        // refresh calls below are queued separately, so table creation and these
                        // requests have no fixed order relative to each other.
                        util().sleep(200, this::preparation);
                        progress = String.format(getResources().getString(R.string.please_wait), "1/4");
                        tvProgress.setText(progress);
                        // The four refreshes share one background task and are called one after
                        // another. Each only sends an asynchronous request, so their responses can
                        // arrive in any order, and none of them feeds the preparation chain.
                        OnBackground(() -> {
                            updateApplicationFCM();
                            getClaimRate();
                            getWorkshopRate();
                            getBannerTimelineNew();
                        });
                    }).runOnUI().show();
        } else {
            // Same sequence as the offline branch runs after its dialog: delayed preparation,
            // stage 1/4 text and the background refresh batch.
            util().sleep(200, this::preparation);
            progress = String.format(getResources().getString(R.string.please_wait), "1/4");
            tvProgress.setText(progress);
            OnBackground(() -> {
                updateApplicationFCM();
                getClaimRate();
                getWorkshopRate();
                getBannerTimelineNew();
            });
        }
    }

    /**
     * Email of the stored account, or the text guest when no Account row exists. It is set by
     * updateApplicationFCM and is static, so it outlives this activity; it stays at its previous
     * value if the lookup throws.
     */
    public static String emailAddress;
    /**
     * Looks up the single stored account. When one is found, it publishes the account's CustomerID
     * to XConfig as the user's unique ID and registers the device with that ID. A missing account
     * only sets emailAddress to guest and sends nothing; a database error is printed and leaves
     * emailAddress unchanged.
     */
    private void updateApplicationFCM() {
        try
        {
            Account account = db().getData(Account.class, "SELECT * FROM Account");
            if (account != null)
            {
                XConfig.setUserUniqueID(account.CustomerID);
                // The completion listener is empty, so registration success or failure has no
                // effect on the rest of startup.
                LoadGCMRegistor(account.CustomerID, success -> {
                });
                emailAddress = account.Email;
            }
            else
            {
                emailAddress = "guest";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Makes sure a Setting row with key IsShowPrivacyPolicy exists, inserting it with value 0 when
     * absent. An existing row is left exactly as it is, so a stored value survives restarts; a
     * failed query or insert is printed and startup continues.
     */
    private void checkPPDialog() {
        try {
            List<Setting> settingList = db().getDataList(Setting.class, "SELECT * FROM Setting WHERE Key = 'IsShowPrivacyPolicy'");
            // A size of zero means the key is absent. One row or several rows both count as
            // present, and duplicates are not removed.
            if(settingList.size() < 1) {
                Setting setting = new Setting();
                setting.Key = "IsShowPrivacyPolicy";
                setting.Value = "0";

                db().insert(setting);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a RegisterDeviceRequest asynchronously with the auth header from Util, then reports
     * through listener. It reports true once the response has been handled, including an empty
     * response after a one-second pause, and false when that handling throws.
     */
    private void LoadGCMRegistor(String customerId, OnTaskCompleted listener) {
        RegisterDeviceRequest model = new RegisterDeviceRequest();
        // AppID 2 is the same application ID that the banner, update and inbox requests in this
        // class send; DeviceType is sent as 0.
        model.AppID = 2;
        // This version literal is also the current version that checkUpdate compares against the
        // store version. Both must change together, or the update prompt compares against the
        // wrong build.
        model.AppVersion = "5.2.2";
        // The device token field carries the customer ID passed in; UniqueID comes from
        // Util.getClientDeviceID for this activity.
        model.DeviceToken = customerId;
        model.UniqueID = Util.getClientDeviceID(SplashActivity.this);
        model.DeviceType = 0;


        service().setHttp(XTypes.HTTP.POST).setType(XTypes.Service.Asynchronous)
                .setHeader(Util.getAuthenticationHeader(SplashActivity.this))
                .setURL(Constants.API_REGISTER_DEVICE_URL)
                .setComplexParameter(model).setListener((response, dialog) -> {
            try {
                // An empty body only waits one second before reporting success. A null response
                // makes equals throw, which the catch below turns into a false result.
                if (response.equals("")) {
                    util().sleep(1000);
                } else
                    GCMDeviceRegistorProcessor(response);
                if (listener != null)
                    listener.run(true);

            } catch (Exception ex) {
                LOG(ex);
                if (listener != null)
                    listener.run(false);
            }
        }).execute();
    }

    /**
     * Logs the raw registration response and parses it as a RequestDeviceResponse. A parse failure
     * is printed rather than thrown, so LoadGCMRegistor's listener still receives true.
     */
    private void GCMDeviceRegistorProcessor(String response) {
        try {
            Log.d("BLO", "RegisterDevice response : " + response);
            RequestDeviceResponse data = json().deserialize(response, RequestDeviceResponse.class);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches banners for application 2, sending the current date, and upserts them into the
     * Banner table. The request is asynchronous, and its listener moves the parsing and writes
     * onto a background task. Existing rows are not deleted here, so the table only gains new rows
     * or has rows updated by key.
     */
    private void getBannerTimelineNew() {
        String currentDate = getCurrentDate();
        String apiRequest = Constants.API_GET_BANNER_URL;

        // Query parameters are passed as name/value pairs; currentDate uses the format produced by
        // getCurrentDate.
        String params[][] = new String[][]{
                {"applicationID", "2"},
                {"currentDate", currentDate},
        };

        // The auth header is built from the same service() and json() helpers used for the request
        // itself.
        service().setURL(apiRequest).setHeader(Util.getAuthenticationHeader(service(), json())).setHttp(XTypes.HTTP.GET).setType(XTypes.Service.Asynchronous)
                .setParameter(params)
                .setListener((response, dialog) -> OnBackground(() -> {
                    // An empty body or a literal [] means no banners; nothing is parsed and the
                    // Banner table stays untouched.
                    if (!util().isNullOrEmpty(response) && !response.equalsIgnoreCase("[]")) {
                        try {
                            // Dates inside the banner JSON are parsed with this millisecond
                            // pattern, which ends in a quoted Z.
                            ArrayList<BannerResponse> bannerResponseList = json().deserialize(response, new TypeToken<ArrayList<BannerResponse>>() {
                            }.getType(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

                            // Each BannerResponse is copied field by field into a Banner database
                            // model; IsActive comes from the boolean getter isActive.
                            if (bannerResponseList != null && bannerResponseList.size() > 0) {
                                ArrayList<Banner> nBannerList = new ArrayList<Banner>();
                                for (BannerResponse bannerResponse : bannerResponseList) {
                                    Banner nBannerFromBe = new Banner();
                                    nBannerFromBe.BannerID = bannerResponse.getBannerID();
                                    nBannerFromBe.ApplicationID = bannerResponse.getApplicationID();
                                    nBannerFromBe.BannerType = bannerResponse.getBannerType();
                                    nBannerFromBe.ImageURL = bannerResponse.getImageURL();
                                    nBannerFromBe.TargetURL = bannerResponse.getTargetURL();
                                    nBannerFromBe.StartPeriod = bannerResponse.getStartPeriod();
                                    nBannerFromBe.EndPeriod = bannerResponse.getEndPeriod();
                                    nBannerFromBe.IsActive = bannerResponse.isActive();
                                    nBannerFromBe.OrderID = bannerResponse.getOrderID();
                                    nBannerList.add(nBannerFromBe);
                                }
                                // Util.sliceArrayListAndDoTheJob is given a slice size of 400. The
                                // lambda builds and runs one insert-or-replace statement for each
                                // list it receives, and a failure is printed inside the lambda
                                // without being rethrown.
                                Util.sliceArrayListAndDoTheJob(nBannerList, 400, input -> {
                                    try {
                                        db().execute(Util.generateInsertOrReplaceQuery(input));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }))
                .execute();
    }

    /**
     * Formats the current moment as year-month-day, 24-hour time and milliseconds, using the
     * device's default locale. The result is the currentDate parameter for banner requests.
     */
    public static String getCurrentDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Downloads claim ratings for the stored customer with Flag 1 and an empty ReportNo. It keeps
     * only complete entries, replaces the local ClaimRate table with them and sets
     * _isCheckingRate. getWorkshopRate follows the same steps with Flag 2 for the WorkshopRate
     * table.
     */
    private void getClaimRate() {
        try {
            Account account = db().getData(Account.class, "SELECT * FROM Account");

            // Only a stored customer ID leads to a request. Every failure before the request is
            // sent, including the account lookup, is printed and ends the method quietly.
            if (account.CustomerID != null) {
                String apiRequest = Constants.API_GET_RATE;
                // Flag 1 is sent here for claim ratings and Flag 2 in getWorkshopRate for workshop
                // ratings, both to the same URL.
                String params[][] = new String[][]{
                        {"CustomerID", account.CustomerID},
                        {"ReportNo", ""},
                        { "Flag", "1"},
                };

                // The listener hands the response to OnBackground, so deserialising and the
                // database writes do not run on the thread that delivers the response.
                service().setURL(apiRequest).setHeader(Util.getAuthenticationHeader(service(), json())).setHttp(XTypes.HTTP.GET).setType(XTypes.Service.Asynchronous)
                        .setParameter(params)
                        .setListener((response, dialog) -> OnBackground(() -> {
                            // A result is used only when the envelope parses, its response part is
                            // present, isSuccess is true and result is not null. Otherwise the
                            // stored ratings are left as they were.
                            if (!util().isNullOrEmpty(response)) {
                                ClaimRateResponse claimRateResponse = json().deserialize(response, ClaimRateResponse.class);
                                if (claimRateResponse != null && claimRateResponse.response != null
                                        && claimRateResponse.response.isSuccess && claimRateResponse.response.result != null) {
                                    // The nested ClaimRate value is turned back into JSON text
                                    // with toString and parsed again as a list of ClaimRate
                                    // models.
                                    ArrayList<ClaimRate> claimRate = json().deserialize(claimRateResponse.response.result.ClaimRate.toString(), new TypeToken<ArrayList<ClaimRate>>() {
                                    }.getType());

                                    ArrayList<ClaimRate> arrFilterClaimRate = new ArrayList<ClaimRate>();

                                    // An entry is kept only if ClaimLocationEN, ClaimLocationID,
                                    // ClaimNo, ReportNo and PolicyNo are all non-empty. For
                                    // example, an entry with an empty PolicyNo is dropped even
                                    // when the other four fields are set.
                                    for(int i=0;i<claimRate.size();i++){
                                        if(!util().isNullOrEmpty(claimRate.get(i).ClaimLocationEN) &&
                                                !util().isNullOrEmpty(claimRate.get(i).ClaimLocationID) &&
                                                !util().isNullOrEmpty(claimRate.get(i).ClaimNo) &&
                                                !util().isNullOrEmpty(claimRate.get(i).ReportNo) &&
                                                !util().isNullOrEmpty(claimRate.get(i).PolicyNo)){
                                            arrFilterClaimRate.add(claimRate.get(i));
                                        }
                                    }

                                    // A one-element array lets the lambda flip the flag, because a
                                    // captured local must be effectively final. The flag makes the
                                    // DELETE run only before the first slice, so later slices add
                                    // to the freshly cleared table instead of wiping earlier ones.
                                    final boolean[] cleared = {false};
                                    Util.sliceArrayListAndDoTheJob(arrFilterClaimRate, 400, input -> {
                                        try {
                                            if (!cleared[0]) {
                                                // The whole table is emptied, so ratings the server
                                                // no longer returns disappear once the first slice
                                                // is written. If the lambda is never invoked, the
                                                // old rows stay.
                                                db().execute("DELETE FROM ClaimRate");
                                                cleared[0] = true;
                                            }
                                            db().execute(Util.generateInsertOrReplaceQuery(input));
                                            // The main screen opens the pending ratings (checkClaimRate).
                                            _isCheckingRate = true;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                }
                            }
                        }))
                        .execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of getClaimRate for workshop ratings. It uses the same endpoint with Flag 2 and the
     * same envelope checks, filters on ClaimNo, PolicyNo, ReportNo, WorkshopID and WorkshopName,
     * and clears and refills WorkshopRate in slices of 400.
     */
    private void getWorkshopRate() {
        try {
            Account account = db().getData(Account.class, "SELECT * FROM Account");

            if (account.CustomerID != null) {
                String apiRequest = Constants.API_GET_RATE;
                String params[][] = new String[][]{
                        {"CustomerID", account.CustomerID},
                        {"ReportNo", ""},
                        { "Flag", "2"},
                };

                service().setURL(apiRequest).setHeader(Util.getAuthenticationHeader(service(), json())).setHttp(XTypes.HTTP.GET).setType(XTypes.Service.Asynchronous)
                        .setParameter(params)
                        .setListener((response, dialog) -> OnBackground(() -> {
                            if (!util().isNullOrEmpty(response)) {
                                WorkshopRateResponse workshopRateResponse = json().deserialize(response, WorkshopRateResponse.class);
                                if (workshopRateResponse != null && workshopRateResponse.response != null
                                        && workshopRateResponse.response.isSuccess && workshopRateResponse.response.result != null) {
                                    // WorkshopRate from the result is re-serialised with toString
                                    // and parsed into a list, as in the claim variant.
                                    ArrayList<WorkshopRate> workshopRate = json().deserialize(workshopRateResponse.response.result.WorkshopRate.toString(), new TypeToken<ArrayList<WorkshopRate>>() {
                                    }.getType());

                                    ArrayList<WorkshopRate> arrFilterWorkshopRate = new ArrayList<WorkshopRate>();

                                    // All five identifying fields must be non-empty, so incomplete
                                    // entries never reach the table.
                                    for(int i=0;i<workshopRate.size();i++){
                                        if(!util().isNullOrEmpty(workshopRate.get(i).ClaimNo) &&
                                                !util().isNullOrEmpty(workshopRate.get(i).PolicyNo) &&
                                                !util().isNullOrEmpty(workshopRate.get(i).ReportNo) &&
                                                !util().isNullOrEmpty(workshopRate.get(i).WorkshopID) &&
                                                !util().isNullOrEmpty(workshopRate.get(i).WorkshopName)){
                                            arrFilterWorkshopRate.add(workshopRate.get(i));
                                        }
                                    }

                                    // Same first-slice-only delete as in getClaimRate: the table
                                    // is cleared once, before the first slice is inserted.
                                    final boolean[] cleared = {false};
                                    Util.sliceArrayListAndDoTheJob(arrFilterWorkshopRate, 400, input -> {
                                        try {
                                            if (!cleared[0]) {
                                                db().execute("DELETE FROM WorkshopRate");
                                                cleared[0] = true;
                                            }
                                            db().execute(Util.generateInsertOrReplaceQuery(input));
                                            // Reached only after the slice's execute calls return
                                            // without throwing; a throw skips it.
                                            _isCheckingRate = true;
                                        } catch (Exception e) {
                                        }
                                    });
                                }
                            }
                        }))
                        .execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second stage. It creates the five tables that may be missing in older installs and shows
     * 2/4. When online it then asks the server about a forced update; when offline it goes
     * directly to the schema steps, migration and checkLogin.
     */
    private void preparation() {
        // CREATE TABLE IF NOT EXISTS changes nothing for tables that already exist. An existing
        // table keeps its current columns even if the model gained fields; adding those columns is
        // the job of addColumns.
        createTables(new Class[]{
            GardaMallCategory.class,
            GardaMallProduct.class,
            ClaimRate.class,
            WorkshopRate.class,
            UpgradePolicy.class
        });

        progress = String.format(getResources().getString(R.string.please_wait), "2/4");
        // The text is applied through OnUI, as every stage update after the first is.
        OnUI(() -> tvProgress.setText(progress));

        // Connectivity is evaluated again here, so a connection that came back after the offline
        // dialog still gets the update check.
        if (Util.checkInternetConnection(util())) {
            checkUpdate();
        } else {
            // Offline path: the schema steps run in sequence before migrateOldVersion, whose
            // callback opens checkLogin. alterTableCustomer and alterCustomerProfile run before
            // the later one-column CustomerProfile step, because the rebuilt CustomerProfile table
            // does not contain that column.
            alterTableVehicle();
            alterTableCustomer();
            alterCustomerProfile();
            alterTableInsurance();
            alterTableGardaMallProduct();
            alterTableCustomerCheckAstraPay();
            alterTableClaimProgress();
            // migrateOldVersion calls this lambda with true in every branch, so checkLogin always
            // follows; the success value itself is ignored.
            migrateOldVersion(success -> checkLogin());
        }
    }

    /**
     * Rebuilds CustomerProfile once per install with a fixed column list. The live table is
     * renamed to CustomerProfile_old, a new table is created with CustomerID as primary key and
     * defaulted timestamps, and all rows are copied across. The Parameter flag
     * CustomerProfileAltered set to 1 marks completion; until it is set, each launch retries.
     */
    private void alterCustomerProfile() {
        String isExistCP = Util.getParameterValue(this, "CustomerProfileAltered");

        // Runs when the flag is unset or equals 0 ignoring case; any other stored value, such as
        // 1, skips the rebuild.
        if (util().isNullOrEmpty(isExistCP)
                || (!util().isNullOrEmpty(isExistCP) && isExistCP.equalsIgnoreCase("0"))) {
            try {
                // A leftover CustomerProfile_old means an earlier run renamed the table but did
                // not finish. In that case the rename is skipped, and the old table is topped up
                // with the three columns the copy reads.
                Integer tblOldCp = db().count("SELECT count(name) FROM sqlite_master WHERE type='table' AND name='CustomerProfile_old';");

                if (tblOldCp > 0) {
                    List<TableInfo> columns = db().getDataList(TableInfo.class, "PRAGMA table_info(CustomerProfile_old);");
                    boolean isExistIsEmailVerified = false,
                            isExistIsPhoneNumberVerified = false,
                            isExistGender = false;

                    for (TableInfo column : columns) {
                        if (column.name.equals("Gender")) {
                            isExistGender = true;
                        }
                        if (column.name.equals("IsPhoneNumberVerified")) {
                            isExistIsPhoneNumberVerified = true;
                        }
                        if (column.name.equals("IsEmailVerified")) {
                            isExistIsEmailVerified = true;
                        }
                    }
                    // Each missing column is added as integer with no default, so the copy below
                    // reads NULL for it instead of failing on an unknown column.
                    if (!isExistIsEmailVerified) {
                        db().execute("ALTER TABLE CustomerProfile_old " +
                                "ADD COLUMN IsEmailVerified integer;");
                    }
                    if (!isExistIsPhoneNumberVerified) {
                        db().execute("ALTER TABLE CustomerProfile_old " +
                                "ADD COLUMN IsPhoneNumberVerified integer;");
                    }
                    if (!isExistGender) {
                        db().execute("ALTER TABLE CustomerProfile_old " +
                                "ADD COLUMN Gender integer;");
                    }
                } else {
                    // First attempt: the live table becomes the source for the copy. Once this
                    // succeeds, no CustomerProfile table exists until the CREATE below runs.
                    db().execute("ALTER TABLE CustomerProfile " +
                            "RENAME TO CustomerProfile_old;");
                }

                // IF NOT EXISTS lets a retry continue when an earlier run already created the new
                // table. DateTimeCreated and DateTimeUpdated default to local time with fractional
                // seconds, and IsSync defaults to 0.
                db().execute("CREATE TABLE IF NOT EXISTS CustomerProfile \n" +
                        "( \n"+
                        "`CustomerID` TEXT NOT NULL, \n"+
                        "`Name` TEXT, \n"+
                        "`Email` TEXT, \n"+
                        "`PhoneNumber` TEXT, \n"+
                        "`Address` TEXT, \n"+
                        "`DateOfBirth` TEXT, \n"+
                        "`SimExpiredDate` TEXT, \n"+
                        "`DateTimeCreated` TEXT NOT NULL DEFAULT (strftime('%Y-%m-%d %H:%M:%f','now','localtime')), \n"+
                        "`DateTimeUpdated` TEXT NOT NULL DEFAULT (strftime('%Y-%m-%d %H:%M:%f','now','localtime')), \n"+
                        "`IsSync` INTEGER NOT NULL DEFAULT 0, \n"+
                        "`DeviceId` TEXT, \n"+
                        "`ProfileImageFile` TEXT, \n"+
                        "`IsEmailVerified` INTEGER, \n"+
                        "`IsPhoneNumberVerified` INTEGER, \n"+
                        "`Gender` INTEGER, \n"+
                        "PRIMARY KEY(`CustomerID`) \n"+
                        ");");

                // This is a plain INSERT. If a CustomerID is already present in the new table, the
                // primary key makes the statement fail; the catch prints it and the flag stays
                // unset, so the next launch tries again.
                db().execute("INSERT INTO CustomerProfile (CustomerID, Name, Email, PhoneNumber, Address, DateOfBirth, SimExpiredDate, DateTimeCreated,\n" +
                        "DateTimeUpdated, IsSync, DeviceId, ProfileImageFile, IsEmailVerified, IsPhoneNumberVerified, Gender)\n" +
                        "  SELECT CustomerID, Name, Email, PhoneNumber, Address, DateOfBirth, SimExpiredDate, DateTimeCreated,\n" +
                        "DateTimeUpdated, IsSync, DeviceId, ProfileImageFile, IsEmailVerified, IsPhoneNumberVerified, Gender\n" +
                        "  FROM CustomerProfile_old;");

                // Reached only if every statement above succeeded; this flag is what stops later
                // launches from renaming the rebuilt table again.
                Util.saveParameter(this, "CustomerProfileAltered", "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Asks the server whether the ForceUpdateandroid setting is on for application 2. When it is,
     * compares the store version from VersionChecker with the built-in 5.2.2 and shows the
     * blocking update prompt if the store version is newer. Every other outcome runs the schema
     * steps and migration, ending in checkLogin.
     */
    private void checkUpdate() {
        retryCheckUpdate++;
        // On the first call the counter becomes 1 and the request is sent. A retry from an error
        // path makes it 2, which lands in the final else branch.
        if (retryCheckUpdate < 2) {
            // to()._string turns the application ID 2 into text; key names the server setting
            // being read.
            String params[][] = new String[][]{
                    {"applicationID", to()._string(2)},
                    {"key", "ForceUpdateandroid"},
            };
            service().setHttp(XTypes.HTTP.GET).setType(XTypes.Service.Asynchronous)
                    .setParameter(params)
                    .setHeader(Util.getAuthenticationHeader(SplashActivity.this))
                    .setURL(Constants.API_CEK_UPDATE_APK).setListener((response, dialog) -> {
                        // An empty or null response is handled the same way as the setting being
                        // off.
                        if (!util().isNullOrEmpty(response)) {
                            ArrayList<CheckUpdateResult> checkUpdateResult = json().deserialize(response, new TypeToken<ArrayList<CheckUpdateResult>>() {
                            }.getType());
                            Log.e("Cek ForceUpdateandroid", "success : " + checkUpdateResult);
                            // Only the first entry of the list is examined; an empty list
                            // continues without any version check.
                            if (checkUpdateResult.size() > 0) {
                                // A value of 1, compared ignoring case, turns the version
                                // comparison on; any other value skips it.
                                if (checkUpdateResult.get(0).value.equalsIgnoreCase("1")) {
                                    String mLatestVersion = "";
                                    VersionChecker versionChecker = new VersionChecker();

                                    try {
                                        // get() blocks the thread that runs this listener until
                                        // VersionChecker finishes. When it is interrupted or
                                        // fails, a retry is queued and this listener returns. The
                                        // retry then runs the local steps once.
                                        mLatestVersion = versionChecker.execute().get();
                                    } catch (InterruptedException | ExecutionException e) {
                                        e.printStackTrace();
                                        OnBackground(this::checkUpdate);
                                        return;
                                    }

                                    // An empty or null store version skips the comparison and
                                    // continues with the local steps.
                                    Log.e("Cek mLatestVersion", "success : " + mLatestVersion);
                                    if (!util().isNullOrEmpty(mLatestVersion)) {
                                        // Both versions are split on dots, and the parts are
                                        // compared numerically left to right: major first, then
                                        // minor only if the majors are equal, then patch only if
                                        // the minors are equal too. For example, a store value of
                                        // 5.3.0 against 5.2.2 has equal majors and 3 above 2, so
                                        // the prompt shows. A value of 5.2.1 has a lower patch and
                                        // continues, and 4.9.9 has a lower major and also
                                        // continues.
                                        String[] mLatestVersionSplit = mLatestVersion.split("\\.");
                                        String[] currentVersionSplit = "5.2.2".split("\\.");

                                        try {
                                            Log.e("Cek showMessageUpdate", "success : " + Arrays.toString(mLatestVersionSplit));
                                            // A store version with only two parts that matches on
                                            // major and minor makes the patch lookup throw. For
                                            // example, 5.2 reaches index 2 of a two-element array,
                                            // and the catch below queues checkUpdate again.
                                            if (to()._int(mLatestVersionSplit[0]) > to()._int(currentVersionSplit[0])) {
                                                // Showing the prompt ends the chain on this path: no
                                                // schema step, migration or checkLogin runs after
                                                // it.
                                                showMessageUpdate();
                                            } else if (to()._int(mLatestVersionSplit[0]) == to()._int(currentVersionSplit[0])) {
                                                if (to()._int(mLatestVersionSplit[1]) > to()._int(currentVersionSplit[1])) {
                                                    showMessageUpdate();
                                                } else if (to()._int(mLatestVersionSplit[1]) == to()._int(currentVersionSplit[1])
                                                        && to()._int(mLatestVersionSplit[2]) > to()._int(currentVersionSplit[2])) {
                                                    showMessageUpdate();
                                                } else {
                                                    // Same major and minor with an equal or lower patch,
                                                    // or a lower minor: continue normally.
                                                    alterTableVehicle();
                                                    alterTableCustomer();
                                                    alterCustomerProfile();
                                                    alterTableGardaMallProduct();
                                                    alterTableClaimProgress();
                                                    alterTableInsurance();
                                                    alterTableCustomerCheckAstraPay();
                                                    migrateOldVersion(success -> checkLogin());
                                                }
                                            } else {
                                                // The store's major version is lower than the
                                                // built-in one: continue normally.
                                                alterTableVehicle();
                                                alterTableCustomer();
                                                alterCustomerProfile();
                                                alterTableGardaMallProduct();
                                                alterTableClaimProgress();
                                                alterTableInsurance();
                                                alterTableCustomerCheckAstraPay();
                                                migrateOldVersion(success -> checkLogin());
                                            }
                                        } catch (Exception ex) {
                                            // Any exception raised while comparing the parts is
                                            // printed, and the work moves to a queued checkUpdate
                                            // call instead of continuing here. That call finds the
                                            // counter past 1 and takes the local-steps branch.
                                            ex.printStackTrace();
                                            OnBackground(SplashActivity.this::checkUpdate);
                                        }
                                    } else {
                                        // VersionChecker returned null or empty text.
                                        alterTableVehicle();
                                        alterTableCustomer();
                                        alterCustomerProfile();
                                        alterTableInsurance();
                                        alterTableGardaMallProduct();
                                        alterTableCustomerCheckAstraPay();
                                        alterTableClaimProgress();
                                        migrateOldVersion(success -> checkLogin());
                                    }
                                } else {
                                    // The forced-update setting is not 1: continue normally.
                                    alterTableVehicle();
                                    alterTableCustomer();
                                    alterCustomerProfile();
                                    alterTableGardaMallProduct();
                                    alterTableInsurance();
                                    alterTableCustomerCheckAstraPay();
                                    alterTableClaimProgress();
                                    migrateOldVersion(success -> checkLogin());
                                }
                            } else {
                                // The server returned an empty list.
                                alterTableVehicle();
                                alterTableCustomer();
                                alterCustomerProfile();
                                alterTableGardaMallProduct();
                                alterTableInsurance();
                                alterTableCustomerCheckAstraPay();
                                alterTableClaimProgress();
                                migrateOldVersion(success -> checkLogin());
                            }
                        } else {
                            // No response body at all.
                            alterTableVehicle();
                            alterTableCustomer();
                            alterCustomerProfile();
                            alterTableGardaMallProduct();
                            alterTableInsurance();
                            alterTableCustomerCheckAstraPay();
                            alterTableClaimProgress();
                            migrateOldVersion(success -> checkLogin());
                        }
                    }).execute();

        } else {
            // Second and later calls, which only happen through the retry paths above, skip the
            // network and finish startup locally.
            alterTableVehicle();
            alterTableCustomer();
            alterCustomerProfile();
            alterTableGardaMallProduct();
            alterTableInsurance();
            alterTableCustomerCheckAstraPay();
            alterTableClaimProgress();
            migrateOldVersion(success -> checkLogin());
        }
    }

    /**
     * Builds and runs one CREATE TABLE IF NOT EXISTS statement per model class, named after the
     * class's simple name. Each declared field becomes a column typed by getColumnType, and a
     * composite PRIMARY KEY is added from ModelProcessor.getPK when that returns any names. A
     * failure for one class is logged, and the loop moves on to the next class.
     */
    private void createTables(Class[] classes) {
        for (Class<?> table : classes) {
            try {
                // The statement is assembled by string concatenation from class and field names,
                // so those names end up in the SQL exactly as Java spells them.
                String query = "CREATE TABLE IF NOT EXISTS " + table.getSimpleName() + " (";

                // getDeclaredFields covers only fields declared in this class itself, not
                // inherited ones; each becomes one column.
                Field[] fields = table.getDeclaredFields();
                for (int i = 0; i < fields.length; i++) {
                    query += " " + fields[i].getName() + " ";
                    query += getColumnType(fields[i]);

                    // A comma follows every column except the last. With fields A then B, the
                    // column part reads A t1, B t2, with no comma after the last type.
                    if (fields.length - i != 1) {
                        query += ",";
                    }
                }

                // An empty array leaves the table without a declared primary key.
                String[] pk = ModelProcessor.getPK(table);

                // Key names are joined with commas; for example, keys X and Y give , PRIMARY KEY
                // (X,Y) appended after the last column.
                if (pk.length > 0) {

                    query += ", PRIMARY KEY (";
                    Iterator<String> iterator = Arrays.asList(pk).iterator();
                    while (iterator.hasNext()) {
                        query += iterator.next();
                        if (iterator.hasNext()) {
                            query += ",";
                        }
                    }
                    query += ")";
                }

                // Closes the statement. For a class with fields A and B and key A, the full text
                // is CREATE TABLE IF NOT EXISTS Name ( A t1, B t2, PRIMARY KEY (A));
                query += ");";
                db().execute(query);
            }
            catch (Exception e) {
                LOG("insertTables", e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the update notice with a single OK button. The activity finishes afterwards in every
     * case, so startup stops here and a new launch repeats the check.
     */
    private void showMessageUpdate() {
        msg().msgParams(res().getString(R.string.msg_update_apk)).setButton(res().getString(R.string.ok))
                .onClicked(which -> {
                    // A which value of 0 opens the store before finishing; any other value just
                    // finishes.
                    if(which == 0) {
                        final String appPackageName=getPackageName();
                        try {
                            // The market scheme opens the store listing for this package. When no
                            // app can handle it, the ActivityNotFoundException is caught and the
                            // web store page for the same package is opened instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        // finish runs right after the store intent is started, so leaving the
                        // store does not return to this splash instance.
                        finish();
                    }
                    else
                        finish();
                }).runOnUI().show();
    }

    /**
     * Adds IsMotorcycle to VehicleSeries if it is missing, with DEFAULT 0 so existing series rows
     * read 0.
     */
    private void alterTableVehicle() {
        HashMap<Class, String[]> addColumns = new HashMap<>();
        addColumns.put(VehicleSeries.class, new String[] {
                "IsMotorcycle",
        });
        addColumns(addColumns, true);
    }

    /**
     * Adds the two product-table columns listed here when they are missing, each with DEFAULT 0.
     */
    private void alterTableGardaMallProduct() {
        HashMap<Class, String[]> addColumns = new HashMap<>();
        addColumns.put(GardaMallProduct.class, new String[] {
            "CategorySubCode",
            "GardaMallCode"
        });
        addColumns(addColumns, true);
    }

    /**
     * Adds subStatus_en and subStatus_id to ClaimProgress when they are missing, each with DEFAULT
     * 0.
     */
    private void alterTableClaimProgress() {
        HashMap<Class, String[]> addColumns = new HashMap<>();
        addColumns.put(ClaimProgress.class, new String[] {
                "subStatus_en",
                "subStatus_id"
        });
        addColumns(addColumns, true);
    }

    /**
     * Adds PoliceNumber to Insurance when it is missing, with DEFAULT 0 for existing rows.
     */
    private void alterTableInsurance() {
        HashMap<Class, String[]> addColumns = new HashMap<>();
        addColumns.put(Insurance.class, new String[] {
                "PoliceNumber",
        });
        addColumns(addColumns, true);
    }

    /**
     * Adds the two verification columns and Gender to CustomerProfile without a default, so rows
     * that existed before hold NULL in them. alterCustomerProfile, which runs after this in every
     * branch, copies these three columns into the rebuilt table.
     */
    private void alterTableCustomer() {
        HashMap<Class, String[]> addColumns = new HashMap<>();
        addColumns.put(CustomerProfile.class, new String[] {
            "IsEmailVerified", "IsPhoneNumberVerified",
                "Gender"
        });
        addColumns(addColumns, false);
    }

    /**
     * Adds one more CustomerProfile column with DEFAULT 0. It runs after alterCustomerProfile in
     * every branch, because the rebuilt table's column list does not include this column.
     */
    private void alterTableCustomerCheckAstraPay() {
        HashMap<Class, String[]> addColumns = new HashMap<>();
        addColumns.put(CustomerProfile.class, new String[] {
                "IsActivatedAstraPay"
        });
        addColumns(addColumns, true);
    }

    private void addColumns(HashMap<Class, String[]> addColumns, boolean withDefault) {
        Iterator<Map.Entry<Class, String[]>> iterator = addColumns.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<Class, String[]> entry = iterator.next();
            Class tbl = entry.getKey();

            for (String col: entry.getValue()) {
                try {
                    // The column name must match a field declared directly on the model class. A
                    // missing field throws NoSuchFieldException, which the catch logs, and that
                    // column is skipped.
                    Field field = tbl.getDeclaredField(col);

                    // table_info is re-read for every column, so a column added earlier in this
                    // loop already counts as existing.
                    String query = "PRAGMA table_info(" + tbl.getSimpleName()+ ");";
                    List<TableInfo> columns = db().getDataList(TableInfo.class, query);

                    boolean isExists = false;

                    // Matching is exact and case-sensitive against the field's name.
                    for (TableInfo column : columns) {
                        if(column.name.equals(field.getName())) {
                            isExists = true;
                        }
                    }

                    if(!isExists) {
                        // The new column's type comes from the field's Java type via
                        // getColumnType. For example, an Integer field X with defaults on yields
                        // ALTER TABLE Name ADD COLUMN X followed by the INTEGER type name, DEFAULT
                        // 0 and a semicolon.
                        query = "ALTER TABLE " + tbl.getSimpleName() + " ADD COLUMN ";
                        query += field.getName() + " " + getColumnType(field);

                        // SQLite writes the default 0 into every existing row; without a default,
                        // existing rows hold NULL in the new column.
                        if(withDefault) {
                            query += " DEFAULT 0";
                        }
                        query += ";";

                        db().execute(query);
                    }
                }
                catch (Exception e) {
                    LOG("addColumns", e);
                    e.printStackTrace();
                }
            }
            // Removes the processed entry through the iterator, which is the permitted way to
            // remove from a HashMap while iterating over it.
            iterator.remove();
        }
    }

    /**
     * Maps a field's Java type to an Enums.DataType name by the type's simple name. Boolean and
     * Integer become INTEGER, Date becomes DATETIME, String becomes TEXT, and anything else
     * becomes NUMERIC.
     */
    private String getColumnType(Field field) {
        String ret = "";
        String type = field.getType().getSimpleName();
        switch (type) {
            case "Boolean":
                ret += Enums.DataType.INTEGER.toString();
                break;
            case "Integer":
                ret += Enums.DataType.INTEGER.toString();
                break;
            case "Date":
                ret += Enums.DataType.DATETIME.toString();
                break;
            case "String":
                ret += Enums.DataType.TEXT.toString();
                break;
            // Primitive fields also fall here, because getSimpleName returns int, double or
            // boolean in lower case; an int field is therefore declared NUMERIC, not INTEGER.
            default:
                ret += Enums.DataType.NUMERIC.toString();
                break;
        }
        return ret;
    }

    /**
     * Third stage: routes the user once startup work is done. Without an account, it opens
     * onboarding on a first install and login otherwise. With an account, it reads a push payload
     * from the launch intent to pick the target, and opens Main2Activity when there is no payload.
     * The splash finishes after routing; any exception instead shows an error dialog that finishes
     * it.
     */
    private void checkLogin(){
        progress = String.format(getResources().getString(R.string.please_wait), "3/4");
        OnUI(() -> tvProgress.setText(progress));

        // Pauses 500 ms through util().sleep before deciding the route.
        util().sleep(500);
        // When the attribution callback has already taken over, this method does nothing at all,
        // not even finish; the deep-link branch finishes the activity itself.
        if(!isDeepLink) {
            try {
                // No Account row means nobody is signed in.
                if (db().count("SELECT COUNT(*) FROM Account") < 1) {
                    // Sets the stored master-data sync stamp to an empty string; getMasterData
                    // below is also called with an empty string.
                    Util.saveParameter(SplashActivity.this, "MASTER_LASTSYNCTIMESTAMP", "");

                    // See isFirstInstall: anything other than a stored 0 counts as a first
                    // install.
                    boolean isFirstInstall = isFirstInstall();
                    if (isFirstInstall) {
                        String defaultLocale = "id";
                        // A first install always starts in id, overwriting any language saved
                        // earlier in MAIN.
                        Util.saveParameter(db(), "default_language", defaultLocale);

                        progress = String.format(getResources().getString(R.string.please_wait), "3/4");
                        OnUI(() -> tvProgress.setText(progress));

                        // Onboarding opens first; the master-data download is queued after it on a
                        // background task.
                        util().startActivity(ScreenOnboardingActivity.class);
                        OnBackground(() -> {
                            Util.getMasterData(SplashActivity.this, "");
                        });
                    } else {
                        OnUI(() -> tvProgress.setText(progress));
                        // Signed out but not a first install. Login opens with flags that clear
                        // the existing task, so pressing back does not return to the splash or to
                        // older screens.
                        Intent mainIntent = new Intent(SplashActivity.this, LoginActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(mainIntent);
                    }
                } else {
                    // Signed in: a launch from a push notification carries the payload as a JSON
                    // string in the data extra.
                    if (getIntent().getExtras() != null) {
                        Bundle bundle = getIntent().getExtras();
                        Gson gson = new Gson();
                        if (bundle != null) {
                            Log.e("getIntent", getIntent().getExtras().toString());
                            if(bundle.containsKey("data")) {
                                String data = bundle.getString("data");
                                if (data != null) {
                                    // The payload type is chosen by which key appears in the raw
                                    // JSON text. A quoted MSGID key means a message notification,
                                    // a quoted CategoryID key means an activity notification, and
                                    // anything else falls through to the main screens.
                                    if (data.contains("\"MSGID\"")) {
                                        MessagePushNotifData result = gson.fromJson(data, MessagePushNotifData.class);
                                        // Switching on a null Category throws
                                        // NullPointerException, which lands in the error dialog at
                                        // the bottom.
                                        switch (result.Category) {
                                            case "inbox":
                                                // Online, the inbox detail opens only when
                                                // LoadInboxByID's pull completes, whatever it
                                                // reports; offline, MainActivity opens instead.
                                                if (util().isConnecToInternet()) {
                                                    Intent intent = new Intent(SplashActivity.this, InboxDetail2Activity.class);
                                                    intent.putExtra("ID", result.MSGID);
                                                    // The splash's finish below is reached before this
                                                    // callback fires, so the detail screen is started
                                                    // from the callback after the splash has begun
                                                    // finishing.
                                                    LoadInboxByID(result.MSGID, success -> startActivity(intent));
                                                } else {
                                                    util().startActivity(MainActivity.class);
                                                }
                                                break;
                                            case "knowledge":
                                                try {
                                                    // Main2Activity receives the NotificationData
                                                    // serialised by json(), whose Fragment field names
                                                    // KnowledgeFragment, together with the model's full
                                                    // class name under XOOMDataClassName. A failure
                                                    // while building this intent falls back to
                                                    // MainActivity.
                                                    Intent intent = new Intent(SplashActivity.this, Main2Activity.class);
                                                    NotificationData notificationData = new NotificationData();
                                                    notificationData.Fragment = KnowledgeFragment.class;
                                                    intent.putExtra("XOOMDataJson", json().serialize(notificationData));
                                                    intent.putExtra("XOOMDataClassName", "com.belvara.otocare.models.internal.NotificationData");
                                                    startActivity(intent);
                                                }
                                                catch (Exception ex){
                                                    ex.printStackTrace();
                                                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                                }

                                                break;
                                            default:
                                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                                break;
                                        }
                                    }
                                    else if(data.contains("\"CategoryID\"")){
                                        ActivityPushNotifData result = gson.fromJson(data, ActivityPushNotifData.class);
                                        Intent mIntent;
                                        // CategoryID 38, 39, 40 and 41 all open Main2Activity with
                                        // IsNeedCheckUpgradePolicy set to true. Any other ID opens
                                        // it with the notification's ID passed as ClaimNo.
                                        switch (result.CategoryID) {
                                            case "38":
                                            case "39":
                                            case "40":
                                            case "41":
                                                Intent intent = new Intent(SplashActivity.this, Main2Activity.class);
                                                intent.putExtra("IsNeedCheckUpgradePolicy", true);
                                                startActivity(intent);
                                                break;
                                            default:
                                                mIntent = new Intent(SplashActivity.this, Main2Activity.class);
                                                mIntent.putExtra("ClaimNo", result.ID);
                                                startActivity(mIntent);
                                                break;
                                        }
                                    } else {
                                        // A payload with neither key starts MainActivity and then
                                        // Main2Activity, both through util().startActivity, with
                                        // 4/4 shown in between.
                                        util().startActivity(MainActivity.class);
                                        progress = String.format(getResources().getString(R.string.please_wait), "4/4");
                                        OnUI(() -> tvProgress.setText(progress));
                                        util().startActivity(Main2Activity.class);
                                    }
                                }
                            }
                            else {
                                // The launch intent has extras but no data key: the ordinary
                                // signed-in start.
                                progress = String.format(getResources().getString(R.string.please_wait), "4/4");
                                OnUI(() -> tvProgress.setText(progress));
                                util().startActivity(Main2Activity.class);
                            }
                        }
                    } else {
                        // No extras at all: the ordinary signed-in start.
                        progress = String.format(getResources().getString(R.string.please_wait), "4/4");
                        OnUI(() -> tvProgress.setText(progress));
                        util().startActivity(Main2Activity.class);
                    }
                }
                // Every route above falls through to here, so the splash finishes once a route has
                // been chosen without an exception.
                finish();
            } catch (Exception ex){

                // Any exception during routing, such as a database error or a payload that fails
                // to parse, shows this message, and the splash finishes when OK is tapped.
                msg().msgParams(getString(R.string.error_data_splashscreen)).setTheme(XTypes.Theme.HOLO_LIGHT).setButton(getString(R.string.ok))
                        .onClicked(view -> {
                            finish();

                        }).runOnUI().show();
            }
        }
    }

    /**
     * Treats the install as a first install unless a Setting row IsFirstInstall exists with value
     * 0, compared ignoring case. No row gives true, 0 gives false, and 1 or any other text gives
     * true. A null value makes equalsIgnoreCase throw, and the catch also returns true.
     */
    private boolean isFirstInstall() {
        try {
            Setting isFirstInstall = db().getData(Setting.class,
                    "SELECT * FROM Setting WHERE Key='IsFirstInstall'", 0);
            return isFirstInstall == null || !isFirstInstall.Value.equalsIgnoreCase("0");
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Looks for a database file from an older release and migrates the first one found under a
     * progress dialog, then calls callback with true. With no old file, it calls back straight
     * away. The callback is the only way the startup chain continues to checkLogin.
     */
    private void migrateOldVersion(OnTaskCompleted callback) {
        // The oldest file name is checked first, so when several old files exist only the oldest
        // one is migrated on this launch.
        if(DBHelper.isOldDbExist(this, oldDbName))
        {
            msg().ringParams(res().getString(R.string.migrating_data_from_old)).setListener(dialog -> {
                // This branch queues migrationVersion27 with OnBackground and then dismisses the
                // dialog and calls back without waiting for it. The other two branches run their
                // copy inside the listener before calling back.
                OnBackground(this::migrationVersion27);
                OnUI(dialog::dismiss);
                if (callback != null) {
                    callback.run(true);
                }
            }).runOnUI().show();
        }
        else if(DBHelper.isOldDbExist(this, version3DBName))
        {
            msg().ringParams(res().getString(R.string.migrating_data_from_old)).setListener(dialog -> {
                // migrateVersion37 runs to completion here; the dialog is then dismissed directly
                // rather than through OnUI as in the other two branches.
                migrateVersion37();
                dialog.dismiss();

                if (callback != null) {
                    callback.run(true);
                }
            }).runOnUI().show();
        }
        else if(DBHelper.isOldDbExist(this, version4DBName))
        {
            msg().ringParams(res().getString(R.string.migrating_data_from_old)).setListener(dialog -> {
                // migrateVersion302 runs to completion here before the dialog closes and the chain
                // continues.
                migrateVersion302();
                OnUI(dialog::dismiss);

                if (callback != null) {
                    callback.run(true);
                }
            }).runOnUI().show();
        }
        else {
            // No old file was found, so the chain continues immediately.
            if(callback != null)
                callback.run(true);
        }
    }

    /**
     * Copies every table of the version4DBName file into the current database. Rows are read
     * through cursors, and each table is upserted with one insert-or-replace statement. It then
     * schedules the reminders and alarms that depend on the copied rows. After the main try, the
     * old file is deleted through deleteOldDB whether or not that copy succeeded.
     */
    private void migrateVersion302() {
        DBHelper linq = DBHelper.open(context(), version4DBName);

        // A single CustomerProfile object is refilled for each row, so the one insert after the
        // loop writes the values of the last row read.
        CustomerProfile customerProfile = new CustomerProfile();
        Cursor customerProfileCursor = linq.readQuery("SELECT * FROM CustomerProfile");
        while (customerProfileCursor.moveToNext())
        {
            // Columns are read by position, so each index assumes the old table's column order.
            // Date columns are text parsed with yyyy-MM-dd HH:mm:ss.
            customerProfile.CustomerID = customerProfileCursor.getString(0);
            customerProfile.Name = customerProfileCursor.getString(1);
            customerProfile.Email = customerProfileCursor.getString(2);
            customerProfile.PhoneNumber = customerProfileCursor.getString(3);
            customerProfile.Address = customerProfileCursor.getString(4);
            customerProfile.DateOfBirth = to()._date(customerProfileCursor.getString(5), "yyyy-MM-dd HH:mm:ss");
            customerProfile.SimExpiredDate = to()._date(customerProfileCursor.getString(6), "yyyy-MM-dd HH:mm:ss");
            customerProfile.DateTimeCreated = to()._date(customerProfileCursor.getString(7), "yyyy-MM-dd HH:mm:ss");
            customerProfile.DateTimeUpdated = to()._date(customerProfileCursor.getString(8), "yyyy-MM-dd HH:mm:ss");
            customerProfile.IsSync = customerProfileCursor.getInt(9);
            customerProfile.DeviceId = customerProfileCursor.getString(10);
            customerProfile.ProfileImageFile = customerProfileCursor.getString(11);
        }
        customerProfileCursor.close();

        try {
            db().execute(Util.generateInsertOrReplaceQuery(customerProfile));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The account is read through DBHelper's model mapping rather than by column index, and it
        // is inserted only if a row was found.
        Account account = linq.read(Account.class, "SELECT * FROM Account");
        // Everything from here to the end of the try runs table by table. The first exception
        // skips all remaining tables, and deleteOldDB after the catch still removes the old file.
        try
        {
            if (account != null)
            {
                db().execute(Util.generateInsertOrReplaceQuery(account));
            }

            List<Vehicle> vehicles = new ArrayList<>();
            Cursor vehicleCursor = linq.readQuery("SELECT * FROM Vehicle");
            while (vehicleCursor.moveToNext())
            {
                Vehicle vehicle = new Vehicle();
                // The vehicle ID, customer and insurance references occupy the first three columns
                // of the old Vehicle table; the STNK expiry date stays text.
                vehicle.VehicleID = vehicleCursor.getString(0);
                vehicle.CustomerID = vehicleCursor.getString(1);
                vehicle.InsuranceID = vehicleCursor.getString(2);
                vehicle.PoliceNumber = vehicleCursor.getString(3);
                vehicle.VehicleTypeID = vehicleCursor.getString(4);
                vehicle.VehicleBrandID = vehicleCursor.getString(5);
                vehicle.VehicleYearID = vehicleCursor.getString(6);
                vehicle.VehicleSeriesID = vehicleCursor.getString(7);
                vehicle.ChassisNumber = vehicleCursor.getString(8);
                vehicle.EngineNumber = vehicleCursor.getString(9);
                vehicle.StnkExpiredDate = vehicleCursor.getString(10);
                vehicle.DateTimeCreated = vehicleCursor.getString(11);
                vehicle.DateTimeUpdated = vehicleCursor.getString(12);
                vehicle.IsCustomer = vehicleCursor.getInt(13);
                vehicle.GardaCardID = vehicleCursor.getString(14);
                vehicle.IsDefault = vehicleCursor.getInt(15);
                vehicle.StnkImgFile1 = vehicleCursor.getString(16);
                vehicle.StnkImgFile2 = vehicleCursor.getString(17);
                vehicle.IsSync = vehicleCursor.getInt(18);
                vehicle.IsActive = vehicleCursor.getInt(19);

                vehicles.add(vehicle);
            }
            vehicleCursor.close();
            if (vehicles.size() > 0)
            {
                // Vehicles have their own try, so a failed vehicle insert is printed and the copy
                // continues with insurances.
                try
                {
                    db().execute(Util.generateInsertOrReplaceQuery(vehicles));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                List<Vehicle> finalVehicles = vehicles;
                // Queued after the vehicle insert. Only vehicles with IsActive 1 and a non-empty
                // StnkExpiredDate get an STNK reminder inserted and saved.
                OnBackground(() -> {
                    for (Vehicle vehicle : finalVehicles)
                    {
                        if (vehicle.IsActive == 1 && !util().isNullOrEmpty(vehicle.StnkExpiredDate))
                        {
                            Util.insertStnkReminder(SplashActivity.this, vehicle.VehicleID);
                            Util.saveStnkReminder(context(), vehicle.VehicleID, db());
                        }
                    }
                });
            }

            List<Insurance> insurances = new ArrayList<>();
            Cursor insuranceCursor = linq.readQuery("SELECT * FROM Insurance");
            while (insuranceCursor.moveToNext())
            {
                Insurance insurance = new Insurance();
                insurance.CustomerID = insuranceCursor.getString(0);
                insurance.InsuranceID = insuranceCursor.getString(1);
                insurance.InsuredName = insuranceCursor.getString(2);
                insurance.PolicyNumber = insuranceCursor.getString(3);
                insurance.InsuranceName = insuranceCursor.getString(4);
                insurance.PolicyPeriodFrom = to()._date(insuranceCursor.getString(5), "yyyy-MM-dd HH:mm:ss");
                insurance.PolicyPeriodTo = to()._date(insuranceCursor.getString(6), "yyyy-MM-dd HH:mm:ss");
                insurance.InsuredPhoneNumber = insuranceCursor.getString(7);
                insurance.IsSync = insuranceCursor.getInt(8);
                insurance.DateTimeCreated = to()._date(insuranceCursor.getString(9), "yyyy-MM-dd HH:mm:ss");
                insurance.DateTimeUpdated = to()._date(insuranceCursor.getString(10), "yyyy-MM-dd HH:mm:ss");
                insurances.add(insurance);
            }
            insuranceCursor.close();
            // Insurance reminders are set up only when at least one insurance was copied. Each
            // insurance with an end date is paired with the first copied vehicle that references
            // its InsuranceID.
            if (insurances.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(insurances));

                List<Insurance> finalInsurances = insurances;
                List<Vehicle> finalVehicles1 = vehicles;
                OnBackground(() -> {
                    Context context = context();
                    for (Insurance insurance : finalInsurances)
                    {
                        if (insurance.PolicyPeriodTo != null)
                        {
                            for (Vehicle vehicle : finalVehicles1)
                            {
                                // break keeps it to one reminder per insurance, even when several
                                // vehicles share the same InsuranceID.
                                if (insurance.InsuranceID.equals(vehicle.InsuranceID))
                                {
                                    Util.setupInsuranceReminder(db(), context, insurance, vehicle);
                                    break;
                                }
                            }
                        }
                    }
                });
            }

            List<InsuranceCoverage> coverages = new ArrayList<>();
            Cursor coverageCursor = linq.readQuery("SELECT * FROM InsuranceCoverage");
            while (coverageCursor.moveToNext())
            {
                InsuranceCoverage coverage = new InsuranceCoverage();
                coverage.CustomerID = coverageCursor.getString(0);
                coverage.InsuranceID = coverageCursor.getString(1);
                coverage.InterestId = coverageCursor.getString(2);
                coverage.InsuranceCoverageTypeId = coverageCursor.getString(3);
                coverage.BeginDate = to()._date(coverageCursor.getString(4), "yyyy-MM-dd HH:mm:ss");
                coverage.EndDate = to()._date(coverageCursor.getString(5), "yyyy-MM-dd HH:mm:ss");
                coverage.IsSync = coverageCursor.getInt(6);
                coverages.add(coverage);
            }
            coverageCursor.close();
            // Coverages need no follow-up work and are written only when the old table had rows.
            if (coverages.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(coverages));
            }

            // Insert into GOXC
            List<GOXC> goxcs = new ArrayList<>();
            Cursor goxcCursor = linq.readQuery("SELECT * FROM GOXC");
            while (goxcCursor.moveToNext())
            {
                GOXC goxc = new GOXC();
                // GOXC rows keep their program, activity and expiry columns as they were; no
                // reminder is set for them.
                goxc.GOXCNumber = goxcCursor.getString(0);
                goxc.VehicleID = goxcCursor.getString(1);
                goxc.ProgramID = goxcCursor.getInt(2);
                goxc.IsActive = goxcCursor.getInt(3);
                goxc.IsSync = goxcCursor.getInt(4);
                goxc.ExpiredDate = goxcCursor.getString(5);
                goxc.RowStatus = goxcCursor.getInt(6);
                goxcs.add(goxc);
            }
            goxcCursor.close();
            if (goxcs.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(goxcs));
            }

            List<SimInformation> simInformations = new ArrayList<>();
            Cursor simInfoCursor = linq.readQuery("SELECT * FROM SimInformation");
            while(simInfoCursor.moveToNext())
            {
                SimInformation simInfo = new SimInformation();
                simInfo.CustomerID = simInfoCursor.getString(0);
                simInfo.SimInfoID = simInfoCursor.getString(1);
                simInfo.SimTypeID = simInfoCursor.getString(2);
                simInfo.ExpiredDate = simInfoCursor.getString(3);
                simInfo.IsActive = simInfoCursor.getInt(4);
                simInfo.DateTimeCreated = to()._date(simInfoCursor.getString(5), "yyyy-MM-dd HH:mm:ss");
                simInfo.DateTimeUpdated = to()._date(simInfoCursor.getString(6), "yyyy-MM-dd HH:mm:ss");
                simInfo.IsSync = simInfoCursor.getInt(7);
                simInfo.PictureFront = simInfoCursor.getString(8);
                simInfo.PictureBack = simInfoCursor.getString(9);
                simInformations.add(simInfo);
            }
            simInfoCursor.close();
            if (simInformations.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(simInformations));

                List<SimInformation> finalSimInformations = simInformations;
                // SIM reminders follow the vehicle rule: only rows with IsActive 1 and a non-empty
                // expiry date.
                OnBackground(() -> {
                    for (SimInformation simInfo : finalSimInformations)
                    {
                        if (simInfo.IsActive == 1 && !util().isNullOrEmpty(simInfo.ExpiredDate))
                        {
                            Util.insertSimReminder(SplashActivity.this, simInfo.SimInfoID);
                            Util.saveSimReminder(context(), simInfo.SimInfoID, db());
                        }
                    }
                });
            }

            List<Service> services = new ArrayList<>();
            Cursor serviceCursor = linq.readQuery("SELECT * FROM Service");

            while (serviceCursor.moveToNext())
            {
                Service service = new Service();
                service.ServiceID = serviceCursor.getString(0);
                service.ServiceTypeID = serviceCursor.getInt(1);
                service.VehicleID = serviceCursor.getString(2);
                service.ServiceName = serviceCursor.getString(3);
                service.Odometer = serviceCursor.getDouble(4);
                service.ServiceDate = to()._date(serviceCursor.getString(5), "yyyy-MM-dd HH:mm:ss");
                service.Cost = serviceCursor.getDouble(6);
                service.DateTimeCreated = to()._date(serviceCursor.getString(7), "yyyy-MM-dd HH:mm:ss");
                service.DateTimeUpdated = to()._date(serviceCursor.getString(8), "yyyy-MM-dd HH:mm:ss");
                service.IsSync = serviceCursor.getInt(9);
                service.IsActive = serviceCursor.getInt(10);

                services.add(service);
            }
            serviceCursor.close();
            if (services.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(services));

                // Service reminders are rebuilt from the database as a whole, not per row, once
                // the services are inserted.
                OnBackground(() -> Util.manageServiceReminderAlarm(db(), context()));
            }

            List<Fuel> fuels = new ArrayList<>();
            Cursor fuelCursor = linq.readQuery("SELECT * FROM Fuel");
            while (fuelCursor.moveToNext())
            {
                Fuel fuel = new Fuel();
                fuel.FuelID = fuelCursor.getString(0);
                fuel.VehicleID = fuelCursor.getString(1);
                fuel.Odometer = fuelCursor.getDouble(2);
                fuel.FuelingDate = to()._date(fuelCursor.getString(3), "yyyy-MM-dd HH:mm:ss");
                fuel.CostPerLitre = fuelCursor.getDouble(4);
                fuel.Litre = fuelCursor.getDouble(5);
                fuel.Cost = fuelCursor.getDouble(6);
                fuel.DateTimeCreated = to()._date(fuelCursor.getString(7), "yyyy-MM-dd HH:mm:ss");
                fuel.DateTimeUpdated = to()._date(fuelCursor.getString(8), "yyyy-MM-dd HH:mm:ss");
                fuel.IsSync = fuelCursor.getInt(9);
                fuel.IsActive = fuelCursor.getInt(10);
                fuels.add(fuel);
            }
            fuelCursor.close();
            if (fuels.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(fuels));
            }

            List<ClaimPanel> panels = new ArrayList<>();
            // Claim panels, workshops, progress entries and reports are copied as four independent
            // tables, each keeping its claim number text.
            Cursor panelCursor = linq.readQuery("SELECT * FROM ClaimPanel");
            while (panelCursor.moveToNext())
            {
                ClaimPanel panel = new ClaimPanel();
                panel.PanelID = panelCursor.getString(0);
                panel.ClaimNumber = panelCursor.getString(1);
                panel.PanelName = panelCursor.getString(2);
                panel.WorkingType = panelCursor.getString(3);
                panel.DateTimeCreated = panelCursor.getString(4);
                panel.DateTimeUpdated = panelCursor.getString(5);
                panel.IsSync = panelCursor.getInt(6);
                panel.IsActive = panelCursor.getInt(7);
                panels.add(panel);
            }
            panelCursor.close();
            if (panels.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(panels));
            }

            List<ClaimWorkshop> workshops = new ArrayList<>();
            Cursor workshopCursor = linq.readQuery("SELECT * FROM ClaimWorkshop");
            while (workshopCursor.moveToNext())
            {
                ClaimWorkshop workshop = new ClaimWorkshop();
                workshop.WorkshopID = workshopCursor.getString(0);
                workshop.ClaimNumber = workshopCursor.getString(1);
                workshop.WorkshopName = workshopCursor.getString(2);
                workshop.RepairRating = workshopCursor.getInt(4);
                workshop.ServiceRating = workshopCursor.getInt(5);
                workshop.RatingComment = workshopCursor.getString(6);
                workshop.Latitude = workshopCursor.getString(7);
                workshop.Longitude = workshopCursor.getString(8);
                workshop.DateTimeCreated = workshopCursor.getString(9);
                workshop.DateTimeUpdated = workshopCursor.getString(10);
                workshop.IsSync = workshopCursor.getInt(11);
                workshop.IsActive = workshopCursor.getInt(12);
                workshop.SpkNo = workshopCursor.getString(13);
                workshop.JobStatus = workshopCursor.getInt(14);
                workshops.add(workshop);
            }
            workshopCursor.close();
            if (workshops.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(workshops));
            }

            List<ClaimProgress> progresses = new ArrayList<>();
            Cursor progressCursor = linq.readQuery("SELECT * FROM ClaimProgress");
            while (progressCursor.moveToNext())
            {
                ClaimProgress progress = new ClaimProgress();
                progress.ProgressID = progressCursor.getString(0);
                progress.ClaimNumber = progressCursor.getString(1);
                progress.Status_id = progressCursor.getString(2);
                progress.Status_en = progressCursor.getString(3);
                progress.ProgressType = progressCursor.getString(4);
                progress.ProgressDate = to()._date(progressCursor.getString(5), "yyyy-MM-dd HH:mm:ss");
                progress.DateTimeCreated = progressCursor.getString(6);
                progress.DateTimeUpdated = progressCursor.getString(7);
                progress.IsSync = progressCursor.getInt(8);
                progress.IsActive = progressCursor.getInt(9);
                progresses.add(progress);
            }
            progressCursor.close();
            if (progresses.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(progresses));
            }

            List<ClaimReport> reports = new ArrayList<>();
            Cursor reportCursor = linq.readQuery("SELECT * FROM ClaimReport");
            while (reportCursor.moveToNext())
            {
                ClaimReport report = new ClaimReport();
                report.ClaimNumber = reportCursor.getString(0);
                report.ClaimDate = reportCursor.getString(1);
                report.CustomerID = reportCursor.getString(2);
                report.VehicleID = reportCursor.getString(3);
                report.InsuranceID = reportCursor.getString(4);
                report.OwnRisk = reportCursor.getString(5);
                report.DateTimeCreated = reportCursor.getString(6);
                report.DateTimeUpdated = reportCursor.getString(7);
                report.IsSync = reportCursor.getInt(8);
                report.IsActive = reportCursor.getInt(9);
                reports.add(report);
            }
            reportCursor.close();
            if (reports.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(reports));
            }

            List<Contact> contacts = new ArrayList<>();
            // Contacts are copied before their email and phone rows, which refer back to them
            // through ContactID.
            Cursor contactCursor = linq.readQuery("SELECT * FROM Contact");
            while (contactCursor.moveToNext())
            {
                Contact contact = new Contact();
                contact.ID = contactCursor.getString(0);
                contact.DisplayName = contactCursor.getString(1);
                contact.PhotoURI = contactCursor.getString(2);
                contacts.add(contact);
            }
            contactCursor.close();
            if (contacts.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(contacts));
            }

            List<ContactEmail> contactEmails = new ArrayList<>();
            Cursor contactEmailCursor = linq.readQuery("SELECT * FROM ContactEmail");
            while (contactEmailCursor.moveToNext())
            {
                ContactEmail contactEmail = new ContactEmail();
                contactEmail.Id = contactEmailCursor.getString(0);
                contactEmail.Email = contactEmailCursor.getString(1);
                contactEmail.ContactID = contactEmailCursor.getString(2);
                contactEmails.add(contactEmail);
            }
            contactEmailCursor.close();
            if (contactEmails.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(contactEmails));
            }

            List<ContactPhone> contactPhones = new ArrayList<>();
            Cursor contactPhoneCursor = linq.readQuery("SELECT * FROM ContactPhone");
            while (contactPhoneCursor.moveToNext())
            {
                ContactPhone contactPhone = new ContactPhone();
                contactPhone.Id = contactPhoneCursor.getString(0);
                contactPhone.PhoneNumber = contactPhoneCursor.getString(1);
                contactPhone.ContactID = contactPhoneCursor.getString(2);
                contactPhones.add(contactPhone);
            }
            contactPhoneCursor.close();
            if (contactPhones.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(contactPhones));
            }

            List<EmergencyRequestHistory> requestHistories = new ArrayList<>();
            Cursor requestHistoryCursor = linq.readQuery("SELECT * FROM EmergencyRequestHistory");
            while (requestHistoryCursor.moveToNext())
            {
                EmergencyRequestHistory requestHistory = new EmergencyRequestHistory();
                requestHistory.RequestID = requestHistoryCursor.getString(0);
                requestHistory.RequestStatus = requestHistoryCursor.getInt(1);
                requestHistory.IsCanceled = requestHistoryCursor.getInt(2);
                requestHistory.OfficerName = requestHistoryCursor.getString(3);
                requestHistory.OfficerPictureUrl = requestHistoryCursor.getString(4);
                // isNull guards keep NULL coordinates and ratings as null in the boxed fields,
                // instead of the number a cursor getter would return for a NULL column.
                requestHistory.LastOfficerLat = !requestHistoryCursor.isNull(5) ? requestHistoryCursor.getDouble(5) : null;
                requestHistory.LastOfficerLong = !requestHistoryCursor.isNull(6) ? requestHistoryCursor.getDouble(6) : null;
                requestHistory.PickupLat = !requestHistoryCursor.isNull(7) ? requestHistoryCursor.getDouble(7) : null;
                requestHistory.PickupLong = !requestHistoryCursor.isNull(8) ? requestHistoryCursor.getDouble(8) : null;
                requestHistory.ServiceRating = !requestHistoryCursor.isNull(9) ? requestHistoryCursor.getInt(9) : null;
                requestHistory.ServiceRatingComment = requestHistoryCursor.getString(10);
                requestHistory.OfficerAssigned = requestHistoryCursor.getString(11);
                requestHistory.ChassisOrGoxcNumber = requestHistoryCursor.getString(12);
                requestHistory.IsSync = requestHistoryCursor.getInt(13);
                requestHistory.DateTimeCreated = requestHistoryCursor.getString(14);
                requestHistory.DateTimeUpdated = requestHistoryCursor.getString(15);
                requestHistories.add(requestHistory);
            }
            requestHistoryCursor.close();
            if (requestHistories.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(requestHistories));
            }

            List<Event> events = new ArrayList<>();
            Cursor eventCursor = linq.readQuery("SELECT * FROM Event");
            while (eventCursor.moveToNext())
            {
                Event event = new Event();
                event.EventID = eventCursor.getString(0);
                event.ApplicationID = eventCursor.getString(1);
                event.TitleId = eventCursor.getString(2);
                event.TitleEn = eventCursor.getString(3);
                event.ContentID = eventCursor.getString(4);
                event.ContentEn = eventCursor.getString(5);
                event.Location = eventCursor.getString(6);
                event.Lat = eventCursor.getString(7);
                event.Long = eventCursor.getString(8);
                event.ImageURL = eventCursor.getString(9);
                event.WebURL = eventCursor.getString(10);
                event.StartDate = eventCursor.getString(11);
                event.EndDate = eventCursor.getString(12);
                event.CreatedBy = eventCursor.getString(13);
                event.CreatedDate = eventCursor.getString(14);
                event.ModifiedBy = eventCursor.getString(15);
                event.RowStatus = eventCursor.getInt(16);
                event.LastModified = eventCursor.getString(17);
                event.Telephone = eventCursor.getString(18);
                event.Distance = eventCursor.getFloat(19);
                event.TimeDiff = eventCursor.getLong(20);
                events.add(event);
            }
            eventCursor.close();
            if (events.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(events));
            }

            List<EventReminder> eventReminders = new ArrayList<>();
            Cursor eventReminderCursor = linq.readQuery("SELECT * FROM EventReminder");
            while (eventReminderCursor.moveToNext())
            {
                EventReminder eventReminder = new EventReminder();
                eventReminder.Id = eventReminderCursor.getString(0);
                eventReminder.IsRemind = eventReminderCursor.getInt(1);
                eventReminder.IsSync = eventReminderCursor.getInt(2);
                eventReminder.DateTimeCreated = eventReminderCursor.getString(3);
                eventReminder.DateTimeUpdated = eventReminderCursor.getString(4);
                eventReminders.add(eventReminder);
            }
            eventReminderCursor.close();
            if (eventReminders.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(eventReminders));

                // This runs after both Event and EventReminder rows are in the new database,
                // because the event lookup below reads the freshly copied Event table.
                for (EventReminder eventReminder : eventReminders)
                {
                    // Only events with RowStatus 1 count, and the ID is quoted with
                    // Util.sqlEscapeString before it goes into the query.
                    Event event = db().getData(Event.class, "SELECT * FROM Event WHERE RowStatus=1 AND EventID="
                            + Util.sqlEscapeString(eventReminder.Id));

                    if (event != null && eventReminder.IsRemind == 1)
                    {
                        // Cancels any alarm set for this event ID before setting the new one.
                        Util.stopAlarmManagerEvent(this, eventReminder.Id);
                        // Event start dates are parsed with milliseconds, unlike the other date
                        // columns; the parsed date goes through Util.formattedDateEventReminder to
                        // get the alarm time.
                        Date date = Util.formattedDateEventReminder(to()._date(event.StartDate, "yyyy-MM-dd HH:mm:ss.SSS"));
                        Util.setAlarmManagerEvent(this, eventReminder.Id, date);
                    }
                }
            }

            List<FacebookFriendInfo> facebookFriendInfos = new ArrayList<>();
            Cursor facebookFriendInfoCursor = linq.readQuery("SELECT * FROM FacebookFriendInfo");
            while (facebookFriendInfoCursor.moveToNext())
            {
                FacebookFriendInfo facebookFriendInfo = new FacebookFriendInfo();
                facebookFriendInfo.UserID = facebookFriendInfoCursor.getString(0);
                facebookFriendInfo.Name = facebookFriendInfoCursor.getString(1);
                facebookFriendInfo.ProfilPictureURLSmall = facebookFriendInfoCursor.getString(2);
                facebookFriendInfo.ProfilPictureURLMedium = facebookFriendInfoCursor.getString(3);
                facebookFriendInfo.ProfilPictureURLLarge = facebookFriendInfoCursor.getString(4);
                facebookFriendInfos.add(facebookFriendInfo);
            }
            facebookFriendInfoCursor.close();
            if (facebookFriendInfos.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(facebookFriendInfos));
            }

            List<Friend> friends = new ArrayList<>();
            Cursor friendCursor = linq.readQuery("SELECT * FROM Friend");
            while (friendCursor.moveToNext())
            {
                Friend friend = new Friend();
                friend.AccountMobileFriendID = friendCursor.getString(0);
                friend.AccountMobileID = friendCursor.getString(1);
                friend.FriendAccountMobileID = friendCursor.getString(2);
                friend.IsRequester = friendCursor.getInt(3);
                friend.FriendStatusID = friendCursor.getInt(4);
                friend.ImageOfAccountMobileID = friendCursor.getString(5);
                friend.ImageURL = friendCursor.getString(6);
                friend.Name = friendCursor.getString(7);
                friend.PhoneNumber = friendCursor.getString(8);
                friend.Lat = friendCursor.getString(9);
                friend.Long = friendCursor.getString(10);
                friend.Location = friendCursor.getString(11);
                friend.Status = friendCursor.getInt(12);
                friend.IsLogin = friendCursor.getInt(13);
                friend.IsShowLocation = friendCursor.getInt(14);
                friend.LastModified = friendCursor.getString(15);
                friends.add(friend);
            }
            friendCursor.close();
            if (friends.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(friends));
            }

            List<FriendLocation> friendLocations = new ArrayList<>();
            Cursor friendLocationCursor = linq.readQuery("SELECT * FROM FriendLocation");
            while (friendLocationCursor.moveToNext())
            {
                FriendLocation friendLocation = new FriendLocation();
                friendLocation.AccountMobileID = friendLocationCursor.getString(0);
                friendLocation.IsLogin = friendLocationCursor.getInt(1);
                friendLocation.IsShowLocation = friendLocationCursor.getInt(2);
                friendLocation.Lat = friendLocationCursor.getString(3);
                friendLocation.Long = friendLocationCursor.getString(4);
                friendLocation.Location = friendLocationCursor.getString(5);
                friendLocation.ModifiedDate = friendLocationCursor.getString(6);
                friendLocations.add(friendLocation);
            }
            friendLocationCursor.close();
            if (friendLocations.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(friendLocations));
            }

            List<FriendsActivity> friendsActivities = new ArrayList<>();
            Cursor friendsActivityCursor = linq.readQuery("SELECT * FROM FriendsActivity");
            while (friendsActivityCursor.moveToNext())
            {
                FriendsActivity friendsActivity = new FriendsActivity();
                friendsActivity.CustomerID = friendsActivityCursor.getString(0);
                friendsActivity.ActivityDate = to()._date(friendsActivityCursor.getString(1), "yyyy-MM-dd HH:mm:ss");
                friendsActivity.FriendActivityTypeID = friendsActivityCursor.getInt(2);
                friendsActivity.Value = friendsActivityCursor.getString(3);
                friendsActivity.ActivityType = friendsActivityCursor.getString(4);
                friendsActivity.LastModified = friendsActivityCursor.getString(5);
                friendsActivity.ModifiedDate = friendsActivityCursor.getString(6);
                friendsActivities.add(friendsActivity);
            }
            friendsActivityCursor.close();
            if (friendsActivities.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(friendsActivities));
            }

            List<MeetUp> meetUps = new ArrayList<>();
            Cursor meetUpCursor = linq.readQuery("SELECT * FROM MeetUp");
            while (meetUpCursor.moveToNext())
            {
                MeetUp meetUp = new MeetUp();
                meetUp.MeetUpID = meetUpCursor.getString(0);
                meetUp.Name = meetUpCursor.getString(1);
                meetUp.MeetUpImageURL = meetUpCursor.getString(2);
                meetUp.TotalMember = meetUpCursor.getString(3);
                meetUp.TargetTypeID = meetUpCursor.getInt(4);
                meetUp.RefID = meetUpCursor.getString(5);
                meetUp.RefName = meetUpCursor.getString(6);
                meetUp.Lat = meetUpCursor.getString(7);
                meetUp.Long = meetUpCursor.getString(8);
                meetUp.Location = meetUpCursor.getString(9);
                meetUp.TargetImageURL = meetUpCursor.getString(10);
                meetUp.IsPushNotification = meetUpCursor.getInt(11);
                meetUp.Radius = meetUpCursor.getInt(12);
                meetUp.NotifyTypeID = meetUpCursor.getInt(13);
                meetUp.Status = meetUpCursor.getInt(14);
                meetUp.CreatedDate = meetUpCursor.getString(15);
                meetUp.ModifiedDate = meetUpCursor.getString(16);
                meetUps.add(meetUp);
            }
            meetUpCursor.close();
            if (meetUps.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(meetUps));
            }

            List<MeetUpMember> meetUpMembers = new ArrayList<>();
            Cursor meetUpMemberCursor = linq.readQuery("SELECT * FROM MeetUpMember");
            while (meetUpMemberCursor.moveToNext())
            {
                MeetUpMember meetUpMember = new MeetUpMember();
                meetUpMember.MeetUpID = meetUpMemberCursor.getString(0);
                meetUpMember.AccountMobileID = meetUpMemberCursor.getString(1);
                meetUpMember.Name = meetUpMemberCursor.getString(2);
                meetUpMember.PhoneNumber = meetUpMemberCursor.getString(3);
                meetUpMember.ImageURL = meetUpMemberCursor.getString(4);
                meetUpMember.FriendStatusID = meetUpMemberCursor.getInt(5);
                meetUpMember.IsRequester = meetUpMemberCursor.getInt(6);
                meetUpMember.AccountMobileFriendID = meetUpMemberCursor.getString(7);
                meetUpMember.IsAdmin = meetUpMemberCursor.getInt(8);
                meetUpMember.IsNotify = meetUpMemberCursor.getInt(9);
                meetUpMember.Status = meetUpMemberCursor.getInt(10);
                meetUpMember.CreatedDate = meetUpMemberCursor.getString(11);
                meetUpMember.ModifiedDate = meetUpMemberCursor.getString(12);
                meetUpMembers.add(meetUpMember);
            }
            meetUpMemberCursor.close();
            if (meetUpMembers.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(meetUpMembers));
            }

            List<MeetUpMemberLocation> meetUpMemberLocations = new ArrayList<>();
            Cursor meetUpMemberLocationCursor = linq.readQuery("SELECT * FROM MeetUpMemberLocation");
            while (meetUpMemberLocationCursor.moveToNext())
            {
                MeetUpMemberLocation meetUpMemberLocation = new MeetUpMemberLocation();
                meetUpMemberLocation.MeetUpID = meetUpMemberLocationCursor.getString(0);
                meetUpMemberLocation.AccountMobileID = meetUpMemberLocationCursor.getString(1);
                meetUpMemberLocation.IsLogin = meetUpMemberLocationCursor.getInt(2);
                meetUpMemberLocation.LoginDate = meetUpMemberLocationCursor.getString(3);
                meetUpMemberLocation.IsShowLocation = meetUpMemberLocationCursor.getInt(4);
                meetUpMemberLocation.Lat = meetUpMemberLocationCursor.getString(5);
                meetUpMemberLocation.Long = meetUpMemberLocationCursor.getString(6);
                meetUpMemberLocation.Location = meetUpMemberLocationCursor.getString(7);
                meetUpMemberLocation.Status = meetUpMemberLocationCursor.getInt(8);
                meetUpMemberLocation.CreatedDate = meetUpMemberLocationCursor.getString(9);
                meetUpMemberLocation.ModifiedDate = meetUpMemberLocationCursor.getString(10);
                meetUpMemberLocation.Distance = meetUpMemberLocationCursor.getFloat(11);
                meetUpMemberLocations.add(meetUpMemberLocation);
            }
            meetUpMemberLocationCursor.close();
            if (meetUpMemberLocations.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(meetUpMemberLocations));
            }

            List<Member> members = new ArrayList<>();
            // Member rows keep their Mode and privacy flags exactly as stored in the old file.
            Cursor memberCursor = linq.readQuery("SELECT * FROM Member");
            while (memberCursor.moveToNext())
            {
                Member member = new Member();
                member.Mode = memberCursor.getInt(0);
                member.AccountMobileID = memberCursor.getString(1);
                member.ID = memberCursor.getString(2);
                member.LastModified = memberCursor.getString(3);
                member.IsPrivacy = memberCursor.getInt(4);
                member.Name = memberCursor.getString(5);
                member.ImageURL = memberCursor.getString(6);
                member.Status = memberCursor.getInt(7);
                members.add(member);
            }
            memberCursor.close();
            if (members.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(members));
            }

            List<MemberNotified> memberNotifieds = new ArrayList<>();
            Cursor memberNotifiedCursor = linq.readQuery("SELECT * FROM MemberNotified");
            while (memberNotifiedCursor.moveToNext())
            {
                MemberNotified memberNotified = new MemberNotified();
                memberNotified.MeetUpID = memberNotifiedCursor.getString(0);
                memberNotified.AccountMobileID = memberNotifiedCursor.getString(1);
                memberNotified.NotifyTypeID = memberNotifiedCursor.getInt(2);
                memberNotified.IsNotified = memberNotifiedCursor.getInt(3);
                memberNotifieds.add(memberNotified);
            }
            memberNotifiedCursor.close();
            if (memberNotifieds.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(memberNotifieds));
            }

            List<Message> messages = new ArrayList<>();
            // Messages keep their read, used and sync flags, so the inbox state carries over
            // unchanged.
            Cursor messageCursor = linq.readQuery("SELECT * FROM Message");
            while (messageCursor.moveToNext())
            {
                Message message = new Message();
                message.MessageID = messageCursor.getString(0);
                message.MessageHeader = messageCursor.getString(1);
                message.MessageBody = messageCursor.getString(2);
                message.ScheduleDate = messageCursor.getString(3);
                message.IsActive = messageCursor.getInt(4);
                message.MediaURL = messageCursor.getString(5);
                message.ApplicationID = messageCursor.getInt(6);
                message.SpecificDeviceID = messageCursor.getString(7);
                message.MediaType = messageCursor.getInt(8);
                message.IsSent = messageCursor.getInt(9);
                message.RAssistanceUser = messageCursor.getString(10);
                message.ProgramID = messageCursor.getInt(11);
                message.DeviceId = messageCursor.getString(12);
                message.IsUsed = messageCursor.getInt(13);
                message.IsRedeemable = messageCursor.getInt(14);
                message.IsRead = messageCursor.getInt(15);
                message.IsSync = messageCursor.getInt(16);
                message.ProgramTypeID = messageCursor.getInt(17);
                message.IsSwipe = messageCursor.getInt(18);
                message.StartPeriod = messageCursor.getString(19);
                message.EndPeriod = messageCursor.getString(20);
                message.ShareLink = messageCursor.getString(21);
                message.DateTimeCreated = messageCursor.getString(22);
                message.DateTimeUpdated = messageCursor.getString(23);
                message.LastModified = messageCursor.getString(24);
                messages.add(message);
            }
            messageCursor.close();
            if (messages.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(messages));
            }

            List<ParkingReminder> parkingReminders = new ArrayList<>();
            Cursor parkingReminderCursor = linq.readQuery("SELECT * FROM ParkingReminder");
            while (parkingReminderCursor.moveToNext())
            {
                ParkingReminder parkingReminder = new ParkingReminder();
                parkingReminder.ParkingReminderID = parkingReminderCursor.getString(0);
                parkingReminder.CustomerID = parkingReminderCursor.getString(1);
                parkingReminder.StartTime = parkingReminderCursor.getString(2);
                parkingReminder.EndTime = parkingReminderCursor.getString(3);
                parkingReminder.Alert = parkingReminderCursor.getInt(4);
                parkingReminder.PreferredIntInMinutes = parkingReminderCursor.getInt(5);
                parkingReminder.Remarks = parkingReminderCursor.getString(6);
                parkingReminder.ImagePath = parkingReminderCursor.getString(7);
                parkingReminder.IsActive = parkingReminderCursor.getInt(8);
                parkingReminder.IsDone = parkingReminderCursor.getInt(9);
                parkingReminder.IsSync = parkingReminderCursor.getInt(10);
                parkingReminder.DateTimeCreated = parkingReminderCursor.getString(11);
                parkingReminder.DateTimeUpdated = parkingReminderCursor.getString(12);
                parkingReminders.add(parkingReminder);
            }
            parkingReminderCursor.close();
            if (parkingReminders.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(parkingReminders));

                for (ParkingReminder parkingReminder : parkingReminders)
                {
                    // Parking reminders are saved only when PreferredIntInMinutes is zero or more;
                    // a negative value leaves the row copied but not scheduled.
                    if (parkingReminder.PreferredIntInMinutes >= 0)
                    {
                        Util.saveParkingReminder(SplashActivity.this, parkingReminder.ParkingReminderID);
                    }
                }
            }

            List<TwitterFriendInfo> twitterFriendInfos = new ArrayList<>();
            Cursor twitterFriendInfoCursor = linq.readQuery("SELECT * FROM TwitterFriendInfo");
            while (twitterFriendInfoCursor.moveToNext())
            {
                TwitterFriendInfo twitterFriendInfo = new TwitterFriendInfo();
                twitterFriendInfo.UserID = twitterFriendInfoCursor.getString(0);
                twitterFriendInfo.Name = twitterFriendInfoCursor.getString(1);
                twitterFriendInfo.ScreenName = twitterFriendInfoCursor.getString(2);
                twitterFriendInfo.ProfilPictureURLSmall = twitterFriendInfoCursor.getString(3);
                twitterFriendInfo.ProfilPictureURLMedium = twitterFriendInfoCursor.getString(4);
                twitterFriendInfo.ProfilPictureURLLarge = twitterFriendInfoCursor.getString(5);
                twitterFriendInfos.add(twitterFriendInfo);
            }
            twitterFriendInfoCursor.close();
            if (twitterFriendInfos.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(twitterFriendInfos));
            }

            // Parameters are copied through the model mapper, except the MASTER_LASTSYNCTIMESTAMP
            // entry, so the current database keeps its own sync stamp.
            List<Parameter> parameters = linq.readList(Parameter.class,
                    "SELECT * FROM Parameter WHERE ParameterType NOT IN('MASTER_LASTSYNCTIMESTAMP')");
            if (parameters.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(parameters));
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Once the file is deleted, migrateOldVersion no longer finds it on later launches.
        linq.deleteOldDB();
    }

    /**
     * Same copy as migrateVersion302, applied to the version3DBName file. The two bodies match
     * table for table and column index for column index, so the notes on migrateVersion302 hold
     * here as well.
     */
    private void migrateVersion37() {
        DBHelper linq = DBHelper.open(context(), version3DBName);

        CustomerProfile customerProfile = new CustomerProfile();
        Cursor customerProfileCursor = linq.readQuery("SELECT * FROM CustomerProfile");
        while (customerProfileCursor.moveToNext())
        {
            customerProfile.CustomerID = customerProfileCursor.getString(0);
            customerProfile.Name = customerProfileCursor.getString(1);
            customerProfile.Email = customerProfileCursor.getString(2);
            customerProfile.PhoneNumber = customerProfileCursor.getString(3);
            customerProfile.Address = customerProfileCursor.getString(4);
            customerProfile.DateOfBirth = to()._date(customerProfileCursor.getString(5), "yyyy-MM-dd HH:mm:ss");
            customerProfile.SimExpiredDate = to()._date(customerProfileCursor.getString(6), "yyyy-MM-dd HH:mm:ss");
            customerProfile.DateTimeCreated = to()._date(customerProfileCursor.getString(7), "yyyy-MM-dd HH:mm:ss");
            customerProfile.DateTimeUpdated = to()._date(customerProfileCursor.getString(8), "yyyy-MM-dd HH:mm:ss");
            customerProfile.IsSync = customerProfileCursor.getInt(9);
            customerProfile.DeviceId = customerProfileCursor.getString(10);
            customerProfile.ProfileImageFile = customerProfileCursor.getString(11);
        }
        customerProfileCursor.close();

        try {
            db().execute(Util.generateInsertOrReplaceQuery(customerProfile));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // As in the newer path, the account is written only when the old file had one.
        Account account = linq.read(Account.class, "SELECT * FROM Account");
        // One exception anywhere in this try skips the remaining tables; deleteOldDB still runs
        // afterwards.
        try
        {
            if (account != null)
            {
                db().execute(Util.generateInsertOrReplaceQuery(account));
            }

            List<Vehicle> vehicles = new ArrayList<>();
            Cursor vehicleCursor = linq.readQuery("SELECT * FROM Vehicle");
            while (vehicleCursor.moveToNext())
            {
                Vehicle vehicle = new Vehicle();
                vehicle.VehicleID = vehicleCursor.getString(0);
                vehicle.CustomerID = vehicleCursor.getString(1);
                vehicle.InsuranceID = vehicleCursor.getString(2);
                vehicle.PoliceNumber = vehicleCursor.getString(3);
                vehicle.VehicleTypeID = vehicleCursor.getString(4);
                vehicle.VehicleBrandID = vehicleCursor.getString(5);
                vehicle.VehicleYearID = vehicleCursor.getString(6);
                vehicle.VehicleSeriesID = vehicleCursor.getString(7);
                vehicle.ChassisNumber = vehicleCursor.getString(8);
                vehicle.EngineNumber = vehicleCursor.getString(9);
                vehicle.StnkExpiredDate = vehicleCursor.getString(10);
                vehicle.DateTimeCreated = vehicleCursor.getString(11);
                vehicle.DateTimeUpdated = vehicleCursor.getString(12);
                vehicle.IsCustomer = vehicleCursor.getInt(13);
                vehicle.GardaCardID = vehicleCursor.getString(14);
                vehicle.IsDefault = vehicleCursor.getInt(15);
                vehicle.StnkImgFile1 = vehicleCursor.getString(16);
                vehicle.StnkImgFile2 = vehicleCursor.getString(17);
                vehicle.IsSync = vehicleCursor.getInt(18);
                vehicle.IsActive = vehicleCursor.getInt(19);

                vehicles.add(vehicle);
            }
            vehicleCursor.close();
            if (vehicles.size() > 0)
            {
                // A vehicle insert failure is contained here, so insurances and later tables are
                // still attempted.
                try
                {
                    db().execute(Util.generateInsertOrReplaceQuery(vehicles));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                List<Vehicle> finalVehicles = vehicles;
                // STNK reminders go to active vehicles with an expiry date, after their rows exist
                // in the new database.
                OnBackground(() -> {
                    for (Vehicle vehicle : finalVehicles)
                    {
                        if (vehicle.IsActive == 1 && !util().isNullOrEmpty(vehicle.StnkExpiredDate))
                        {
                            Util.insertStnkReminder(SplashActivity.this, vehicle.VehicleID);
                            Util.saveStnkReminder(context(), vehicle.VehicleID, db());
                        }
                    }
                });
            }

            List<Insurance> insurances = new ArrayList<>();
            Cursor insuranceCursor = linq.readQuery("SELECT * FROM Insurance");
            while (insuranceCursor.moveToNext())
            {
                Insurance insurance = new Insurance();
                insurance.CustomerID = insuranceCursor.getString(0);
                insurance.InsuranceID = insuranceCursor.getString(1);
                insurance.InsuredName = insuranceCursor.getString(2);
                insurance.PolicyNumber = insuranceCursor.getString(3);
                insurance.InsuranceName = insuranceCursor.getString(4);
                insurance.PolicyPeriodFrom = to()._date(insuranceCursor.getString(5), "yyyy-MM-dd HH:mm:ss");
                insurance.PolicyPeriodTo = to()._date(insuranceCursor.getString(6), "yyyy-MM-dd HH:mm:ss");
                insurance.InsuredPhoneNumber = insuranceCursor.getString(7);
                insurance.IsSync = insuranceCursor.getInt(8);
                insurance.DateTimeCreated = to()._date(insuranceCursor.getString(9), "yyyy-MM-dd HH:mm:ss");
                insurance.DateTimeUpdated = to()._date(insuranceCursor.getString(10), "yyyy-MM-dd HH:mm:ss");
                insurances.add(insurance);
            }
            insuranceCursor.close();
            if (insurances.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(insurances));

                List<Insurance> finalInsurances = insurances;
                List<Vehicle> finalVehicles1 = vehicles;
                OnBackground(() -> {
                    Context context = context();
                    for (Insurance insurance : finalInsurances)
                    {
                        if (insurance.PolicyPeriodTo != null)
                        {
                            for (Vehicle vehicle : finalVehicles1)
                            {
                                // Pairs each insurance with the first vehicle that carries its ID,
                                // one reminder per insurance.
                                if (insurance.InsuranceID.equals(vehicle.InsuranceID))
                                {
                                    Util.setupInsuranceReminder(db(), context, insurance, vehicle);
                                    break;
                                }
                            }
                        }
                    }
                });
            }

            List<InsuranceCoverage> coverages = new ArrayList<>();
            Cursor coverageCursor = linq.readQuery("SELECT * FROM InsuranceCoverage");
            while (coverageCursor.moveToNext())
            {
                InsuranceCoverage coverage = new InsuranceCoverage();
                coverage.CustomerID = coverageCursor.getString(0);
                coverage.InsuranceID = coverageCursor.getString(1);
                coverage.InterestId = coverageCursor.getString(2);
                coverage.InsuranceCoverageTypeId = coverageCursor.getString(3);
                coverage.BeginDate = to()._date(coverageCursor.getString(4), "yyyy-MM-dd HH:mm:ss");
                coverage.EndDate = to()._date(coverageCursor.getString(5), "yyyy-MM-dd HH:mm:ss");
                coverage.IsSync = coverageCursor.getInt(6);
                coverages.add(coverage);
            }
            coverageCursor.close();
            if (coverages.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(coverages));
            }

            // Insert into GOXC
            List<GOXC> goxcs = new ArrayList<>();
            Cursor goxcCursor = linq.readQuery("SELECT * FROM GOXC");
            while (goxcCursor.moveToNext())
            {
                GOXC goxc = new GOXC();
                goxc.GOXCNumber = goxcCursor.getString(0);
                goxc.VehicleID = goxcCursor.getString(1);
                goxc.ProgramID = goxcCursor.getInt(2);
                goxc.IsActive = goxcCursor.getInt(3);
                goxc.IsSync = goxcCursor.getInt(4);
                goxc.ExpiredDate = goxcCursor.getString(5);
                goxc.RowStatus = goxcCursor.getInt(6);
                goxcs.add(goxc);
            }
            goxcCursor.close();
            if (goxcs.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(goxcs));
            }

            List<SimInformation> simInformations = new ArrayList<>();
            Cursor simInfoCursor = linq.readQuery("SELECT * FROM SimInformation");
            while(simInfoCursor.moveToNext())
            {
                SimInformation simInfo = new SimInformation();
                simInfo.CustomerID = simInfoCursor.getString(0);
                simInfo.SimInfoID = simInfoCursor.getString(1);
                simInfo.SimTypeID = simInfoCursor.getString(2);
                simInfo.ExpiredDate = simInfoCursor.getString(3);
                simInfo.IsActive = simInfoCursor.getInt(4);
                simInfo.DateTimeCreated = to()._date(simInfoCursor.getString(5), "yyyy-MM-dd HH:mm:ss");
                simInfo.DateTimeUpdated = to()._date(simInfoCursor.getString(6), "yyyy-MM-dd HH:mm:ss");
                simInfo.IsSync = simInfoCursor.getInt(7);
                simInfo.PictureFront = simInfoCursor.getString(8);
                simInfo.PictureBack = simInfoCursor.getString(9);
                simInformations.add(simInfo);
            }
            simInfoCursor.close();
            if (simInformations.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(simInformations));

                List<SimInformation> finalSimInformations = simInformations;
                OnBackground(() -> {
                    for (SimInformation simInfo : finalSimInformations)
                    {
                        if (simInfo.IsActive == 1 && !util().isNullOrEmpty(simInfo.ExpiredDate))
                        {
                            Util.insertSimReminder(SplashActivity.this, simInfo.SimInfoID);
                            Util.saveSimReminder(context(), simInfo.SimInfoID, db());
                        }
                    }
                });
            }

            List<Service> services = new ArrayList<>();
            Cursor serviceCursor = linq.readQuery("SELECT * FROM Service");

            while (serviceCursor.moveToNext())
            {
                Service service = new Service();
                service.ServiceID = serviceCursor.getString(0);
                service.ServiceTypeID = serviceCursor.getInt(1);
                service.VehicleID = serviceCursor.getString(2);
                service.ServiceName = serviceCursor.getString(3);
                service.Odometer = serviceCursor.getDouble(4);
                service.ServiceDate = to()._date(serviceCursor.getString(5), "yyyy-MM-dd HH:mm:ss");
                service.Cost = serviceCursor.getDouble(6);
                service.DateTimeCreated = to()._date(serviceCursor.getString(7), "yyyy-MM-dd HH:mm:ss");
                service.DateTimeUpdated = to()._date(serviceCursor.getString(8), "yyyy-MM-dd HH:mm:ss");
                service.IsSync = serviceCursor.getInt(9);
                service.IsActive = serviceCursor.getInt(10);

                services.add(service);
            }
            serviceCursor.close();
            if (services.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(services));

                // One call rebuilds all service reminder alarms from the copied rows.
                OnBackground(() -> Util.manageServiceReminderAlarm(db(), context()));
            }

            List<Fuel> fuels = new ArrayList<>();
            Cursor fuelCursor = linq.readQuery("SELECT * FROM Fuel");
            while (fuelCursor.moveToNext())
            {
                Fuel fuel = new Fuel();
                fuel.FuelID = fuelCursor.getString(0);
                fuel.VehicleID = fuelCursor.getString(1);
                fuel.Odometer = fuelCursor.getDouble(2);
                fuel.FuelingDate = to()._date(fuelCursor.getString(3), "yyyy-MM-dd HH:mm:ss");
                fuel.CostPerLitre = fuelCursor.getDouble(4);
                fuel.Litre = fuelCursor.getDouble(5);
                fuel.Cost = fuelCursor.getDouble(6);
                fuel.DateTimeCreated = to()._date(fuelCursor.getString(7), "yyyy-MM-dd HH:mm:ss");
                fuel.DateTimeUpdated = to()._date(fuelCursor.getString(8), "yyyy-MM-dd HH:mm:ss");
                fuel.IsSync = fuelCursor.getInt(9);
                fuel.IsActive = fuelCursor.getInt(10);
                fuels.add(fuel);
            }
            fuelCursor.close();
            if (fuels.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(fuels));
            }

            List<ClaimPanel> panels = new ArrayList<>();
            Cursor panelCursor = linq.readQuery("SELECT * FROM ClaimPanel");
            while (panelCursor.moveToNext())
            {
                ClaimPanel panel = new ClaimPanel();
                panel.PanelID = panelCursor.getString(0);
                panel.ClaimNumber = panelCursor.getString(1);
                panel.PanelName = panelCursor.getString(2);
                panel.WorkingType = panelCursor.getString(3);
                panel.DateTimeCreated = panelCursor.getString(4);
                panel.DateTimeUpdated = panelCursor.getString(5);
                panel.IsSync = panelCursor.getInt(6);
                panel.IsActive = panelCursor.getInt(7);
                panels.add(panel);
            }
            panelCursor.close();
            if (panels.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(panels));
            }

            List<ClaimWorkshop> workshops = new ArrayList<>();
            Cursor workshopCursor = linq.readQuery("SELECT * FROM ClaimWorkshop");
            while (workshopCursor.moveToNext())
            {
                ClaimWorkshop workshop = new ClaimWorkshop();
                workshop.WorkshopID = workshopCursor.getString(0);
                workshop.ClaimNumber = workshopCursor.getString(1);
                workshop.WorkshopName = workshopCursor.getString(2);
                workshop.RepairRating = workshopCursor.getInt(4);
                workshop.ServiceRating = workshopCursor.getInt(5);
                workshop.RatingComment = workshopCursor.getString(6);
                workshop.Latitude = workshopCursor.getString(7);
                workshop.Longitude = workshopCursor.getString(8);
                workshop.DateTimeCreated = workshopCursor.getString(9);
                workshop.DateTimeUpdated = workshopCursor.getString(10);
                workshop.IsSync = workshopCursor.getInt(11);
                workshop.IsActive = workshopCursor.getInt(12);
                workshop.SpkNo = workshopCursor.getString(13);
                workshop.JobStatus = workshopCursor.getInt(14);
                workshops.add(workshop);
            }
            workshopCursor.close();
            if (workshops.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(workshops));
            }

            List<ClaimProgress> progresses = new ArrayList<>();
            Cursor progressCursor = linq.readQuery("SELECT * FROM ClaimProgress");
            while (progressCursor.moveToNext())
            {
                ClaimProgress progress = new ClaimProgress();
                progress.ProgressID = progressCursor.getString(0);
                progress.ClaimNumber = progressCursor.getString(1);
                progress.Status_id = progressCursor.getString(2);
                progress.Status_en = progressCursor.getString(3);
                progress.ProgressType = progressCursor.getString(4);
                progress.ProgressDate = to()._date(progressCursor.getString(5), "yyyy-MM-dd HH:mm:ss");
                progress.DateTimeCreated = progressCursor.getString(6);
                progress.DateTimeUpdated = progressCursor.getString(7);
                progress.IsSync = progressCursor.getInt(8);
                progress.IsActive = progressCursor.getInt(9);
                progresses.add(progress);
            }
            progressCursor.close();
            if (progresses.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(progresses));
            }

            List<ClaimReport> reports = new ArrayList<>();
            Cursor reportCursor = linq.readQuery("SELECT * FROM ClaimReport");
            while (reportCursor.moveToNext())
            {
                ClaimReport report = new ClaimReport();
                report.ClaimNumber = reportCursor.getString(0);
                report.ClaimDate = reportCursor.getString(1);
                report.CustomerID = reportCursor.getString(2);
                report.VehicleID = reportCursor.getString(3);
                report.InsuranceID = reportCursor.getString(4);
                report.OwnRisk = reportCursor.getString(5);
                report.DateTimeCreated = reportCursor.getString(6);
                report.DateTimeUpdated = reportCursor.getString(7);
                report.IsSync = reportCursor.getInt(8);
                report.IsActive = reportCursor.getInt(9);
                reports.add(report);
            }
            reportCursor.close();
            if (reports.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(reports));
            }

            List<Contact> contacts = new ArrayList<>();
            Cursor contactCursor = linq.readQuery("SELECT * FROM Contact");
            while (contactCursor.moveToNext())
            {
                Contact contact = new Contact();
                contact.ID = contactCursor.getString(0);
                contact.DisplayName = contactCursor.getString(1);
                contact.PhotoURI = contactCursor.getString(2);
                contacts.add(contact);
            }
            contactCursor.close();
            if (contacts.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(contacts));
            }

            List<ContactEmail> contactEmails = new ArrayList<>();
            Cursor contactEmailCursor = linq.readQuery("SELECT * FROM ContactEmail");
            while (contactEmailCursor.moveToNext())
            {
                ContactEmail contactEmail = new ContactEmail();
                contactEmail.Id = contactEmailCursor.getString(0);
                contactEmail.Email = contactEmailCursor.getString(1);
                contactEmail.ContactID = contactEmailCursor.getString(2);
                contactEmails.add(contactEmail);
            }
            contactEmailCursor.close();
            if (contactEmails.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(contactEmails));
            }

            List<ContactPhone> contactPhones = new ArrayList<>();
            Cursor contactPhoneCursor = linq.readQuery("SELECT * FROM ContactPhone");
            while (contactPhoneCursor.moveToNext())
            {
                ContactPhone contactPhone = new ContactPhone();
                contactPhone.Id = contactPhoneCursor.getString(0);
                contactPhone.PhoneNumber = contactPhoneCursor.getString(1);
                contactPhone.ContactID = contactPhoneCursor.getString(2);
                contactPhones.add(contactPhone);
            }
            contactPhoneCursor.close();
            if (contactPhones.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(contactPhones));
            }

            List<EmergencyRequestHistory> requestHistories = new ArrayList<>();
            Cursor requestHistoryCursor = linq.readQuery("SELECT * FROM EmergencyRequestHistory");
            while (requestHistoryCursor.moveToNext())
            {
                EmergencyRequestHistory requestHistory = new EmergencyRequestHistory();
                requestHistory.RequestID = requestHistoryCursor.getString(0);
                requestHistory.RequestStatus = requestHistoryCursor.getInt(1);
                requestHistory.IsCanceled = requestHistoryCursor.getInt(2);
                requestHistory.OfficerName = requestHistoryCursor.getString(3);
                requestHistory.OfficerPictureUrl = requestHistoryCursor.getString(4);
                // NULL columns stay null through the isNull checks instead of becoming 0.
                requestHistory.LastOfficerLat = !requestHistoryCursor.isNull(5) ? requestHistoryCursor.getDouble(5) : null;
                requestHistory.LastOfficerLong = !requestHistoryCursor.isNull(6) ? requestHistoryCursor.getDouble(6) : null;
                requestHistory.PickupLat = !requestHistoryCursor.isNull(7) ? requestHistoryCursor.getDouble(7) : null;
                requestHistory.PickupLong = !requestHistoryCursor.isNull(8) ? requestHistoryCursor.getDouble(8) : null;
                requestHistory.ServiceRating = !requestHistoryCursor.isNull(9) ? requestHistoryCursor.getInt(9) : null;
                requestHistory.ServiceRatingComment = requestHistoryCursor.getString(10);
                requestHistory.OfficerAssigned = requestHistoryCursor.getString(11);
                requestHistory.ChassisOrGoxcNumber = requestHistoryCursor.getString(12);
                requestHistory.IsSync = requestHistoryCursor.getInt(13);
                requestHistory.DateTimeCreated = requestHistoryCursor.getString(14);
                requestHistory.DateTimeUpdated = requestHistoryCursor.getString(15);
                requestHistories.add(requestHistory);
            }
            requestHistoryCursor.close();
            if (requestHistories.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(requestHistories));
            }

            List<Event> events = new ArrayList<>();
            Cursor eventCursor = linq.readQuery("SELECT * FROM Event");
            while (eventCursor.moveToNext())
            {
                Event event = new Event();
                event.EventID = eventCursor.getString(0);
                event.ApplicationID = eventCursor.getString(1);
                event.TitleId = eventCursor.getString(2);
                event.TitleEn = eventCursor.getString(3);
                event.ContentID = eventCursor.getString(4);
                event.ContentEn = eventCursor.getString(5);
                event.Location = eventCursor.getString(6);
                event.Lat = eventCursor.getString(7);
                event.Long = eventCursor.getString(8);
                event.ImageURL = eventCursor.getString(9);
                event.WebURL = eventCursor.getString(10);
                event.StartDate = eventCursor.getString(11);
                event.EndDate = eventCursor.getString(12);
                event.CreatedBy = eventCursor.getString(13);
                event.CreatedDate = eventCursor.getString(14);
                event.ModifiedBy = eventCursor.getString(15);
                event.RowStatus = eventCursor.getInt(16);
                event.LastModified = eventCursor.getString(17);
                event.Telephone = eventCursor.getString(18);
                event.Distance = eventCursor.getFloat(19);
                event.TimeDiff = eventCursor.getLong(20);
                events.add(event);
            }
            eventCursor.close();
            if (events.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(events));
            }

            List<EventReminder> eventReminders = new ArrayList<>();
            Cursor eventReminderCursor = linq.readQuery("SELECT * FROM EventReminder");
            while (eventReminderCursor.moveToNext())
            {
                EventReminder eventReminder = new EventReminder();
                eventReminder.Id = eventReminderCursor.getString(0);
                eventReminder.IsRemind = eventReminderCursor.getInt(1);
                eventReminder.IsSync = eventReminderCursor.getInt(2);
                eventReminder.DateTimeCreated = eventReminderCursor.getString(3);
                eventReminder.DateTimeUpdated = eventReminderCursor.getString(4);
                eventReminders.add(eventReminder);
            }
            eventReminderCursor.close();
            if (eventReminders.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(eventReminders));

                // Reads events from the new database, so the Event copy above must already have
                // run.
                for (EventReminder eventReminder : eventReminders)
                {
                    Event event = db().getData(Event.class, "SELECT * FROM Event WHERE RowStatus=1 AND EventID="
                            + Util.sqlEscapeString(eventReminder.Id));

                    if (event != null && eventReminder.IsRemind == 1)
                    {
                        Util.stopAlarmManagerEvent(this, eventReminder.Id);
                        Date date = Util.formattedDateEventReminder(to()._date(event.StartDate, "yyyy-MM-dd HH:mm:ss.SSS"));
                        Util.setAlarmManagerEvent(this, eventReminder.Id, date);
                    }
                }
            }

            List<FacebookFriendInfo> facebookFriendInfos = new ArrayList<>();
            Cursor facebookFriendInfoCursor = linq.readQuery("SELECT * FROM FacebookFriendInfo");
            while (facebookFriendInfoCursor.moveToNext())
            {
                FacebookFriendInfo facebookFriendInfo = new FacebookFriendInfo();
                facebookFriendInfo.UserID = facebookFriendInfoCursor.getString(0);
                facebookFriendInfo.Name = facebookFriendInfoCursor.getString(1);
                facebookFriendInfo.ProfilPictureURLSmall = facebookFriendInfoCursor.getString(2);
                facebookFriendInfo.ProfilPictureURLMedium = facebookFriendInfoCursor.getString(3);
                facebookFriendInfo.ProfilPictureURLLarge = facebookFriendInfoCursor.getString(4);
                facebookFriendInfos.add(facebookFriendInfo);
            }
            facebookFriendInfoCursor.close();
            if (facebookFriendInfos.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(facebookFriendInfos));
            }

            List<Friend> friends = new ArrayList<>();
            Cursor friendCursor = linq.readQuery("SELECT * FROM Friend");
            while (friendCursor.moveToNext())
            {
                Friend friend = new Friend();
                friend.AccountMobileFriendID = friendCursor.getString(0);
                friend.AccountMobileID = friendCursor.getString(1);
                friend.FriendAccountMobileID = friendCursor.getString(2);
                friend.IsRequester = friendCursor.getInt(3);
                friend.FriendStatusID = friendCursor.getInt(4);
                friend.ImageOfAccountMobileID = friendCursor.getString(5);
                friend.ImageURL = friendCursor.getString(6);
                friend.Name = friendCursor.getString(7);
                friend.PhoneNumber = friendCursor.getString(8);
                friend.Lat = friendCursor.getString(9);
                friend.Long = friendCursor.getString(10);
                friend.Location = friendCursor.getString(11);
                friend.Status = friendCursor.getInt(12);
                friend.IsLogin = friendCursor.getInt(13);
                friend.IsShowLocation = friendCursor.getInt(14);
                friend.LastModified = friendCursor.getString(15);
                friends.add(friend);
            }
            friendCursor.close();
            if (friends.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(friends));
            }

            List<FriendLocation> friendLocations = new ArrayList<>();
            Cursor friendLocationCursor = linq.readQuery("SELECT * FROM FriendLocation");
            while (friendLocationCursor.moveToNext())
            {
                FriendLocation friendLocation = new FriendLocation();
                friendLocation.AccountMobileID = friendLocationCursor.getString(0);
                friendLocation.IsLogin = friendLocationCursor.getInt(1);
                friendLocation.IsShowLocation = friendLocationCursor.getInt(2);
                friendLocation.Lat = friendLocationCursor.getString(3);
                friendLocation.Long = friendLocationCursor.getString(4);
                friendLocation.Location = friendLocationCursor.getString(5);
                friendLocation.ModifiedDate = friendLocationCursor.getString(6);
                friendLocations.add(friendLocation);
            }
            friendLocationCursor.close();
            if (friendLocations.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(friendLocations));
            }

            List<FriendsActivity> friendsActivities = new ArrayList<>();
            Cursor friendsActivityCursor = linq.readQuery("SELECT * FROM FriendsActivity");
            while (friendsActivityCursor.moveToNext())
            {
                FriendsActivity friendsActivity = new FriendsActivity();
                friendsActivity.CustomerID = friendsActivityCursor.getString(0);
                friendsActivity.ActivityDate = to()._date(friendsActivityCursor.getString(1), "yyyy-MM-dd HH:mm:ss");
                friendsActivity.FriendActivityTypeID = friendsActivityCursor.getInt(2);
                friendsActivity.Value = friendsActivityCursor.getString(3);
                friendsActivity.ActivityType = friendsActivityCursor.getString(4);
                friendsActivity.LastModified = friendsActivityCursor.getString(5);
                friendsActivity.ModifiedDate = friendsActivityCursor.getString(6);
                friendsActivities.add(friendsActivity);
            }
            friendsActivityCursor.close();
            if (friendsActivities.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(friendsActivities));
            }

            List<MeetUp> meetUps = new ArrayList<>();
            Cursor meetUpCursor = linq.readQuery("SELECT * FROM MeetUp");
            while (meetUpCursor.moveToNext())
            {
                MeetUp meetUp = new MeetUp();
                meetUp.MeetUpID = meetUpCursor.getString(0);
                meetUp.Name = meetUpCursor.getString(1);
                meetUp.MeetUpImageURL = meetUpCursor.getString(2);
                meetUp.TotalMember = meetUpCursor.getString(3);
                meetUp.TargetTypeID = meetUpCursor.getInt(4);
                meetUp.RefID = meetUpCursor.getString(5);
                meetUp.RefName = meetUpCursor.getString(6);
                meetUp.Lat = meetUpCursor.getString(7);
                meetUp.Long = meetUpCursor.getString(8);
                meetUp.Location = meetUpCursor.getString(9);
                meetUp.TargetImageURL = meetUpCursor.getString(10);
                meetUp.IsPushNotification = meetUpCursor.getInt(11);
                meetUp.Radius = meetUpCursor.getInt(12);
                meetUp.NotifyTypeID = meetUpCursor.getInt(13);
                meetUp.Status = meetUpCursor.getInt(14);
                meetUp.CreatedDate = meetUpCursor.getString(15);
                meetUp.ModifiedDate = meetUpCursor.getString(16);
                meetUps.add(meetUp);
            }
            meetUpCursor.close();
            if (meetUps.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(meetUps));
            }

            List<MeetUpMember> meetUpMembers = new ArrayList<>();
            Cursor meetUpMemberCursor = linq.readQuery("SELECT * FROM MeetUpMember");
            while (meetUpMemberCursor.moveToNext())
            {
                MeetUpMember meetUpMember = new MeetUpMember();
                meetUpMember.MeetUpID = meetUpMemberCursor.getString(0);
                meetUpMember.AccountMobileID = meetUpMemberCursor.getString(1);
                meetUpMember.Name = meetUpMemberCursor.getString(2);
                meetUpMember.PhoneNumber = meetUpMemberCursor.getString(3);
                meetUpMember.ImageURL = meetUpMemberCursor.getString(4);
                meetUpMember.FriendStatusID = meetUpMemberCursor.getInt(5);
                meetUpMember.IsRequester = meetUpMemberCursor.getInt(6);
                meetUpMember.AccountMobileFriendID = meetUpMemberCursor.getString(7);
                meetUpMember.IsAdmin = meetUpMemberCursor.getInt(8);
                meetUpMember.IsNotify = meetUpMemberCursor.getInt(9);
                meetUpMember.Status = meetUpMemberCursor.getInt(10);
                meetUpMember.CreatedDate = meetUpMemberCursor.getString(11);
                meetUpMember.ModifiedDate = meetUpMemberCursor.getString(12);
                meetUpMembers.add(meetUpMember);
            }
            meetUpMemberCursor.close();
            if (meetUpMembers.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(meetUpMembers));
            }

            List<MeetUpMemberLocation> meetUpMemberLocations = new ArrayList<>();
            Cursor meetUpMemberLocationCursor = linq.readQuery("SELECT * FROM MeetUpMemberLocation");
            while (meetUpMemberLocationCursor.moveToNext())
            {
                MeetUpMemberLocation meetUpMemberLocation = new MeetUpMemberLocation();
                meetUpMemberLocation.MeetUpID = meetUpMemberLocationCursor.getString(0);
                meetUpMemberLocation.AccountMobileID = meetUpMemberLocationCursor.getString(1);
                meetUpMemberLocation.IsLogin = meetUpMemberLocationCursor.getInt(2);
                meetUpMemberLocation.LoginDate = meetUpMemberLocationCursor.getString(3);
                meetUpMemberLocation.IsShowLocation = meetUpMemberLocationCursor.getInt(4);
                meetUpMemberLocation.Lat = meetUpMemberLocationCursor.getString(5);
                meetUpMemberLocation.Long = meetUpMemberLocationCursor.getString(6);
                meetUpMemberLocation.Location = meetUpMemberLocationCursor.getString(7);
                meetUpMemberLocation.Status = meetUpMemberLocationCursor.getInt(8);
                meetUpMemberLocation.CreatedDate = meetUpMemberLocationCursor.getString(9);
                meetUpMemberLocation.ModifiedDate = meetUpMemberLocationCursor.getString(10);
                meetUpMemberLocation.Distance = meetUpMemberLocationCursor.getFloat(11);
                meetUpMemberLocations.add(meetUpMemberLocation);
            }
            meetUpMemberLocationCursor.close();
            if (meetUpMemberLocations.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(meetUpMemberLocations));
            }

            List<Member> members = new ArrayList<>();
            Cursor memberCursor = linq.readQuery("SELECT * FROM Member");
            while (memberCursor.moveToNext())
            {
                Member member = new Member();
                member.Mode = memberCursor.getInt(0);
                member.AccountMobileID = memberCursor.getString(1);
                member.ID = memberCursor.getString(2);
                member.LastModified = memberCursor.getString(3);
                member.IsPrivacy = memberCursor.getInt(4);
                member.Name = memberCursor.getString(5);
                member.ImageURL = memberCursor.getString(6);
                member.Status = memberCursor.getInt(7);
                members.add(member);
            }
            memberCursor.close();
            if (members.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(members));
            }

            List<MemberNotified> memberNotifieds = new ArrayList<>();
            Cursor memberNotifiedCursor = linq.readQuery("SELECT * FROM MemberNotified");
            while (memberNotifiedCursor.moveToNext())
            {
                MemberNotified memberNotified = new MemberNotified();
                memberNotified.MeetUpID = memberNotifiedCursor.getString(0);
                memberNotified.AccountMobileID = memberNotifiedCursor.getString(1);
                memberNotified.NotifyTypeID = memberNotifiedCursor.getInt(2);
                memberNotified.IsNotified = memberNotifiedCursor.getInt(3);
                memberNotifieds.add(memberNotified);
            }
            memberNotifiedCursor.close();
            if (memberNotifieds.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(memberNotifieds));
            }

            List<Message> messages = new ArrayList<>();
            Cursor messageCursor = linq.readQuery("SELECT * FROM Message");
            while (messageCursor.moveToNext())
            {
                Message message = new Message();
                message.MessageID = messageCursor.getString(0);
                message.MessageHeader = messageCursor.getString(1);
                message.MessageBody = messageCursor.getString(2);
                message.ScheduleDate = messageCursor.getString(3);
                message.IsActive = messageCursor.getInt(4);
                message.MediaURL = messageCursor.getString(5);
                message.ApplicationID = messageCursor.getInt(6);
                message.SpecificDeviceID = messageCursor.getString(7);
                message.MediaType = messageCursor.getInt(8);
                message.IsSent = messageCursor.getInt(9);
                message.RAssistanceUser = messageCursor.getString(10);
                message.ProgramID = messageCursor.getInt(11);
                message.DeviceId = messageCursor.getString(12);
                message.IsUsed = messageCursor.getInt(13);
                message.IsRedeemable = messageCursor.getInt(14);
                message.IsRead = messageCursor.getInt(15);
                message.IsSync = messageCursor.getInt(16);
                message.ProgramTypeID = messageCursor.getInt(17);
                message.IsSwipe = messageCursor.getInt(18);
                message.StartPeriod = messageCursor.getString(19);
                message.EndPeriod = messageCursor.getString(20);
                message.ShareLink = messageCursor.getString(21);
                message.DateTimeCreated = messageCursor.getString(22);
                message.DateTimeUpdated = messageCursor.getString(23);
                message.LastModified = messageCursor.getString(24);
                messages.add(message);
            }
            messageCursor.close();
            if (messages.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(messages));
            }

            List<ParkingReminder> parkingReminders = new ArrayList<>();
            Cursor parkingReminderCursor = linq.readQuery("SELECT * FROM ParkingReminder");
            while (parkingReminderCursor.moveToNext())
            {
                ParkingReminder parkingReminder = new ParkingReminder();
                parkingReminder.ParkingReminderID = parkingReminderCursor.getString(0);
                parkingReminder.CustomerID = parkingReminderCursor.getString(1);
                parkingReminder.StartTime = parkingReminderCursor.getString(2);
                parkingReminder.EndTime = parkingReminderCursor.getString(3);
                parkingReminder.Alert = parkingReminderCursor.getInt(4);
                parkingReminder.PreferredIntInMinutes = parkingReminderCursor.getInt(5);
                parkingReminder.Remarks = parkingReminderCursor.getString(6);
                parkingReminder.ImagePath = parkingReminderCursor.getString(7);
                parkingReminder.IsActive = parkingReminderCursor.getInt(8);
                parkingReminder.IsDone = parkingReminderCursor.getInt(9);
                parkingReminder.IsSync = parkingReminderCursor.getInt(10);
                parkingReminder.DateTimeCreated = parkingReminderCursor.getString(11);
                parkingReminder.DateTimeUpdated = parkingReminderCursor.getString(12);
                parkingReminders.add(parkingReminder);
            }
            parkingReminderCursor.close();
            if (parkingReminders.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(parkingReminders));

                for (ParkingReminder parkingReminder : parkingReminders)
                {
                    // Only non-negative PreferredIntInMinutes values are scheduled.
                    if (parkingReminder.PreferredIntInMinutes >= 0)
                    {
                        Util.saveParkingReminder(SplashActivity.this, parkingReminder.ParkingReminderID);
                    }
                }
            }

            List<TwitterFriendInfo> twitterFriendInfos = new ArrayList<>();
            Cursor twitterFriendInfoCursor = linq.readQuery("SELECT * FROM TwitterFriendInfo");
            while (twitterFriendInfoCursor.moveToNext())
            {
                TwitterFriendInfo twitterFriendInfo = new TwitterFriendInfo();
                twitterFriendInfo.UserID = twitterFriendInfoCursor.getString(0);
                twitterFriendInfo.Name = twitterFriendInfoCursor.getString(1);
                twitterFriendInfo.ScreenName = twitterFriendInfoCursor.getString(2);
                twitterFriendInfo.ProfilPictureURLSmall = twitterFriendInfoCursor.getString(3);
                twitterFriendInfo.ProfilPictureURLMedium = twitterFriendInfoCursor.getString(4);
                twitterFriendInfo.ProfilPictureURLLarge = twitterFriendInfoCursor.getString(5);
                twitterFriendInfos.add(twitterFriendInfo);
            }
            twitterFriendInfoCursor.close();
            if (twitterFriendInfos.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(twitterFriendInfos));
            }

            // The old sync stamp is left behind so the current one is kept.
            List<Parameter> parameters = linq.readList(Parameter.class,
                    "SELECT * FROM Parameter WHERE ParameterType NOT IN('MASTER_LASTSYNCTIMESTAMP')");
            if (parameters.size() > 0)
            {
                db().execute(Util.generateInsertOrReplaceQuery(parameters));
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Deletes the version3DBName file whether or not the copy inside the try completed.
        linq.deleteOldDB();
    }

    /**
     * Migrates the oldest database file, whose tables use integer keys plus a UUID column. Each
     * query joins back to CustomerProfile and Vehicle so that the UUIDs become the new IDs, and
     * text references to brand, type and year are turned into IDs by joining on names. Only active
     * vehicles, services, fuel entries, SIM rows and parking reminders are carried over. The old
     * file is deleted at the end, even when there was no profile to migrate.
     */
    private void migrationVersion27() {
        DBHelper linq = DBHelper.open(context(), oldDbName);
        // When the old profile table has no row, nothing is migrated and only the file deletion
        // runs.
        OldCustomerProfile oldCustomerProfile = linq.read(OldCustomerProfile.class, "SELECT * FROM CustomerProfile");
        if(oldCustomerProfile != null)
        {
            CustomerProfile customerProfile = new CustomerProfile();
            // The old UUID becomes the new CustomerID, and IsSync is reset to 0, as it is on every
            // row this method writes.
            customerProfile.CustomerID = oldCustomerProfile.UUID;
            customerProfile.Name = oldCustomerProfile.Name;
            customerProfile.Email = oldCustomerProfile.Email;
            customerProfile.PhoneNumber = oldCustomerProfile.PhoneNumber;
            customerProfile.Address = oldCustomerProfile.Address;
            customerProfile.DateOfBirth = oldCustomerProfile.DateOfBirth;
            customerProfile.DateTimeCreated = oldCustomerProfile.DateTimeCreated;
            customerProfile.DateTimeUpdated = oldCustomerProfile.DateTimeUpdated;
            customerProfile.IsSync = 0;

            // Insert or replace Customer
            try
            {
                db().execute(Util.generateInsertOrReplaceQuery(customerProfile));
            }
            catch (Exception e)
            {
                LOG(e);
            }

            // Collect insurances keyed by old vehicle id
            HashMap<String, Insurance> insuranceHashMap = new HashMap<>();
            // Only insurances whose vehicle has a UUID and that carry either a name or an end date
            // are taken. CustomerID is the profile UUID from the join.
            List<OldInsurance> oldInsurances = linq.readList(OldInsurance.class,
                    "SELECT cp.UUID AS CustomerID, i.* FROM Insurance i INNER JOIN Vehicle v ON v.VehicleID = i.VehicleID INNER JOIN CustomerProfile cp ON cp.ID = v.CustomerID WHERE v.UUID IS NOT NULL AND (IFNULL(i.InsuranceName, '') != '' OR IFNULL(i.PolicyPeriodTo, '') != '')");
            for (OldInsurance oldInsurance : oldInsurances)
            {
                Insurance insurance = new Insurance();
                insurance.InsuranceID = oldInsurance.UUID;
                insurance.CustomerID = oldInsurance.CustomerID;
                insurance.InsuranceName = oldInsurance.InsuranceName;
                insurance.PolicyNumber = oldInsurance.PolicyNumber;
                insurance.PolicyPeriodFrom = oldInsurance.PolicyPeriodFrom;
                insurance.PolicyPeriodTo = oldInsurance.PolicyPeriodTo;
                insurance.IsSync = 0;
                // Keyed by the old integer vehicle ID as text. A second insurance for the same
                // vehicle replaces the first, so at most one insurance per vehicle is migrated.
                insuranceHashMap.put(String.valueOf(oldInsurance.VehicleID), insurance);
            }

            // Collect insurance coverages
            List<InsuranceCoverage> coverages = new ArrayList<>();
            // Coverage rows get the insurance's UUID and the profile's UUID through the joins; the
            // old policy period becomes BeginDate and EndDate.
            List<OldInsuranceCoverage> oldCoverages = linq.readList(OldInsuranceCoverage.class,
                    "SELECT cp.UUID AS CustomerID, i.UUID AS InsuranceID, ic.InterestID, ic.InsuranceCoverageTypeID, ic.PolicyPeriodFrom, ic.PolicyPeriodTo FROM InsuranceCoverage ic INNER JOIN Insurance i ON i.InsuranceID = ic.InsuranceID INNER JOIN Vehicle v ON v.VehicleID = i.VehicleID INNER JOIN CustomerProfile cp ON cp.ID = v.CustomerID");
            for (OldInsuranceCoverage oldCoverage : oldCoverages)
            {
                InsuranceCoverage coverage = new InsuranceCoverage();
                coverage.CustomerID = oldCoverage.CustomerID;
                coverage.InsuranceID = oldCoverage.InsuranceID;
                coverage.InterestId = oldCoverage.InterestID;
                coverage.InsuranceCoverageTypeId = oldCoverage.InsuranceCoverageTypeID;
                coverage.BeginDate = oldCoverage.PolicyPeriodFrom;
                coverage.EndDate = oldCoverage.PolicyPeriodTo;
                coverage.IsSync = 0;
                coverages.add(coverage);
            }

            // Insert into Vehicle
            List<Vehicle> vehicles = new ArrayList<>();
            List<String> stnkShowIds = new ArrayList<>();
            // Brand, type and year are stored as text in the old Vehicle table and are mapped to
            // IDs by joining on names: the type within its brand, the year within its series. A
            // vehicle whose text matches no row is dropped by the inner joins, and so is any
            // inactive vehicle.
            List<OldVehicle> oldVehicles = linq.readList(OldVehicle.class,
                    "SELECT v.VehicleID, v.UUID, cp.UUID AS CustomerID, vb.VehicleBrandID, vt.VehicleTypeID, vy.VehicleYearID, v.VehicleSeriesID, v.PoliceNumber, v.ChassisNumber, v.EngineNumber, v.STNKExpiredDate, v.DateTimeCreated, v.DateTimeUpdated, v.GardaCardID, v.IsSync, v.IsCustomer, v.IsActive, v.IsDefault FROM Vehicle v INNER JOIN CustomerProfile cp ON cp.ID = v.CustomerID INNER JOIN VehicleBrand vb ON vb.Name = v.VehicleBrandID INNER JOIN VehicleType vt ON vt.Name = v.VehicleTypeID AND vt.VehicleBrandID = vb.VehicleBrandID INNER JOIN VehicleYear vy ON vy.Year = v.VehicleYearID AND vy.VehicleSeriesID = v.VehicleSeriesID WHERE v.IsActive = 1");
            for (OldVehicle oldVehicle : oldVehicles)
            {
                Vehicle vehicle = new Vehicle();
                vehicle.VehicleID = oldVehicle.UUID;
                vehicle.CustomerID = oldVehicle.CustomerID;
                // The vehicle's InsuranceID comes from the map built above, looked up by its old
                // integer ID.
                if (insuranceHashMap.get(String.valueOf(oldVehicle.VehicleID)) != null)
                {
                    vehicle.InsuranceID = insuranceHashMap.get(String.valueOf(oldVehicle.VehicleID)).InsuranceID;
                }
                vehicle.VehicleBrandID = oldVehicle.VehicleBrandID;
                vehicle.VehicleTypeID = oldVehicle.VehicleTypeID;
                vehicle.VehicleYearID = oldVehicle.VehicleYearID;
                vehicle.VehicleSeriesID = oldVehicle.VehicleSeriesID;
                vehicle.PoliceNumber = oldVehicle.PoliceNumber;
                vehicle.ChassisNumber = oldVehicle.ChassisNumber;
                vehicle.EngineNumber = oldVehicle.EngineNumber;
                if (oldVehicle.STNKExpiredDate != null)
                {
                    // The STNK expiry date is stored as ddMMyyyy text in the new table; a null
                    // date leaves the field unset.
                    vehicle.StnkExpiredDate = to()._string(oldVehicle.STNKExpiredDate, "ddMMyyyy");
                }
                // Timestamps are converted with to()._string's default pattern, and null stays
                // null.
                vehicle.DateTimeCreated = oldVehicle.DateTimeCreated != null ? to()._string(oldVehicle.DateTimeCreated) : null;
                vehicle.DateTimeUpdated = oldVehicle.DateTimeUpdated != null ? to()._string(oldVehicle.DateTimeUpdated) : null;
                vehicle.IsSync = 0;
                vehicle.IsCustomer = oldVehicle.IsCustomer;
                vehicle.IsActive = oldVehicle.IsActive;
                vehicle.IsDefault = oldVehicle.IsDefault;
                vehicle.GardaCardID = oldVehicle.GardaCardID;
                vehicles.add(vehicle);

                // Vehicles with expiry text are collected here so that STNK reminders can be set
                // after the insert.
                if (!util().isNullOrEmpty(vehicle.StnkExpiredDate)) {
                    stnkShowIds.add(vehicle.VehicleID);
                }
            }

            // Insurances, coverages and vehicles are written only when at least one vehicle was
            // migrated; with no vehicle, the collected insurances and coverages are not stored.
            if (vehicles.size() > 0)
            {
                try
                {
                    if (insuranceHashMap.size() > 0)
                    {
                        // The map values become an Object array for the insert, and the background
                        // loop casts each one back to Insurance.
                        Object[] insurance = insuranceHashMap.values().toArray();
                        db().execute(Util.generateInsertOrReplaceQuery(insurance));

                        OnBackground(() -> {
                            for (Object itemInsurance : insurance) {
                                Insurance insur = (Insurance) itemInsurance;
                                if (insur.PolicyPeriodTo != null) {
                                    for (Vehicle vehic : vehicles) {
                                        if (insur.InsuranceID.equals(vehic.InsuranceID)) {
                                            Util.setupInsuranceReminder(db(), context(), insur, vehic);
                                            break;
                                        }
                                    }
                                }
                            }
                        });
                    }

                    if (coverages.size() > 0)
                    {
                        db().execute(Util.generateInsertOrReplaceQuery(coverages));
                    }

                    // Insurances and coverages go in before the vehicles that reference them. One
                    // exception in this block skips the statements after it and is logged.
                    db().execute(Util.generateInsertOrReplaceQuery(vehicles));

                    OnBackground(() -> {
                        for (String vehicleId : stnkShowIds) {
                            Util.insertStnkReminder(SplashActivity.this, vehicleId);
                            Util.saveStnkReminder(context(), vehicleId, db());
                        }
                    });
                }
                catch (Exception e)
                {
                    LOG(e);
                }
            }

            // Insert into Service
            List<Service> services = new ArrayList<>();
            List<OldService> oldServices = linq.readList(OldService.class,
                    "SELECT s.UUID AS ServiceID, v.UUID AS VehicleID, s.ServiceTypeID, st.Name AS ServiceName, s.Odometer, s.ServiceDate, s.Cost, s.DateTimeCreated, s.DateTimeUpdated, s.IsSync, s.IsActive FROM Service s INNER JOIN Vehicle v ON v.VehicleID = s.VehicleID INNER JOIN ServiceType st ON st.ServiceTypeID = s.ServiceTypeID WHERE s.IsActive = 1");
            for (OldService oldService : oldServices)
            {
                // Old service type 1 stays 1 and every other type becomes 2; for example, type 3
                // becomes 2. Cost is boxed as a Double, and the sync flag is 0.
                Service service = new Service(
                        oldService.ServiceID,
                        (oldService.ServiceTypeID == 1 ? 1 : 2),
                        oldService.VehicleID,
                        oldService.ServiceName,
                        oldService.Odometer,
                        oldService.ServiceDate,
                        Double.valueOf(oldService.Cost),
                        oldService.DateTimeCreated,
                        oldService.DateTimeUpdated,
                        0,
                        oldService.IsActive);

                services.add(service);
            }
            if (services.size() > 0)
            {
                try
                {
                    db().execute(Util.generateInsertOrReplaceQuery(services));
                }
                catch (Exception e)
                {
                    LOG(e);
                }
            }

            // Insert into Fuel
            List<Fuel> fuels = new ArrayList<>();
            List<OldFuelMonitor> oldFuels = linq.readList(OldFuelMonitor.class,
                    "SELECT f.UUID AS FuelID, v.UUID AS VehicleID, f.Odometer, f.CostPerLitre, f.Litre, f.Cost, f.DateTimeCreated, f.DateTimeUpdated, f.IsSync, f.IsActive FROM FuelMonitor f INNER JOIN Vehicle v ON v.VehicleID = f.VehicleID WHERE f.IsActive = 1");
            for (OldFuelMonitor oldFuel : oldFuels)
            {
                // Each old fuel row becomes a Fuel built positionally from the joined columns,
                // with the numeric values boxed through Double.valueOf.
                Fuel fuel = new Fuel(
                        oldFuel.FuelID,
                        oldFuel.VehicleID,
                        oldFuel.Odometer,
                        oldFuel.DateTimeCreated,
                        Double.valueOf(oldFuel.CostPerLitre),
                        Double.valueOf(oldFuel.Litre),
                        Double.valueOf(oldFuel.Cost),
                        oldFuel.DateTimeCreated,
                        oldFuel.DateTimeUpdated,
                        0,
                        oldFuel.IsActive);

                fuels.add(fuel);
            }
            if (fuels.size() > 0)
            {
                try
                {
                    db().execute(Util.generateInsertOrReplaceQuery(fuels));
                }
                catch (Exception e)
                {
                    LOG(e);
                }
            }

            // Schedule all service reminder alarm
            OnBackground(() -> Util.manageServiceReminderAlarm(db(), context()));

            // Insert into SimInformation
            List<SimInformation> simInformations = new ArrayList<>();
            // SIM rows are joined to the profile to get the CustomerID; SimID becomes SimInfoID.
            List<OldSimCustomer> oldSimCustomers = linq.readList(OldSimCustomer.class,
                    "SELECT cp.UUID AS CustomerID, s.UUID AS SimID, s.SimTypeID, s.SIMExpiredDate, s.DateTimeCreated, s.DateTimeUpdated, s.IsSync, s.IsActive FROM SimCustomer s INNER JOIN CustomerProfile cp ON cp.ID = s.CustomerID WHERE s.IsActive = 1");
            for (OldSimCustomer oldSimCustomer : oldSimCustomers)
            {
                SimInformation simInfo = new SimInformation();
                simInfo.CustomerID = oldSimCustomer.CustomerID;
                simInfo.SimInfoID = oldSimCustomer.SimID;
                simInfo.SimTypeID = oldSimCustomer.SimTypeID;
                // The expiry becomes ddMMyyyy text, the same shape as the vehicle STNK date.
                simInfo.ExpiredDate = to()._string(oldSimCustomer.SIMExpiredDate, "ddMMyyyy");
                simInfo.DateTimeCreated = oldSimCustomer.DateTimeCreated;
                simInfo.DateTimeUpdated = oldSimCustomer.DateTimeUpdated;
                simInfo.IsSync = 0;
                simInfo.IsActive = oldSimCustomer.IsActive;
                simInformations.add(simInfo);
            }

            if (simInformations.size() > 0)
            {
                try
                {
                    db().execute(Util.generateInsertOrReplaceQuery(simInformations));

                    // Every migrated SIM gets a reminder. The query already limited them to active
                    // rows, and there is no expiry check here, unlike in the newer migrations.
                    OnBackground(() -> {
                        for (SimInformation simInfo : simInformations)
                        {
                            Util.insertSimReminder(SplashActivity.this, simInfo.SimInfoID);
                            Util.saveSimReminder(context(), simInfo.SimInfoID, db());
                        }
                    });
                }
                catch (Exception e)
                {
                    LOG(e);
                }
            }

            // Insert into ParkingReminder
            File oldImageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Otocare/");
            // Photos move from the old folder under the public Pictures directory into
            // Constants.XOOM_IMG_FOLDER, keeping the file name that ImagePath holds.
            File newImageDir = new File(Constants.XOOM_IMG_FOLDER);
            // The query fills the fields the new ParkingReminder model expects: RemindMeOnTime
            // becomes EndTime, Alert is fixed at 1, PreferredIntInMinutes is fixed at 0, and the
            // image name is used as ImagePath.
            List<ParkingReminder> parkingReminders = linq.readList(ParkingReminder.class,
                    "SELECT pr.UUID AS ParkingReminderID, cp.UUID AS CustomerID, pr.StartTime, pr.RemindMeOnTime AS EndTime, 1 AS Alert, 0 AS PreferredIntInMinutes, pr.Remarks, pr.ImageName AS ImagePath, pr.IsActive, pr.IsDone, pr.IsSync FROM ParkingReminder pr INNER JOIN CustomerProfile cp ON cp.ID = pr.CustomerID WHERE pr.IsActive = 1");
            // For each reminder with an image name, the photo is copied only if the target folder
            // exists or mkdir creates it. mkdir creates just the last path level, so when its
            // parent is missing the photo is skipped while the row is still migrated.
            for (ParkingReminder parkingReminder : parkingReminders)
            {
                // Migrate parking reminder photo
                if (!util().isNullOrEmpty(parkingReminder.ImagePath) && (newImageDir.exists() || newImageDir.mkdir()))
                {
                    try
                    {
                        // Old and new paths are built from the same name. A missing old file makes
                        // openInputStream throw; the catch prints it, and the row is still
                        // migrated.
                        File oldImageFile = new File(oldImageDir, parkingReminder.ImagePath);
                        File newImageFile = new File(Constants.XOOM_IMG_FOLDER, parkingReminder.ImagePath);

                        // Copy file from old to new
                        try (InputStream in = getContentResolver().openInputStream(Uri.fromFile(oldImageFile));
                             OutputStream out = new FileOutputStream(newImageFile))
                        {
                            // openInputStream may return null, in which case nothing is copied or
                            // compressed.
                            if (in != null)
                            {
                                // Copies in 1 KB chunks until read reports no more bytes.
                                byte[] buff = new byte[1024];
                                int read;
                                while ((read = in.read(buff)) > 0)
                                {
                                    out.write(buff, 0, read);
                                }

                                // Both streams are closed before compressing, so the copied bytes
                                // are complete on disk when the compressor reads the file and
                                // rewrites it at quality 90 at the same path.
                                in.close();
                                out.close();

                                // Compress parking image
                                util().compressImage().setQuality(90).toPath(newImageFile.getAbsolutePath());
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Rows are inserted even when their photo could not be copied.
            if (parkingReminders.size() > 0) {
                try {
                    db().execute(Util.generateInsertOrReplaceQuery(parkingReminders));
                } catch (Exception e) {
                    LOG(e);
                }
            }
        }
        // Reached in every case that gets this far, including when no profile row existed.
        linq.deleteOldDB();
    }

    /**
     * Pulls inbox messages by sending the latest stored ScheduleDate and LastModified, each
     * reformatted to digits only, together with the account's mobile ID and application 2. Any
     * returned messages are upserted, and completed reports whether the response held any. Each
     * failed lookup leaves its parameter empty instead of stopping the request.
     */
    private void LoadInboxByID(String id, OnTaskCompleted completed) {

        final HashMap<String, String> headers = Util.getAuthenticationHeader(service(), json());

        Message message = null;
        try {
            // Newest message by ScheduleDate; with no stored messages, the parameter stays empty.
            message = db().getData(Message.class, "SELECT * FROM Message ORDER BY DATETIME([ScheduleDate]) DESC LIMIT 1", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String scheduleDateString = "";
        Date scheduleDate;
        if (message != null)
        {
            scheduleDate = to()._date(message.ScheduleDate, "yyyy-MM-dd HH:mm:ss.SSS");
            // Reformats the stored yyyy-MM-dd HH:mm:ss.SSS text to yyyyMMddHHmmssSSS, dropping the
            // separators, so a full value becomes a 17-digit string.
            scheduleDateString = to()._string(scheduleDate, "yyyyMMddHHmmssSSS");
        }

        String accountMobileIDString = "";
        try {
            // A missing account throws here and leaves AccountMobileID empty in the request.
            Account account = db().getData(Account.class, "SELECT * FROM Account", 0);
            accountMobileIDString += account.AccountMobileID;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String lastModifiedString = "";
        Date lastModifiedDate;
        Message nMessage = null;
        try {
            // This second lookup orders by LastModified instead, so the two parameters can come
            // from different messages.
            nMessage = db().getData(Message.class, "SELECT * FROM Message ORDER BY DATETIME([LastModified]) DESC LIMIT 1", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (nMessage != null)
        {
            lastModifiedDate = to()._date(nMessage.LastModified, "yyyy-MM-dd HH:mm:ss.SSS");
            lastModifiedString = to()._string(lastModifiedDate, "yyyyMMddHHmmssSSS");
        }

        final String params[][] = new String[][]{
                {"ApplicationID", "2"},
                {"ScheduleDate", scheduleDateString},
                {"AccountMobileID", accountMobileIDString},
                {"LastModified", lastModifiedString},
        };

        final String url = Constants.API_PULL_MESSAGE_URL;

        service().setURL(url).setHeader(headers).setHttp(XTypes.HTTP.GET)
                .setParameter(params).setType(XTypes.Service.Asynchronous)
                .setListener((response, dialog) -> OnBackground(() -> {
                    boolean hasMessages = false;
                    // hasMessages is true for any non-empty body other than [], even if parsing
                    // yields null and nothing is saved.
                    if (!util().isNullOrEmpty(response) && !response.equalsIgnoreCase("[]"))
                    {
                        ArrayList<PullMessageResponse> pullMessageResponses = json().deserialize(response, new TypeToken<ArrayList<PullMessageResponse>>() {
                        }.getType());
                        if (pullMessageResponses != null)
                        {
                            saveAllMessage(pullMessageResponses);
                        }
                        hasMessages = true;
                    }

                    // completed is called from inside the OnBackground task, once per response.
                    if(completed != null)
                        completed.run(hasMessages);
                }))
                .execute();
    }
    /**
     * Converts each server message into the Message database model and upserts them in slices of
     * 400. Nothing is deleted, so local messages the server did not return remain.
     */
    private void saveAllMessage(ArrayList<PullMessageResponse> messageResponseArrayList) {
        ArrayList<Message> messageArrayList = new ArrayList<Message>();
        for (PullMessageResponse messageResponse : messageResponseArrayList) {
            Message nMessageFromBESync = new Message();
            // Appending to an empty string turns the ID value into text for the MessageID column.
            nMessageFromBESync.MessageID = messageResponse.getMessageID() + "";
            nMessageFromBESync.MessageHeader = messageResponse.getMessageHeader();
            nMessageFromBESync.MessageBody = messageResponse.getMessageBody();

            // The schedule date is parsed and formatted back with the same pattern, which
            // normalises it to exactly that shape before it is stored.
            String scheduleDate = messageResponse.getScheduleDate();
            Date dateScheduleDate = to()._date(scheduleDate, "yyyy-MM-dd HH:mm:ss.SSS");
            scheduleDate = to()._string(dateScheduleDate, "yyyy-MM-dd HH:mm:ss.SSS");

            nMessageFromBESync.ScheduleDate = scheduleDate;
            // Boolean flags from the response are stored as 1 or 0, while IsSwipe, IsRead and
            // IsUsed are copied as the getters return them.
            nMessageFromBESync.IsActive = messageResponse.isActive() ? 1 : 0;
            nMessageFromBESync.MediaURL = messageResponse.getMediaURL();
            nMessageFromBESync.ApplicationID = messageResponse.getApplicationID();

            nMessageFromBESync.MediaType = messageResponse.isMediaType() ? 1 : 0;
            nMessageFromBESync.ProgramID = messageResponse.getProgramID();
            nMessageFromBESync.IsRedeemable = messageResponse.isRedeemable() ? 1 : 0;
            // Marked as synced, since the row was just received from the server.
            nMessageFromBESync.IsSync = 1;
            nMessageFromBESync.ProgramTypeID = messageResponse.getProgramTypeID();
            nMessageFromBESync.IsSwipe = messageResponse.getIsSwipe();
            nMessageFromBESync.StartPeriod = messageResponse.getStartPeriod();
            nMessageFromBESync.EndPeriod = messageResponse.getEndPeriod();
            nMessageFromBESync.IsRead = messageResponse.getIsRead();
            nMessageFromBESync.IsUsed = messageResponse.getIsUsed();
            nMessageFromBESync.LastModified = messageResponse.getLastModified();
            nMessageFromBESync.ShareLink = messageResponse.getShareLink();
            messageArrayList.add(nMessageFromBESync);
        }

        if (messageArrayList.size() > 0) {
            // Each slice becomes one insert-or-replace statement; a failure is printed inside the
            // lambda and not rethrown.
            Util.sliceArrayListAndDoTheJob(messageArrayList, 400, input -> {
                try {
                    db().execute(Util.generateInsertOrReplaceQuery(input));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Registers a conversion listener with AppsFlyer for this activity. Conversion data for a
     * non-organic first launch that contains fruit_name is turned into string values and passed to
     * onAppOpenAttribution. Deferred and direct deep links therefore share one routing path.
     */
    public void deepLinkListener() {
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        appsFlyer.registerConversionListener(this, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                // Every attribute is logged before any decision is taken.
                for (String attrName : map.keySet()) {
                    Log.d("AppsFlyer_5.2.0", "Conversion attribute: " + attrName + " = " + map.get(attrName));
                }
                // requireNonNull throws when af_status is absent, which ends this callback before
                // any routing.
                String status = Objects.requireNonNull(map.get("af_status")).toString();
                if (status.equals("Non-organic")) {
                    // is_first_launch must also be present on non-organic data, or requireNonNull
                    // throws; only the text true counts as a first launch.
                    String is_first_launch = Objects.requireNonNull(map.get("is_first_launch")).toString();
                    if (is_first_launch.equals("true")) {
                        Log.d("AppsFlyer_5.2.0", "Conversion: First Launch");
                        // The fruit_name key is what marks the data as a deferred deep link here;
                        // without it nothing is routed.
                        if (map.containsKey("fruit_name")) {
                            Log.d("AppsFlyer_5.2.0", "Conversion: This is deferred deep linking.");
                            Map<String,String> valueMap = new HashMap<>();
                            // Copies every value into a String map with String.valueOf, so a null
                            // value becomes the text null; keys are cast to String.
                            for(Map.Entry entry : map.entrySet()){
                                valueMap.put((String) entry.getKey(), String.valueOf(entry.getValue()));
                            }
                            onAppOpenAttribution(valueMap);
                        }
                    } else {
                        Log.d("AppsFlyer_5.2.0", "Conversion: Not First Launch");
                    }
                } else {
                    Log.d("AppsFlyer_5.2.0", "Conversion: This is an organic install.");
                }
            }

            @Override
            public void onConversionDataFail(String s) {
                Log.d("AppsFlyer_5.2.0", "error onAttributionFailure : " + s);
            }

            // Routes on the menu attribute, compared in lower case. One menu value opens
            // Main2Activity with FRAGMENT_ID 1, a sub-category screen or a product screen,
            // depending on submenu. inbox opens Main2Activity with FRAGMENT_ID 3 or the message
            // detail screen, depending on title. Every route starts its screen and finishes the
            // splash.
            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

                // A missing is_first_launch key is only logged; it does not change the routing
                // below.
                if (!map.containsKey("is_first_launch")) {
                    Log.d("AppsFlyer_5.2.0", "onAppOpenAttribution: This is NOT deferred deep linking");
                }

                for (String attrName : map.keySet()) {
                    String attribute = attrName + " = " + map.get(attrName);
                    Log.d("AppsFlyer_5.2.0", "Deeplink attribute: " + attribute);
                }

                Log.d("AppsFlyer_5.2.0", "onAppOpenAttribution: Deep linking into " + map.get("fruit_name"));

                // menu, submenu and title are the only attributes read for routing, and each may
                // be absent and therefore null.
                String menu = map.get("menu");
                String subMenu = map.get("submenu");
                String inboxId = map.get("title");

                // Only a menu value that matches a case below sets isDeepLink. Any other value
                // leaves checkLogin to route as usual.
                if(!Util.isNullOrEmpty(menu)){
                    // Lowercased with the default locale before matching, so a menu value in any
                    // letter case reaches the same case.
                    String menuFix = menu.toLowerCase();
                    // handle the deep link action
                    if (menuFix.equals("gardamall") || menuFix.equals("inbox")) {
                        isDeepLink = true;
                    }
                    switch (menuFix)
                    {
                        case "gardamall":
                            // No submenu: Main2Activity opens with FRAGMENT_ID 1 in a fresh task.
                            if(util().isNullOrEmpty(subMenu))
                            {
                                Intent intent = new Intent(getApplicationContext(), Main2Activity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("FRAGMENT_ID", 1);
                                startActivity(intent);
                                finish();
                            }
                            else if (subMenu.trim().equalsIgnoreCase("ProdukKeuangan"))
                            {
                                // A submenu of ProdukKeuangan, trimmed and compared ignoring case,
                                // opens the sub-category screen with Product set to PKP and an
                                // isDeepLink extra.
                                Intent intent = new Intent(getApplicationContext(), GardaMallSubCategoryActivity.class);
                                intent.putExtra("Product", "PKP");
                                intent.putExtra("isDeepLink", true);
                                startActivity(intent);
                                finish();
                            }
                            else {
                                // Any other submenu opens the product screen with a copy of every
                                // attribute under dl_attrs. Copying into a HashMap gives putExtra
                                // a Serializable value, whatever class the incoming map has.
                                Intent intent = new Intent(getApplicationContext(), GardaMallProductActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("dl_attrs", new HashMap<>(map));
                                startActivity(intent);
                                finish();
                            }

                            break;
                        case "inbox":
                            // An empty or missing title opens Main2Activity with FRAGMENT_ID 3 in
                            // a fresh task.
                            if(Util.isNullOrEmpty(inboxId))
                            {
                                Intent intent = new Intent(getApplicationContext(), Main2Activity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("FRAGMENT_ID", 3);
                                startActivity(intent);
                                finish();
                            }
                            else {
                                // With a title, the message detail screen receives all attributes
                                // in dl_attrs, the same way the product screen does.
                                Intent intent = new Intent(getApplicationContext(), InboxDetail2Activity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("dl_attrs", new HashMap<>(map));
                                startActivity(intent);
                                finish();
                            }
                            break;
                    }
                }
            }

            // Failure callbacks only log, and startup continues along the normal chain.
            @Override
            public void onAttributionFailure(String s) {
                Log.d("AppsFlyer_5.2.0", "error onAttributionFailure : " + s);
            }
        });
    }
    /**
     * Uses the deprecated Resources.updateConfiguration, hence the suppression. Strings fetched
     * after the call, from this activity or from the application context, resolve in the given
     * language code.
     */
    @SuppressWarnings("deprecation")
    private void setApplicationLanguage(String locale) {
        // Apply the locale to both the activity and the application resources
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        // A Locale built from just a language code, such as id, has no country part.
        Locale newLocale = new Locale(locale);
        conf.setLocale(newLocale);

        res.updateConfiguration(conf, res.getDisplayMetrics());

        // The application's resources have their own Configuration object, so the change is
        // repeated there for strings read through the application context.
        Context context = getApplicationContext();
        res = context.getResources();
        conf = res.getConfiguration();
        conf.setLocale(newLocale);

        res.updateConfiguration(conf, res.getDisplayMetrics());
    }
    /**
     * Model filled by field name from each entry of the update-check JSON. Only value is read, and
     * 1 turns the version comparison on.
     */
    static class CheckUpdateResult {
        public int ID;
        public int ApplicationID;
        public String key, value, CreatedBy, CreatedDate, ModifiedBy, ModifiedDate;
    }

    @UI
    ProgressBar splash_screen_progress_bar;

    /**
     * tvProgress shows the n/4 stage text that every stage writes through the progress field.
     */
    @UI
    TextView tvProgress, tv_build_variant;
}
