/*
 * Holds one observed cell tower: its id, the time it was last seen, the coordinates recorded then
 * and a blacklist flag. It also converts lists of towers to and from a JSON array string for
 * persistence. Towers sort by timestamp, oldest first, and cache lookups match on the id string
 * alone.
 */
package com.elvenia;

import android.location.Location;

import com.symeria.DiagnosticLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellTower implements Comparable<CellTower> {

    private long timestamp;
    private String cellId;
    private double latitude, longitude;
    private boolean blacklisted;

    CellTower(String id, long time, Location location) {
        // A null location stores coordinates 0,0 rather than marking the position as unknown, and
        // a new tower always starts unblacklisted.
        this(id, time, location == null ? 0f : location.getLatitude(), location == null ? 0f : location.getLongitude(), false);
    }

    boolean sameTower(CellTower other) {
        return cellId.equals(other.getCellId());
    }

    CellTower(String id, long time, double latitude, double longitude, boolean isBlacklisted) {
        this.cellId = id;
        this.timestamp = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.blacklisted = isBlacklisted;
    }

    static String serializeAll(List<CellTower> towers) {
        try {
            JSONArray array = new JSONArray();

            for (CellTower tower : towers) {
                JSONObject object = new JSONObject();
                object.put("id", tower.cellId);
                object.put("timestamp", tower.timestamp);
                object.put("latitude", tower.latitude);
                object.put("longitude", tower.longitude);
                object.put("blacklisted", tower.blacklisted);
                array.put(object);
            }

            return array.toString();
        } catch (JSONException e) {
            DiagnosticLogger.error("CellTower", "Failed to serialise tower cache");
            return "";
        }
    }

    boolean matchesId(String id) {
        return cellId.equals(id);
    }

    static List<CellTower> deserializeAll(String serialization) {
        List<CellTower> towers = new ArrayList<>();
        // A null input, such as when nothing has been stored yet, gives an empty list without
        // logging an error.
        if (serialization != null)
            try {
                JSONArray array = new JSONArray(serialization);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);

                    towers.add(new CellTower(
                            obj.getString("id"),
                            obj.getLong("timestamp"),
                            obj.getDouble("latitude"),
                            obj.getDouble("longitude"),
                            obj.getBoolean("blacklisted")
                    ));
                }
            } catch (JSONException e) {
                DiagnosticLogger.error("CellTower", "Failed to deserialise tower cache");
                // Clearing makes the result all-or-nothing: one malformed or incomplete element
                // discards every tower already parsed before it.
                towers.clear();
            }
        return towers;
    }

    @Override
    public int compareTo(CellTower o) {
        // Orders by timestamp ascending, and equal times compare as 0, so sorting puts the least
        // recently seen tower first.
        return Long.compare(timestamp, o.timestamp);
    }

    String getCellId() {
        return cellId;
    }

    void setBlacklisted(boolean blacklisted) {
        this.blacklisted = blacklisted;
    }

    boolean isExpired(long time) {
        return time - timestamp >= Long.MAX_VALUE;
    }

    double getLatitude() {
        return latitude;
    }

    void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    double getLongitude() {
        return longitude;
    }

    long getTimestamp() {
        return timestamp;
    }

    boolean isBlacklisted() {
        return blacklisted;
    }
}
