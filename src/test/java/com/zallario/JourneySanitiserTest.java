package com.zallario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.NetworkType;

import com.app.di.RepositoryManager;
import com.app.model.BoundingBox;
import com.app.model.Journey;
import com.app.model.JourneyPart;
import com.app.model.LocationInfo;
import com.app.model.TagInfo;
import com.dalvetec.JourneyPartStore;
import com.dalvetec.JourneyStore;
import com.di2.CoreDiKt;
import com.drarorio.api.v3.definition.data.JourneyPartUploadRequest;
import com.drarorio.repository.internal.RepositoryDb;
import com.drarorio.sdk.FloService;
import com.drarorio.sdk.interfaces.FloJourneyLoggingApi;
import com.drarorio.sdk.interfaces.FloUserApi;
import com.drarorio.testing.SdkHostTestBase;
import com.sdk.JourneyListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;

/**
 * Job 26: each upload run of the SDK (FloJourneyLoggingApi.triggerUploads, UploadMonitor) first
 * cleans the store with JourneySanitiser: a stuck journey gets its missing part, its last part and a
 * distance, a journey that failed the criteria goes, a synced one keeps its summary but not its
 * files, and an empty part file (a harmless mistake) is dropped unrecorded. Once online, the
 * repaired journeys reach the server whole on the upload monitor's scheduled wake.
 */
public class JourneySanitiserTest extends SdkHostTestBase {

    @After
    public void closeRepository() {
        RepositoryDb.Companion.closeInstance();
        RepositoryManager.Companion.getInitialized().set(false);
    }

    @SuppressWarnings("unchecked")
    private static <T> T run(Function1<Continuation<Object>, Object> call) throws InterruptedException {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> call.invoke(continuation));
    }

    private Journey journey(String journeyId, double distance, boolean synced) {
        return new Journey(journeyId, account.driverId, account.vehicleId, new Date(System.currentTimeMillis() - 3_600_000L),
                distance, 600_000L, 0.0, new LocationInfo(0.0, 0.0), new LocationInfo(0.0, 0.0), new BoundingBox(),
                new TagInfo(), false, synced);
    }

    /** A part file as the recorder names it, "<journey>.log.part-<n>.del", in the SDK's files folder. */
    private File partFile(String journeyId, int number, String text) throws Exception {
        File file = new File(app().getExternalFilesDir(null), journeyId + ".log.part-" + number + ".del");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void anUploadRunRepairsStuckJourneysAndDropsStaleOnes() throws Exception {
        startSdk();
        await(() -> RepositoryManager.Companion.getInitialized().get());
        JourneyStore journeys = CoreDiKt.openAppScope().getInstance(JourneyStore.class);
        JourneyPartStore parts = CoreDiKt.openAppScope().getInstance(JourneyPartStore.class);

        run(c -> journeys.setJourneyStatus(journey("stuck", 0.0, false), false, true, true, c));
        File stuck1 = partFile("stuck", 1, System.currentTimeMillis() + ",51.50,-0.12,40\n");
        File stuck2 = partFile("stuck", 2, System.currentTimeMillis() + ",51.51,-0.12,50\n");
        File empty = partFile("stuck", 3, "");
        run(c -> parts.savePart(new JourneyPart(0, "stuck", 1, false, stuck1.getName(), ""), c));

        run(c -> journeys.setJourneyStatus(journey("stuck2", 0.0, false), false, true, true, c));
        File stuck2First = partFile("stuck2", 1, System.currentTimeMillis() + ",51.60,-0.12,40\n");
        File empty2 = partFile("stuck2", 2, "");
        run(c -> parts.savePart(new JourneyPart(0, "stuck2", 1, false, stuck2First.getName(), ""), c));

        run(c -> journeys.setJourneyStatus(journey("stale", 2.0, false), false, false, false, c));
        File stale = partFile("stale", 1, "stale");
        run(c -> parts.savePart(new JourneyPart(0, "stale", 1, false, stale.getName(), ""), c));

        run(c -> journeys.saveJourney(journey("synced", 5.0, true), c));
        File synced = partFile("synced", 1, "synced");
        run(c -> parts.savePart(new JourneyPart(0, "synced", 1, true, synced.getName(), ""), c));

        FloUserApi.login(USER, PASSWORD, null);
        await(FloUserApi::isLoggedIn);
        AtomicInteger runsEnded = new AtomicInteger();
        FloService.getInstance().getCore().getUploadMonitor().addListener(new JourneyListener() {
            @Override public void onStateChanged(String event, boolean running) { }
            @Override public void onMessage(String message) { }
            @Override public void onJourneyUpdate(UploadMonitor.MonitorState state) {
                if (state == UploadMonitor.MonitorState.IDLE) runsEnded.incrementAndGet();
            }
        });
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);

        FloJourneyLoggingApi.triggerUploads();
        await(() -> runsEnded.get() == 1);

        Journey repaired = run(c -> journeys.getJourney("stuck", c));
        assertEquals(1.0, repaired.getDistance(), 0.0);
        List<JourneyPart> stuckParts = run(c -> parts.getPartsForJourney("stuck", c));
        assertEquals(2, stuckParts.size());
        assertFalse(stuckParts.get(0).isLastPart());
        assertTrue(stuckParts.get(1).isLastPart());
        assertTrue(stuck2.exists());
        assertFalse(empty.exists());
        assertFalse(empty2.exists());

        assertNull(run(c -> journeys.getJourney("stale", c)));
        assertFalse(stale.exists());
        assertTrue(((List<?>) run(c -> parts.getPartsForJourney("stale", c))).isEmpty());

        assertEquals(5.0, ((Journey) run(c -> journeys.getJourney("synced", c))).getDistance(), 0.0);
        assertFalse(synced.exists());
        assertTrue(((List<?>) run(c -> parts.getPartsForJourney("synced", c))).isEmpty());

        // Back online, the SDK uploads on its own wake, which waits for a network (2 min after its
        // start, then each period); nothing else calls it back. WorkManager's part, played here.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
        assertEquals(NetworkType.CONNECTED, scheduledWork("UploadMonitorWakeup").get(0).constraints.getRequiredNetworkType());
        await(() -> runScheduledWork("UploadMonitorWakeup"));
        await(() -> server.store().journeys.containsKey("stuck") && server.store().journeys.containsKey("stuck2"));
        List<JourneyPartUploadRequest> received = server.store().journeyParts.get("stuck");
        assertEquals(2, received.size());
        assertFalse(server.store().journeyParts.containsKey("stale"));
    }
}
