package com.drarorio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.app.di.RepositoryInjector;
import com.app.di.RepositoryManager;
import com.app.model.Journey;
import com.dalvetec.JourneyPartStore;
import com.dalvetec.UploadResult;
import com.di2.CoreDiKt;
import com.drarorio.repository.internal.RepositoryDb;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import toothpick.Toothpick;

/**
 * SDK store tests: the SDK's server stand-in (SdkServerTestBase), the SDK's API installed for it,
 * and the repository installed in the app scope as RepositoryInjector.install does it (its legacy
 * migrations run to their end before each test).
 */
public abstract class StoreTestBase extends SdkServerTestBase {

    protected static final long START = 1_700_000_000_000L;
    /** Points (lat, lon, km/h) of a journey that speeds up hard twice, brakes hard once (120 to 90 km/h) and speeds once. */
    protected static final double[][] WITH_BRAKING = {{51.50, -0.12, 50}, {51.51, -0.12, 60}, {51.52, -0.12, 100},
            {51.53, -0.12, 120}, {51.54, -0.12, 90}, {51.55, -0.12, 95}};
    /** Points of a journey within the limit, with no hard braking. */
    protected static final double[][] SMOOTH = {{51.60, -0.10, 30}, {51.61, -0.10, 40}, {51.62, -0.10, 50}, {51.63, -0.10, 60}};

    protected Context context;

    @Before
    public void installRepository() throws Exception {
        context = RuntimeEnvironment.getApplication();
        installApi(storedUrl(), PASSWORD);
        RepositoryInjector.INSTANCE.install(context, CoreDiKt.openAppScope());
        awaitRepository();
    }

    @After
    public void closeRepository() {
        RepositoryDb.Companion.closeInstance();
        RepositoryManager.Companion.getInitialized().set(false);
        Toothpick.reset();
        server.store().journeys.clear();
    }

    /** Runs the main looper until the repository's install steps (its migrations) have ended. */
    protected static void awaitRepository() throws InterruptedException {
        for (int i = 0; i < 2000 && !RepositoryManager.Companion.getInitialized().get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** What the repository scope hands out for this type. */
    protected static <T> T repository(Class<T> type) {
        return CoreDiKt.openAppScope().getInstance(type);
    }

    /** Runs one suspending call of the SDK to its end. */
    @SuppressWarnings("unchecked")
    protected static <T> T await(Function1<Continuation<Object>, Object> call) throws InterruptedException {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> call.invoke(continuation));
    }

    /** The first value a flow emits (the current rows of a Room query). */
    protected static <T> T first(Flow<T> flow) throws InterruptedException {
        return await(c -> FlowKt.first(flow, c));
    }

    /** Everything a flow emits until it ends. */
    protected static <T> List<T> collect(Flow<T> flow) throws InterruptedException {
        return await(c -> FlowKt.toList(flow, new ArrayList<>(), c));
    }

    /**
     * Uploads a journey of two parts through the SDK's JourneyPartStore, as the upload monitor
     * does: each part a file of lines "time,lat,lon,speed" (ms, degrees, km/h).
     */
    protected Journey uploadJourney(String journeyId, long start, double[][] points) throws Exception {
        Journey journey = new Journey(journeyId, account.driverId, account.vehicleId, new Date(start), 0.0,
                points.length * 1000L, 0.0, new com.app.model.LocationInfo(0.0, 0.0), new com.app.model.LocationInfo(0.0, 0.0),
                new com.app.model.BoundingBox(), new com.app.model.TagInfo(), false, false);
        JourneyPartStore parts = repository(JourneyPartStore.class);
        int half = points.length / 2;
        for (int part = 0; part < 2; part++) {
            StringBuilder lines = new StringBuilder();
            for (int i = part == 0 ? 0 : half; i < (part == 0 ? half : points.length); i++) {
                lines.append(start + i * 1000L).append(',').append(points[i][0]).append(',').append(points[i][1])
                        .append(',').append(points[i][2]).append('\n');
            }
            File file = new File(context.getCacheDir(), journeyId + "_" + part);
            byte[] data = lines.toString().getBytes(StandardCharsets.UTF_8);
            Files.write(file.toPath(), data);
            String md5 = new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)).toString(16);
            int number = part + 1;
            boolean last = part == 1;
            UploadResult result = await(c -> parts.uploadPart("device-1", "1.0", number, last, false, journey, file,
                    md5, c));
            if (result != UploadResult.SUCCESS) {
                throw new AssertionError("Part " + number + " of " + journeyId + ": " + result);
            }
        }
        return journey;
    }
}
