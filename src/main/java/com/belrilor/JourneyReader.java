/*
 * Reads every row of the journey table into GalneTor summaries wrapped with two flags.
 * queryJourneys opens and closes the cursor, and readJourneys maps each row column by column.
 * Values are turned into nullable types through helpers, so missing or zero data stays unset in
 * the summary. SummaryBuilder.buildSummary assembles each summary. readJourneys then adds the sync
 * flag and a tag history list sized from a stored count. getDate is public and also used by
 * PartReader.
 */
package com.belrilor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalrovia.migration.GalneTorWrapper;
import com.drarorio.api.v3.definition.data.BasicLatLon;
import com.drarorio.api.v3.definition.data.BoundingBox;
import com.drarorio.api.v3.definition.data.LocationInfo;
import com.drarorio.api.v3.definition.services.GalneTor;
import com.drarorio.api.v3.definition.services.TagDetails;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JourneyReader {

    /**
     * The cursor is closed after readJourneys has consumed it, so the returned list holds no
     * cursor reference.
     */
    public static List<GalneTorWrapper> queryJourneys(SQLiteDatabase db) {
        try (Cursor cursor = db.query("journey", null, null, null, null, null, null, null)) {
            return readJourneys(cursor);
        }
    }

    /**
     * SQL NULL and a stored 0.0 both become null; for example a distance of 0.0 is left unset in
     * the summary rather than written as zero.
     */
    private static Double getNullableDouble(Cursor cursor, int index) {
        return cursor.isNull(index)
                ? null
                : nullIfDefault(cursor.getDouble(index), 0d);
    }

    /**
     * Same rule for longs: NULL or 0 gives null, so a zero duration counts as unknown.
     */
    private static Long getNullableLong(Cursor cursor, int index) {
        return cursor.isNull(index)
                ? null
                : nullIfDefault(cursor.getLong(index), 0L);
    }

    /**
     * Column indexes are looked up once before the loop and reused for every row.
     */
    private static List<GalneTorWrapper> readJourneys(Cursor cursor) {
        List<GalneTorWrapper> result = new ArrayList<>();
        // Cursor.getColumnIndex returns -1 when a column name is absent, so every name below must
        // exist in the journey table.
        final int clientIdColumn = cursor.getColumnIndex("id");
        final int dateColumn = cursor.getColumnIndex("date");
        final int distanceColumn = cursor.getColumnIndex("distance");
        final int durationColumn = cursor.getColumnIndex("duration");
        final int localDateColumn = cursor.getColumnIndex("localDate");
        final int localDistanceColumn = cursor.getColumnIndex("localDistance");
        final int localDurationColumn = cursor.getColumnIndex("localDuration");
        final int scoreColumn = cursor.getColumnIndex("score");
        // The "synced" column supplies the readyToSync flag, which is set on the summary after it
        // is built.
        final int readyToSyncColumn = cursor.getColumnIndex("synced");
        final int validColumn = cursor.getColumnIndex("valid");
        final int journeyTypeColumn = cursor.getColumnIndex("journeyTypeTag");
        final int journeyNameColumn = cursor.getColumnIndex("journeyName");
        final int timeOnCallColumn = cursor.getColumnIndex("timeOnCall");
        final int autoTagColumn = cursor.getColumnIndex("autoJourneyTypeTag");
        final int driverIdColumn = cursor.getColumnIndex("driverId");
        final int deviceIdColumn = cursor.getColumnIndex("deviceId");
        final int vehicleIdColumn = cursor.getColumnIndex("vehicleId");
        final int tagLockedColumn = cursor.getColumnIndex("tagLocked");
        final int skeletalColumn = cursor.getColumnIndex("skeletal");
        final int journeyTrialStateColumn = cursor.getColumnIndex("journeyTrialState");
        final int boundingBoxNELatColumn = cursor.getColumnIndex("boundingBoxNELat");
        final int boundingBoxNELonColumn = cursor.getColumnIndex("boundingBoxNELon");
        final int boundingBoxSWLatColumn = cursor.getColumnIndex("boundingBoxSWLat");
        final int boundingBoxSWLonColumn = cursor.getColumnIndex("boundingBoxSWLon");
        final int startLatColumn = cursor.getColumnIndex("startLat");
        final int startLonColumn = cursor.getColumnIndex("startLon");
        final int endLatColumn = cursor.getColumnIndex("endLat");
        final int endLonColumn = cursor.getColumnIndex("endLon");
        // The "voided" column feeds the voided flag.
        final int votedColumn = cursor.getColumnIndex("voided");
        final int tagLockedDateColumn = cursor.getColumnIndex("tagLockedDate");
        final int minDistanceTravelledColumn = cursor.getColumnIndex("minDistanceTravelled");
        final int minSpeedReachedColumn = cursor.getColumnIndex("minSpeedReached");
        final int historyTagCountColumn = cursor.getColumnIndex("tagHistoryCount");

        while (cursor.moveToNext()) {

            String clientId = cursor.getString(clientIdColumn);
            Date date = getDate(cursor, dateColumn);
            Double distance = getNullableDouble(cursor, distanceColumn);
            Long duration = getNullableLong(cursor, durationColumn);
            // Unlike date, this is not read through getDate, so a stored 0 becomes a Date at epoch
            // 0 instead of null.
            Date localDate = cursor.isNull(localDateColumn)
                    ? null
                    : new Date(cursor.getLong(localDateColumn));
            // No nullIfDefault here: a stored 0.0 local distance is kept as 0.0, while distance
            // above would become null.
            Double localDistance = cursor.isNull(localDistanceColumn)
                    ? null
                    : cursor.getDouble(localDistanceColumn);
            Long localDuration = cursor.isNull(localDurationColumn)
                    ? null
                    : cursor.getLong(localDurationColumn);
            Double score = getNullableDouble(cursor, scoreColumn);
            // Integer flags count as true only when exactly 1; a stored 2 reads as false.
            boolean valid = cursor.getInt(validColumn) == 1;
            int journeyType = cursor.getInt(journeyTypeColumn);
            String journeyName = cursor.getString(journeyNameColumn);
            long timeOnCall = cursor.getLong(timeOnCallColumn);
            int autoJourneyType = cursor.getInt(autoTagColumn);
            String driverId = cursor.getString(driverIdColumn);
            String deviceId = cursor.getString(deviceIdColumn);
            String vehicleId = cursor.getString(vehicleIdColumn);
            boolean tagLocked = cursor.getInt(tagLockedColumn) == 1;
            boolean skeletal = cursor.getInt(skeletalColumn) == 1;
            int journeyTrialState = cursor.getInt(journeyTrialStateColumn);

            Double boundingBoxNELat = cursor.isNull(boundingBoxNELatColumn)
                    ? null
                    : cursor.getDouble(boundingBoxNELatColumn);
            Double boundingBoxNELon = cursor.isNull(boundingBoxNELonColumn)
                    ? null
                    : cursor.getDouble(boundingBoxNELonColumn);
            Double boundingBoxSWLat = cursor.isNull(boundingBoxSWLatColumn)
                    ? null
                    : cursor.getDouble(boundingBoxSWLatColumn);
            Double boundingBoxSWLon = cursor.isNull(boundingBoxSWLonColumn)
                    ? null
                    : cursor.getDouble(boundingBoxSWLonColumn);
            // A box is built only when all four corners are non-null; if any coordinate is missing
            // the box stays null and buildSummary leaves it unset.
            BoundingBox boundingBox = null;
            if (boundingBoxNELat != null
                    && boundingBoxNELon != null
                    && boundingBoxSWLat != null
                    && boundingBoxSWLon != null) {
                boundingBox = new BoundingBox();
                boundingBox.setNorthEast(new BasicLatLon(boundingBoxNELat, boundingBoxNELon));
                boundingBox.setSouthWest(new BasicLatLon(boundingBoxSWLat, boundingBoxSWLon));
            }

            // Start and end location
            Double startLat = cursor.isNull(startLatColumn)
                    ? null
                    : cursor.getDouble(startLatColumn);
            Double startLon = cursor.isNull(startLonColumn)
                    ? null
                    : cursor.getDouble(startLonColumn);
            Double endLat = cursor.isNull(endLatColumn)
                    ? null
                    : cursor.getDouble(endLatColumn);
            Double endLon = cursor.isNull(endLonColumn)
                    ? null
                    : cursor.getDouble(endLonColumn);


            boolean voided = cursor.getInt(votedColumn) == 1;
            Date tagLockedDate = getDate(cursor, tagLockedDateColumn);

            boolean readyToSync = cursor.getInt(readyToSyncColumn) == 1;

            // Both LocationInfo objects are always created, but one gets a location only when its
            // latitude and longitude are both present; buildSummary skips any without a location.
            LocationInfo startLocationInfo = new LocationInfo();
            if (startLat != null && startLon != null) {
                startLocationInfo.setLocation(new BasicLatLon(startLat, startLon));
            }
            LocationInfo endLocationInfo = new LocationInfo();
            if (endLat != null && endLon != null) {
                endLocationInfo.setLocation(new BasicLatLon(endLat, endLon));
            }

            boolean minDistanceTravelledReached = cursor.getInt(minDistanceTravelledColumn) == 1;
            boolean minSpeedReached = cursor.getInt(minSpeedReachedColumn) == 1;

            // The first argument is the server id, passed as null, so the summary gets no server
            // id from this reader.
            GalneTor summary = SummaryBuilder.buildSummary(null, clientId, date,
                    distance, duration,
                    localDate, localDistance, localDuration, score, valid,
                    journeyType, journeyName,
                    timeOnCall, autoJourneyType,
                    driverId, deviceId, vehicleId, tagLocked, skeletal, journeyTrialState,
                    boundingBox,
                    startLocationInfo, endLocationInfo,
                    voided, tagLockedDate
            );

            // The sync flag is applied here because buildSummary has no parameter for it.
            summary.setSyncReady(readyToSync);

            List<TagDetails> tagDetails = new ArrayList<>();

            // Only the count of history entries is stored, so the list gets that many
            // default-constructed TagDetails; for a count of 3 the history has size 3 with empty
            // entries.
            int historyTagCount = cursor.getInt(historyTagCountColumn);

            for (int i = 0; i < historyTagCount; i++) {
                tagDetails.add(new TagDetails());
            }

            summary.setTagHistory(tagDetails);

            // The two minimum-threshold flags travel beside the summary in the wrapper, not inside
            // it.
            result.add(new GalneTorWrapper(summary, minDistanceTravelledReached, minSpeedReached));
        }

        return result;
    }

    /**
     * Returns null for both SQL NULL and 0, so 0 never turns into an epoch date; a stored
     * 1500000000000 becomes new Date(1500000000000L).
     */
    public static Date getDate(Cursor cursor, int index) {
        Long longDate = cursor.isNull(index)
                ? null
                : cursor.getLong(index);

        return longDate == null || longDate == 0L
                ? null
                : new Date(longDate);
    }


    /**
     * Compares with equals, so the boxed types must match; Double -0.0 is not equal to 0.0 and is
     * kept rather than nulled.
     */
    private static <T extends Number> T nullIfDefault(T value, T defaultValue) {
        return value == null || value.equals(defaultValue) ? null : value;
    }
}
