package com.bridaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.app.di.DataResult;
import com.app.model.Journey;
import com.app.model.TravelMode;
import com.dalvetec.FailureReason;
import com.dalvetec.JourneyStore;
import com.dalvetec.TagJourneyResponse;
import com.dalvetec.TargetType;
import com.drarorio.api.v3.definition.data.JourneyTag;
import com.drarorio.testing.StoreTestBase;

import org.junit.Test;

/** Job 12: journeys tagged with a travel mode, sent and kept; a locked tag is refused and the journey kept as the server has it. */
public class TagJourneyTest extends StoreTestBase {

    private TagJourneyResponse tag(JourneyStore store, String journeyId, TravelMode mode) throws Exception {
        DataResult<TagJourneyResponse> result = await(c -> store.tagJourney(journeyId, mode, c));
        return ((DataResult.Success<TagJourneyResponse>) result).getData();
    }

    @Test
    public void tagsAreSentAndKeptAndALockedTagStays() throws Exception {
        uploadJourney("journey-a", START, WITH_BRAKING);
        uploadJourney("journey-b", START + 3_600_000L, SMOOTH);
        JourneyStore store = repository(JourneyStore.class);
        await(c -> store.syncJourneys(0L, TargetType.DRIVER, account.driverId, 20, c));

        TagJourneyResponse bus = tag(store, "journey-a", TravelMode.BUS);
        TagJourneyResponse train = tag(store, "journey-b", TravelMode.TRAIN);

        assertNull(bus.getFailureReason());
        assertEquals(TravelMode.BUS, bus.getJourney().getTagInfo().getTagType());
        assertEquals(JourneyTag.BUS.getValue(), server.store().journeys.get("journey-a").getTagId());
        assertEquals(JourneyTag.TRAIN.getValue(), server.store().journeys.get("journey-b").getTagId());
        Journey kept = await(c -> store.getJourney("journey-b", c));
        assertEquals(TravelMode.TRAIN, kept.getTagInfo().getTagType());
        assertEquals(TravelMode.TRAIN, train.getJourney().getTagInfo().getTagType());

        TagJourneyResponse refused = tag(store, "journey-a", TravelMode.CAR);
        assertEquals(FailureReason.TAG_LOCKED, refused.getFailureReason());
        assertEquals(TravelMode.BUS, refused.getJourney().getTagInfo().getTagType());
        assertEquals(JourneyTag.BUS.getValue(), server.store().journeys.get("journey-a").getTagId());
    }

    @Test
    public void aJourneyNotYetTaggedIsSentWithoutATag() throws Exception {
        uploadJourney("journey-a", START, WITH_BRAKING);
        JourneyStore store = repository(JourneyStore.class);

        DataResult<TagJourneyResponse> result = await(c -> store.tagJourney("journey-a", TravelMode.NONE, c));

        assertNotNull(result);
        assertFalse(server.store().journeys.get("journey-a").isSetTagId());
    }
}
