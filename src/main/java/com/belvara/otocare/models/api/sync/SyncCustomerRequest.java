/*
 * Gathers everything one customer sync carries into a single object: the customer id and profile,
 * plus one list per kind of record. The lists mix sync models from this package with database and
 * other API models. Each reference field stays null until it is filled, and nothing here links
 * entries across lists.
 */
package com.belvara.otocare.models.api.sync;

import com.belvara.otocare.models.api.goxc.GoxcResponse;
import com.belvara.otocare.models.api.inbox.MessageResponse;
import com.belvara.otocare.models.db.ClaimPanel;
import com.belvara.otocare.models.db.ClaimProgress;
import com.belvara.otocare.models.db.ClaimReport;
import com.belvara.otocare.models.db.ClaimWorkshop;
import com.belvara.otocare.models.db.ParkingReminder;
import com.belvara.otocare.models.db.Vehicle;

import java.util.ArrayList;

/**
 * Request Master
 */
public class SyncCustomerRequest {

    public String CustomerId;
    public SyncCustomerProfile CustomerProfile;
    public ArrayList<Vehicle> Vehicles;
    public ArrayList<SyncVehicleService> Service;
    public ArrayList<SyncFuel> Fuel;
    public ArrayList<SyncSimInfo> SimInfo;
    public ArrayList<SyncInsuranceResponse> Insurance;
    /**
     * Messages and Inbox are two separate lists that share the MessageResponse type.
     */
    public ArrayList<MessageResponse> Messages;
    public ArrayList<MessageResponse> Inbox;
    public ArrayList<ClaimReport> ClaimReport;
    public ArrayList<ClaimWorkshop> ClaimWorkshop;
    public ArrayList<ClaimPanel> ClaimPanel;
    public ArrayList<ClaimProgress> ClaimProgress;
    public ArrayList<ParkingReminder> Parking;
    public ArrayList<SyncEventReminder> EventReminder;
    public ArrayList<SyncEmergencyRequestHistory> Gasi;
    public ArrayList<SyncCustomerGOD> ManageOrder;
    public ArrayList<GoxcResponse> Goxc;

    /**
     * Boxed Integer, so an absent value reads as null rather than defaulting to zero.
     */
    public Integer NewLastSyncDate;
}
