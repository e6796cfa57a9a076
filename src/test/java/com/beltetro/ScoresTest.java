package com.beltetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.app.di.Resource;
import com.app.model.ScoreDetails;
import com.app.model.ScoreWithFeedback;
import com.dalvetec.DateRange;
import com.dalvetec.FeedbackSource;
import com.dalvetec.MetricFactory;
import com.dalvetec.TargetSummaryProvider;
import com.dalvetec.TargetType;
import com.dralafen.Outcome;
import com.dralafen.RequestExecutor;
import com.drarorio.api.v3.definition.services.HistoricalScoresRequest;
import com.drarorio.api.v3.definition.services.HistoricalScoresResponse;
import com.drarorio.api.v3.definition.services.ScoreDateRange;
import com.drarorio.api.v3.definition.services.ScoreHistorySearch;
import com.drarorio.api.v3.definition.services.ScoreHistoryTarget;
import com.drarorio.testing.StoreTestBase;
import com.lormetro.HistoricalScoresTask;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Jobs 13 and 14: score details and score history of a driver's date ranges, computed from the
 * driver's uploaded journeys (another driver's stay out), and the score bands that give each score its feedback.
 */
public class ScoresTest extends StoreTestBase {

    private static final long DAY = 24 * 3_600_000L;

    private static <T> T last(List<? extends Resource<T>> resources) {
        return ((Resource.Success<T>) resources.get(resources.size() - 1)).getData();
    }

    @Test
    public void detailsAndHistoryAreTheDriversJourneysOfEachRange() throws Exception {
        uploadJourney("journey-a", START, WITH_BRAKING);
        uploadJourney("journey-b", START + 3_600_000L, SMOOTH);
        uploadJourney("journey-c", START + 2 * DAY, SMOOTH);
        uploadJourney("other-driver", START + 2 * 3_600_000L, WITH_BRAKING);
        server.store().journeys.get("other-driver").setDriverId("driver-of-another-policy");

        TargetSummaryProvider summaries = repository(TargetSummaryProvider.class);
        ScoreDetails details = last(collect(summaries.getTargetSummary(TargetType.DRIVER, account.driverId,
                Collections.singletonList(new DateRange(START, START + DAY)))));
        assertEquals(2, details.getJourneyCount());
        assertEquals(10L * 1000L, details.getTotalDurationMs());
        assertEquals(93.33, details.getScores().get("score"), 0.01);

        ScoreHistorySearch search = new ScoreHistorySearch().setTarget(ScoreHistoryTarget.DRIVER).setTargetId(account.driverId)
                .setScoreName("score").setDateRanges(Arrays.asList(new ScoreDateRange(START, START + DAY),
                        new ScoreDateRange(START + DAY, START + 2 * DAY), new ScoreDateRange(START + 2 * DAY, START + 3 * DAY)));
        RequestExecutor executor = repository(RequestExecutor.class);
        Outcome<HistoricalScoresResponse> history = await(c -> executor.fetch(
                new HistoricalScoresTask(HistoricalScoresRequest.scoreHistorySearch(search), null), c));
        Map<Long, Double> overall = ((Outcome.Success<HistoricalScoresResponse>) history).getData().getScores().get("score");
        assertEquals(2, overall.size());
        assertEquals(93.33, overall.get(START), 0.01);
        assertEquals(100.0, overall.get(START + 2 * DAY), 0.01);
    }

    @Test
    public void eachScoreGetsTheFeedbackOfItsBand() throws Exception {
        FeedbackSource feedback = repository(FeedbackSource.class);
        MetricFactory bands = last(collect(feedback.getSdkFeedbackProvider("driver", DAY)));

        ScoreWithFeedback speeding = bands.createMetric("speeding", 83.33);
        ScoreWithFeedback braking = bands.createMetric("braking", 60.0);
        assertEquals("Excellent", speeding.getDisplayName());
        assertEquals(83.0, speeding.getScore(), 1e-9);
        assertEquals("#2E7D32", speeding.getFeedbackColor());
        assertEquals("Good", braking.getDisplayName());
        assertEquals("Poor", bands.createMetric("score", 20.0).getDisplayName());
        assertNull(bands.createMetric("unknown", 50.0));
    }
}
