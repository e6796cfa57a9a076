package com.galvizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.model.BoundingBox;
import com.app.model.Journey;
import com.app.model.LocationInfo;
import com.app.model.TagInfo;
import com.dalvetec.JourneyStore;
import com.drarorio.testing.StoreTestBase;
import com.sdk.settings.SdkPreferences;

import java.util.Date;

import org.junit.Test;

/**
 * Job 26: journeys stored with a zero score are reloaded from the server by StuckJourneySyncer;
 * one the server does not know stays as it was.
 */
public class StuckJourneySyncerTest extends StoreTestBase {

    private Journey zeroScore(String journeyId, long start, boolean synced) {
        return new Journey(journeyId, account.driverId, account.vehicleId, new Date(start), 5.0, 6000L, 0.0,
                new LocationInfo(0.0, 0.0), new LocationInfo(0.0, 0.0), new BoundingBox(), new TagInfo(), false, synced);
    }

    @Test
    public void stuckJourneysAreReloadedWithTheirScores() throws Exception {
        uploadJourney("journey-a", START, WITH_BRAKING);
        uploadJourney("journey-b", START + 3_600_000L, SMOOTH);
        JourneyStore store = repository(JourneyStore.class);
        await(c -> store.saveJourney(zeroScore("journey-a", START, true), c));
        await(c -> store.saveJourney(zeroScore("journey-b", START + 3_600_000L, true), c));
        await(c -> store.saveJourney(zeroScore("journey-x", START + 7_200_000L, false), c));

        StuckJourneySyncer syncer = new StuckJourneySyncer(new SdkPreferences(context));
        assertTrue(await(syncer::shouldSync));
        assertEquals(Integer.valueOf(2), await(syncer::performSync));

        assertEquals(86.67, ((Journey) await(c -> store.getJourney("journey-a", c))).getScore(), 0.01);
        assertEquals(100.0, ((Journey) await(c -> store.getJourney("journey-b", c))).getScore(), 0.01);
        assertEquals(0.0, ((Journey) await(c -> store.getJourney("journey-x", c))).getScore(), 0.0);
    }
}
