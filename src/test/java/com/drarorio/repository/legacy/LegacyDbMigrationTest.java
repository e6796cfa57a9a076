package com.drarorio.repository.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.app.di.RepositoryDbProvider;
import com.beltetro.ScoreHistory;
import com.di2.CoreDiKt;
import com.drarorio.repository.internal.RepositoryDb;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import toothpick.config.Module;

/**
 * Job 27: on the repository's first install the legacy Room database (FLODB) is moved into RepoDB
 * and deleted; with no legacy database nothing is made.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyDbMigrationTest {

    private Context context;

    /** RepositoryDb bound in the app scope as RepositoryInjector's module binds it. */
    @Before
    public void installRepositoryDb() {
        context = RuntimeEnvironment.getApplication();
        RepositoryDbProvider provider = new RepositoryDbProvider(context);
        Module module = new Module();
        module.bind(RepositoryDb.class).toProviderInstance(provider::invoke);
        CoreDiKt.openAppScope().installModules(module);
    }

    @After
    public void closeRepositoryDb() {
        RepositoryDb.Companion.closeInstance();
    }

    private List<ScoreHistory> migrateAndRead() throws Exception {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> LegacyDbMigrationKt.migrate(context, continuation));
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                RepositoryDb.Companion.instanceFor(context).getLegacyImportDao().loadScoreHistory(continuation));
    }

    @Test
    public void theLegacyScoreHistoryMovesIntoTheRepositoryOnce() throws Exception {
        LegacyRoomDb legacy = Room.databaseBuilder(context, LegacyRoomDb.class, "FLODB").build();
        SupportSQLiteDatabase db = legacy.getOpenHelper().getWritableDatabase();
        db.execSQL("INSERT INTO ScoreHistory (DATE, SCORE, CHART_NAME_FIELD) VALUES (1700000000000, 81.5, 'overall')");
        db.execSQL("INSERT INTO ScoreHistory (DATE, SCORE, CHART_NAME_FIELD) VALUES (1700086400000, 64.0, 'speeding')");
        legacy.close();

        List<ScoreHistory> moved = migrateAndRead();

        assertEquals(2, moved.size());
        assertEquals("overall", moved.get(0).getChartName());
        assertEquals(64.0f, moved.get(1).getScore(), 0.001f);
        assertFalse(context.getDatabasePath("FLODB").exists());
        // A second install finds no legacy database and moves nothing again.
        assertEquals(2, migrateAndRead().size());
    }

    @Test
    public void withoutALegacyDatabaseNothingIsMadeOrMoved() throws Exception {
        assertTrue(migrateAndRead().isEmpty());
        assertFalse(context.getDatabasePath("FLODB").exists());
    }
}
