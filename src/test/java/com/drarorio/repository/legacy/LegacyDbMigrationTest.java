package com.drarorio.repository.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.Base64;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.app.di.RepositoryInjector;
import com.app.di.RepositoryManager;
import com.app.model.Journey;
import com.app.model.JourneyPart;
import com.app.model.TaggingMode;
import com.beltetro.ScoreHistory;
import com.dalvetec.JourneyPartStore;
import com.dalvetec.JourneyStore;
import com.di2.CoreDiKt;
import com.drarorio.api.v3.definition.data.Drivers;
import com.drarorio.repository.internal.RepositoryDb;
import com.tallalor.DbPause;
import com.zalrovia.migration.DatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import toothpick.Toothpick;

/**
 * Job 27: on the repository's first install (RepositoryInjector.install) the legacy databases, the
 * Room one (FLODB) and the SQL one (COREDB, in the tables its readers name), are moved into RepoDB
 * and deleted; with none there, nothing is made or moved.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyDbMigrationTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // as a new process: no store left open or marked installed by an earlier test's SDK
        closeRepository();
    }

    @After
    public void closeRepository() {
        RepositoryDb.Companion.closeInstance();
        RepositoryManager.Companion.getInitialized().set(false);
        Toothpick.reset();
    }

    private void installRepository() throws InterruptedException {
        RepositoryInjector.INSTANCE.install(context, CoreDiKt.openAppScope());
        for (int i = 0; i < 2000 && !RepositoryManager.Companion.getInitialized().get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T await(Function1<Continuation<Object>, Object> call) throws InterruptedException {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> call.invoke(continuation));
    }

    private static <T> T repository(Class<T> type) {
        return CoreDiKt.openAppScope().getInstance(type);
    }

    private void makeLegacyDatabases() {
        LegacyRoomDb flo = Room.databaseBuilder(context, LegacyRoomDb.class, "FLODB").build();
        SupportSQLiteDatabase history = flo.getOpenHelper().getWritableDatabase();
        history.execSQL("INSERT INTO ScoreHistory (DATE, SCORE, CHART_NAME_FIELD) VALUES (1700000000000, 81.5, 'overall')");
        history.execSQL("INSERT INTO ScoreHistory (DATE, SCORE, CHART_NAME_FIELD) VALUES (1700086400000, 64.0, 'speeding')");
        flo.close();

        DatabaseHelper helper = new DatabaseHelper(context, "COREDB");
        SQLiteDatabase core = helper.getWritableDatabase();
        core.execSQL("CREATE TABLE journey (id TEXT, date INTEGER, distance REAL, duration INTEGER, localDate INTEGER,"
                + " localDistance REAL, localDuration INTEGER, score REAL, synced INTEGER, valid INTEGER, journeyTypeTag INTEGER,"
                + " journeyName TEXT, timeOnCall INTEGER, autoJourneyTypeTag INTEGER, driverId TEXT, deviceId TEXT, vehicleId TEXT,"
                + " tagLocked INTEGER, skeletal INTEGER, journeyTrialState INTEGER, boundingBoxNELat REAL, boundingBoxNELon REAL,"
                + " boundingBoxSWLat REAL, boundingBoxSWLon REAL, startLat REAL, startLon REAL, endLat REAL, endLon REAL,"
                + " voided INTEGER, tagLockedDate INTEGER, minDistanceTravelled INTEGER, minSpeedReached INTEGER, tagHistoryCount INTEGER)");
        for (int i = 1; i <= 2; i++) {
            core.execSQL("INSERT INTO journey (id, date, distance, duration, localDate, localDistance, localDuration, score, synced,"
                    + " valid, journeyTypeTag, timeOnCall, autoJourneyTypeTag, driverId, vehicleId, tagLocked, skeletal,"
                    + " journeyTrialState, voided, minDistanceTravelled, minSpeedReached, tagHistoryCount)"
                    + " VALUES ('old-" + i + "', " + (1700000000000L + i * 3600000L) + ", " + (10.0 * i) + ", 600000, "
                    + (1700000000000L + i * 3600000L) + ", " + (10.0 * i) + ", 600000, " + (70.0 + i) + ", 1, 1, 0, 0, 0,"
                    + " 'driver-1', 'vehicle-1', 0, 0, 1, 0, 1, 1, 0)");
        }
        core.execSQL("CREATE TABLE journey_parts (id INTEGER, journeyId TEXT, partNumber INTEGER, lastPart INTEGER,"
                + " fileName TEXT, crc TEXT, uploaded INTEGER, uploadedAt INTEGER)");
        core.execSQL("INSERT INTO journey_parts VALUES (1, 'old-3', 1, 0, 'old-3_1', '12345', 0, 0)");
        core.execSQL("INSERT INTO journey_parts VALUES (2, 'old-3', 2, 1, 'old-3_2', '67890', 0, 0)");
        core.execSQL("CREATE TABLE journey_component_score_table (journeyId TEXT, lastChange INTEGER, scoreName TEXT, scoreValue REAL)");
        core.execSQL("INSERT INTO journey_component_score_table VALUES ('old-1', 1700000000000, 'speeding', 77.0)");
        core.execSQL("INSERT INTO journey_component_score_table VALUES ('old-1', 1700000000000, 'braking', 66.0)");
        core.execSQL("CREATE TABLE PauseRecord (PauseId INTEGER, server_id TEXT, DeviceId TEXT, PauseDirtySyncedType INTEGER,"
                + " PauseActionType INTEGER, PauseAutoManualType INTEGER, StartTime INTEGER, DurationStartTime INTEGER,"
                + " EndTime INTEGER, StartBatteryStatus REAL, EndBatteryStatus REAL, StartBatteryStatusTH REAL,"
                + " EndBatteryStatusTH REAL, pause_end_cause INTEGER)");
        core.execSQL("INSERT INTO PauseRecord VALUES (7, 'pause-7', 'device-1', 0, 0, 0, 1700000000000, 0, 1700003600000, 0.15, 0.4, 0.2, 0.8, 0)");
        core.close();
        helper.close();
    }

    @Test
    public void theLegacyDatabasesMoveIntoTheRepositoryOnItsFirstInstall() throws Exception {
        makeLegacyDatabases();

        installRepository();

        RepositoryDb db = RepositoryDb.Companion.instanceFor(context);
        List<ScoreHistory> history = await(c -> db.getLegacyImportDao().loadScoreHistory(c));
        assertEquals(2, history.size());
        assertEquals("speeding", history.get(1).getChartName());
        Journey first = await(c -> repository(JourneyStore.class).getJourney("old-1", c));
        Journey second = await(c -> repository(JourneyStore.class).getJourney("old-2", c));
        assertEquals(10.0, first.getDistance(), 1e-9);
        assertEquals(72.0, second.getScore(), 1e-9);
        Map<String, Double> scores = await(c -> repository(JourneyStore.class).getJourneyDistances("old-1", c));
        assertEquals(66.0, scores.get("braking"), 1e-9);
        List<JourneyPart> parts = await(c -> repository(JourneyPartStore.class).getPartsForJourney("old-3", c));
        assertEquals(2, parts.size());
        assertTrue(parts.get(1).isLastPart());
        List<DbPause> pauses = await(c -> db.getPauseDao().getUnsynced(c));
        assertEquals(1, pauses.size());
        assertEquals("pause-7", pauses.get(0).getServerId());
        assertEquals(TaggingMode.AUTO, pauses.get(0).getType());
        assertFalse(context.getDatabasePath("FLODB").exists());
        assertFalse(context.getDatabasePath("COREDB").exists());
    }

    @Test
    public void aLegacyJourneyWithoutLocalDistanceAndDurationIsMoved() throws Exception {
        makeLegacyDatabases();
        DatabaseHelper helper = new DatabaseHelper(context, "COREDB");
        SQLiteDatabase core = helper.getWritableDatabase();
        core.execSQL("UPDATE journey SET localDistance = NULL, localDuration = NULL WHERE id = 'old-2'");
        core.close();
        helper.close();

        installRepository();

        Journey second = await(c -> repository(JourneyStore.class).getJourney("old-2", c));
        assertEquals(20.0, second.getDistance(), 1e-9);
        assertEquals(72.0, second.getScore(), 1e-9);
    }

    /** A cached self_driver entry whose drivers list is empty does not stop the install. */
    @Test
    public void aCachedSelfDriverWithNoDriversDoesNotStopTheInstall() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new Drivers(new ArrayList<>()));
        }
        ReflectionHelpers.setStaticField(com.melrefen.PersistentCacheManager.class, "instance", null);
        context.getSharedPreferences(context.getPackageName() + "_.persist", Context.MODE_PRIVATE).edit()
                .putString("com.drarorio.core.apicacher.self_driver", Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT))
                .commit();

        try {
            installRepository();

            assertTrue(RepositoryManager.Companion.getInitialized().get());
        } finally {
            // the cache keeps this test's preferences; later tests start without the entry
            ReflectionHelpers.setStaticField(com.melrefen.PersistentCacheManager.class, "instance", null);
        }
    }

    @Test
    public void withoutLegacyDatabasesNothingIsMadeOrMoved() throws Exception {
        installRepository();

        assertTrue(RepositoryManager.Companion.getInitialized().get());
        assertTrue(((List<?>) await(c -> RepositoryDb.Companion.instanceFor(context).getLegacyImportDao().loadScoreHistory(c))).isEmpty());
        assertTrue(((List<?>) await(c -> repository(JourneyStore.class).getUnsyncedJourneyIds("", 0L, c))).isEmpty());
        assertFalse(context.getDatabasePath("FLODB").exists());
        assertFalse(context.getDatabasePath("COREDB").exists());
    }
}
