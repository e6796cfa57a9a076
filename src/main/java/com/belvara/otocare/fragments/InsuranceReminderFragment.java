/*
 * Shows one insurance reminder for a vehicle and runs the get-quote flow that opens a chatbot
 * page. loadDataAndSetupView reads the reminder, its vehicle and whether an unexpired TLO coverage
 * exists from the local database, then fills the fields. It may also make that vehicle the default
 * and stamp the reminder time in the background. Get Quote checks for a stored account and a
 * connection and checks the vehicle year against a setting; for customers it also asks the renewal
 * API for a result code. getChatbotURL then uploads unsynced local rows with the URL request and
 * marks them synced on success. The fields set during loading are read by every later step.
 */
package com.belvara.otocare.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.BaseYActivity;
import com.belvara.otocare.activities.ChatbotActivity;
import com.belvara.otocare.activities.InsuranceReminderDoneActivity;
import com.belvara.otocare.activities.LoginActivity;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted2;
import com.belvara.otocare.interfaces.OnTaskCompleted3;
import com.belvara.otocare.models.api.gardaotodigital.ChatbotURLRequest;
import com.belvara.otocare.models.api.gardaotodigital.ChatbotURLResponse;
import com.belvara.otocare.models.api.generic.GenericResponse;
import com.belvara.otocare.models.api.renewal.TempPenawaranResponse;
import com.belvara.otocare.models.api.sync.SyncCustomerProfile;
import com.belvara.otocare.models.api.sync.SyncCustomerRequest;
import com.belvara.otocare.models.api.sync.SyncInsuranceResponse;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.Insurance;
import com.belvara.otocare.models.db.InsuranceCoverage;
import com.belvara.otocare.models.db.InsuranceReminder;
import com.belvara.otocare.models.db.Policy;
import com.belvara.otocare.models.db.Setting;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.db.VehicleGardaOtoDigital;
import com.belvara.otocare.models.internal.SyncDataMapping;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.otocare.models.internal.db.DisplayVehicle;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.Click;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen state lives in the fields below, filled once by loadDataAndSetupView and then read by the
 * click handlers and the network callbacks.
 */
public class InsuranceReminderFragment extends YFragment {
    @UI(font = "VAGRoundedStd-Light.otf")
    private iButton btnDone;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iButton btnGetQuote;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText etLastReminderValue;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText etValidUntilValue;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvInsuranceReminder;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvLastReminder;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvValidUntil;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvVehicle;

    /**
     * Joined vehicle row whose IDs, brand, series, year and type feed both the display and
     * checkValidVehicle.
     */
    private DisplayVehicle displayVehicle;
    /**
     * Reminder loaded by InsuranceReminderID from the arguments; IsCustomer on it chooses the Done
     * and Get Quote branches.
     */
    private InsuranceReminder insuranceReminder;
    /**
     * Offer parsed from a successful renewal response; set from a background callback and not read
     * again in this class.
     */
    private TempPenawaranResponse tempPenawaran;
    /**
     * Holds the policy number looked up by loadDataRenewal just before the renewal request.
     */
    private Policy policy;
    /**
     * True when the insurance has at least one TLO coverage whose EndDate is still ahead; it picks
     * which maximum-age setting checkValidVehicle uses.
     */
    private boolean isTLO;

    //needed class empty constructor def
    public InsuranceReminderFragment() {
        super();
    }

    /**
     * Passes the insurance ID and caller flag through the arguments Bundle, which Android keeps
     * when it recreates the fragment, so loadDataAndSetupView can read them again.
     */
    public static InsuranceReminderFragment newInstance(String insuranceID, boolean imFromVehicleReminderList) {
        InsuranceReminderFragment f = new InsuranceReminderFragment();

        Bundle args = new Bundle();
        args.putString("insurance_id", insuranceID);
        args.putBoolean("im_from_vehicle_reminder_list", imFromVehicleReminderList);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void MAIN(boolean RequestFullWindow, int layoutID) {
        // The incoming arguments are ignored; this screen always uses a non-full-window layout and
        // its own layout resource, then loads data at once.
        super.MAIN(false, R.layout.fragment_insurance_reminder);
        loadDataAndSetupView();
    }

    /**
     * Any failure in the lookups below, including a missing reminder or vehicle row causing a null
     * dereference, lands in the catch, which shows an error and closes the host activity when the
     * message is dismissed.
     */
    private void loadDataAndSetupView() {
        String insuranceID = getArguments().getString("insurance_id");
        String query;

        try {
            query = "SELECT * FROM InsuranceReminder WHERE InsuranceID = " + DBUtil.parseString(insuranceID);
            insuranceReminder = db().getData(InsuranceReminder.class, query);

            // VehicleID comes from the reminder, so the reminder must be loaded first.
            query = DisplayVehicle.getDisplayVehicleById(insuranceReminder.VehicleID);
            displayVehicle = db().getData(DisplayVehicle.class, query);

            // The STRFTIME value uses the same text layout as stored dates, so the string
            // comparison with EndDate works as a time comparison and only coverages still running
            // count.
            query = "SELECT COUNT(InsuranceCoverageTypeID) FROM InsuranceCoverage WHERE InsuranceID = '" + insuranceReminder.InsuranceID + "'" +
                    " AND TRIM(InsuranceCoverageTypeID) = 'TLO'" +
                    " AND (STRFTIME('%Y-%m-%d %H:%M:%f', 'now', 'localtime')) < EndDate";
            isTLO = db().count(query).intValue() > 0;

            // Opening a reminder for a non-default vehicle makes that vehicle the default; both
            // rows get IsSync = 0 so the change is uploaded with the next chatbot request.
            if (displayVehicle.IsDefault == 0) {
                OnBackground(() -> {
                    try {
                        // The old default is cleared first so that only the chosen vehicle ends up
                        // with IsDefault = 1.
                        db().execute("UPDATE Vehicle SET IsDefault = 0, IsSync = 0, DateTimeUpdated = (STRFTIME('%Y-%m-%d %H:%M:%f', 'now', 'localtime')) WHERE IsDefault = 1");
                        db().execute("UPDATE Vehicle SET IsDefault = 1, IsSync = 0, DateTimeUpdated = (STRFTIME('%Y-%m-%d %H:%M:%f', 'now', 'localtime')) WHERE VehicleID = " + DBUtil.parseString(displayVehicle.VehicleID));
                    } catch (Exception e) {
                        LOG(e);
                    }
                });
            }

            //show reminder
            tvVehicle.setText(String.format("%s %s %s", displayVehicle.VehicleBrand, displayVehicle.VehicleType, displayVehicle.PoliceNumber));

            // Dates shown as dd MMM yyyy
            etValidUntilValue.setText(to()._string(new Date(insuranceReminder.ExpiredDate), "dd MMM yyyy"));
            // The field shows the stored value from before this visit, because
            // generateLastReminder only updates it later in the background.
            if (insuranceReminder.LastReminder == null) {
                etLastReminderValue.setText(getString(R.string.none));
            } else {
                etLastReminderValue.setText(to()._string(new Date(insuranceReminder.LastReminder), "dd MMM yyyy"));
            }
            // Customers see a plain "done" label because their Done click only closes the screen
            // instead of opening the follow-up activity.
            if (insuranceReminder.IsCustomer == 1) {
                btnDone.setText(getString(R.string.done));
            }


            // Only visits coming from the vehicle reminder list stamp a new last-reminder time.
            if (getArguments().getBoolean("im_from_vehicle_reminder_list", false)) {
               // Captures the fragment so the background lambda calls the stamp on this instance.
               InsuranceReminderFragment fragment = this;
                OnBackground(() -> {
                    fragment.generateLastReminder();
                });
            }
        } catch (Exception ex) {
            LOG(ex);
            // The activity is finished only after the user taps the message, so the screen never
            // stays open half-filled.
            msg().msgParams(getString(R.string.error_while_get_data))
                    .onClicked(r->{
                      activity().finish();
                    })
                    .show();
        }
    }

    /**
     * Sets LastReminder to the current epoch milliseconds on the shared object and writes the
     * whole row back with an insert-or-replace, so every other column is rewritten from the
     * in-memory copy; failures are only logged.
     */
    private void generateLastReminder() {
        insuranceReminder.setLastReminder(System.currentTimeMillis());
        try {
            String query = Util.generateInsertOrReplaceQuery(insuranceReminder);
            db().execute(query);
        } catch (Exception ex) {
            LOG(ex);
        }
    }


    @Click(viewID = R.id.btnGetQuote)
    private void onBtnGetQuoteClicked() {
        // Both objects come from loadDataAndSetupView; if loading failed they are null and the
        // click does nothing.
        if (insuranceReminder == null || displayVehicle == null) {
            return;
        }

        // The please-wait ring stays open during the checks and network calls; every branch below
        // dismisses it before or while showing its result.
        msg().ringParams(res().getString(R.string.pleasewait))
        .setListener((dialog) -> {

            // Starts as true, so if counting Account rows throws, the user is sent to the login
            // prompt rather than onward.
            boolean isAccountEmpty = true;

            try {
                isAccountEmpty = db().count("SELECT COUNT(*) FROM Account").intValue() == 0;
            } catch (Exception e) {
                LOG(e);
            }

            // With no Account row the user gets the login dialog instead of a quote.
            if(isAccountEmpty){
                OnUI(()  -> {
                    dialog.dismiss();
                    showDialog();
                });
            }else {
                if (Util.checkInternetConnection(util())) {

                    // Customers go through the renewal lookup first; others go straight to the
                    // chatbot once the vehicle passes the age check.
                    if (insuranceReminder.IsCustomer == 1) {
                        if (checkValidVehicle()) {
                            // The renewal code decides which flags reach ChatbotActivity: 200 and
                            // 901 open it as a renewal, 902 as a non-customer quote, and any other
                            // code, including 0 from a failed call, shows the API error.
                            loadDataRenewal((respCode, result) -> {
                                if (respCode == 200 || respCode == 901) {//renewal quote
                                    getChatbotURL("ACQUISITION", (status, url) -> {
                                        if (status) {
                                            OnUI(()  -> {
                                                String chatbotURL = (String) url;
                                                Intent intent = new Intent(activity(), ChatbotActivity.class);
                                                intent.putExtra("chatbot_url_extra", chatbotURL);
                                                intent.putExtra("im_from_non_customer_get_quote", false);
                                                intent.putExtra("im_from_renewal", true);
                                                // Request code 39 is started from the fragment, so
                                                // its result comes back to this fragment's
                                                // onActivityResult.
                                                startActivityForResult(intent, 39);
                                                dialog.dismiss();
                                            });
                                        } else {
                                            OnUI(()  -> {
                                                msg().msgParams(res().getString(R.string.get_quote_error_title), res().getString(R.string.get_quote_error)).show();
                                                dialog.dismiss();
                                            });
                                        }
                                    });
                                } else if (respCode == 902) {//new quote
                                    // Same menu and request code as the renewal branch, but
                                    // flagged as a non-customer quote and without the renewal
                                    // extra.
                                    getChatbotURL("ACQUISITION", (status, url) -> {
                                        if (status) {
                                            OnUI(()  -> {
                                                String chatbotURL = (String) url;
                                                Intent intent = new Intent(activity(), ChatbotActivity.class);
                                                intent.putExtra("chatbot_url_extra", chatbotURL);
                                                intent.putExtra("im_from_non_customer_get_quote", true);
                                                startActivityForResult(intent, 39);
                                                dialog.dismiss();
                                            });
                                        } else {
                                            OnUI(()  -> {
                                                msg().msgParams(res().getString(R.string.get_quote_error_title), res().getString(R.string.get_quote_error)).show();
                                                dialog.dismiss();
                                            });
                                        }
                                    });
                                } else {
                                     // Covers codes such as 0 from an empty reply or a failed call
                                     // and 500 from an unreadable reply.
                                     OnUI(()  -> {
                                        msg().msgParams(res().getString(R.string.error_api)).show();
                                        dialog.dismiss();
                                    });
                                }
                            });
                        } else {
                            // A vehicle failing checkValidVehicle gets the same quote error as a
                            // failed chatbot request.
                            msg().msgParams(res().getString(R.string.get_quote_error_title),res().getString(R.string.get_quote_error)).runOnUI()
                                    .show();
                            dialog.dismiss();
                        }
                    }else {
                        // Non-customers skip loadDataRenewal, so policy and tempPenawaran stay
                        // unset on this path.
                        if (checkValidVehicle()) {
                            getChatbotURL("ACQUISITION", (status, url) -> {
                                if (status) {
                                    OnUI(()  -> {
                                        String chatbotURL = (String) url;
                                        Intent intent = new Intent(activity(), ChatbotActivity.class);
                                        intent.putExtra("chatbot_url_extra", chatbotURL);
                                        intent.putExtra("im_from_non_customer_get_quote", true);
                                        startActivityForResult(intent, 39);
                                        dialog.dismiss();
                                    });
                                } else {
                                    OnUI(()  -> {
                                        msg().msgParams(res().getString(R.string.get_quote_error_title), res().getString(R.string.get_quote_error)).runOnUI().show();
                                        dialog.dismiss();
                                    });
                                }
                            });
                        } else {
                            msg().msgParams(res().getString(R.string.get_quote_error_title), res().getString(R.string.get_quote_error)).runOnUI().show();
                            dialog.dismiss();
                        }
                    }
                } else {
                    // Without a connection no request is made.
                    dialog.dismiss();
                    msg().msgParams(getString(R.string.error_connection_failed)).runOnUI().show();
                }
            }

        }).show();
    }

    /**
     * Requests the chatbot URL for the given menu and piggybacks every unsynced local row of
     * profile, vehicles, insurance and coverage on the same POST. syncTables records, per table,
     * which rows were sent, so they are marked synced only when the server reports success. The
     * callback gets true with the URL string, or false with null on any failure, including
     * exceptions while building the request.
     */
    private void getChatbotURL(String MENU, OnTaskCompleted3 callback) {
        String insuranceIds = "";
        ArrayList<SyncDataMapping> syncTables = new ArrayList<>();
        try {
            // Only the most recently updated profile row is used.
            CustomerProfile customerProfile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile ORDER BY DATETIME(DateTimeUpdated) DESC");

            ChatbotURLRequest request = new ChatbotURLRequest();
            // Missing profile data is sent as empty strings rather than nulls.
            request.Email = (customerProfile == null || util().isNullOrEmpty(customerProfile.Email)) ? "" : customerProfile.Email;
            request.CustomerID = (customerProfile == null || util().isNullOrEmpty(customerProfile.CustomerID)) ? "" : customerProfile.CustomerID;
            request.MENU = MENU;
            request.VehicleID = util().isNullOrEmpty(displayVehicle.VehicleID) ? "" : displayVehicle.VehicleID;

            // SyncData stays null when nothing is pending, so the request then carries no sync
            // block.
            request.SyncData = null;
            // A profile is uploaded only while its IsSync is 0.
            boolean isSync = customerProfile != null && customerProfile.IsSync == 0;
            if (customerProfile != null && isSync) {
                if(request.SyncData == null) request.SyncData = new SyncCustomerRequest();
                request.SyncData.CustomerId = customerProfile.CustomerID;

                //CUSTOMER PROFILE
                SyncCustomerProfile profile = new SyncCustomerProfile();
                profile.CustomerID = customerProfile.CustomerID;
                profile.DeviceId = customerProfile.DeviceId;
                profile.Name = customerProfile.Name;
                profile.Email = customerProfile.Email;
                profile.PhoneNumber = customerProfile.PhoneNumber;
                profile.Address = customerProfile.Address;
                // Birth and licence dates use the day-month-year layout, while the timestamps use
                // year-first with seconds.
                profile.DateOfBirth = to()._string(customerProfile.DateOfBirth, "ddMMyyyy");
                profile.SimExpiredDate = to()._string(customerProfile.SimExpiredDate, "ddMMyyyy");
                profile.DateTimeCreated = to()._string(customerProfile.DateTimeCreated, "yyyy-MM-dd HH:mm:ss");
                profile.DateTimeUpdated = to()._string(customerProfile.DateTimeUpdated, "yyyy-MM-dd HH:mm:ss");
                profile.ImageURL = customerProfile.ProfileImageFile;
                request.SyncData.CustomerProfile = profile;

                SyncDataMapping mapping = new SyncDataMapping();
                mapping.setTableName("CustomerProfile");
                // Marks synced only profile rows not newer than the sent timestamp, so an edit
                // made while the request is in flight stays unsynced.
                mapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(profile.DateTimeUpdated)+")");
                syncTables.add(mapping);
            }

            //VEHICLE
            List<Vehicle> vehicleList = db().getDataList(Vehicle.class, "SELECT * FROM Vehicle WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            // The vehicle and insurance branches read CustomerID from the profile; with no profile
            // row this throws and the outer catch reports failure.
            if (vehicleList != null && vehicleList.size() > 0) {
                if(request.SyncData == null) request.SyncData = new SyncCustomerRequest();
                request.SyncData.CustomerId = customerProfile.CustomerID;

                request.SyncData.Vehicles = new ArrayList<>();

                // Timestamps are reformatted in place on the loaded objects so the server gets
                // whole-second text.
                for (Vehicle vehicle : vehicleList) {
                    if (!util().isNullOrEmpty(vehicle.DateTimeCreated)) {
                        Date dateCreated = to()._date(vehicle.DateTimeCreated);
                        vehicle.DateTimeCreated = to()._string(dateCreated, "yyyy-MM-dd HH:mm:ss");
                    }

                    if (!util().isNullOrEmpty(vehicle.DateTimeUpdated)) {
                        Date dateUpdated = to()._date(vehicle.DateTimeUpdated);
                        vehicle.DateTimeUpdated = to()._string(dateUpdated, "yyyy-MM-dd HH:mm:ss");
                    }

                    request.SyncData.Vehicles.add(vehicle);
                }

                //Mapping
                SyncDataMapping mapping = new SyncDataMapping();
                mapping.setTableName("Vehicle");
                // The list is ordered newest first, so index 0 holds the latest update time and
                // the clause covers every vehicle sent; SQLite DATETIME cuts both sides to whole
                // seconds, matching the reformatted value.
                mapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(vehicleList.get(0).DateTimeUpdated)+")");
                syncTables.add(mapping);
            }

            //INSURANCE AND INSURANCE COVERAGE
            List<Insurance> insuranceList = db().getDataList(Insurance.class, "SELECT * FROM Insurance WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC");
            // Each unsynced insurance is sent together with its own unsynced coverages.
            if (insuranceList != null && insuranceList.size() > 0) {
                if(request.SyncData == null) request.SyncData = new SyncCustomerRequest();
                request.SyncData.CustomerId = customerProfile.CustomerID;

                request.SyncData.Insurance = new ArrayList<>();

                //MAPPING
                SyncDataMapping mappingInsurance = new SyncDataMapping();
                // Coverage rows are later marked by insurance ID rather than by time.
                mappingInsurance.setTableName("Insurance");
                SyncDataMapping mappingCoverage = new SyncDataMapping();
                mappingCoverage.setTableName("InsuranceCoverage");

                // An index loop is used so the last item can be detected when joining the IDs.
                for (int i = 0; i < insuranceList.size(); i++) {
                    SyncInsuranceResponse insuranceResponse = new SyncInsuranceResponse();
                    insuranceResponse.InsuranceID = insuranceList.get(i).InsuranceID;
                    insuranceResponse.PolicyNumber = insuranceList.get(i).PolicyNumber;
                    // Sends InsuredName when present and falls back to InsuranceName.
                    insuranceResponse.InsuranceName = util().isNullOrEmpty(insuranceList.get(i).InsuredName) ?
                            insuranceList.get(i).InsuranceName : insuranceList.get(i).InsuredName;
                    insuranceResponse.PolicyPeriodFrom = to()._string(insuranceList.get(i).PolicyPeriodFrom, "yyyy-MM-dd HH:mm:ss");
                    insuranceResponse.PolicyPeriodTo = to()._string(insuranceList.get(i).PolicyPeriodTo, "yyyy-MM-dd HH:mm:ss");
                    insuranceResponse.DateTimeCreated = to()._string(insuranceList.get(i).DateTimeCreated, "yyyy-MM-dd HH:mm:ss");
                    insuranceResponse.DateTimeUpdated = to()._string(insuranceList.get(i).DateTimeUpdated, "yyyy-MM-dd HH:mm:ss");
                    insuranceResponse.InsuredPhoneNumber = insuranceList.get(i).InsuredPhoneNumber;

                    //INSURANCE ID FOR QUERY COVERAGE
                    insuranceIds += Util.sqlEscapeString(insuranceList.get(i).InsuranceID);

                    // Adds a comma after every ID but the last; for two insurances the list is the
                    // first escaped ID, a comma, then the second.
                    if(i < insuranceList.size()-1) {
                        insuranceIds+= ",";
                    }

                    //INSURANCE COVERAGE
                    String queryCoverage = "SELECT * FROM InsuranceCoverage WHERE IsSync=0 AND InsuranceID="+Util.sqlEscapeString(insuranceList.get(i).InsuranceID);
                    // Coverages are queried per insurance; an insurance without pending coverage
                    // is sent with its coverage list left unset.
                    List<InsuranceCoverage> coverages = db().getDataList(InsuranceCoverage.class, queryCoverage);
                    if(coverages!=null && coverages.size() > 0){
                        insuranceResponse.InsuranceCoverage = new ArrayList<>();
                        insuranceResponse.InsuranceCoverage.addAll(coverages);
                    }

                    request.SyncData.Insurance.add(insuranceResponse);
                }

                //MAPPING
                String insuranceDateTimeUpdated = to()._string(insuranceList.get(0).DateTimeUpdated, "yyyy-MM-dd HH:mm:ss");
                // Same newest-first rule as vehicles: index 0 gives the upper time bound for
                // marking insurance rows.
                mappingInsurance.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(insuranceDateTimeUpdated)+")");
                syncTables.add(mappingInsurance);

                //MAPPING
                mappingCoverage.setClauses("InsuranceID IN ("+insuranceIds+")");
                // Any coverage of a sent insurance is marked synced, including ones that had no
                // pending change.
                syncTables.add(mappingCoverage);
            }

            // The call is asynchronous, so the caller's callback runs from the service listener
            // and not before this method returns.
            service().setType(XTypes.Service.Asynchronous)
                    .setHttp(XTypes.HTTP.POST)
                    .setURL(Constants.API_GET_CHATBOT_URL)
                    .setHeader(Util.getAuthenticationHeader((BaseYActivity) activity()))
                    .setComplexParameter(request)
                    .setListener((response, dialog) -> {
                        // An empty reply is treated as failure without parsing.
                        if(!util().isNullOrEmpty(response)){
                            Gson gson = new Gson();
                            ChatbotURLResponse result = gson.fromJson(response, ChatbotURLResponse.class);

                            // Success needs both the metadata code 200 and the isSuccess flag;
                            // only then are the sent rows marked synced.
                            if (result != null && result.metadata != null && result.metadata.Code == 200
                                    && result.response != null && result.response.isSuccess) {
                                //UPDATE TO IS SYNC
                                for (SyncDataMapping syncDataMapping : syncTables) {
                                    try {
                                        // The extra IsSync=0 condition leaves rows already synced
                                        // untouched; a failing table is logged and the rest are
                                        // still updated.
                                        db().execute("UPDATE " + syncDataMapping.getTableName() +" SET IsSync=1 WHERE "+syncDataMapping.getClauses()+" AND IsSync=0");
                                    } catch (Exception e) {
                                        LOG(e);
                                    }
                                }

                                // The exit URL is saved only when the server returns one, so an
                                // older saved value survives otherwise.
                                if (result.response.result.ChatbotExitURL != null)
                                    context().getSharedPreferences("ExitChatbotURL", 0).edit().putString("", result.response.result.ChatbotExitURL).apply();
                                callback.run(true, result.response.result.ChatbotURL);
                            } else {
                                callback.run(false, null);
                            }
                        }
                        else {
                            callback.run(false, null);
                        }
                    }).execute();
        } catch (Exception e) {

            // Exceptions while reading tables or building the request report failure, so the
            // caller dismisses its dialog.
            callback.run(false, null);
            e.printStackTrace();
        }
    }

    /**
     * A vehicle qualifies only if its brand, series, year and type match an active catalog row and
     * its year is not older than the allowed maximum age. Example: in current year Y with a
     * setting of 10, vehicles from Y-10 onward pass and Y-11 fails.
     */
    private boolean checkValidVehicle() {
        VehicleGardaOtoDigital vh = null;
        boolean isValidVehicle = false;

        // All four values are taken from displayVehicle, so loadDataAndSetupView must have run.
        String query = String.format("SELECT * FROM VehicleGardaOtoDigital WHERE VehicleBrandId = %s AND VehicleSeriesID = %s AND VehicleYear = %s AND VehicleTypeId = %s AND RowStatus = 1",
                DBUtil.parseString(displayVehicle.VehicleBrandID),
                DBUtil.parseString(displayVehicle.VehicleSeriesID),
                DBUtil.parseString(displayVehicle.VehicleYear),
                DBUtil.parseString(displayVehicle.VehicleTypeID));
        try {
            vh = db().getData(VehicleGardaOtoDigital.class, query);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A failed lookup also leaves vh null, so the vehicle is rejected.
        if (vh != null) {
            Calendar calendar = Calendar.getInstance();
            Setting setting = null;

            // isTLO, set at load, selects the maximum-age key for TLO or comprehensive cover.
            if (isTLO) {
                setting = getSetting("TLOMaxVehicleYear");
            } else {
                setting = getSetting("ComprehensiveMaxVehicleYear");
            }

            // Without a setting the calendar stays at the current time, so only vehicles from the
            // current year or later pass.
            if (setting != null) {
                calendar.setTime(new Date());
                // Moves the calendar back by the setting's number of years; the year field below
                // is then the oldest allowed model year.
                calendar.add(Calendar.YEAR, to()._int(setting.Value) * -1);
            }

            isValidVehicle = to()._int(displayVehicle.VehicleYear) >= calendar.get(Calendar.YEAR);
        }

        return isValidVehicle;
    }

    /**
     * Returns the Setting row for the key, or null when the query fails.
     */
    private Setting getSetting(String key) {
        Setting settings = null;

        String query = String.format("SELECT * FROM Setting WHERE [Key] = %s",
                DBUtil.parseString(key));
        try {
            settings = db().getData(Setting.class, query, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return settings;
    }

    /**
     * Looks up the policy number of the reminder's insurance and asks the renewal API about it,
     * then reports an int code and null to the callback. Codes are 200 for an offer, the number
     * before the bar in a code-and-message reply, 500 for an unreadable reply, and 0 for an empty
     * reply or a failed lookup.
     */
    private void loadDataRenewal(OnTaskCompleted2 callback) {
        try {
            // The inner join needs a Vehicle row pointing at this insurance; with none, policy is
            // null, the next line throws and the catch reports 0.
            String query = "SELECT i.PolicyNumber, v. VehicleID FROM Insurance i INNER JOIN Vehicle v ON v.InsuranceID = i.InsuranceID WHERE i.InsuranceID = " + DBUtil.parseString(insuranceReminder.InsuranceID);
            policy = db().getData(Policy.class, query);

            String url = Constants.API_GET_RENEWALDATA_URL;
            // Only the policy number is sent; chassisNo goes as an empty value.
            String[][] params = {
                    {"policyNo", policy.PolicyNumber},
                    {"chassisNo", ""},
            };

            service().setURL(url)
                    .setHeader(Util.getAuthenticationHeader(service(), json()))
                    .setHttp(XTypes.HTTP.GET)
                    .setType(XTypes.Service.Asynchronous)
                    .setParameter(params).setListener((result, dialog) -> {
                // Parsing runs off the UI thread, so the callback is reached from a background
                // thread.
                OnBackground(() -> {
                    int resultCode = 0;

                    if(!util().isNullOrEmpty(result)){
                        // First tries the reply as an offer object, with dates in year-first
                        // layout.
                        GenericResponse response = json().deserialize(result
                                , new JsonModel<GenericResponse<TempPenawaranResponse>>() {
                                }, "yyyy-MM-dd HH:mm:ss");

                        if (response != null && response.metadata != null
                                && response.metadata.Code == 200 && response.response != null) {
                            TempPenawaranResponse penawaranResponse = (TempPenawaranResponse) response.response;
                            // Keeps the parsed offer in the field before reporting 200.
                            tempPenawaran = penawaranResponse;
                            resultCode = 200;
                        } else {
                            // response carries "code|message" instead of an offer
                            response = json().deserialize(result
                                    , new JsonModel<GenericResponse<String>>() {
                                    });

                            if (response != null && response.metadata != null
                                    && response.metadata.Code == 200 && response.response != null) {
                                String resMsg = (String) response.response;

                                // The bar is escaped because split takes a regular expression; a
                                // reply of 902 followed by a bar and a message gives code 902.
                                String[] resArr = resMsg.split("\\|");

                                // Anything other than exactly two parts leaves the code at 0.
                                if (resArr.length == 2) {
                                    resultCode = Integer.parseInt(resArr[0]);
                                }
                            } else {
                                // A reply that parses as neither shape gives 500.
                                resultCode = 500;
                            }
                        }
                    }

                    if (callback != null) {
                        callback.run(resultCode, null);
                    }
                });
            }).execute();

        } catch (Exception e) {
            e.printStackTrace();
            // Failures before the request is sent, such as a missing policy, report 0 so the
            // caller shows the API error.
            if (callback != null) {
                callback.run(0, null);
            }
        }
    }

    /**
     * Shows a one-item list popup holding the login prompt; buildView binds its row.
     */
    public void showDialog() {
        String message = res().getString(R.string.please_login_first);

        popup().listView(R.layout.custom_dialog_login_first)
                .runOnUI().setItem(message, (vw, item, position, dialog) -> buildView(vw, (String) item, dialog)).show();
    }

    /**
     * Styles the prompt and wires OK to leave for the login screen.
     */
    private void buildView(View vw, String item, Dialog dialog ){
        ViewHolder.CustomRegisterDialog holder = vhcr(vw);
        holder.tvComplete.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        holder.tvVerify.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

        holder.buttonOk.setOnClickListener(() -> {
            dialog.cancel();
            // Saves need_showcase as 0 before going to login.
            Util.saveParameter(db(), "need_showcase", "0");
            startActivity(new Intent(getActivity(), LoginActivity.class));
            // Finishing the host activity removes this screen from the back stack behind login.
            getActivity().finish();
        });
    }

    /**
     * Creates the holder once per view and caches it in the view tag, so later binds reuse the
     * found controls.
     */
    ViewHolder.CustomRegisterDialog vhcr(View vw) {
        ViewHolder.CustomRegisterDialog holder = null;
        Object obj = vw.getTag();
        if (obj == null) {
            holder = new ViewHolder.CustomRegisterDialog();
            holder.tvVerify = ui().find(R.id.tvVerify, vw, iTextView.class);
            holder.tvComplete = ui().find(R.id.tvComplete, vw, iTextView.class);
            holder.buttonOk = ui().find(R.id.buttonOk, vw, iButton.class);
            vw.setTag(holder);
        } else {
            holder = (ViewHolder.CustomRegisterDialog) obj;
        }

        return holder;
    }


    /**
     * Customers just get a confirmation and the screen closes; other users go to a follow-up
     * screen for this insurance.
     */
    @Click(viewID = R.id.btnDone)
    private void onBtnDoneClicked() {
        if (insuranceReminder != null) {
            if (insuranceReminder.IsCustomer == 1) {
                msg().toast(getString(R.string.insurance_GO_done_msg));
                activity().finish();
            }
            else
            {
                Intent intent = new Intent(context(), InsuranceReminderDoneActivity.class);
                intent.putExtra("insurance_id", insuranceReminder.InsuranceID);
                // Started from the activity, so the result for request code 20 goes to the
                // activity's onActivityResult rather than this fragment's.
                activity().startActivityForResult(intent, 20);
            }

        }
    }

    @Override
    public void onResume() {
        // The action bar is set again on each resume because it is shared with the host activity
        // and other screens may change it.
        super.onResume();
        // manage actionbar visibility
        actionBar().setDisplayHomeAsUpEnabled(true);
        // A ColorDrawable of 0 is a fully transparent color, which makes the bar's background
        // clear.
        actionBar().setDisplayShowTitleEnabled(false);
        // transparent background
        actionBar().setBackgroundDrawable(new ColorDrawable(0));
    }

}
