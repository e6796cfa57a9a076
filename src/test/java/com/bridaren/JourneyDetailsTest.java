package com.bridaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.di.CachePolicy;
import com.app.di.Resource;
import com.app.model.EventType;
import com.app.model.Journey;
import com.app.model.JourneyEvent;
import com.app.model.LocationInfo;
import com.dalvetec.JourneyEventSource;
import com.dalvetec.JourneyStore;
import com.drarorio.api.v3.definition.exceptions.ObjectNotFoundException;
import com.drarorio.testing.StoreTestBase;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Job 11: a journey's map points, events and score summary, fetched once and then read from the cache. */
public class JourneyDetailsTest extends StoreTestBase {

    private static final long WEEK = 7 * 24 * 3_600_000L;

    @Test
    public void mapPointsAndEventsComeFromTheServerOnceThenFromTheCache() throws Exception {
        uploadJourney("journey-a", START, WITH_BRAKING);
        JourneyEventSource details = repository(JourneyEventSource.class);

        List<Resource<List<LocationInfo>>> first = collect(details.getMapPoints("journey-a", WEEK));
        assertEquals(new Resource.Loading<>(CachePolicy.NO_CACHE), first.get(0));
        Resource.Success<List<LocationInfo>> fetched = (Resource.Success<List<LocationInfo>>) first.get(1);
        assertEquals(CachePolicy.FROM_NETWORK, fetched.getSource());
        assertEquals(6, fetched.getData().size());
        assertEquals(51.53, fetched.getData().get(3).getLatitude(), 1e-9);

        List<Resource<List<LocationInfo>>> again = collect(details.getMapPoints("journey-a", WEEK));
        assertEquals(1, again.size());
        assertEquals(CachePolicy.FROM_CACHE, ((Resource.Success<List<LocationInfo>>) again.get(0)).getSource());
        assertEquals(6, ((Resource.Success<List<LocationInfo>>) again.get(0)).getData().size());

        List<Resource<List<JourneyEvent>>> events = collect(details.getEvents("journey-a", WEEK));
        List<JourneyEvent> found = ((Resource.Success<List<JourneyEvent>>) events.get(events.size() - 1)).getData();
        assertEquals(3, found.size());
        assertEquals(EventType.ACCELERATION, found.get(0).getType());
        assertEquals(EventType.BRAKING, found.get(2).getType());
        assertEquals(30.0, found.get(2).getMagnitude(), 1e-9);
        assertEquals(CachePolicy.FROM_CACHE,
                ((Resource.Success<List<JourneyEvent>>) collect(details.getEvents("journey-a", WEEK)).get(0)).getSource());
    }

    @Test
    public void anUnknownJourneyGetsAnErrorAndNothingIsCached() throws Exception {
        JourneyEventSource details = repository(JourneyEventSource.class);

        List<Resource<List<LocationInfo>>> first = collect(details.getMapPoints("no-such-journey", WEEK));
        assertTrue(((Resource.Error<?>) first.get(1)).getError() instanceof ObjectNotFoundException);
        assertEquals(new Resource.Loading<>(CachePolicy.NO_CACHE), collect(details.getMapPoints("no-such-journey", WEEK)).get(0));
    }

    @Test
    public void theScoreSummaryIsLoadedAndKeptWithTheJourney() throws Exception {
        uploadJourney("journey-a", START, WITH_BRAKING);
        JourneyStore store = repository(JourneyStore.class);

        Journey loaded = await(c -> store.loadJourney("journey-a", c));
        Map<String, Double> components = await(c -> store.getJourneyDistances("journey-a", c));

        assertEquals(86.67, loaded.getScore(), 0.01);
        assertEquals(3, components.size());
        assertEquals(83.33, components.get("speeding"), 0.01);
        assertEquals(90.0, components.get("braking"), 0.01);
        assertEquals(loaded, await(c -> store.getJourney("journey-a", c)));
    }
}
