/*
 * Runs the app's background synchronization as a started service. start() reads a status bit set
 * stored in the local database and either begins a pass or, when another run already owns the
 * sync, counts a forced request in queueCount. Each full pass pulls settings and master data into
 * local tables and refreshes the profile; the profile callback then moves images both ways and
 * posts pending local rows, which are marked synced once the reply is accepted. Status changes are
 * written through updateStatusDoeloe so other starts see them, and after a pass the status is
 * reread to choose between stopping, running again at once for a queued request, or sleeping on a
 * main-looper handler for the configured interval. A logout or a stop-with-force status only
 * uploads local changes and reports the outcome through a local broadcast.
 */
package com.belvara.otocare.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.SyncUtil;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.api.generic.GenericResponse;
import com.belvara.otocare.models.api.goxc.GoxcResponse;
import com.belvara.otocare.models.api.inbox.MessageResponse;
import com.belvara.otocare.models.api.masterdata.MasterData;
import com.belvara.otocare.models.api.masterdata.MasterDataResponse;
import com.belvara.otocare.models.api.sync.SyncCustomerGOD;
import com.belvara.otocare.models.api.sync.SyncCustomerProfile;
import com.belvara.otocare.models.api.sync.SyncCustomerRequest;
import com.belvara.otocare.models.api.sync.SyncEmergencyRequestHistory;
import com.belvara.otocare.models.api.sync.SyncEventReminder;
import com.belvara.otocare.models.api.sync.SyncFuel;
import com.belvara.otocare.models.api.sync.SyncInsuranceResponse;
import com.belvara.otocare.models.api.sync.SyncPostResponse;
import com.belvara.otocare.models.api.sync.SyncSimInfo;
import com.belvara.otocare.models.api.sync.SyncVehicleService;
import com.belvara.otocare.models.api.vehicle.VehicleExclusion;
import com.belvara.otocare.models.db.CauseOfLoss;
import com.belvara.otocare.models.db.ClaimPanel;
import com.belvara.otocare.models.db.ClaimProgress;
import com.belvara.otocare.models.db.ClaimReport;
import com.belvara.otocare.models.db.ClaimWorkshop;
import com.belvara.otocare.models.db.CustomerGardaOtoDigital;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.CustomerZipCode;
import com.belvara.otocare.models.db.EmergencyRequestHistory;
import com.belvara.otocare.models.db.EventReminder;
import com.belvara.otocare.models.db.Fuel;
import com.belvara.otocare.models.db.GOXC;
import com.belvara.otocare.models.db.Insurance;
import com.belvara.otocare.models.db.InsuranceCoverage;
import com.belvara.otocare.models.db.InsuranceCoverageType;
import com.belvara.otocare.models.db.LocationSurveyGODigital;
import com.belvara.otocare.models.db.Message;
import com.belvara.otocare.models.db.ParkingReminder;
import com.belvara.otocare.models.db.PaymentMethodGardaOtoDigital;
import com.belvara.otocare.models.db.Photo;
import com.belvara.otocare.models.db.Region;
import com.belvara.otocare.models.db.RegionGardaOtoDigital;
import com.belvara.otocare.models.db.Service;
import com.belvara.otocare.models.db.Setting;
import com.belvara.otocare.models.db.SimInformation;
import com.belvara.otocare.models.db.SimType;
import com.belvara.otocare.models.db.SurveyZipCode;
import com.belvara.otocare.models.db.TPLValueGardaOtoDigital;
import com.belvara.otocare.models.db.Usage;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.db.VehicleBrand;
import com.belvara.otocare.models.db.VehicleColorGardaOtoDigital;
import com.belvara.otocare.models.db.VehicleGardaOtoDigital;
import com.belvara.otocare.models.db.VehicleSeries;
import com.belvara.otocare.models.db.VehicleType;
import com.belvara.otocare.models.db.VehicleYear;
import com.belvara.otocare.models.internal.AdditionalInfo;
import com.belvara.otocare.models.internal.ImageDownloadInfo;
import com.belvara.otocare.models.internal.SyncDataMapping;
import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Background sync service. Its progress is a bit set persisted under "BackgroundSyncStatus", so a
 * new start can tell whether another run is already working or sleeping, and then either queue the
 * request or leave it to that run.
 */
public class SyncService extends BaseXService {
    /**
     * Bit values kept in serviceStatus and persisted as text. NOT_STARTED is 0, meaning no bit is
     * set; onExit treats a status of exactly 0 as a reason to stop the whole service and store 0
     * again.
     */
    public static final int NOT_STARTED = 0;
    /**
     * 128, bit 7. start() sets it when it claims the sync; a status with this bit but without
     * FORCE_SYNC_ONCE makes later starts leave the sync to the run that owns it.
     */
    public static final int STARTED = 1 << 7;
    /**
     * 16, bit 4. It is only read in this class: with it, a finished pass ends the service through
     * stopService instead of sleeping, and together with FORCE_SYNC_ONCE it selects the
     * upload-only branch of doSynchronizationJobs.
     */
    public static final int SHOULD_STOP = 1 << 4;
    /**
     * 3 << 6 is 192, bits 6 and 7, so it contains the STARTED bit. That is why start() tests
     * (status & WORKING) == WORKING: a plain non-zero test would also match a status that is only
     * STARTED (128) or SLEEPING (160).
     */
    public static final int WORKING = 3 << 6;
    /**
     * 5 << 5 is 160, bits 5 and 7, sharing bit 7 with STARTED and WORKING. Clearing SLEEPING or
     * WORKING therefore also clears STARTED until the other mask is ORed back in; for example (160
     * & ~160) | 192 gives 192, and (192 & ~192) | 160 gives 160.
     */
    public static final int SLEEPING = 5 << 5;
    /**
     * 8, bit 3. With this bit set, start() begins a new pass even when STARTED is set, unless
     * WORKING is fully set, in which case the request is counted in queueCount for the running
     * pass to pick up.
     */
    public static final int FORCE_SYNC_ONCE = 1 << 3;


    /**
     * Static, so the value outlives a single service instance within the process. onStartCommand
     * only overwrites it when an intent is delivered, so a sticky restart with a null intent keeps
     * the previous value; while it is true every pass takes the upload-only branch.
     */
    private static boolean isLogoutExtra = false;
    private static final String DEFAULT_TIMESTAMP = "1990-01-01T00:00:00.000";
    /**
     * In-memory copy of the persisted status bits. It is loaded from the database in start() and
     * again after each full pass, and written back through updateStatusDoeloe whenever a bit
     * changes so that other starts read the same value.
     */
    private int serviceStatus;
    /**
     * The most recent startId passed to onStartCommand; onExit hands it to stopSelf so the service
     * keeps running if a newer start arrived after this one.
     */
    private int mStartId;
    /**
     * Forced sync requests that arrived while a run already owned the sync. Each pass consumes
     * one, and while the count is above zero a finished pass runs again immediately on the same
     * thread instead of sleeping or exiting.
     */
    private volatile int queueCount;
    /** Holds the next pass while the run sleeps; onDestroy drops it. */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String TAG;

    public SyncService() {
        TAG = "SyncService";
    }

    /**
     * Records the start id and, when an intent is present, the logout flag, then returns
     * START_STICKY so the system recreates the service after killing it; such a recreation
     * delivers a null intent, leaving isLogoutExtra as it was.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mStartId = startId;
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            // The extra defaults to false, so any delivered intent without it clears a logout flag
            // left by an earlier start.
            isLogoutExtra = intent.getBooleanExtra("sync_logout_status_extra", false);
        }
        return START_STICKY;
    }

    /**
     * Reads the persisted status on a background thread. It then either starts a sync pass or, if
     * another run already owns the sync, records a forced request and leaves stopping to that run.
     */
    @Override
    public void start() {
        Log.i(TAG, "start() called with startId: " + mStartId);
        // The foreground notification is posted on the calling thread before the status check, so
        // on Android 8.0 and above it is shown even when this start ends up leaving the sync to an
        // existing run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createActiveNotification();
        }
        OnBackground(() -> {
            // The persisted value, not the in-memory field, decides here, so a start handled by a
            // freshly created instance still sees a run recorded as working or sleeping.
            serviceStatus = SyncUtil.getSyncStatus(db());
            // Worked cases: 192 (working) and 200 (working plus forced) skip a new pass; 160
            // (sleeping) and 128 (started) skip because the forced bit is clear; 168 (sleeping
            // plus forced) starts a pass because 168 & 192 is 128, not 192; 0 and 8 start a pass.
            if ((serviceStatus & WORKING) == WORKING
                    || ((serviceStatus & FORCE_SYNC_ONCE) == 0
                        && (serviceStatus & STARTED) != 0)) {
                // A plain start that finds the sync owned is dropped. Only a request carrying
                // FORCE_SYNC_ONCE is counted, and the owning run consumes the count at its next
                // pass boundary in doSynchronizationJobs.
                if ((serviceStatus & FORCE_SYNC_ONCE) != 0) {
                    ++queueCount; //simpan dalam antrian, agar jika sudah selesai bisa melanjutkan rekatan sinkronnya
                    Log.i(TAG, "queueCount incremented to: " + queueCount +". For startId: "+mStartId);
                }
            } else {
                // STARTED is stored at once, before the interval lookup and the first pass, so a
                // second start that reads the status meanwhile sees the sync as owned; any
                // FORCE_SYNC_ONCE bit already present is kept and handled by the pass.
                updateStatusDoeloe(serviceStatus |= STARTED);
                int interval;
                try {
                    // SyncInterval from the Setting table is read as minutes, as the
                    // multiplication by 60000 shows.
                    interval = db().getOneValue("SELECT Value FROM Setting WHERE Key = 'SyncInterval'", Integer.class, 0);
                } catch (Exception ex) {
                    // If the lookup throws, the interval falls back to 60 minutes, which becomes
                    // 3,600,000 ms.
                    interval = 60;
                    LOG(ex);
                }
                // Minutes to milliseconds: 15 becomes 900,000 ms. The product is an int, so a
                // setting above 35,791 minutes exceeds Integer.MAX_VALUE and wraps around.
                doSynchronizationJobs(interval * 60000);
            }
        });
    }

    /**
     * Ends this start of the service. A status of 0, or one with SHOULD_STOP, stops the service
     * outright and resets the stored status to 0 so the next start begins fresh; otherwise
     * stopSelf(mStartId) lets Android stop it only if no later start has been delivered, and the
     * stored bits stay as they are.
     */
    private void onExit() {
        try {
            if (serviceStatus == NOT_STARTED || (serviceStatus & SHOULD_STOP) != 0) {
                // stopService ends the service no matter how many starts are pending; the status
                // is reset to 0 right after so the sync is no longer recorded as owned.
                stopService(new Intent(context(), SyncService.class));
                updateStatusDoeloe(NOT_STARTED);
                Log.i(TAG, "stopService() initiated by this startId: "+mStartId);
            } else {
                // With a newer start pending this call leaves the service running, and that newer
                // start's own handling decides what happens next.
                stopSelf(mStartId);
                Log.i(TAG, "stopSelf() called for this startId: "+mStartId);
            }
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Persists the status as text under BackgroundSyncStatus. Callers usually pass an assignment
     * such as serviceStatus |= STARTED, so the field and the stored value change together in one
     * step.
     */
    private void updateStatusDoeloe(int newStat) {
        Util.saveParameter(db(), "BackgroundSyncStatus", to()._string(newStat));
    }

    /**
     * Runs one sync pass. A logout or forced stop uploads local changes only. Otherwise settings,
     * master data, profile, images and customer data are all synced. Queued forced requests make
     * the pass run again at once; otherwise a full pass that does not stop runs again after
     * syncInterval ms.
     */
    private void doSynchronizationJobs(int syncInterval) {
        Log.i(TAG, "Prepare to sync with startId: "+mStartId);

        Log.i(TAG, "queueCount value is: "+queueCount+" for this startId: "+mStartId);
        // One queued forced request is consumed per pass, whether the pass came from start(), the
        // delayed handler or the nested call for a queued request; the count never goes below 0.
        if (queueCount > 0) {
            --queueCount;
        }

        //remove 'sleeping' param (to avoid multiple starts) & insert 'working' param for this job
        serviceStatus &= ~SLEEPING;
        // Example: a sleeping status 160 becomes 0 after clearing and 192 after adding WORKING;
        // 168 (sleeping plus forced) becomes 200, keeping the forced bit for the branch test that
        // follows.
        serviceStatus |= WORKING;
        updateStatusDoeloe(serviceStatus);

        // The upload-only branch needs both SHOULD_STOP and FORCE_SYNC_ONCE (mask 24), or the
        // logout flag. For example 216 (working, stop, forced) matches because 216 & 24 is 24,
        // while 208 (working, stop) gives 16 and runs a full pass.
        if (((serviceStatus & (SHOULD_STOP | FORCE_SYNC_ONCE))
                == (SHOULD_STOP | FORCE_SYNC_ONCE))
                || isLogoutExtra) {
            // Only local changes are posted; no settings, master data or images are exchanged. The
            // true flag makes syncCustomerData report its outcome through the SYNC_ON_LOGOUT
            // broadcast.
            syncCustomerData(true);
            // The forced bit is cleared once the upload has been issued, so the stored status no
            // longer marks a forced request.
            updateStatusDoeloe(serviceStatus &= ~FORCE_SYNC_ONCE);
            // With no queued request the run ends through onExit, which stops the whole service
            // when SHOULD_STOP is set; a queued request starts another pass at once, which again
            // chooses between the upload-only and full branches.
            if (queueCount < 1) {
                onExit();
            } else {
                // This nested call runs on the current thread, so each queued request adds one
                // call level before anything returns.
                doSynchronizationJobs(syncInterval);
            }
            return;
        }

        // Both requests are set up as asynchronous and hand their replies to listeners; nothing
        // later in this pass reads their results.
        downloadSettings();
        syncMasterData();
        // InsuranceRenewalService is started on every full pass, never on the upload-only branch.
        util().startService(InsuranceRenewalService.class);
        try {
            // With no CustomerProfile row this line throws. The exception is logged and the run
            // ends, and none of the steps in the callback run this pass.
            String custId = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile").CustomerID;
            // The rest of the pass runs only when getSynchronizeProfile calls back, so the
            // decision to sleep, loop or exit is made inside the callback rather than when
            // doSynchronizationJobs returns.
            Util.getSynchronizeProfile(this, custId, true, result -> {
                // Downloads are requested first, then uploads of unsynced images, then the data
                // post; each dispatches its own background or asynchronous work, so they may still
                // be running when the status decisions below are made.
                downloadImages();
                uploadImages();
                syncCustomerData(false);
                // Either bit ends the normal sleep cycle. The forced bit is cleared now; with no
                // queued request the run exits through onExit, which stops the whole service only
                // when SHOULD_STOP is set and otherwise calls stopSelf.
                if ((serviceStatus & (SHOULD_STOP | FORCE_SYNC_ONCE)) != 0) {
                    updateStatusDoeloe(
                            serviceStatus &= ~FORCE_SYNC_ONCE);
                    if (queueCount < 1) {
                        onExit();
                        return;
                    }
                }
                else {
                    // Example: 192 becomes 0 after removing WORKING, then 160 after adding
                    // SLEEPING, which later starts read as owned and not forced.
                    serviceStatus &= ~WORKING;  //remove WORKING status
                    serviceStatus |= SLEEPING;  //insert SLEEPING param
                    updateStatusDoeloe(serviceStatus);
                }
                // Rereading picks up bits written elsewhere while the pass ran, such as
                // SHOULD_STOP or a reset to 0; the in-memory value computed so far is replaced.
                serviceStatus = SyncUtil.getSyncStatus(db());
                // A status of 0 always ends the run; SHOULD_STOP ends it only when no forced
                // request is queued, so queued requests are served before the service stops.
                if ((serviceStatus == NOT_STARTED)
                        || ((serviceStatus & SHOULD_STOP) != 0 && queueCount < 1)) {
                    onExit();
                }
                else {
                    // A queued forced request runs now on this same thread; otherwise the run
                    // sleeps and starts the next pass after the interval.
                    if (queueCount < 1) {
                        // The delay is scheduled on the main looper through the handler field, and
                        // the posted runnable moves the pass back onto a background thread;
                        // onDestroy removes it if the service goes away first.
                        handler.postDelayed(() -> OnBackground(() -> doSynchronizationJobs(syncInterval)), syncInterval);
                    } else {
                        doSynchronizationJobs(syncInterval);
                    }
                }
            });
        } catch (Exception ex) {
            LOG(ex);
            // Clearing WORKING also clears bit 7, so a plain working status 192 becomes 0 and
            // onExit stops the service and stores 0; a status carrying other bits, say 200,
            // becomes 8 and only stopSelf is called.
            updateStatusDoeloe(serviceStatus &= ~WORKING);
            onExit();
        }
    }

    /**
     * Collects images attached to rows not yet synced and starts one background upload per image.
     * Each table is read in its own try block, so a failure in one table skips only that table's
     * images; the queries select IsSync = 0 rows, and for all but the profile also IsActive = 1.
     */
    private void uploadImages() {
        // toBePhotoed and toBeJsoned are parallel lists: entry i of one describes the same image
        // as entry i of the other, and the dispatch loop pairs them by index.
        List<Photo> toBePhotoed = new ArrayList<>();
        List<AdditionalInfo> toBeJsoned = new ArrayList<>();
        try {
            List<Vehicle> vehicles = db().getDataList(Vehicle.class  ,
                    "SELECT * FROM Vehicle WHERE IsSync = 0 AND IsActive = 1");
            for (Vehicle vehicle : vehicles) {
                // A vehicle can contribute two images; both carry the same STNK type and VehicleID
                // metadata and differ only in the file path.
                if (!util().isNullOrEmpty(vehicle.StnkImgFile1)) {
                    AdditionalInfo additionalInfo = new AdditionalInfo();
                    additionalInfo.setType("STNK");
                    additionalInfo.setKey("VehicleID");
                    additionalInfo.setValue(vehicle.VehicleID);
                    toBeJsoned.add(additionalInfo);
                    toBePhotoed.add(
                            buildPhotoInfo(vehicle.StnkImgFile1)
                    );
                }

                if (!util().isNullOrEmpty(vehicle.StnkImgFile2)) {
                    AdditionalInfo additionalInfo = new AdditionalInfo();
                    additionalInfo.setType("STNK");
                    additionalInfo.setKey("VehicleID");
                    additionalInfo.setValue(vehicle.VehicleID);
                    toBeJsoned.add(additionalInfo);
                    toBePhotoed.add(
                            buildPhotoInfo(vehicle.StnkImgFile2)
                    );
                }
            }
        } catch (Exception e) { LOG(e); }

        try {
            CustomerProfile custProfile = db().getData(CustomerProfile.class  ,
                    "SELECT * FROM CustomerProfile WHERE IsSync = 0");
            // The missing-row case is checked here, so an absent or already synced profile simply
            // adds nothing.
            if (custProfile != null && !util().isNullOrEmpty(custProfile.ProfileImageFile)) {
                AdditionalInfo additionalInfo = new AdditionalInfo();
                additionalInfo.setType("CustomerProfile");
                additionalInfo.setKey("CustomerID");
                additionalInfo.setValue(custProfile.CustomerID);
                toBeJsoned.add(additionalInfo);
                toBePhotoed.add(
                        buildPhotoInfo(custProfile.ProfileImageFile)
                );
            }
        } catch (Exception e) { LOG(e); }

        try {
            List<SimInformation> simInformation = db().getDataList(SimInformation.class  ,
                    "SELECT * FROM SimInformation WHERE IsSync = 0 AND IsActive = 1");
            // A SIM record can likewise contribute a front and a back picture, each tagged with
            // the same SimInfoID.
            for (SimInformation simInfo : simInformation) {
                if (!util().isNullOrEmpty(simInfo.PictureFront)) {
                    AdditionalInfo additionalInfo = new AdditionalInfo();
                    additionalInfo.setType("SimInfo");
                    additionalInfo.setKey("SimInfoID");
                    additionalInfo.setValue(simInfo.SimInfoID);
                    toBeJsoned.add(additionalInfo);
                    toBePhotoed.add(
                            buildPhotoInfo(simInfo.PictureFront)
                    );
                }
                if (!util().isNullOrEmpty(simInfo.PictureBack)) {
                    AdditionalInfo additionalInfo = new AdditionalInfo();
                    additionalInfo.setType("SimInfo");
                    additionalInfo.setKey("SimInfoID");
                    additionalInfo.setValue(simInfo.SimInfoID);
                    toBeJsoned.add(additionalInfo);
                    toBePhotoed.add(
                            buildPhotoInfo(simInfo.PictureBack)
                    );
                }
            }
        } catch (Exception e) { LOG(e); }

        try {
            List<ParkingReminder> parkingReminders = db().getDataList(ParkingReminder.class  ,
                    "SELECT * FROM ParkingReminder WHERE IsSync = 0 AND IsActive = 1");
            for (ParkingReminder parkingRemind : parkingReminders) {
                if (!util().isNullOrEmpty(parkingRemind.ImagePath)) {
                    AdditionalInfo additionalInfo = new AdditionalInfo();
                    additionalInfo.setType("ParkingReminder");
                    additionalInfo.setKey("ParkingReminderID");
                    additionalInfo.setValue(parkingRemind.ParkingReminderID);
                    toBeJsoned.add(additionalInfo);
                    toBePhotoed.add(
                            buildPhotoInfo(parkingRemind.ImagePath)
                    );
                }
            }
        } catch (Exception e) { LOG(e); }

        // Each image gets its own background task, and nothing here waits for one upload before
        // dispatching the next, unlike the chained doSilentUpload.
        for (int i = 0; i < toBePhotoed.size(); i++) {
            Log.e(TAG, "silentUpload() called");
            Photo photo = toBePhotoed.get(i);
            // The metadata is serialized on this thread before the task is queued; photo and
            // additional are fresh locals in each iteration, so each task captures its own pair.
            String additional = json().serialize(toBeJsoned.get(i));
            OnBackground(() -> Util.silentUpload(util(), db(), photo.Path, photo.Id, additional));
        }
    }

    /**
     * Uploads images one at a time: step i writes the photo into the Photo table, uploads it, and
     * only in the upload callback deletes the row and moves on to step i + 1. Both lists must be
     * aligned and at least as long as photos; the chain stops once i reaches photos' size, so an
     * empty list does nothing.
     */
    private void doSilentUpload(List<Photo> photos, List<AdditionalInfo> info, int i) {
        OnBackground(() -> {
            if (i >= photos.size())
                return;
            Photo photo = new Photo();
            photo.Id = photos.get(i).Id;
            photo.Path = photos.get(i).Path;
            // SendDate holds epoch milliseconds as text.
            photo.SendDate = "" + System.currentTimeMillis();
            photo.IsQueued = 0;
            photo.AdditionalInfo = json().serialize(info.get(i));
            try {
                // The row is written before the upload starts, so it remains in the Photo table if
                // the upload never calls back.
                db().execute(Util.generateInsertOrReplaceQuery(photo));
            } catch (Exception ex) { ex.printStackTrace(); }
            util().silentUpload(photo.Path, photo.Id, photo.AdditionalInfo, result -> {
                try {
                    // The row deleted is the one whose Id equals the callback's result; the chain
                    // moves to the next image even if this delete throws.
                    db().execute("DELETE FROM Photo WHERE Id=" + Util.sqlEscapeString(result));
                } catch (Exception ex) { ex.printStackTrace(); }
                doSilentUpload(photos, info, i + 1);
            });
        });
    }

    /**
     * Requests a silent download for each image referenced by an active vehicle, the profile, an
     * active SIM record or an active parking reminder, whether or not the row is synced.
     * Everything runs in one try block, so one failure stops the remaining requests of this call.
     */
    private void downloadImages() {
        List<ImageDownloadInfo> toBeDownloaded = new ArrayList<>();
        try {
            List<Vehicle> vehicles = db().getDataList(Vehicle.class  ,
                    "SELECT * FROM Vehicle WHERE IsActive = 1");
            for (Vehicle vehicle : vehicles) {
                if (!util().isNullOrEmpty(vehicle.StnkImgFile1)) {
                    dispatchSilentDownload(vehicle.StnkImgFile1, "STNK");
                }

                if (!util().isNullOrEmpty(vehicle.StnkImgFile2)) {
                    dispatchSilentDownload(vehicle.StnkImgFile2, "STNK");
                }
            }

            // If there is no profile row, reading ProfileImageFile throws and the catch ends the
            // method, so SIM and parking images are not requested on that pass.
            CustomerProfile custProfile = db().getData(CustomerProfile.class  ,
                    "SELECT * FROM CustomerProfile");
            if (!util().isNullOrEmpty(custProfile.ProfileImageFile)) {
                dispatchSilentDownload(custProfile.ProfileImageFile, "CustomerProfile");
            }

            List<SimInformation> simInformation = db().getDataList(SimInformation.class  ,
                    "SELECT * FROM SimInformation WHERE IsActive = 1");
            for (SimInformation simInfo : simInformation) {
                if (!util().isNullOrEmpty(simInfo.PictureFront)) {
                    dispatchSilentDownload(simInfo.PictureFront, "SimInfo");
                }
                if (!util().isNullOrEmpty(simInfo.PictureBack)) {
                    dispatchSilentDownload(simInfo.PictureBack, "SimInfo");
                }
            }

            List<ParkingReminder> parkingReminders = db().getDataList(ParkingReminder.class  ,
                    "SELECT * FROM ParkingReminder WHERE IsActive = 1");
            for (ParkingReminder parkingRemind : parkingReminders) {
                if (!util().isNullOrEmpty(parkingRemind.ImagePath)) {
                    dispatchSilentDownload(parkingRemind.ImagePath, "ParkingReminder");
                }
            }
        } catch (Exception e) { LOG(e); }
    }

    public void doSilentDownload(List<ImageDownloadInfo> downloadInfos, int i) {
        OnBackground(() -> {
            if (i >= downloadInfos.size()) {
                return;
            }
        });
    }

    /**
     * Each download first waits for a permission check on a background task; when the check
     * reports false the file is skipped. The origin tag travels to onDownloadComplete once the
     * file arrives.
     */
    private void dispatchSilentDownload(String fileName, String origin) {
        OnBackground(() -> util().silentDownload_checkPermission(result -> {
            if (result) {
                util().silentDownload(fileName, util().getFileNameWithoutExtension("/" + fileName), result1 -> onDownloadComplete(origin));
            }
        }));
    }

    /**
     * Only profile images trigger the local PROFILE_UPDATE broadcast; other origins get no
     * follow-up after download.
     */
    private void onDownloadComplete(String origin) {
        if (origin.equals("CustomerProfile")) {
            LocalBroadcastManager.getInstance(context()).sendBroadcast(new Intent("com.belvara.otocare.PROFILE_UPDATE"));
        }
    }

    /**
     * Overload without a completion callback, used by both branches of doSynchronizationJobs.
     */
    private void syncCustomerData(boolean isLogout) {
        syncCustomerData(isLogout, null);
    }

    /**
     * Gathers unsynced local rows into one SyncCustomerRequest and posts it. For each table with
     * pending rows it adds a SyncDataMapping naming the table and a WHERE clause that picks out
     * the rows sent; after an accepted reply those clauses mark the rows IsSync=1. The optional
     * lambda runs when nothing needs sending or when the reply arrives, but not when collecting
     * fails; a logout caller gets the outcome as a SYNC_ON_LOGOUT broadcast with a boolean
     * result_code.
     */
    private void syncCustomerData(boolean isLogout, Interfaces.ObjectIVoid lambda) {

        // Starts true and is cleared by any table with pending rows; a profile with IsSync 0
        // clears it too, while a missing profile leaves it unchanged.
        boolean isSyncEmpty = true;
        String URL = Constants.API_SYNC_DATA_URL;
        ArrayList<SyncDataMapping> originList = new ArrayList<>();
        SyncCustomerRequest customerRequest = new SyncCustomerRequest();
        try {
            // The newest-updated profile row supplies CustomerId even when the profile itself is
            // already synced, so the other tables can still be posted for that customer.
            CustomerProfile customer = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (customer != null) {
                // A non-zero IsSync means the profile is already synced, so isSyncEmpty stays true
                // and no profile block is added.
                isSyncEmpty = customer.IsSync != 0;
                customerRequest.CustomerId = customer.CustomerID;
                if (!isSyncEmpty) {
                    SyncCustomerProfile cp = new SyncCustomerProfile();
                    cp.CustomerID = customer.CustomerID;
                    cp.DeviceId = customer.DeviceId;
                    cp.Name = customer.Name;
                    cp.Email = customer.Email;
                    cp.PhoneNumber = customer.PhoneNumber;
                    cp.Address = customer.Address;
                    // Birth date and SIM expiry are sent as day, month, year digits, while the
                    // audit timestamps use yyyy-MM-dd HH:mm:ss, the same pattern the whole request
                    // is serialized with.
                    cp.DateOfBirth = to()._string(customer.DateOfBirth, "ddMMyyyy");
                    cp.SimExpiredDate = to()._string(customer.SimExpiredDate, "ddMMyyyy");
                    cp.DateTimeCreated = to()._string(customer.DateTimeCreated, "yyyy-MM-dd HH:mm:ss");
                    cp.DateTimeUpdated = to()._string(customer.DateTimeUpdated, "yyyy-MM-dd HH:mm:ss");

                    cp.ImageURL = customer.ProfileImageFile;

                    // The two verification flags and gender are copied only when all three are
                    // non-null; if any is null, none of them is set on cp.
                    if (customer.IsEmailVerified != null && customer.IsPhoneNumberVerified != null && customer.Gender != null) {
                        cp.IsVerifiedEmail = customer.IsEmailVerified;
                        cp.IsVerifiedSMS = customer.IsPhoneNumberVerified;
                        cp.Gender = customer.Gender;
                    }

                    customerRequest.CustomerProfile = cp;

                    SyncDataMapping mappings = new SyncDataMapping();

                    mappings.setTableName("CustomerProfile");
                    // The clause marks unsynced profile rows updated at or before the sent
                    // timestamp; a row edited later keeps IsSync 0 and is sent on a later pass.
                    mappings.setClauses("DATETIME(DateTimeUpdated) <= DATETIME("
                            + Util.sqlEscapeString(cp.DateTimeUpdated) + ")"
                    );
                    originList.add(mappings);
                }
            }

            // Ordered newest first, so vehicles.get(0) holds the latest DateTimeUpdated among the
            // rows sent.
            String query = "SELECT * FROM Vehicle WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC";
            List<Vehicle> vehicles = db().getDataList(Vehicle.class, query);
            if (vehicles != null && vehicles.size() > 0) {
                isSyncEmpty = false;

                customerRequest.Vehicles = new ArrayList<>();
                for (Vehicle vh: vehicles) {
                    // The Vehicle rows themselves are sent, after their timestamp strings are
                    // reformatted in place on the same objects; empty values are left untouched.
                    if (!util().isNullOrEmpty(vh.DateTimeCreated))
                        vh.DateTimeCreated = to()._string(to()._date(vh.DateTimeCreated), "yyyy-MM-dd HH:mm:ss");

                    if (!util().isNullOrEmpty(vh.DateTimeUpdated))
                        vh.DateTimeUpdated = to()._string(to()._date(vh.DateTimeUpdated), "yyyy-MM-dd HH:mm:ss");

                    customerRequest.Vehicles.add(vh);
                }

                SyncDataMapping mappings = new SyncDataMapping();

                mappings.setTableName("Vehicle");
                // vehicles.get(0) is one of the objects just reformatted in the loop, so the
                // clause compares against the yyyy-MM-dd HH:mm:ss form of the newest timestamp;
                // rows updated at or before it are marked and a later edit stays pending.
                mappings.setClauses("DATETIME(DateTimeUpdated) <= DATETIME("
                        + Util.sqlEscapeString(vehicles.get(0).DateTimeUpdated) + ")"
                );
                originList.add(mappings);
            }

            String queryGOD = "SELECT * FROM CustomerGardaOtoDigital WHERE IsSync = 0 ORDER BY DATETIME(LastModified) DESC";
            List<CustomerGardaOtoDigital> gardaOtoDigitals = db().getDataList(CustomerGardaOtoDigital.class, queryGOD);
            if (gardaOtoDigitals != null && gardaOtoDigitals.size() > 0) {
                isSyncEmpty = false;

                customerRequest.ManageOrder = new ArrayList<>();
                SyncDataMapping cGodMapping = new SyncDataMapping();
                cGodMapping.setTableName("CustomerGardaOtoDigital");

                // Orders are marked by their OrderNo list rather than by timestamp. A comma goes
                // only between entries, so three orders give e1,e2,e3 with no trailing comma, and
                // because this block runs only for a non-empty list the IN clause is never empty.
                String orderNoString = "";
                for (int i = 0; i < gardaOtoDigitals.size(); i++) {

                    SyncCustomerGOD lGOD = new SyncCustomerGOD();
                    lGOD.CustomerID = gardaOtoDigitals.get(i).CustomerID;
                    lGOD.OrderNo = gardaOtoDigitals.get(i).OrderNo;
                    lGOD.Email = gardaOtoDigitals.get(i).Email;
                    lGOD.ChassisNo = gardaOtoDigitals.get(i).ChassisNo;
                    lGOD.VehicleDescription = gardaOtoDigitals.get(i).VehicleDescription;
                    lGOD.VehicleYear = gardaOtoDigitals.get(i).VehicleYear;
                    lGOD.IsRenew = gardaOtoDigitals.get(i).IsRenew;
                    lGOD.OrderDate = to()._string(gardaOtoDigitals.get(i).OrderDate, "yyyy-MM-dd HH:mm:ss");
                    lGOD.PeriodFrom = util().isNullOrEmpty(String.valueOf(gardaOtoDigitals.get(i).PeriodFrom)) ? null : to()._string(gardaOtoDigitals.get(i).PeriodFrom, "yyyy-MM-dd HH:mm:ss");
                    lGOD.PeriodTo = util().isNullOrEmpty(String.valueOf(gardaOtoDigitals.get(i).PeriodTo)) ? null : to()._string(gardaOtoDigitals.get(i).PeriodTo, "yyyy-MM-dd HH:mm:ss");
                    // %.0f rounds half up to a whole number with no decimals, so 2.5 becomes "3"
                    // and 1234.4 becomes "1234".
                    lGOD.PremiumRate = String.format("%.0f", gardaOtoDigitals.get(i).PremiumRate);
                    lGOD.IsActive = gardaOtoDigitals.get(i).IsActive;
                    lGOD.LastModified = to()._string(gardaOtoDigitals.get(i).LastModified, "yyyy-MM-dd HH:mm:ss");

                    orderNoString += Util.sqlEscapeString(gardaOtoDigitals.get(i).OrderNo);
                    if (i < (gardaOtoDigitals.size() - 1)) {
                        orderNoString += ",";
                    }

                    customerRequest.ManageOrder.add(lGOD);
                }

                cGodMapping.setClauses("OrderNo IN(" + orderNoString + ")");
                originList.add(cGodMapping);
            }

            String queryInsurance = "SELECT * FROM Insurance WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC";

            List<Insurance> insurance = db().getDataList(Insurance.class, queryInsurance);
            if (insurance != null && insurance.size() > 0) {
                isSyncEmpty = false;

                customerRequest.Insurance = new ArrayList<>();

                SyncDataMapping insMapping = new SyncDataMapping();

                insMapping.setTableName("Insurance");

                SyncDataMapping covMapping = new SyncDataMapping();

                covMapping.setTableName("InsuranceCoverage");

                String insIDs = "";
                for (int i = 0; i < insurance.size(); i++) {

                    SyncInsuranceResponse si = new SyncInsuranceResponse();
                    si.InsuranceID = insurance.get(i).InsuranceID;
                    si.PolicyNumber = insurance.get(i).PolicyNumber;
                    // InsuredName is sent in the InsuranceName field when present; only an empty
                    // value falls back to InsuranceName.
                    si.InsuranceName = util().isNullOrEmpty(insurance.get(i).InsuredName) ? insurance.get(i).InsuranceName : insurance.get(i).InsuredName;
                    si.PolicyPeriodFrom = to()._string(insurance.get(i).PolicyPeriodFrom, "yyyy-MM-dd HH:mm:ss");
                    si.PolicyPeriodTo = to()._string(insurance.get(i).PolicyPeriodTo, "yyyy-MM-dd HH:mm:ss");
                    si.DateTimeCreated = to()._string(insurance.get(i).DateTimeCreated, "yyyy-MM-dd HH:mm:ss");
                    si.DateTimeUpdated = to()._string(insurance.get(i).DateTimeUpdated, "yyyy-MM-dd HH:mm:ss");

                    si.InsuredPhoneNumber = insurance.get(i).InsuredPhoneNumber;

                    insIDs += Util.sqlEscapeString(insurance.get(i).InsuranceID);
                    if (i < (insurance.size() - 1)) {
                        insIDs += ",";
                    }

                    // Coverages are read per policy and only unsynced ones are attached; a policy
                    // with none keeps a null InsuranceCoverage list.
                    String queryInsuranceCoverage = "SELECT * FROM InsuranceCoverage WHERE IsSync=0 AND InsuranceID=" + Util.sqlEscapeString(insurance.get(i).InsuranceID);
                    List<InsuranceCoverage> insuranceCoverages = db().getDataList(InsuranceCoverage.class, queryInsuranceCoverage);
                    if (insuranceCoverages != null && insuranceCoverages.size() > 0) {
                        si.InsuranceCoverage = new ArrayList<>();
                        si.InsuranceCoverage.addAll(insuranceCoverages);
                    }
                    customerRequest.Insurance.add(si);
                }
                // The insurance rows were not modified in the loop, so their newest timestamp is
                // formatted again here to match the pattern used for the vehicle clauses.
                insMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME("
                        + Util.sqlEscapeString(to()._string(insurance.get(0).DateTimeUpdated, "yyyy-MM-dd HH:mm:ss")) + ")"
                );
                originList.add(insMapping);
                // Every unsynced coverage of the sent policies is marked, matched by InsuranceID
                // rather than by timestamp.
                covMapping.setClauses("InsuranceID IN (" + insIDs + ")");
                originList.add(covMapping);
            }

            List<SimInformation> simInfos = db().getDataList(SimInformation.class, "SELECT * FROM SimInformation WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (simInfos != null && simInfos.size() > 0) {

                isSyncEmpty = false;

                customerRequest.SimInfo = new ArrayList<>();
                for (SimInformation si : simInfos) {
                    SyncSimInfo ssi = new SyncSimInfo();
                    ssi.CustomerID = si.CustomerID;
                    ssi.SimInfoID = si.SimInfoID;
                    ssi.SimTypeID = si.SimTypeID;
                    ssi.ExpiredDate = si.ExpiredDate;
                    ssi.IsActive = si.IsActive;
                    ssi.DateTimeCreated = to()._string(si.DateTimeCreated, "yyyy-MM-dd HH:mm:ss");
                    ssi.DateTimeUpdated = to()._string(si.DateTimeUpdated, "yyyy-MM-dd HH:mm:ss");
                    ssi.SimImgFile1 = si.PictureFront;
                    ssi.SimImgFile2 = si.PictureBack;

                    customerRequest.SimInfo.add(ssi);
                }

                SyncDataMapping mappings = new SyncDataMapping();

                mappings.setTableName("SimInformation");
                // SIM rows follow the same timestamp rule: rows updated at or before the newest
                // sent one are marked.
                mappings.setClauses("DATETIME(DateTimeUpdated) <= DATETIME("
                        + Util.sqlEscapeString(to()._string(simInfos.get(0).DateTimeUpdated, "yyyy-MM-dd HH:mm:ss")) + ")"
                );
                originList.add(mappings);
            }

            List<Fuel> fuels = db().getDataList(Fuel.class, "SELECT * FROM Fuel WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (fuels != null && fuels.size() > 0) {
                isSyncEmpty = false;

                customerRequest.Fuel = new ArrayList<>();
                for (Fuel fl : fuels) {
                    SyncFuel sf = new SyncFuel();
                    sf.FuelID = fl.FuelID;
                    sf.VehicleID = fl.VehicleID;
                    // The casts truncate: an odometer of 12345.9 is sent as 12345 and a cost per
                    // litre of 9999.99 as 9999, while a null cost per litre stays null.
                    sf.Odometer = (int) fl.Odometer;
                    sf.FuelingDate = to()._string(fl.FuelingDate, "yyyy-MM-dd HH:mm:ss");
                    sf.CostPerLiter = fl.CostPerLitre != null ? Integer.valueOf(fl.CostPerLitre.intValue()) : null;
                    sf.Liter = fl.Litre;
                    sf.Cost = fl.Cost;
                    sf.DateTimeCreated = to()._string(fl.DateTimeCreated, "yyyy-MM-dd HH:mm:ss");
                    sf.DateTimeUpdated = to()._string(fl.DateTimeUpdated, "yyyy-MM-dd HH:mm:ss");
                    sf.IsActive = fl.IsActive;

                    customerRequest.Fuel.add(sf);
                }

                SyncDataMapping mappings = new SyncDataMapping();

                mappings.setTableName("Fuel");
                mappings.setClauses("DATETIME(DateTimeUpdated) <= DATETIME("
                        + Util.sqlEscapeString(to()._string(fuels.get(0).DateTimeUpdated, "yyyy-MM-dd HH:mm:ss")) + ")"
                );
                originList.add(mappings);
            }

            List<Service> services = db().getDataList(Service.class, "SELECT * FROM Service WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (services != null && services.size() > 0) {
                isSyncEmpty = false;

                customerRequest.Service = new ArrayList<>();

                SyncDataMapping vsMappings = new SyncDataMapping();

                vsMappings.setTableName("Service");
                for (int i = 0; i < services.size(); i++) {

                    SyncVehicleService sv = new SyncVehicleService();
                    sv.ServiceID = services.get(i).ServiceID;
                    sv.VehicleID = services.get(i).VehicleID;
                    sv.Cost = to()._long(services.get(i).Cost);
                    sv.Odometer = to()._int(services.get(i).Odometer);
                    sv.DateTimeCreated = to()._string(services.get(i).DateTimeCreated, "yyyy-MM-dd HH:mm:ss");
                    sv.DateTimeUpdated = to()._string(services.get(i).DateTimeUpdated, "yyyy-MM-dd HH:mm:ss");
                    sv.IsActive = services.get(i).IsActive;
                    sv.ServiceTypeId = to()._string(services.get(i).ServiceTypeID);
                    sv.ServiceName = services.get(i).ServiceName;
                    sv.ServiceDate = to()._string(services.get(i).ServiceDate, "yyyy-MM-dd HH:mm:ss");

                    customerRequest.Service.add(sv);
                }
                vsMappings.setClauses("DATETIME(DateTimeUpdated) <= DATETIME("
                        + Util.sqlEscapeString(to()._string(services.get(0).DateTimeUpdated, "yyyy-MM-dd HH:mm:ss")) + ")"
                );
                originList.add(vsMappings);
            }

            List<Message> messages = db().getDataList(Message.class, "SELECT * FROM Message WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (messages != null && messages.size() > 0) {
                isSyncEmpty = false;

                customerRequest.Inbox = new ArrayList<>();

                SyncDataMapping msgMappings = new SyncDataMapping();

                msgMappings.setTableName("Message");
                for (int i = 0; i < messages.size(); i++) {

                    MessageResponse mr = new MessageResponse();

                    // Integer-coded flags become booleans by comparing with 1, so any other value,
                    // including 2, is sent as false.
                    mr.setMessageID(to()._long(messages.get(i).MessageID));
                    mr.setMessageHeader(messages.get(i).MessageHeader);
                    mr.setMessageBody(messages.get(i).MessageBody);
                    mr.setScheduleDate(messages.get(i).ScheduleDate);
                    mr.setIsActive(messages.get(i).IsActive == 1);
                    mr.setMediaURL(messages.get(i).MediaURL);
                    mr.setApplicationID(messages.get(i).ApplicationID);
                    mr.setSpecificDeviceID(messages.get(i).SpecificDeviceID);
                    mr.setMediaType(messages.get(i).MediaType == 1);
                    mr.setIsSent(messages.get(i).IsSent);
                    mr.setRAssistanceUser(messages.get(i).RAssistanceUser);
                    mr.setProgramID(messages.get(i).ProgramID);
                    mr.setDeviceId(to()._long(messages.get(i).DeviceId));
                    mr.setIsUsed(messages.get(i).IsUsed);
                    mr.setRedeemable(messages.get(i).IsRedeemable == 1);
                    mr.setIsRead(messages.get(i).IsRead);
                    mr.setIsSwipe(messages.get(i).IsSwipe);

                    customerRequest.Inbox.add(mr);
                }
                // Messages are not reformatted, so this clause uses the DateTimeUpdated string as
                // stored; DATETIME on both sides makes SQLite compare the values as date-times.
                msgMappings.setClauses("DATETIME(DateTimeUpdated) <= DATETIME("
                        + Util.sqlEscapeString(messages.get(0).DateTimeUpdated) + ")"
                );
                originList.add(msgMappings);
            }

            List<ClaimReport> claimReports = db().getDataList(ClaimReport.class, "SELECT * FROM ClaimReport WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (claimReports != null && claimReports.size() > 0) {
                isSyncEmpty = false;

                customerRequest.ClaimReport = new ArrayList<>();

                for (ClaimReport cr : claimReports) {
                    if (!util().isNullOrEmpty(cr.DateTimeCreated))
                        cr.DateTimeCreated = to()._string(to()._date(cr.DateTimeCreated), "yyyy-MM-dd HH:mm:ss");

                    if (!util().isNullOrEmpty(cr.DateTimeUpdated))
                        cr.DateTimeUpdated = to()._string(to()._date(cr.DateTimeUpdated), "yyyy-MM-dd HH:mm:ss");

                    customerRequest.ClaimReport.add(cr);
                }

                SyncDataMapping cReport = new SyncDataMapping();

                cReport.setTableName("ClaimReport");
                // Claim tables, like vehicles, reuse the in-place reformatted timestamp of their
                // newest row for the clause.
                cReport.setClauses("DATETIME(DateTimeUpdated) <= DATETIME("
                        + Util.sqlEscapeString(claimReports.get(0).DateTimeUpdated) + ")"
                );
                originList.add(cReport);
            }

            List<ClaimPanel> claimPanels = db().getDataList(ClaimPanel.class, "SELECT * FROM ClaimPanel WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (claimPanels != null && claimPanels.size() > 0) {
                isSyncEmpty = false;

                customerRequest.ClaimPanel = new ArrayList<>();

                for (ClaimPanel cr : claimPanels) {
                    if (!util().isNullOrEmpty(cr.DateTimeCreated))
                        cr.DateTimeCreated = to()._string(to()._date(cr.DateTimeCreated), "yyyy-MM-dd HH:mm:ss");

                    if (!util().isNullOrEmpty(cr.DateTimeUpdated))
                        cr.DateTimeUpdated = to()._string(to()._date(cr.DateTimeUpdated), "yyyy-MM-dd HH:mm:ss");

                    customerRequest.ClaimPanel.add(cr);
                }

                SyncDataMapping cReport = new SyncDataMapping();

                cReport.setTableName("ClaimPanel");
                cReport.setClauses("DATETIME(DateTimeUpdated) <= DATETIME("
                        + Util.sqlEscapeString(claimPanels.get(0).DateTimeUpdated) + ")"
                );
                originList.add(cReport);
            }

            List<ClaimProgress> claimProgresses = db().getDataList(ClaimProgress.class, "SELECT * FROM ClaimProgress WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (claimProgresses != null && claimProgresses.size() > 0) {
                isSyncEmpty = false;

                customerRequest.ClaimProgress = new ArrayList<>();

                for (ClaimProgress cr : claimProgresses) {
                    if (!util().isNullOrEmpty(cr.DateTimeCreated))
                        cr.DateTimeCreated = to()._string(to()._date(cr.DateTimeCreated), "yyyy-MM-dd HH:mm:ss");

                    if (!util().isNullOrEmpty(cr.DateTimeUpdated))
                        cr.DateTimeUpdated = to()._string(to()._date(cr.DateTimeUpdated), "yyyy-MM-dd HH:mm:ss");

                    customerRequest.ClaimProgress.add(cr);
                }

                SyncDataMapping cReport = new SyncDataMapping();

                cReport.setTableName("ClaimProgress");
                cReport.setClauses("DATETIME(DateTimeUpdated) <= DATETIME("
                        + Util.sqlEscapeString(claimProgresses.get(0).DateTimeUpdated) + ")"
                );
                originList.add(cReport);
            }

            List<ClaimWorkshop> claimWorkshops = db().getDataList(ClaimWorkshop.class, "SELECT * FROM ClaimWorkshop WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (claimWorkshops != null && claimWorkshops.size() > 0) {
                isSyncEmpty = false;

                customerRequest.ClaimWorkshop = new ArrayList<>();

                for (ClaimWorkshop cr : claimWorkshops) {
                    if (!util().isNullOrEmpty(cr.DateTimeCreated))
                        cr.DateTimeCreated = to()._string(to()._date(cr.DateTimeCreated), "yyyy-MM-dd HH:mm:ss");

                    if (!util().isNullOrEmpty(cr.DateTimeUpdated))
                        cr.DateTimeUpdated = to()._string(to()._date(cr.DateTimeUpdated), "yyyy-MM-dd HH:mm:ss");

                    customerRequest.ClaimWorkshop.add(cr);
                }

                SyncDataMapping cReport = new SyncDataMapping();

                cReport.setTableName("ClaimWorkshop");
                cReport.setClauses("DATETIME(DateTimeUpdated) <= DATETIME("
                        + Util.sqlEscapeString(claimWorkshops.get(0).DateTimeUpdated) + ")"
                );
                originList.add(cReport);
            }

            // This query has no ORDER BY; the mapping identifies reminders by ParkingReminderID
            // list, so the order does not matter.
            List<ParkingReminder> parkings = db().getDataList(ParkingReminder.class, "SELECT * FROM ParkingReminder WHERE IsSync=0");
            if (parkings != null && parkings.size() > 0) {
                isSyncEmpty = false;

                customerRequest.Parking = new ArrayList<>();

                for (ParkingReminder cr : parkings) {
                    if (!util().isNullOrEmpty(cr.DateTimeCreated))
                        cr.DateTimeCreated = to()._string(to()._date(cr.DateTimeCreated), "yyyy-MM-dd HH:mm:ss");

                    if (!util().isNullOrEmpty(cr.DateTimeUpdated))
                        cr.DateTimeUpdated = to()._string(to()._date(cr.DateTimeUpdated), "yyyy-MM-dd HH:mm:ss");

                    customerRequest.Parking.add(cr);
                }

                SyncDataMapping cReport = new SyncDataMapping();

                cReport.setTableName("ParkingReminder");

                String parkingReminderIDs = "";
                // The ID list is built in a second loop with the same comma rule as the order
                // list: separators only between entries.
                for (int i = 0; i < parkings.size(); i++) {
                    parkingReminderIDs += Util.sqlEscapeString(parkings.get(i).ParkingReminderID);
                    if (i < (parkings.size() - 1)) {
                        parkingReminderIDs += ",";
                    }
                }
                cReport.setClauses("ParkingReminderID IN "
                        + "(" + parkingReminderIDs + ")"
                );
                originList.add(cReport);
            }

            List<EventReminder> eventReminders = db().getDataList(EventReminder.class, "SELECT * FROM EventReminder WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (eventReminders != null && eventReminders.size() > 0) {
                isSyncEmpty = false;

                customerRequest.EventReminder = new ArrayList<>();

                for (EventReminder er : eventReminders) {
                    SyncEventReminder ser = new SyncEventReminder();

                    // Only the event id and the remind flag are sent, yet the rows are marked by
                    // timestamp, so an edit later than the newest sent row stays pending.
                    ser.EventID = to()._long(er.Id);
                    ser.IsRemind = er.IsRemind == 1;

                    customerRequest.EventReminder.add(ser);
                }

                SyncDataMapping eventReminderMapping = new SyncDataMapping();

                eventReminderMapping.setTableName("EventReminder");
                eventReminderMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME("
                        + Util.sqlEscapeString(eventReminders.get(0).DateTimeUpdated) + ")"
                );

                originList.add(eventReminderMapping);
            }

            // GOXC rows are marked by GOXCNumber list; each number passes through sqlEscapeString
            // and the entries are joined with commas only between them.
            List<GOXC> goxcList = db().getDataList(GOXC.class, "SELECT * FROM GOXC WHERE IsSync=0");
            if (goxcList != null && goxcList.size() > 0) {
                isSyncEmpty = false;

                customerRequest.Goxc = new ArrayList<>();

                for (GOXC g : goxcList) {
                    GoxcResponse gr = new GoxcResponse();

                    gr.setGOXCNumber(to()._string(g.GOXCNumber));
                    gr.setVehicleID(g.VehicleID);
                    gr.setProgramID(g.ProgramID);
                    gr.setIsActive(g.IsActive);
                    gr.setExpiredDate(g.ExpiredDate);
                    gr.setRowStatus(g.RowStatus);

                    customerRequest.Goxc.add(gr);
                }

                SyncDataMapping goxcMapping = new SyncDataMapping();

                goxcMapping.setTableName("GOXC");

                String gcNumber = "";
                for (int i = 0; i < goxcList.size(); i++) {
                    gcNumber += Util.sqlEscapeString(goxcList.get(i).GOXCNumber);
                    if (i < (goxcList.size() - 1)) {
                        gcNumber += ",";
                    }
                }

                goxcMapping.setClauses("GOXCNumber IN (" + gcNumber + ")");

                originList.add(goxcMapping);
            }

            // Emergency requests send status and officer details only; officer coordinates are
            // converted to strings, and the rows are marked by RequestID list.
            List<EmergencyRequestHistory> emergencyRequestHistories = db().getDataList(EmergencyRequestHistory.class, "SELECT * FROM EmergencyRequestHistory WHERE IsSync = 0");
            if (emergencyRequestHistories != null && emergencyRequestHistories.size() > 0) {
                isSyncEmpty = false;
                customerRequest.Gasi = new ArrayList<>();

                String wherePropertyRequestID = "";
                for (int i = 0; i < emergencyRequestHistories.size(); i++) {

                    SyncEmergencyRequestHistory mh = new SyncEmergencyRequestHistory();

                    mh.RequestID = emergencyRequestHistories.get(i).RequestID;
                    mh.RequestStatus = emergencyRequestHistories.get(i).RequestStatus;
                    mh.OfficerID = emergencyRequestHistories.get(i).OfficerAssigned;
                    mh.OfficerName = emergencyRequestHistories.get(i).OfficerName;
                    mh.OfficerImage = emergencyRequestHistories.get(i).OfficerPictureUrl;
                    mh.OfficerLat = to()._string(emergencyRequestHistories.get(i).LastOfficerLat);
                    mh.OfficerLong = to()._string(emergencyRequestHistories.get(i).LastOfficerLong);

                    wherePropertyRequestID += Util.sqlEscapeString(emergencyRequestHistories.get(i).RequestID);
                    if (i < (emergencyRequestHistories.size() - 1)) {
                        wherePropertyRequestID += ",";
                    }

                    customerRequest.Gasi.add(mh);
                }

                SyncDataMapping mappings = new SyncDataMapping();

                mappings.setTableName("EmergencyRequestHistory");

                mappings.setClauses("RequestID IN (" + wherePropertyRequestID + ")");
                originList.add(mappings);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (isLogout) {
                Intent intent = new Intent("com.belvara.otocare.SYNC_ON_LOGOUT");
                intent.putExtra("result_code", false);
                LocalBroadcastManager.getInstance(context()).sendBroadcast(intent);
            }
            return;
        }

        // Nothing pending: the callback and a successful logout broadcast happen at once, with no
        // network call.
        if (isSyncEmpty) {
            if (lambda != null) {
                lambda.run();
            }

            if (isLogout) {
                Intent intent = new Intent("com.belvara.otocare.SYNC_ON_LOGOUT");
                intent.putExtra("result_code", true);
                LocalBroadcastManager.getInstance(context()).sendBroadcast(intent);
            }
            return;
        }

        // The request body is serialized with the yyyy-MM-dd HH:mm:ss date pattern and posted with
        // the header from Util.getAuthenticationHeader.
        String post = json().serialize(customerRequest, "yyyy-MM-dd HH:mm:ss");
        service()
                .setURL(URL)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.POST)
                .setType(XTypes.Service.Asynchronous)
                .setComplexParameter(post)
                .setListener((data, err) -> OnBackground(() -> {
                    // The callback runs first, on every reply including failed ones, before any
                    // row is marked.
                    if (lambda != null) {
                        lambda.run();
                    }

                    boolean synced = false;
                    if (!util().isNullOrEmpty(data)) {
                        try {
                            GenericResponse<SyncPostResponse> resp = json().deserialize(data, new JsonModel<GenericResponse<SyncPostResponse>>() {
                            });
                            // A reply counts as accepted whenever it deserializes with a non-null
                            // response; no metadata code is checked here, unlike in
                            // syncMasterData.
                            if (resp != null && resp.response != null) {
                                for (SyncDataMapping mapping : originList) {
                                    // Each mapping becomes UPDATE table SET IsSync=1 WHERE clause
                                    // AND IsSync=0, and the extra condition leaves already synced
                                    // rows alone. If one update throws, later tables stay pending,
                                    // synced stays false, and the next post sends those rows
                                    // again.
                                    db().execute("UPDATE " + mapping.getTableName() + " SET IsSync=1 WHERE " + mapping.getClauses() + " AND IsSync=0");
                                }
                                synced = true;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // A logout caller receives result_code true only when the reply carried a
                    // response and the sent rows were marked.
                    if (isLogout) {
                        // result_code is false for an empty reply, a reply without a response, or
                        // a failure while marking rows.
                        Intent intent = new Intent("com.belvara.otocare.SYNC_ON_LOGOUT");
                        intent.putExtra("result_code", synced);
                        LocalBroadcastManager.getInstance(context()).sendBroadcast(intent);
                    }
                })).execute();
    }

    /**
     * Fetches settings changed since CONFIG_LASTSYNCTIMESTAMP and writes them locally with
     * insert-or-replace, so a setting returned twice simply overwrites its earlier value.
     */
    private void downloadSettings() {
        String timestamp = Util.getParameterValue(db(), "CONFIG_LASTSYNCTIMESTAMP");
        String[][] parameters;
        // With no stored timestamp the array has two rows and every setting is requested;
        // otherwise a third row carries modifiedDate. Rows 0 and 1 are filled after this choice,
        // which is why the timestamp goes into index 2.
        if (util().isNullOrEmpty(timestamp)) {
            parameters = new String[2][2];
        } else {
            parameters = new String[3][2];
            parameters[2] = new String[]{"modifiedDate", timestamp};
        }
        parameters[0] = new String[]{"applicationID", to()._string(2)};
        parameters[1] = new String[]{"deviceType", to()._string(0)};
        service()
                .setURL(Constants.API_SETTING_URL)
                .setHttp(XTypes.HTTP.GET)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setParameter(parameters)
                .setType(XTypes.Service.Asynchronous)
                .setListener((data, err) -> OnBackground(() -> {
                    // A null, empty or literal [] reply is ignored and the stored timestamp stays
                    // unchanged, so the next pass asks for the same range again.
                    if (!util().isNullOrEmpty(data) && !data.equalsIgnoreCase("[]")) {
                        ArrayList<Setting> pData = json().deserialize(data, new JsonModel<ArrayList<Setting>>() {});
                        if (pData != null && pData.size() > 0) {
                            // Rows are written 400 per insert-or-replace statement; a failing
                            // slice is logged and the remaining slices still run.
                            Util.sliceArrayListAndDoTheJob(pData, 400, list -> {
                                try {
                                    String query = Util.generateInsertOrReplaceQuery(list);
                                    db().execute(query);
                                } catch (Exception e) { LOG(e); }
                            });
                            // The saved timestamp is the device clock after writing, not a server
                            // value, and it is saved even when some slices failed.
                            Util.saveParameter(db(), "CONFIG_LASTSYNCTIMESTAMP", to()._string(new Date()));
                        }
                    }
                }))
                .execute();
    }

    /**
     * Downloads master data changed since MASTER_LASTSYNCTIMESTAMP and writes each list into its
     * local table, picking the model class by MasterDataType; the server's LastSyncTimestamp is
     * then saved for the next request.
     */
    private void syncMasterData() {
        String[][] parameters = {
                {"masterdatatype", ""},
                {"lastSyncTimestamp", Util.getLastSyncTimestamp(db(), "MASTER_LASTSYNCTIMESTAMP")}
        };

        String URL = Constants.API_SYNC_MASTER_URL;
        service()
                .setURL(URL)
                .setHttp(XTypes.HTTP.GET)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setType(XTypes.Service.Asynchronous)
                .setParameter(parameters)
                .setListener((data, err) -> OnBackground(() -> {
                    if (!util().isNullOrEmpty(data)) {
                        Log.e("Splash", "Started");

                        //Ini bisa saja si data yang direturn oleh API masterdata disisipi string kosong daripada Nullish Object seperti biasanya
                        String fixedData = data
                                .replace("\"Data\":\"\"", "\"Data\":[]");

                        // The replacement only changes the exact text "Data":"" with no spaces,
                        // turning an empty-string Data into an empty array before deserializing.
                        GenericResponse<MasterDataResponse> dataObject = json().deserialize(fixedData, new JsonModel<GenericResponse<MasterDataResponse>>() {
                        });

                        // The reply is applied only with metadata code 200 and a non-null
                        // MasterData list; otherwise nothing is written and the stored timestamp
                        // is kept.
                        if (dataObject != null
                                && dataObject.metadata != null
                                && dataObject.metadata.Code == 200
                                && dataObject.response != null
                                && dataObject.response.MasterData != null) {

                            for (MasterData dataItem : dataObject.response.MasterData) {
                                Log.e("Splash", "Start master data : " + dataItem.MasterDataType);
                                String itemss;
                                // An item whose Data cannot be turned into text, for example a
                                // null Data, is skipped and the loop moves to the next item.
                                try {
                                    itemss = dataItem.Data.toString();
                                } catch (Exception e) {
                                    continue;
                                }

                                // Types 1 to 18 each map to one model class; any other type value
                                // falls through the switch without writing anything.
                                switch (dataItem.MasterDataType) {
                                    case 1:
                                        ArrayList<VehicleBrand> vb = json().deserialize(itemss, new JsonModel<ArrayList<VehicleBrand>>() {} );
                                        // Brands, types, years and series are written 400 rows per
                                        // statement, the other lists 500. Failures in types 1 to
                                        // 10 are swallowed without logging, while types 11 to 18
                                        // print the stack trace; in both cases the other slices
                                        // continue.
                                        Util.sliceArrayListAndDoTheJob(vb, 400, slicedItem -> {
                                            try {
                                                String query = VehicleBrand.getInsertOrReplaceQuery(slicedItem);
                                                db().execute(query);
                                            } catch (Exception e) {
                                            }
                                        });

                                        break;
                                    case 2:
                                        ArrayList<VehicleType> vt = json().deserialize(itemss, new JsonModel<ArrayList<VehicleType>>() {});
                                        Util.sliceArrayListAndDoTheJob(vt, 400, slicedItem -> {
                                            try {
                                                String query = VehicleType.getInsertOrReplaceQuery(slicedItem);
                                                db().execute(query);
                                            } catch (Exception e) {
                                            }
                                        });
                                        break;
                                    case 3:
                                        ArrayList<VehicleYear> vy = json().deserialize(itemss, new JsonModel<ArrayList<VehicleYear>>() {});
                                        Util.sliceArrayListAndDoTheJob(vy, 400, slicedItem -> {
                                            try {
                                                String query = VehicleYear.getInsertOrReplaceQuery(slicedItem);
                                                db().execute(query);
                                            } catch (Exception e) {
                                            }
                                        });
                                        break;
                                    case 4:
                                        ArrayList<InsuranceCoverageType> ict = json().deserialize(itemss, new JsonModel<ArrayList<InsuranceCoverageType>>() {});
                                        Util.sliceArrayListAndDoTheJob(ict, 500, slicedItem -> {
                                            try {
                                                String query = InsuranceCoverageType.getInsertOrReplaceQuery(slicedItem);
                                                db().execute(query);
                                            } catch (Exception e) {
                                            }
                                        });
                                        break;
                                    case 5:
                                        ArrayList<VehicleSeries> vs = json().deserialize(itemss, new JsonModel<ArrayList<VehicleSeries>>() {});
                                        Util.sliceArrayListAndDoTheJob(vs, 400, slicedItem -> {
                                            try {
                                                String query = VehicleSeries.getInsertOrReplaceQuery(slicedItem);
                                                db().execute(query);
                                            } catch (Exception e) {
                                            }
                                        });
                                        break;
                                    case 6:
                                        ArrayList<Region> rg = json().deserialize(itemss, new JsonModel<ArrayList<Region>>() {});
                                        Util.sliceArrayListAndDoTheJob(rg, 500, slicedItem -> {
                                            try {
                                                String query = Region.getInsertOrReplaceQuery(slicedItem);
                                                db().execute(query);
                                            } catch (Exception e) {
                                            }
                                        });
                                        break;
                                    case 7:
                                        ArrayList<Usage> ur = json().deserialize(itemss, new JsonModel<ArrayList<Usage>>() {});
                                        Util.sliceArrayListAndDoTheJob(ur, 500, slicedItem -> {
                                            try {
                                                String query = Usage.getInsertOrReplaceQuery(slicedItem);
                                                db().execute(query);
                                            } catch (Exception e) {
                                            }
                                        });
                                        break;
                                    case 8:
                                        ArrayList<SimType> st = json().deserialize(itemss, new JsonModel<ArrayList<SimType>>() {});
                                        Util.sliceArrayListAndDoTheJob(st, 500, slicedItem -> {
                                            try {
                                                String query = SimType.getInsertOrReplaceQuery(slicedItem);
                                                db().execute(query);
                                            } catch (Exception e) {
                                            }
                                        });
                                        break;
                                    case 9:
                                        ArrayList<VehicleExclusion> ve = json().deserialize(itemss, new JsonModel<ArrayList<VehicleExclusion>>() {});
                                        Util.sliceArrayListAndDoTheJob(ve, 500, slicedItem -> {
                                            try {
                                                String query = VehicleExclusion.getInsertOrReplaceQuery(slicedItem);
                                                db().execute(query);
                                            } catch (Exception e) {
                                            }
                                        });
                                        break;
                                    case 10:
                                        ArrayList<CauseOfLoss> col = json().deserialize(itemss, new JsonModel<ArrayList<CauseOfLoss>>() {});
                                        Util.sliceArrayListAndDoTheJob(col, 500, slicedItem -> {
                                            try {
                                                String query = CauseOfLoss.getInsertOrReplaceQuery(slicedItem);
                                                db().execute(query);
                                            } catch (Exception e) {
                                            }
                                        });
                                        break;
                                    case 11:
                                        ArrayList<VehicleGardaOtoDigital> vGodMaster = json().deserialize(itemss, new JsonModel<ArrayList<VehicleGardaOtoDigital>>() {});
                                        Util.sliceArrayListAndDoTheJob(vGodMaster, 500, slicedItem -> {
                                            try {
                                                String query = Util.generateInsertOrReplaceQuery(slicedItem);
                                                db().execute(query);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        });
                                        break;
                                    case 12:
                                        ArrayList<LocationSurveyGODigital> vGodLocMaster = json().deserialize(itemss, new JsonModel<ArrayList<LocationSurveyGODigital>>() {});
                                        // A one-element array lets the lambda flip the flag, since
                                        // captured locals must be effectively final. The table is
                                        // emptied right before the first slice is written, so
                                        // afterwards it holds only this reply's rows while later
                                        // slices just add.
                                        final boolean[] clearedL = {false};
                                        Util.sliceArrayListAndDoTheJob(vGodLocMaster, 500, slicedItem -> {
                                            try {
                                                if (!clearedL[0]) {
                                                    db().execute("DELETE FROM LocationSurveyGODigital");
                                                    clearedL[0] = true;
                                                }
                                                String query = Util.generateInsertOrReplaceQuery(slicedItem);
                                                db().execute(query);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        });
                                        break;
                                    case 13:
                                        ArrayList<RegionGardaOtoDigital> rGodMaster = json().deserialize(itemss, new JsonModel<ArrayList<RegionGardaOtoDigital>>() {});
                                        // Same full replacement as type 12, applied to
                                        // RegionGardaOtoDigital.
                                        final boolean[] clearedR = {false};
                                        Util.sliceArrayListAndDoTheJob(rGodMaster, 500, slicedItem -> {
                                            try {
                                                if (!clearedR[0]) {
                                                    db().execute("DELETE FROM RegionGardaOtoDigital");
                                                    clearedR[0] = true;
                                                }
                                                String query = Util.generateInsertOrReplaceQuery(slicedItem);
                                                db().execute(query);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        });
                                        break;
                                    case 14:
                                        ArrayList<PaymentMethodGardaOtoDigital> pGodMaster = json().deserialize(itemss, new JsonModel<ArrayList<PaymentMethodGardaOtoDigital>>() {});
                                        Util.sliceArrayListAndDoTheJob(pGodMaster, 500, slicedItem -> {
                                            try {
                                                String query = Util.generateInsertOrReplaceQuery(slicedItem);
                                                db().execute(query);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        });
                                        break;
                                    case 15:
                                        ArrayList<VehicleColorGardaOtoDigital> vcGodMaster = json().deserialize(itemss, new JsonModel<ArrayList<VehicleColorGardaOtoDigital>>() {});
                                        Util.sliceArrayListAndDoTheJob(vcGodMaster, 500, slicedItem -> {
                                            try {
                                                String query = Util.generateInsertOrReplaceQuery(slicedItem);
                                                db().execute(query);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        });
                                        break;
                                    case 16:
                                        ArrayList<CustomerZipCode> customerZipCode = json().deserialize(itemss, new JsonModel<ArrayList<CustomerZipCode>>() {});
                                        Util.sliceArrayListAndDoTheJob(customerZipCode, 500, slicedItem -> {
                                            try {
                                                String query = Util.generateInsertOrReplaceQuery(slicedItem);
                                                db().execute(query);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        });
                                        break;
                                    case 17:
                                        ArrayList<SurveyZipCode> surveyZipCode = json().deserialize(itemss, new JsonModel<ArrayList<SurveyZipCode>>() {});
                                        Util.sliceArrayListAndDoTheJob(surveyZipCode, 500, slicedItem -> {
                                            try {
                                                String query = Util.generateInsertOrReplaceQuery(slicedItem);
                                                db().execute(query);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        });
                                        break;
                                    case 18:
                                        ArrayList<TPLValueGardaOtoDigital> tvGodMaster = json().deserialize(itemss, new JsonModel<ArrayList<TPLValueGardaOtoDigital>>() {});
                                        Util.sliceArrayListAndDoTheJob(tvGodMaster, 500, slicedItem -> {
                                            try {
                                                String query = Util.generateInsertOrReplaceQuery(slicedItem);
                                                db().execute(query);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        });
                                        break;
                                }
                            }
                            // The server's LastSyncTimestamp is stored after all items are
                            // processed, even when some slices failed or some items were skipped.
                            Util.saveParameter(this, "MASTER_LASTSYNCTIMESTAMP", to()._string(dataObject.response.LastSyncTimestamp));
                        }
                        Log.e("Splash", "Ended");
                    }
                }))
                .execute();
    }


    /**
     * Builds the upload descriptor for a stored image file name: the path is prefixed with the
     * image folder, and the id comes from getFileNameWithoutExtension applied to that full path.
     */
    private Photo buildPhotoInfo(String path) {
        Photo info = new Photo();
        info.Path = Constants.XOOM_IMG_FOLDER + "/" + path;
        info.Id = util().getFileNameWithoutExtension(info.Path);
        return info;
    }


    /**
     * Removes the foreground notification and drops a pass still waiting for its interval when the
     * service is destroyed.
     */
    @Override
    public void onDestroy() {
        // Removing all callbacks cancels a pass still waiting for its interval, so no delayed pass
        // starts after the service is destroyed.
        handler.removeCallbacksAndMessages(null);
        stopActiveForeground();
    }

    /**
     * Below Android 8.0, start() never posts the foreground notification, so there is nothing to
     * remove.
     */
    private void stopActiveForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
    }

    /**
     * Posts the minimum-priority notification with id 123 and puts the service in the foreground;
     * the channel is created first because on Android 8.0 and above a notification needs an
     * existing channel.
     */
    private void createActiveNotification() {
        createNotificationChannel();
        String NOTIFICATION_CHANNEL_ID = "com.belvara.otocare.foreground";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(getString(R.string.notification_msg));
        notificationBuilder.setStyle(bigTextStyle);

        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
        // The pending intent wraps an empty Intent with flags 0 and is attached as the full-screen
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
        notificationBuilder.setFullScreenIntent(pendingIntent, true);

        Notification notification = notificationBuilder.build();
        startForeground(123, notification);
    }

    @TargetApi(26)
    private void createNotificationChannel() {
        // Creating a channel whose id already exists does not add a second channel, so repeated
        // starts reuse the same one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "com.belvara.otocare.foreground";
            String channelName = "Otocare Channel";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName
                    , NotificationManager.IMPORTANCE_MIN);
            notificationChannel.setDescription("otocare_channel_desc");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }
}
