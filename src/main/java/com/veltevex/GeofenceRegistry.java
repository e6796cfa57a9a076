/*
 * Builds lookup structures from a geofeatures response. For each geofeature with an entry/exit
 * definition, its circular entries are added to a list as NamedGeofence objects tagged with the
 * geofeature id, and its circular exits go into a map keyed by that id. Geofences without a
 * circular shape are skipped. A null or incomplete response leaves both collections empty and the
 * timestamp at 0.
 */
package com.veltevex;

import com.drarorio.api.v3.definition.services.EntryExitGeofeature;
import com.drarorio.api.v3.definition.services.Geofeature;
import com.drarorio.api.v3.definition.services.GeofeaturesResponse;
import com.drarorio.api.v3.definition.services.Geofence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeofenceRegistry {

    private List<NamedGeofence> geofences = new ArrayList<>();
    private Map<String, GeofenceCircle> geofencesByName = new HashMap<>();
    /**
     * Zero means no usable response was given; otherwise it holds the response's updatedAt value.
     */
    private long timestamp = 0;

    public GeofenceRegistry(GeofeaturesResponse geofeaturesResponse) {
        // Both updatedAt and the geofeature list must be set, or nothing is loaded.
        if (geofeaturesResponse != null && geofeaturesResponse.isSetUpdatedAt() && geofeaturesResponse.isSetGeofeatures()) {
            for (Geofeature geofence: geofeaturesResponse.getGeofeatures()) {
                if (geofence.getDefinition().isSetEntryExitGeofeature()) {
                    addEntries(geofence.getGeofeatureId(), geofence.getDefinition().getEntryExitGeofeature());
                    addExits(geofence.getGeofeatureId(), geofence.getDefinition().getEntryExitGeofeature());
                }
            }
            this.timestamp = geofeaturesResponse.getUpdatedAt();
        }
    }

    private void addEntries(String name, EntryExitGeofeature geofence) {
        for (Geofence entry : geofence.getEntries()) {
            if (entry.isSetCircularGeofence())
                this.geofences.add(new NamedGeofence(name, entry.getCircularGeofence()));
        }
    }

    private void addExits(String name, EntryExitGeofeature geofence) {
        for (Geofence exit : geofence.getExits()) {
            if (exit.isSetCircularGeofence())
                this.geofencesByName.put(name, new GeofenceCircle(exit.getCircularGeofence()));
        }
    }

    /**
     * Returns the internal list itself, so changes callers make through it, such as setDistance,
     * are visible here.
     */
    public List<NamedGeofence> getGeofences() {
        return this.geofences;
    }

    public Map<String, GeofenceCircle> getGeofencesByName() {
        return this.geofencesByName;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

}
