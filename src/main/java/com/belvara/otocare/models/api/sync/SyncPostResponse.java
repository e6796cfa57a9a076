/*
 * Reply to a sync post, with one list per record kind whose entries hold only the identifiers of
 * the synced rows. The Javadoc on each identifier says whether it is known both locally and
 * remotely or only locally. Local-only ids sit beside a shared one, such as ClaimNumber or
 * InsuranceID, which links them back. All nested entry classes are private and non-static, so code
 * outside this class can read the list fields but cannot name their element types.
 */
package com.belvara.otocare.models.api.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Master
 */
public class SyncPostResponse  {

    public String CustomerId;

    public CustomerProfileRes CustomerProfile;

    public List<VehiclesRes> Vehicles;

    public List<SimInfoRes> SimInfo;

    public List<SimImageRes> SimImage;

    public List<StnkImageRes> StnkImage;

    public List<FuelRes> Fuel;

    public List<ServiceRes> Service;

    public List<InsuranceRes> Insurance;

    public List<InboxRes> Inbox;

    public List<ParkingRes> Parking;

    public List<ClaimReportRes> ClaimReport;

    public List<ClaimWorkshopRes> ClaimWorkshop;

    public List<ClaimPanelRes> ClaimPanel;

    public List<ClaimProgressRes> ClaimProgress;

    public List<EventReminderRes> EventReminder;

    public List<GasiRes> Gasi;

    /**
     * Unlike the other lists, this one holds full order records rather than id-only entries.
     */
    public List<SyncCustomerGOD> ManageOrder;

    /**
     * Matches a synced emergency request by RequestID, the same key used by
     * SyncEmergencyRequestHistory in the request.
     */
    private class GasiRes {
        /**
         * Local + Remote
         */
        public String RequestID;
    }

    /**
     * EventID is a String here, while the request side sends it as a long in SyncEventReminder.
     */
    private class EventReminderRes {
        /**
         * Only Local
         */
        public String EventID;
    }

    /**
     * Progress rows pair the shared ClaimNumber with a local-only ProgressID, so both are needed
     * to match a row.
     */
    private class ClaimProgressRes {
        /**
         * Local + Remote
         */
        public String ClaimNumber;
        /**
         * Only Local
         */
        public String ProgressID;
    }

    /**
     * Same pattern as progress: shared ClaimNumber plus a local-only PanelID.
     */
    private class ClaimPanelRes {
        /**
         * Local + Remote
         */
        public String ClaimNumber;
        /**
         * Only Local
         */
        public String PanelID;
    }

    /**
     * Same pattern: shared ClaimNumber plus a local-only WorkshopID.
     */
    private class ClaimWorkshopRes {
        /**
         * Local + Remote
         */
        public String ClaimNumber;
        /**
         * Only Local
         */
        public String WorkshopID;
    }

    /**
     * Claim reports need only the shared ClaimNumber.
     */
    private class ClaimReportRes {
        /**
         * Local + Remote
         */
        public String ClaimNumber;
    }

    /**
     * Carries the shared InsuranceID together with its coverage entries, which have no shared ids
     * of their own.
     */
    private class InsuranceRes {
        /**
         * Local + Remote
         */
        public String InsuranceID;

        public ArrayList<InsuranceCoverageRes> InsuranceCoverage;

        /**
         * Every field of this nested entry is local-only, so a coverage row is matched only
         * through the enclosing InsuranceID.
         */
        class InsuranceCoverageRes {
            /**
             * Only Local, Use InsuranceID to link
             */
            public String InsuranceCoverageTypeId;
            /**
             * Only Local, Use InsuranceID to link
             */
            public String InterestId;
            /**
             * Only Local, Use InsuranceID to link
             */
            public String BeginDate;
            /**
             * Only Local, Use InsuranceID to link
             */
            public String EndDate;
        }
    }

    /**
     * A shared ServiceID plus a local-only ServiceTypeId.
     */
    private class ServiceRes {
        /**
         * Local + Remote
         */
        public String ServiceID;
        /**
         * Only Local
         */
        public String ServiceTypeId;
    }

    /**
     * Fuel entries need only the shared FuelID.
     */
    private class FuelRes {
        /**
         * Local + Remote
         */
        public String FuelID;
    }

    private class StnkImageRes {
        /**
         * Local + Remote
         */
        public String StnkImageID;
    }

    private class SimImageRes {
        /**
         * Local + Remote
         */
        public String SimIageID;
    }

    private class SimInfoRes {
        /**
         * Local + Remote
         */
        public String SimInfoID;
    }

    /**
     * The entries from here down carry a single local-only id each.
     */
    private class VehiclesRes {
        /**
         * Local
         */
        public String VehicleID;
    }

    private class CustomerProfileRes {
        /**
         * Local
         */
        public String CustomerID;
    }

    private class InboxRes {
        /**
         * Local
         */
        public String MessageID;
    }

    private class ParkingRes {
        /**
         * Local
         */
        public String ParkingID;
    }
}
