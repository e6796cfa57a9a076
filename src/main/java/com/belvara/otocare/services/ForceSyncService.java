/*
 * Collects the records that are still marked unsynced (IsSync = 0) from the local tables it knows,
 * packs them into one request, posts it to the sync endpoint, and flags those rows as synced once
 * the server answers with a payload. start lets only one run happen at a time through a static
 * flag. On Android O and later it promotes the service to the foreground, then runs syncData on a
 * background thread, and the completion callback stops the service and clears the flag. While
 * syncData builds the request, it records one SyncDataMapping per table: a table name plus a WHERE
 * clause that picks out the rows it sent. The response listener replays these mappings as UPDATE
 * statements, so rows are flagged only after a successful round trip. The notification helpers
 * create the minimum-importance channel and notification that the foreground service shows.
 */
package com.belvara.otocare.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.generic.GenericResponse;
import com.belvara.otocare.models.api.goxc.GoxcResponse;
import com.belvara.otocare.models.api.inbox.MessageResponse;
import com.belvara.otocare.models.api.sync.SyncCustomerGOD;
import com.belvara.otocare.models.api.sync.SyncCustomerProfile;
import com.belvara.otocare.models.api.sync.SyncCustomerRequest;
import com.belvara.otocare.models.api.sync.SyncEmergencyRequestHistory;
import com.belvara.otocare.models.api.sync.SyncEventReminder;
import com.belvara.otocare.models.api.sync.SyncFuel;
import com.belvara.otocare.models.api.sync.SyncInsuranceResponse;
import com.belvara.otocare.models.api.sync.SyncPostResponse;
import com.belvara.otocare.models.api.sync.SyncSimInfo;
import com.belvara.otocare.models.api.sync.SyncVehicleService;
import com.belvara.otocare.models.db.ClaimPanel;
import com.belvara.otocare.models.db.ClaimProgress;
import com.belvara.otocare.models.db.ClaimReport;
import com.belvara.otocare.models.db.ClaimWorkshop;
import com.belvara.otocare.models.db.CustomerGardaOtoDigital;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.EmergencyRequestHistory;
import com.belvara.otocare.models.db.EventReminder;
import com.belvara.otocare.models.db.Fuel;
import com.belvara.otocare.models.db.GOXC;
import com.belvara.otocare.models.db.Insurance;
import com.belvara.otocare.models.db.InsuranceCoverage;
import com.belvara.otocare.models.db.Message;
import com.belvara.otocare.models.db.ParkingReminder;
import com.belvara.otocare.models.db.Service;
import com.belvara.otocare.models.db.SimInformation;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.internal.SyncDataMapping;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.api.XService;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the helpers inherited from XService throughout: db() for queries and updates, to() for
 * conversions, util() for empty checks, json() for (de)serialisation, service() for the HTTP call
 * and OnBackground for moving work off the calling thread.
 */
public class ForceSyncService extends XService {
    /**
     * Shared by every instance of the service. It is true from the moment a run begins until its
     * completion callback fires, so start commands that arrive during a run are ignored instead of
     * starting a parallel upload.
     */
    private static boolean isStart =false;

    @Override
    protected void start() {
        if (!isStart) {
            // Set before any background work is queued, so a second start arriving immediately
            // afterwards already sees the run as active.
            isStart = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The foreground notification is posted before the background work is scheduled,
                // so the service is already in the foreground while the sync runs.
                createActiveNotification();
            }
            // The callback's success value is ignored: the service stops and the flag clears
            // either way. After a failure, the rows keep IsSync = 0 and are picked up again on the
            // next start.
            OnBackground(() -> syncData(finished -> {
                stopSelf();
                isStart = false;
            }));
        }
    }

    /**
     * Builds the request table by table. send records whether anything needs uploading, and
     * syncDataMappings records how to flag each uploaded set. onTaskCompleted is called once:
     * immediately with true when nothing is pending, otherwise from the response listener with the
     * parsed success.
     */
    private void syncData(OnTaskCompleted onTaskCompleted) {
        String url = Constants.API_SYNC_DATA_URL;
        ArrayList<SyncDataMapping> syncDataMappings = new ArrayList<>();
        SyncCustomerRequest syncCustomerRequest = new SyncCustomerRequest();
        // The profile block assigns send outright, while every later block only sets it to true.
        // The profile therefore has to stay first, or its assignment could overwrite a true set by
        // an earlier table.
        boolean send = false;
        try {
            // The ORDER BY puts the row with the newest DateTimeUpdated first in the result.
            CustomerProfile customerProfile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (customerProfile != null) {
                send = customerProfile.IsSync == 0;
                // CustomerId is filled in even when the profile itself is already synced, so
                // uploads of other tables still carry the customer.
                syncCustomerRequest.CustomerId = customerProfile.CustomerID;
                if (send) {
                    SyncCustomerProfile syncCustomerProfile = new SyncCustomerProfile();
                    syncCustomerProfile.CustomerID = customerProfile.CustomerID;
                    syncCustomerProfile.DeviceId = customerProfile.DeviceId;
                    syncCustomerProfile.Name = customerProfile.Name;
                    syncCustomerProfile.Email = customerProfile.Email;
                    syncCustomerProfile.PhoneNumber = customerProfile.PhoneNumber;
                    syncCustomerProfile.Address = customerProfile.Address;
                    // Birth and licence dates use the compact day-month-year form without
                    // separators (5 March 1990 becomes "05031990"), unlike the timestamps below.
                    syncCustomerProfile.DateOfBirth = to()._string(customerProfile.DateOfBirth, "ddMMyyyy");
                    syncCustomerProfile.SimExpiredDate = to()._string(customerProfile.SimExpiredDate, "ddMMyyyy");
                    syncCustomerProfile.DateTimeCreated = to()._string(customerProfile.DateTimeCreated, "yyyy-MM-dd HH:mm:ss");
                    syncCustomerProfile.DateTimeUpdated = to()._string(customerProfile.DateTimeUpdated, "yyyy-MM-dd HH:mm:ss");
                    syncCustomerProfile.ImageURL = customerProfile.ProfileImageFile;
                    // Each nullable flag is copied only when it has a value; otherwise the request
                    // field keeps whatever default SyncCustomerProfile gives it.
                    if (customerProfile.IsEmailVerified != null) {
                        syncCustomerProfile.IsVerifiedEmail = customerProfile.IsEmailVerified;
                    }
                    if (customerProfile.IsPhoneNumberVerified != null) {
                        syncCustomerProfile.IsVerifiedSMS = customerProfile.IsPhoneNumberVerified;
                    }

                    if(customerProfile.Gender != null){
                        syncCustomerProfile.Gender = customerProfile.Gender;
                    }

                    if(customerProfile.IsActivatedAstraPay != null){
                        syncCustomerProfile.IsActivatedAstraPay = customerProfile.IsActivatedAstraPay;
                    }

                    syncCustomerRequest.CustomerProfile = syncCustomerProfile;

                    SyncDataMapping syncDataMapping = new SyncDataMapping();
                    syncDataMapping.setTableName("CustomerProfile");
                    // The clause flags every profile row updated at or before the timestamp that
                    // was sent. A row edited later carries a newer time and stays unsynced for the
                    // next run.
                    syncDataMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(syncCustomerProfile.DateTimeUpdated) + ")");
                    syncDataMappings.add(syncDataMapping);
                }
            }

            // Newest first, so vehicles.get(0) holds the largest DateTimeUpdated, which becomes
            // the cutoff for flagging.
            List<Vehicle> vehicles = db().getDataList(Vehicle.class, "SELECT * FROM Vehicle WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (vehicles != null) {
                if(vehicles.size() > 0) {
                    // set before building, so a failure part-way still sends what was collected
                    send = true;

                    syncCustomerRequest.Vehicles = new ArrayList<>();
                    for (Vehicle vehicle : vehicles) {
                        // Timestamps are normalised in place on the entity objects, which are then
                        // sent as they are. The empty check skips parsing for a missing value,
                        // which is left unchanged.
                        if(!util().isNullOrEmpty(vehicle.DateTimeCreated)) vehicle.DateTimeCreated = to()._string(to()._date(vehicle.DateTimeCreated), "yyyy-MM-dd HH:mm:ss");
                        if(!util().isNullOrEmpty(vehicle.DateTimeUpdated)) vehicle.DateTimeUpdated = to()._string(to()._date(vehicle.DateTimeUpdated), "yyyy-MM-dd HH:mm:ss");
                        syncCustomerRequest.Vehicles.add(vehicle);
                    }

                    SyncDataMapping syncDataMapping = new SyncDataMapping();
                    syncDataMapping.setTableName("Vehicle");
                    // The cutoff is read after the loop has rewritten get(0), so the clause
                    // compares against the normalised timestamp string.
                    syncDataMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(vehicles.get(0).DateTimeUpdated) + ")");
                    syncDataMappings.add(syncDataMapping);
                }
            }

            // These rows are flagged by order number rather than by a timestamp cutoff.
            List<CustomerGardaOtoDigital> catctinggods = db().getDataList(CustomerGardaOtoDigital.class, "SELECT * FROM CustomerGardaOtoDigital WHERE IsSync = 0 ORDER BY DATETIME(LastModified) DESC");
            if (catctinggods != null) {
                if(catctinggods.size() > 0) {
                    send = true;

                    syncCustomerRequest.ManageOrder = new ArrayList<>();

                    SyncDataMapping syncDataMapping = new SyncDataMapping();
                    syncDataMapping.setTableName("CustomerGardaOtoDigital");
                    // Accumulates the escaped order numbers as a comma-separated list for the IN
                    // clause.
                    String orderno = "";

                    for (int i = 0; i < catctinggods.size(); i++) {
                        SyncCustomerGOD customerGOD = new SyncCustomerGOD();
                        customerGOD.CustomerID = catctinggods.get(i).CustomerID;
                        customerGOD.OrderNo = catctinggods.get(i).OrderNo;
                        customerGOD.Email = catctinggods.get(i).Email;
                        customerGOD.ChassisNo = catctinggods.get(i).ChassisNo;
                        customerGOD.VehicleDescription = catctinggods.get(i).VehicleDescription;
                        customerGOD.VehicleYear = catctinggods.get(i).VehicleYear;
                        customerGOD.IsRenew = catctinggods.get(i).IsRenew;
                        customerGOD.OrderDate = to()._string(catctinggods.get(i).OrderDate,"yyyy-MM-dd HH:mm:ss");
                        // Each period bound goes through String.valueOf before the empty check,
                        // and the value itself is then formatted with the same timestamp pattern.
                        customerGOD.PeriodFrom = util().isNullOrEmpty(String.valueOf(catctinggods.get(i).PeriodFrom)) ? null : to()._string(catctinggods.get(i).PeriodFrom,"yyyy-MM-dd HH:mm:ss");
                        customerGOD.PeriodTo = util().isNullOrEmpty(String.valueOf(catctinggods.get(i).PeriodTo)) ? null : to()._string(catctinggods.get(i).PeriodTo,"yyyy-MM-dd HH:mm:ss");
                        // The %.0f format rounds the premium to a whole number with no decimals,
                        // so 1250.6 becomes "1251".
                        customerGOD.PremiumRate = String.format("%.0f", catctinggods.get(i).PremiumRate);
                        customerGOD.IsActive = catctinggods.get(i).IsActive;
                        customerGOD.LastModified = to()._string(catctinggods.get(i).LastModified,"yyyy-MM-dd HH:mm:ss");

                        orderno += Util.sqlEscapeString(catctinggods.get(i).OrderNo);

                        // The separator is added only when i is below size - 1, so three orders
                        // produce two commas and no trailing one.
                        if(i<catctinggods.size()-1){
                            orderno+=",";
                        }

                        syncCustomerRequest.ManageOrder.add(customerGOD);
                    }
                    // Only the orders listed here are flagged, so an order added after this read
                    // stays unsynced.
                    syncDataMapping.setClauses("OrderNo IN(" + orderno + ")");
                    syncDataMappings.add(syncDataMapping);
                }
            }

            // Insurance rows are flagged by a timestamp cutoff, and their coverage rows are
            // flagged by the parent InsuranceID list, using the two mappings created below.
            List<Insurance> insurances = db().getDataList(Insurance.class, "SELECT * FROM Insurance WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (insurances != null) {
                if (insurances.size() > 0) {
                    send = true;

                    syncCustomerRequest.Insurance = new ArrayList<>();

                    SyncDataMapping syncDataMapping = new SyncDataMapping();
                    syncDataMapping.setTableName("Insurance");
                    // A second mapping for coverage rows, whose clause is filled in from the
                    // collected InsuranceIDs after the loop.
                    SyncDataMapping syncDataMapping1 = new SyncDataMapping();
                    syncDataMapping1.setTableName("InsuranceCoverage");
                    String list = "";

                    for (int i = 0; i < insurances.size(); i++) {
                        SyncInsuranceResponse insurance = new SyncInsuranceResponse();
                        insurance.InsuranceID = insurances.get(i).InsuranceID;
                        insurance.PolicyNumber = insurances.get(i).PolicyNumber;
                        // Sends the insured name when one is stored and falls back to the
                        // insurance name otherwise.
                        insurance.InsuranceName = util().isNullOrEmpty(insurances.get(i).InsuredName) ? insurances.get(i).InsuranceName : insurances.get(i).InsuredName;
                        insurance.PolicyPeriodFrom = to()._string(insurances.get(i).PolicyPeriodFrom,"yyyy-MM-dd HH:mm:ss");
                        insurance.PolicyPeriodTo = to()._string(insurances.get(i).PolicyPeriodTo,"yyyy-MM-dd HH:mm:ss");
                        insurance.DateTimeCreated = to()._string(insurances.get(i).DateTimeCreated,"yyyy-MM-dd HH:mm:ss");
                        insurance.DateTimeUpdated = to()._string(insurances.get(i).DateTimeUpdated,"yyyy-MM-dd HH:mm:ss");
                        insurance.InsuredPhoneNumber = insurances.get(i).InsuredPhoneNumber;

                        // The same comma-joined list technique as for order numbers, here built
                        // from InsuranceIDs.
                        list += Util.sqlEscapeString(insurances.get(i).InsuranceID);

                        if (i < insurances.size() - 1) {
                            list += ",";
                        }

                        //SYNC INSURANCE COVERAGE
                        List<InsuranceCoverage> insuranceCoverage = db().getDataList(InsuranceCoverage.class, "SELECT * FROM InsuranceCoverage WHERE IsSync=0 AND InsuranceID="+Util.sqlEscapeString(insurances.get(i).InsuranceID));
                        if(insuranceCoverage!=null){
                            // Coverage is attached only when the policy has unsynced coverage
                            // rows; otherwise the InsuranceCoverage field stays unset.
                            if(insuranceCoverage.size()>0) {
                                insurance.InsuranceCoverage = new ArrayList<>();
                                insurance.InsuranceCoverage.addAll(insuranceCoverage);
                            }
                        }

                        syncCustomerRequest.Insurance.add(insurance);
                    }
                    // get(0) is the newest insurance because of the ORDER BY, and its time is
                    // formatted the same way as the sent timestamps before being compared.
                    syncDataMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(to()._string(insurances.get(0).DateTimeUpdated,"yyyy-MM-dd HH:mm:ss")) + ")");
                    syncDataMappings.add(syncDataMapping);
                    // Coverage is queried only for insurances in this batch, and flagging uses the
                    // same InsuranceID list, so the coverage that is flagged is the coverage that
                    // was attached.
                    syncDataMapping1.setClauses("InsuranceID IN (" + list + ")");
                    syncDataMappings.add(syncDataMapping1);
                }
            }

            List<SimInformation> simInformations = db().getDataList(SimInformation.class, "SELECT * FROM SimInformation WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (simInformations != null) {
                if (simInformations.size() > 0) {
                    send = true;

                    syncCustomerRequest.SimInfo = new ArrayList<>();
                    for (SimInformation simInformation : simInformations) {
                        SyncSimInfo syncSimInfo = new SyncSimInfo();
                        syncSimInfo.CustomerID = simInformation.CustomerID;
                        syncSimInfo.SimInfoID = simInformation.SimInfoID;
                        syncSimInfo.SimTypeID = simInformation.SimTypeID;
                        // ExpiredDate is passed through as stored, while the created and updated
                        // times are reformatted.
                        syncSimInfo.ExpiredDate = simInformation.ExpiredDate;
                        syncSimInfo.IsActive = simInformation.IsActive;
                        syncSimInfo.DateTimeCreated = to()._string(simInformation.DateTimeCreated,"yyyy-MM-dd HH:mm:ss");
                        syncSimInfo.DateTimeUpdated = to()._string(simInformation.DateTimeUpdated,"yyyy-MM-dd HH:mm:ss");
                        // The front and back pictures map to the first and second image fields
                        // respectively.
                        syncSimInfo.SimImgFile1 = simInformation.PictureFront;
                        syncSimInfo.SimImgFile2 = simInformation.PictureBack;
                        syncCustomerRequest.SimInfo.add(syncSimInfo);
                    }

                    SyncDataMapping syncDataMapping = new SyncDataMapping();
                    syncDataMapping.setTableName("SimInformation");
                    syncDataMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(to()._string(simInformations.get(0).DateTimeUpdated,"yyyy-MM-dd HH:mm:ss")) + ")");
                    syncDataMappings.add(syncDataMapping);
                }
            }


            List<Fuel> fuels = db().getDataList(Fuel.class, "SELECT * FROM Fuel WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (fuels != null) {
                if (fuels.size() > 0) {
                    send = true;

                    syncCustomerRequest.Fuel = new ArrayList<>();
                    for (Fuel fuel : fuels) {
                        SyncFuel syncFuel = new SyncFuel();
                        syncFuel.FuelID = fuel.FuelID;
                        syncFuel.VehicleID = fuel.VehicleID;
                        // The cast drops any fraction of the odometer reading, so 12345.9 becomes
                        // 12345.
                        syncFuel.Odometer = (int) fuel.Odometer;
                        syncFuel.FuelingDate = to()._string(fuel.FuelingDate,"yyyy-MM-dd HH:mm:ss");
                        // A null cost per litre stays null; otherwise intValue truncates it to a
                        // whole number.
                        syncFuel.CostPerLiter = fuel.CostPerLitre != null ? fuel.CostPerLitre.intValue() : null;
                        syncFuel.Liter = fuel.Litre;
                        syncFuel.Cost = fuel.Cost;
                        syncFuel.DateTimeCreated = to()._string(fuel.DateTimeCreated,"yyyy-MM-dd HH:mm:ss");
                        syncFuel.DateTimeUpdated = to()._string(fuel.DateTimeUpdated,"yyyy-MM-dd HH:mm:ss");
                        syncFuel.IsActive = fuel.IsActive;
                        syncCustomerRequest.Fuel.add(syncFuel);
                    }

                    SyncDataMapping syncDataMapping = new SyncDataMapping();
                    syncDataMapping.setTableName("Fuel");
                    // As with insurance, the cutoff is the newest row's DateTimeUpdated, formatted
                    // with the request pattern.
                    syncDataMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(to()._string(fuels.get(0).DateTimeUpdated,"yyyy-MM-dd HH:mm:ss")) + ")");
                    syncDataMappings.add(syncDataMapping);
                }
            }

            List<Service> services = db().getDataList(Service.class, "SELECT * FROM Service WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (services != null) {
                if (services.size() > 0) {
                    send = true;

                    syncCustomerRequest.Service = new ArrayList<>();

                    SyncDataMapping syncDataMapping = new SyncDataMapping();
                    syncDataMapping.setTableName("Service");

                    for (int i = 0; i < services.size(); i++) {
                        SyncVehicleService vehicleService = new SyncVehicleService();
                        vehicleService.ServiceID = services.get(i).ServiceID;
                        vehicleService.VehicleID = services.get(i).VehicleID;
                        // Cost and Odometer pass through the to() converters to reach the long and
                        // int types of the request model.
                        vehicleService.Cost = to()._long(services.get(i).Cost);
                        vehicleService.Odometer = to()._int(services.get(i).Odometer);
                        vehicleService.DateTimeCreated = to()._string(services.get(i).DateTimeCreated,"yyyy-MM-dd HH:mm:ss");
                        vehicleService.DateTimeUpdated = to()._string(services.get(i).DateTimeUpdated,"yyyy-MM-dd HH:mm:ss");
                        vehicleService.IsActive = services.get(i).IsActive;
                        // The service type ID is sent as a string.
                        vehicleService.ServiceTypeId = to()._string(services.get(i).ServiceTypeID);
                        vehicleService.ServiceName = services.get(i).ServiceName;
                        vehicleService.ServiceDate = to()._string(services.get(i).ServiceDate,"yyyy-MM-dd HH:mm:ss");

                        syncCustomerRequest.Service.add(vehicleService);
                    }
                    // The cutoff comes from services.get(0), the most recently updated row under
                    // the query's ORDER BY.
                    syncDataMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(to()._string(services.get(0).DateTimeUpdated,"yyyy-MM-dd HH:mm:ss")) + ")");
                    syncDataMappings.add(syncDataMapping);
                }
            }

            List<Message> messages = db().getDataList(Message.class, "SELECT * FROM Message WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (messages != null) {
                if (messages.size() > 0) {
                    send = true;

                    syncCustomerRequest.Inbox = new ArrayList<>();

                    SyncDataMapping syncDataMapping = new SyncDataMapping();
                    syncDataMapping.setTableName("Message");

                    for (int i = 0; i < messages.size(); i++) {
                        MessageResponse message = new MessageResponse();
                        message.setMessageID(to()._long(messages.get(i).MessageID));
                        message.setMessageHeader(messages.get(i).MessageHeader);
                        message.setMessageBody(messages.get(i).MessageBody);
                        message.setScheduleDate(messages.get(i).ScheduleDate);
                        // Integer flags become booleans by comparing with 1, so any other stored
                        // value, including 2, is sent as false.
                        message.setIsActive(messages.get(i).IsActive == 1);
                        message.setMediaURL(messages.get(i).MediaURL);
                        message.setApplicationID(messages.get(i).ApplicationID);
                        message.setSpecificDeviceID(messages.get(i).SpecificDeviceID);
                        message.setMediaType(messages.get(i).MediaType == 1);
                        message.setIsSent(messages.get(i).IsSent);
                        message.setRAssistanceUser(messages.get(i).RAssistanceUser);
                        message.setProgramID(messages.get(i).ProgramID);
                        message.setDeviceId(to()._long(messages.get(i).DeviceId));
                        message.setIsUsed(messages.get(i).IsUsed);
                        message.setRedeemable(messages.get(i).IsRedeemable == 1);
                        message.setIsRead(messages.get(i).IsRead);
                        message.setIsSwipe(messages.get(i).IsSwipe);

                        syncCustomerRequest.Inbox.add(message);
                    }

                    // This cutoff uses the stored DateTimeUpdated string as it is, without
                    // reformatting it first.
                    syncDataMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(messages.get(0).DateTimeUpdated) + ")");
                    syncDataMappings.add(syncDataMapping);
                }
            }

            // Claim reports, panels, progress and workshops below all follow the vehicle pattern:
            // the entities are sent directly after their timestamps are normalised, and the newest
            // row's DateTimeUpdated is the cutoff.
            List<ClaimReport> claimReports = db().getDataList(ClaimReport.class, "SELECT * FROM ClaimReport WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (claimReports != null) {
                if(claimReports.size() > 0) {
                    send = true;

                    syncCustomerRequest.ClaimReport = new ArrayList<>();
                    for (ClaimReport r : claimReports) {
                        if (!util().isNullOrEmpty(r.DateTimeCreated))
                            r.DateTimeCreated = to()._string(to()._date(r.DateTimeCreated), "yyyy-MM-dd HH:mm:ss");
                        if (!util().isNullOrEmpty(r.DateTimeUpdated))
                            r.DateTimeUpdated = to()._string(to()._date(r.DateTimeUpdated), "yyyy-MM-dd HH:mm:ss");
                        syncCustomerRequest.ClaimReport.add(r);
                    }

                    SyncDataMapping syncDataMapping = new SyncDataMapping();
                    syncDataMapping.setTableName("ClaimReport");
                    // claimReports.get(0) was normalised in the loop above, so the cutoff is in
                    // the sent format.
                    syncDataMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(claimReports.get(0).DateTimeUpdated) + ")");
                    syncDataMappings.add(syncDataMapping);
                }
            }

            List<ClaimPanel> claimPanels = db().getDataList(ClaimPanel.class, "SELECT * FROM ClaimPanel WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (claimPanels != null) {
                if(claimPanels.size() > 0) {
                    send = true;

                    syncCustomerRequest.ClaimPanel = new ArrayList<>();
                    for (ClaimPanel r : claimPanels) {
                        if (!util().isNullOrEmpty(r.DateTimeCreated))
                            r.DateTimeCreated = to()._string(to()._date(r.DateTimeCreated), "yyyy-MM-dd HH:mm:ss");
                        if (!util().isNullOrEmpty(r.DateTimeUpdated))
                            r.DateTimeUpdated = to()._string(to()._date(r.DateTimeUpdated), "yyyy-MM-dd HH:mm:ss");
                        syncCustomerRequest.ClaimPanel.add(r);
                    }

                    SyncDataMapping syncDataMapping = new SyncDataMapping();
                    syncDataMapping.setTableName("ClaimPanel");
                    // The same newest-row cutoff as for claim reports.
                    syncDataMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(claimPanels.get(0).DateTimeUpdated) + ")");
                    syncDataMappings.add(syncDataMapping);
                }
            }

            List<ClaimProgress> claimProgress = db().getDataList(ClaimProgress.class, "SELECT * FROM ClaimProgress WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (claimProgress != null) {
                if(claimProgress.size() > 0) {
                    send = true;

                    syncCustomerRequest.ClaimProgress = new ArrayList<>();
                    for (ClaimProgress r : claimProgress) {
                        if (!util().isNullOrEmpty(r.DateTimeCreated))
                            r.DateTimeCreated = to()._string(to()._date(r.DateTimeCreated), "yyyy-MM-dd HH:mm:ss");
                        if (!util().isNullOrEmpty(r.DateTimeUpdated))
                            r.DateTimeUpdated = to()._string(to()._date(r.DateTimeUpdated), "yyyy-MM-dd HH:mm:ss");
                        syncCustomerRequest.ClaimProgress.add(r);
                    }

                    SyncDataMapping syncDataMapping = new SyncDataMapping();
                    syncDataMapping.setTableName("ClaimProgress");
                    // The same newest-row cutoff as for claim reports.
                    syncDataMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(claimProgress.get(0).DateTimeUpdated) + ")");
                    syncDataMappings.add(syncDataMapping);
                }
            }

            List<ClaimWorkshop> claimWorkshop = db().getDataList(ClaimWorkshop.class, "SELECT * FROM ClaimWorkshop WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (claimWorkshop != null) {
                if(claimWorkshop.size() > 0) {
                    send = true;

                    syncCustomerRequest.ClaimWorkshop = new ArrayList<>();
                    for (ClaimWorkshop r : claimWorkshop) {
                        if (!util().isNullOrEmpty(r.DateTimeCreated))
                            r.DateTimeCreated = to()._string(to()._date(r.DateTimeCreated), "yyyy-MM-dd HH:mm:ss");
                        if (!util().isNullOrEmpty(r.DateTimeUpdated))
                            r.DateTimeUpdated = to()._string(to()._date(r.DateTimeUpdated), "yyyy-MM-dd HH:mm:ss");
                        syncCustomerRequest.ClaimWorkshop.add(r);
                    }

                    SyncDataMapping syncDataMapping = new SyncDataMapping();
                    syncDataMapping.setTableName("ClaimWorkshop");
                    // The same newest-row cutoff as for claim reports.
                    syncDataMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(claimWorkshop.get(0).DateTimeUpdated) + ")");
                    syncDataMappings.add(syncDataMapping);
                }
            }

            // The query has no ordering because flagging uses the collected IDs, not a timestamp
            // cutoff.
            List<ParkingReminder> parkingReminders = db().getDataList(ParkingReminder.class, "SELECT * FROM ParkingReminder WHERE IsSync=0");
            if (parkingReminders != null) {
                if(parkingReminders.size() > 0) {
                    send = true;

                    syncCustomerRequest.Parking = new ArrayList<>();
                    for (ParkingReminder r : parkingReminders) {
                        if (!util().isNullOrEmpty(r.DateTimeCreated))
                            r.DateTimeCreated = to()._string(to()._date(r.DateTimeCreated), "yyyy-MM-dd HH:mm:ss");
                        if (!util().isNullOrEmpty(r.DateTimeUpdated))
                            r.DateTimeUpdated = to()._string(to()._date(r.DateTimeUpdated), "yyyy-MM-dd HH:mm:ss");
                        syncCustomerRequest.Parking.add(r);
                    }

                    SyncDataMapping syncDataMapping = new SyncDataMapping();
                    syncDataMapping.setTableName("ParkingReminder");
                    String list = "";
                    // Builds the comma-separated ParkingReminderID list with no trailing comma,
                    // the same way as the order numbers.
                    for (int i = 0; i < parkingReminders.size(); i++) {
                        list += Util.sqlEscapeString(parkingReminders.get(i).ParkingReminderID);
                        if(i<parkingReminders.size()-1){
                            list+=",";
                        }
                    }
                    syncDataMapping.setClauses("ParkingReminderID IN (" + list + ")");
                    syncDataMappings.add(syncDataMapping);
                }
            }

            // Only the event ID and the remind flag are uploaded for each reminder.
            List<EventReminder> eventReminders = db().getDataList(EventReminder.class, "SELECT * FROM EventReminder WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            if (eventReminders != null) {
                if(eventReminders.size() > 0) {
                    send = true;

                    syncCustomerRequest.EventReminder = new ArrayList<>();

                    for (EventReminder r : eventReminders) {
                        SyncEventReminder reminder = new SyncEventReminder();
                        // The stored Id is converted to the long type that the request expects.
                        reminder.EventID = to()._long(r.Id);
                        // The reminder flag is true only when IsRemind is exactly 1.
                        reminder.IsRemind = r.IsRemind == 1;
                        syncCustomerRequest.EventReminder.add(reminder);
                    }

                    SyncDataMapping syncDataMapping = new SyncDataMapping();
                    syncDataMapping.setTableName("EventReminder");
                    syncDataMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(eventReminders.get(0).DateTimeUpdated) + ")");
                    syncDataMappings.add(syncDataMapping);
                }
            }

            // No ordering is needed here either, since rows are flagged by GOXCNumber.
            List<GOXC> goxcs = db().getDataList(GOXC.class, "SELECT * FROM GOXC WHERE IsSync=0");
            if (goxcs != null) {
                if(goxcs.size() > 0) {
                    send = true;

                    syncCustomerRequest.Goxc = new ArrayList<>();

                    for (GOXC r : goxcs) {
                        GoxcResponse g = new GoxcResponse();
                        // The number is converted to a string for the request, while the flag
                        // clause below escapes the stored value directly.
                        g.setGOXCNumber(to()._string(r.GOXCNumber));
                        g.setVehicleID(r.VehicleID);
                        g.setProgramID(r.ProgramID);
                        g.setIsActive(r.IsActive);
                        g.setExpiredDate(r.ExpiredDate);
                        g.setRowStatus(r.RowStatus);
                        syncCustomerRequest.Goxc.add(g);
                    }

                    SyncDataMapping syncDataMapping = new SyncDataMapping();
                    syncDataMapping.setTableName("GOXC");
                    String list = "";
                    for (int i = 0; i < goxcs.size(); i++) {
                        list += Util.sqlEscapeString(goxcs.get(i).GOXCNumber);
                        if(i<goxcs.size()-1){
                            list+=",";
                        }
                    }
                    syncDataMapping.setClauses("GOXCNumber IN (" + list + ")");
                    syncDataMappings.add(syncDataMapping);
                }
            }

            // Emergency history rows are renamed field by field into the request model and flagged
            // by RequestID.
            List<EmergencyRequestHistory> emergencyRequestHistories = db().getDataList(EmergencyRequestHistory.class,"SELECT * FROM EmergencyRequestHistory WHERE IsSync = 0");
            if(emergencyRequestHistories != null) {
                if (emergencyRequestHistories.size() > 0) {
                    send = true;

                    syncCustomerRequest.Gasi = new ArrayList<>();
                    String list = "";
                    for(int i=0; i<emergencyRequestHistories.size(); i++){
                        SyncEmergencyRequestHistory emergencyRequestHistory = new SyncEmergencyRequestHistory();
                        emergencyRequestHistory.RequestID = emergencyRequestHistories.get(i).RequestID;
                        emergencyRequestHistory.RequestStatus = emergencyRequestHistories.get(i).RequestStatus;
                        emergencyRequestHistory.OfficerID = emergencyRequestHistories.get(i).OfficerAssigned;
                        emergencyRequestHistory.OfficerName = emergencyRequestHistories.get(i).OfficerName;
                        emergencyRequestHistory.OfficerImage = emergencyRequestHistories.get(i).OfficerPictureUrl;
                        // The last known officer coordinates are sent as strings.
                        emergencyRequestHistory.OfficerLat = to()._string(emergencyRequestHistories.get(i).LastOfficerLat);
                        emergencyRequestHistory.OfficerLong = to()._string(emergencyRequestHistories.get(i).LastOfficerLong);
                        list += Util.sqlEscapeString(emergencyRequestHistories.get(i).RequestID);
                        if(i<emergencyRequestHistories.size()-1){
                            list+=",";
                        }
                        syncCustomerRequest.Gasi.add(emergencyRequestHistory);

                    }

                    SyncDataMapping syncDataMapping = new SyncDataMapping();
                    syncDataMapping.setTableName("EmergencyRequestHistory");
                    // Flags only the requests that were collected, so a history row written after
                    // this read stays unsynced.
                    syncDataMapping.setClauses("RequestID IN (" + list + ")");
                    syncDataMappings.add(syncDataMapping);
                }
            }
        } catch (Exception err){
            // a failed step still continues; whatever was collected is sent below and completion is reported once
            err.printStackTrace();
        }


        // When send is false, nothing is pending: no request is made and success is reported
        // straight away.
        if(send){
            // The date pattern passed here sets how any date fields are written during
            // serialisation.
            String data = json().serialize(syncCustomerRequest,"yyyy-MM-dd HH:mm:ss");

            // Configures and sends an asynchronous POST whose body is the JSON request and whose
            // headers come from Util.getAuthenticationHeader. The listener hands the rest of the
            // work to a background thread, because it runs database updates.
            service().setURL(url).setHeader(Util.getAuthenticationHeader(service(), json())).setHttp(XTypes.HTTP.POST).setType(XTypes.Service.Asynchronous).setComplexParameter(data).setListener((response, dialog)-> {
                OnBackground(()->{
                    // flag stays false when the response is empty, fails to parse or has no
                    // payload, and false is what the callback then receives.
                    boolean flag = false;
                    if (!util().isNullOrEmpty(response)) {
                        try {
                            GenericResponse<SyncPostResponse> baseResponse = json().deserialize(response,new JsonModel<GenericResponse<SyncPostResponse>>(){});
                            if (baseResponse != null) {
                                // Success is judged only by the presence of a response payload;
                                // the fields of SyncPostResponse are not examined.
                                if (baseResponse.response != null) {
                                    flag = true;
                                }
                                if (flag) {
                                    // Each recorded mapping becomes an UPDATE statement; for
                                    // example, the fuel mapping yields UPDATE Fuel SET IsSync=1
                                    // WHERE DATETIME(DateTimeUpdated) <= DATETIME(cutoff) AND
                                    // IsSync=0. If one update throws, the rest are skipped, but
                                    // flag has already been set to true.
                                    for (SyncDataMapping mapping : syncDataMappings) {
                                        db().execute("UPDATE " + mapping.getTableName() + " SET IsSync=1 WHERE " + mapping.getClauses() + " AND IsSync=0");
                                    }
                                }
                            }
                        }catch (Exception err){
                            err.printStackTrace();
                        }
                    }
                    // Reached once per response, whatever the outcome, so start's callback always
                    // gets a chance to stop the service and clear the flag.
                    if(onTaskCompleted!=null) onTaskCompleted.run(flag);
                });
            }).execute();
        } else {
            if(onTaskCompleted!=null) onTaskCompleted.run(true);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the foreground notification when the service is destroyed, including after the
        // stopSelf call made by start's callback.
        stopActiveForeground();
    }

    private void stopActiveForeground() {
        // STOP_FOREGROUND_REMOVE also removes the notification; the call is made only on O and
        // later, the only versions where start posts one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) stopForeground(android.app.Service.STOP_FOREGROUND_REMOVE);
    }

    /**
     * The channel must be created before the notification is built and posted, so that on O and
     * later the notification has a channel to belong to.
     */
    private void createActiveNotification(){
        createNotificationChannel();
        // This channel ID must match the one created in createNotificationChannel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.belvara.otocare.foreground");
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(getString(R.string.notification_msg));
        builder.setStyle(bigTextStyle);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_launcher);
        // PRIORITY_MIN governs the notification's ranking on older versions; on O and later the
        // channel's IMPORTANCE_MIN applies instead.
        builder.setPriority(NotificationCompat.PRIORITY_MIN);
        builder.setFullScreenIntent(PendingIntent.getActivity(this,0,new Intent(),0),true);


        // Moves the service to the foreground with this notification. startForeground requires a
        // non-zero ID.
        startForeground(123,builder.build());
    }

    private void createNotificationChannel() {
        // Notification channels exist only from O onward, so on older versions nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Otocare Channel";
            String description = "otocare_channel_desc";
            int importance = NotificationManager.IMPORTANCE_MIN;
            // Creating a channel whose ID already exists does not create a duplicate, so calling
            // this on every start is harmless.
            NotificationChannel channel = new NotificationChannel("com.belvara.otocare.foreground", name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // The create call is skipped if the system service is unavailable, and the
            // notification is then posted without its channel being created.
            if(notificationManager != null){
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
