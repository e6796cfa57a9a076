package com.drarorio.sdk.wrappers;

/**
 * The driver and vehicle whose journeys telematics records, and whether it is active.
 */
public class FloTelematicsContext {

    private final String driverId;
    private final String vehicleId;
    private final boolean active;

    public FloTelematicsContext(String driverId, String vehicleId, boolean active) {
        this.driverId = driverId;
        this.vehicleId = vehicleId;
        this.active = active;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public boolean isActive() {
        return active;
    }
}
