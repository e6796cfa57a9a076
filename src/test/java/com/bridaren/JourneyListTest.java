package com.bridaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.di.DataResult;
import com.app.model.BoundingBox;
import com.app.model.Journey;
import com.app.model.JourneyWithScores;
import com.app.model.LocationInfo;
import com.app.model.TagInfo;
import com.callanix.TimeOffset;
import com.dalvetec.JourneySortField;
import com.dalvetec.JourneyStore;
import com.dalvetec.TargetType;
import com.database.JourneyListSyncer;
import com.drarorio.api.v3.definition.services.GalneTor;
import com.drarorio.testing.StoreTestBase;
import com.sdk.settings.SdkPreferences;

import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Job 10: the journey list synced from the server (a summary not ready yet stays out) and queried locally. */
public class JourneyListTest extends StoreTestBase {

    @Test
    public void theSyncedJourneysAreCountedAndListedWithTheirScores() throws Exception {
        uploadJourney("journey-a", START, WITH_BRAKING);
        uploadJourney("journey-b", START + 3_600_000L, SMOOTH);
        GalneTor notReady = new GalneTor().setServerId("server-c").setClientId("journey-c").setDate(START).setDistance(0.0)
                .setSyncReady(false).setDriverId(account.driverId)
                .setVehicleId(account.vehicleId);
        notReady.updatedAt = System.currentTimeMillis();
        notReady.setUpdatedAtIsSet(true);
        server.store().journeys.put("journey-c", notReady);

        JourneyStore store = repository(JourneyStore.class);
        JourneyListSyncer syncer = new JourneyListSyncer(store, new SdkPreferences(context));
        DataResult<Boolean> synced = await(c -> syncer.syncJourneys(TargetType.DRIVER, account.driverId, new TimeOffset(context), c));

        assertEquals(Boolean.TRUE, ((DataResult.Success<Boolean>) synced).getData());
        assertEquals(Integer.valueOf(2), first(store.countJourneys("", TargetType.DRIVER, account.driverId)));
        List<JourneyWithScores> page = first(store.observeJourneys("", TargetType.DRIVER, account.driverId, 0, 10,
                JourneySortField.DATE, false));
        assertEquals(2, page.size());
        assertEquals("journey-b", page.get(0).getJourney().getJourneyId());
        assertEquals(100.0, page.get(0).getScores().get("score"), 0.01);
        assertEquals(86.67, page.get(1).getScores().get("score"), 0.01);
        assertTrue(page.get(1).getJourney().getDistance() > 5.0);
    }

    @Test
    public void aJourneyStatusKeepsTheSyncedFlagGiven() throws Exception {
        JourneyStore store = repository(JourneyStore.class);
        Journey journey = new Journey("journey-d", account.driverId, account.vehicleId, new Date(START), 2.0, 600_000L,
                0.0, new LocationInfo(), new LocationInfo(), new BoundingBox(), new TagInfo(), false, true);

        await(c -> store.setJourneyStatus(journey, false, true, true, c));

        Journey kept = await(c -> store.getJourney("journey-d", c));
        assertFalse(kept.isSynced());
    }
}
