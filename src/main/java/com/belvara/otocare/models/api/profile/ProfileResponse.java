/*
 * Carries one profile sync reply: a customer id and profile, a new last-sync value, and one list
 * per record kind, such as vehicles, parking, events, claims, fuel, service, insurance, messages
 * and orders. Fields are public and default to null, so any list left unset must be checked before
 * iterating.
 */
package com.belvara.otocare.models.api.profile;

import com.belvara.otocare.models.api.goxc.GoxcResponse;
import com.belvara.otocare.models.api.inbox.MessageResponse;
import com.belvara.otocare.models.api.sync.SyncCustomerGOD;
import com.belvara.otocare.models.api.sync.SyncCustomerProfile;
import com.belvara.otocare.models.api.sync.SyncEmergencyResponse;
import com.belvara.otocare.models.api.sync.SyncEventReminder;
import com.belvara.otocare.models.api.sync.SyncFuel;
import com.belvara.otocare.models.api.sync.SyncInsuranceResponse;
import com.belvara.otocare.models.api.sync.SyncSimInfo;
import com.belvara.otocare.models.api.sync.SyncVehicleService;
import com.belvara.otocare.models.api.sync.SyncWorkshopRating;
import com.belvara.otocare.models.db.ClaimPanel;
import com.belvara.otocare.models.db.ClaimProgress;
import com.belvara.otocare.models.db.ClaimReport;
import com.belvara.otocare.models.db.ClaimWorkshop;
import com.belvara.otocare.models.db.ParkingReminder;
import com.belvara.otocare.models.db.Vehicle;

import java.util.ArrayList;

public class ProfileResponse {
    /**
     * Boxed Integer, so it stays null when no value was set instead of reading as zero.
     */
    public Integer NewLastSyncDate;
    public String CustomerId;
    public SyncCustomerProfile CustomerProfile;
    /**
     * Vehicles and the claim and parking lists use database model types, while most other lists
     * use sync types.
     */
    public ArrayList<Vehicle> Vehicles;
    public ArrayList<ParkingReminder> Parking;
    public ArrayList<SyncEventReminder> EventReminder;
    public ArrayList<ClaimReport> ClaimReport;
    public ArrayList<ClaimWorkshop> ClaimWorkshop;
    public ArrayList<ClaimPanel> ClaimPanel;
    public ArrayList<ClaimProgress> ClaimProgress;
    public ArrayList<SyncSimInfo> SimInfo;
    public ArrayList<SyncFuel> Fuel;
    public ArrayList<SyncVehicleService> Service;
    public ArrayList<SyncInsuranceResponse> Insurance;
    public ArrayList<SyncEmergencyResponse> RequestGasi;
    public ArrayList<SyncWorkshopRating> WorkshopRating;
    /**
     * Messages and Inbox share the MessageResponse element type but are kept as separate lists.
     */
    public ArrayList<MessageResponse> Messages;
    public ArrayList<MessageResponse> Inbox;
    public ArrayList<GoxcResponse> Goxc;
    public ArrayList<SyncCustomerGOD> ManageOrder;
}
