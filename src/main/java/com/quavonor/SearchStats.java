package com.quavonor;

/**
 * Provides performance stats for the indexer nearest neighbor searches
 */
public class SearchStats {

    // Stats to calculate before each search
    private long startNanos;

    // Timing for the first search
    private long initialNanos;

    // Peak timing for all searches after the initial search
    private long maxNanos;

    // Stats to tabulate during each search
    private int minIterations = Integer.MAX_VALUE;
    private int maxIterations = 0;
    private int timedRuns = 0;
    private int totalIterations = 0;
    private int currentIterations = 0;
    private int initialIterations = 0;
    private int lastIterations = 0;
    private int candidateCount = 0;
    private int multipleCandidateCount = 0;
    private int maxCandidates = 0;
    private int expensiveOpCount = 0;
    private long totalNanos = 0;
    private long minNanos = Long.MAX_VALUE;
    private boolean hasInitial = false;

    /**
     * Describes the candidate list that was searched
     *
     * @return An abbreviated candidate list description
     */
    public String describeCandidates() {
        return "Candidates :: any: " + candidateCount + ", multiple: " + multipleCandidateCount + ", max: " + maxCandidates + ", expensive ops: " + expensiveOpCount;
    }

    /**
     * Describes the number of iterations that a search had to perform
     *
     * @return Abbreviated searching iterations description
     */
    public String describeIterations() {
        return "Iterations :: initial: " + initialIterations + ", min: " + minIterations + ", max: " + maxIterations + ", average: " + ((double) totalIterations / timedRuns);
    }

    /**
     * Starts recording the time taken to execute a search
     */
    void startTiming() {
        startNanos = System.nanoTime();
    }

    /**
     * Stops timing the search and stores the calculated statistics
     */
    void stopTiming() {
        // Elapsed time in microseconds
        long elapsedNanos = (System.nanoTime() - startNanos) / 1000;
        // The first search is kept apart and excluded from min, max and average. Until a second
        // search runs, timedRuns is 0, so the averages print as NaN and the minimums keep their
        // MAX_VALUE start values.
        if (hasInitial) {
            totalIterations += currentIterations;
            timedRuns++;
            maxIterations = Math.max(currentIterations, maxIterations);
            minIterations = Math.min(currentIterations, minIterations);
            totalNanos += elapsedNanos;
            maxNanos = Math.max(elapsedNanos, maxNanos);
            minNanos = Math.min(elapsedNanos, minNanos);
        } else {
            initialIterations = currentIterations;
            initialNanos = elapsedNanos;
            hasInitial = true;
        }
        lastIterations = currentIterations;
        // This resets the per-search counter that countIteration increments for the next search.
        currentIterations = 0;
    }

    /**
     * Describes the time taken to execute a search
     *
     * @return Abbreviated timing to describe a search
     */
    public String describeTiming() {
        return "Timing :: initial: " + initialNanos + "μs, min: " + minNanos + "μs, max: " + maxNanos + "μs, average: " + ((double) totalNanos / timedRuns) + "μs";
    }

    /**
     * Increments the number of iterations of the current search that have been performed
     */
    void countIteration() {
        currentIterations++;
    }

    /**
     * Gets called when candidates have been selected for consideration
     *
     * @param numCandidates the number of candidates that were selected for consideration
     */
    void recordCandidates(int numCandidates) {
        // Searches with no candidates are not counted. multipleCandidateCount counts searches with
        // at least two.
        if (numCandidates > 0) {
            candidateCount++;
            multipleCandidateCount += (numCandidates > 1) ? 1 : 0;
            if (numCandidates > maxCandidates)
                maxCandidates = numCandidates;
        }
    }

    /**
     * Increments the number of expensive operations that have been performed by a search
     */
    void countExpensiveOp() {
        expensiveOpCount += 1;
    }
}
