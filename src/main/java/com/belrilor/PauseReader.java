/*
 * Reads every PauseRecord row into a TripRecord. queryPauses opens the cursor over the whole table
 * and closes it once readPauses has built the list. readPauses resolves each column index once by
 * name, then converts every row field by field. The sync state is reduced to a boolean by
 * comparing against SyncAction.SYNCED. The end cause is turned into a DownloadTrigger from its
 * stored integer code. Only the device and server ids are checked for NULL; all other columns are
 * read directly as numbers.
 */
package com.belrilor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortatia.DownloadTrigger;
import com.dortatia.SyncAction;
import com.dortatia.TripRecord;

import java.util.ArrayList;
import java.util.List;

public class PauseReader {

    /**
     * No selection or ordering, so pauses come back in the database's default row order.
     */
    public static List<TripRecord> queryPauses(SQLiteDatabase db) {
        try (Cursor cursor = db.query("PauseRecord", null, null, null, null, null, null, null)) {
            return readPauses(cursor);
        }
    }

    /**
     * Builds one TripRecord per cursor row; an empty table yields an empty list.
     */
    private static List<TripRecord> readPauses(Cursor cursor) {
        List<TripRecord> trips = new ArrayList<>();

        final int pauseIdColumn = cursor.getColumnIndex("PauseId");
        final int serverIdColumn = cursor.getColumnIndex("server_id");
        final int deviceIdColumn = cursor.getColumnIndex("DeviceId");
        // This column stores a sync type id, not a plain boolean.
        final int readyToSyncColumn = cursor.getColumnIndex("PauseDirtySyncedType");
        final int actionTypeColumn = cursor.getColumnIndex("PauseActionType");
        final int autoManualTypeColumn = cursor.getColumnIndex("PauseAutoManualType");
        final int startTimestampColumn = cursor.getColumnIndex("StartTime");
        final int durationStartTimestampColumn = cursor.getColumnIndex("DurationStartTime");
        final int endTimestampColumn = cursor.getColumnIndex("EndTime");
        final int startBatteryStatusColumn = cursor.getColumnIndex("StartBatteryStatus");
        final int endBatteryStatusColumn = cursor.getColumnIndex("EndBatteryStatus");
        final int startBatteryStatusTHColumn = cursor.getColumnIndex("StartBatteryStatusTH");
        final int endBatteryStatusTHColumn = cursor.getColumnIndex("EndBatteryStatusTH");
        final int pauseEndCauseColumn = cursor.getColumnIndex("pause_end_cause");

        while (cursor.moveToNext()) {

            int pauseId = cursor.getInt(pauseIdColumn);
            // Both string ids are explicitly mapped to null when the column is SQL NULL.
            String deviceId = cursor.isNull(deviceIdColumn)
                    ? null
                    : cursor.getString(deviceIdColumn);
            String serverId = cursor.isNull(serverIdColumn)
                    ? null
                    : cursor.getString(serverIdColumn);
            // True only when the stored id equals the SYNCED type id; every other id, including
            // other sync states, gives false.
            boolean isSynced = cursor.getInt(readyToSyncColumn) == SyncAction.SYNCED.getTypeId();
            int actionType = cursor.getInt(actionTypeColumn);
            int autoManualType = cursor.getInt(autoManualTypeColumn);
            // Start, duration-start and end times are kept as raw long values with no conversion
            // to Date.
            long startTimestamp = cursor.getLong(startTimestampColumn);
            long durationStartTimestamp = cursor.getLong(durationStartTimestampColumn);
            long endTimestamp = cursor.getLong(endTimestampColumn);
            // Battery readings and their TH counterparts are read as doubles without any null
            // check.
            double startBatteryStatus = cursor.getDouble(startBatteryStatusColumn);
            double endBatteryStatus = cursor.getDouble(endBatteryStatusColumn);
            double startBatteryStatusTH = cursor.getDouble(startBatteryStatusTHColumn);
            double endBatteryStatusTH = cursor.getDouble(endBatteryStatusTHColumn);
            // The stored integer end cause is converted through DownloadTrigger.fromCode before
            // reaching the record.
            DownloadTrigger downloadEndCause = DownloadTrigger.fromCode(cursor.getInt(pauseEndCauseColumn));

            // Argument order differs from the read order: serverId comes before pauseId here.
            TripRecord trip = new TripRecord(serverId,
                    pauseId,
                    deviceId,
                    isSynced,
                    actionType,
                    autoManualType,
                    startTimestamp,
                    durationStartTimestamp,
                    endTimestamp,
                    startBatteryStatus,
                    endBatteryStatus,
                    startBatteryStatusTH,
                    endBatteryStatusTH,
                    downloadEndCause
            );
            trips.add(trip);
        }
        return trips;
    }
}
