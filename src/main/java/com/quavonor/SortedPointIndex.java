package com.quavonor;

import com.veltevex.NamedGeofence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Provides a point index that uses a sorted list of points to locate nearby items
 */
public class SortedPointIndex implements PointIndex {

    // All points currently in the index
    private final NamedGeofence[] points;

    // The max degree radius is calculated from the max target radius at construction
    private final double maxDegreeRadius;

    // A list of the latest nearby elements that were found
    private ArrayList<NamedGeofence> matches = new ArrayList<>();

    // The current index of the search to start from the next time a locate operation is issued
    private int cursor = 0;

    // The search statistics the previous search as well as cumulative totals for all previous searches
    private final SearchStats stats;

    /**
     * Creates a new sorted point index using a list of points to provide an initial population
     *
     * @param initial The initial points to insert into the empty index
     */
    public SortedPointIndex(final List<NamedGeofence> initial) {
        stats = new SearchStats();
        // Initialize the nodes list
        points = initial.toArray(new NamedGeofence[]{});
        // Sorted by latitude, so points within a latitude band are contiguous in the array.
        Arrays.sort(points, new DistanceComparator());
        // Determine the maximum target radius
        double maxRadius = 0;
        for (NamedGeofence point : points)
            maxRadius = Math.max(maxRadius, point.getRadius());
        // Convert the max target radius to a maximum seek radius and normalize the units from meters to be similar to degrees (1 / 111111)
        maxDegreeRadius = maxRadius * 9.000009000009e-06;
    }

    /**
     * From one or more selected elements whose latitude +/- max radius includes the current point
     * returns the first one whose radius contains the location or null if none can be found
     *
     * @param latitude  The latitude of the location
     * @param longitude The longitude of the location
     * @return The matching point or null if none could be found
     */
    private NamedGeofence findClosest(double latitude, double longitude) {
        if (matches.size() > 0) {
            stats.recordCandidates(matches.size());
            // Meters per degree of longitude shrink with cos(latitude). For example, at 60° this
            // is about 55555.5.
            double mpdX = Math.cos(Math.toRadians(latitude)) * 111111;
            for (NamedGeofence match : matches) {
                // The longitude gap alone is a cheap pre-filter before the full distance check.
                double rx = Math.abs((match.getLongitude() - longitude) * mpdX);
                if (rx <= match.getRadius()) {
                    stats.countExpensiveOp();
                    // getDistance is the latitude gap in degrees, set by considerPoint. This must
                    // run after scanAround for the same latitude.
                    double ry = match.getDistance() * 111111;
                    double d2 = ry * ry + rx * rx;
                    // Comparing squared values avoids a square root. The first match in scan order
                    // is returned, not the closest.
                    if (d2 <= match.getRadius() * match.getRadius())
                        return match;
                }
            }
        }
        return null;
    }

    /**
     * Locates a point whose radius contains the location or null if none qualify
     *
     * @param latitude  The latitude of the center of the search
     * @param longitude The longitude of the center of the search
     * @return The matching point or null if none match the requirements
     */
    @Override
    public NamedGeofence findNearest(double latitude, double longitude) {
        stats.startTiming();
        scanAround(latitude);
        NamedGeofence found = findClosest(latitude, longitude);
        stats.stopTiming();

        return found;
    }

    /**
     * Scans outward from the current point returning any elements that lie within the max swath
     *
     * @param latitude Scan outward from the latitude looking at neighboring points
     */
    private void scanAround(double latitude) {
        // Scanning starts from the cursor left by the previous search, so nearby successive
        // queries need few iterations. An empty index scans nothing and finds nothing.
        matches.clear();
        int start = cursor;
        int forward = start;
        // The forward scan includes the start index and the backward scan begins just below it.
        // Each direction stops at the first point that is neither in range nor moves the cursor.
        while (forward < points.length && considerPoint(forward++, latitude)) {
        }
        int backward = start - 1;
        while (backward >= 0 && considerPoint(backward--, latitude)) {
        }
    }

    /**
     * Advances the cursor when required to ensure that it is always pointing somewhere in the candidate list
     *
     * @param index A candidate index to test if the cursor should be moved to this position
     * @return true if the cursor moved, false if not
     */
    private boolean advanceCursor(int index) {
        // Ties move the cursor too, so it ends on the point nearest in latitude seen so far.
        if (points[index].getDistance() <= points[cursor].getDistance()) {
            cursor = index;
            return true;
        }
        return false;
    }

    /**
     * Considers the point at index, moves the cursor if the node is a better starting location
     * and adds it to the nearby range if it is close enough for inclusion
     *
     * @param index    The index of the point being considered
     * @param latitude The scan origin point
     * @return true to keep scanning, false to stop scanning in this direction
     */
    private boolean considerPoint(int index, double latitude) {
        NamedGeofence pt = points[index];
        // This stores state on the shared point. An instance must not be searched from two threads
        // at once.
        pt.setDistance(Math.abs(pt.getLatitude() - latitude));
        boolean moved = advanceCursor(index);
        // collectIfInRange must be evaluated before the || so it runs even when the cursor moved.
        boolean keepScanning = collectIfInRange(index) || moved;
        stats.countIteration();
        return keepScanning;
    }

    /**
     * Checks to see if the point at the specified index is in the range that should be
     * explored in the second stage of the scan
     *
     * @param index The index of the point to collect
     * @return true if the point in at the index is with the range that should be explored independently
     */
    private boolean collectIfInRange(int index) {
        // Only the latitude gap is checked here. Longitude is tested later in findClosest.
        if (points[index].getDistance() <= maxDegreeRadius) {
            matches.add(points[index]);
            return true;
        }
        return false;
    }

    /**
     * Gets search statistics from the previous or latest search
     *
     * @return Search statistics from the previous or latest search
     */
    @Override
    public SearchStats getStats() {
        return stats;
    }
}
