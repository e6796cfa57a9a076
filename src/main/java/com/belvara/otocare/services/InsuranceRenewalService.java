/*
 * Checks each insurance policy linked to an active customer vehicle against a remote status
 * service, and updates the local Insurance, InsuranceCoverage, Vehicle and InsuranceReminder rows
 * to match each reply. start() uses a static flag to block a second run, shows a foreground
 * notification on Android O and later, and passes a completion callback to checkInsuranceStatus.
 * checkInsuranceStatus loads the Insurance rows, sends an asynchronous GET for each policy number
 * and applies the replies. Each row then calls the callback, whether it was handled, skipped or
 * failed. The callback counts those calls, and once the count reaches the number of rows it stops
 * the service, clears the flag and cancels the app's notifications.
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
import com.belvara.otocare.models.api.vehicle.InsuranceStatusResponse;
import com.belvara.otocare.models.db.Insurance;
import com.belvara.otocare.models.db.InsuranceCoverage;
import com.belvara.otocare.models.internal.db.DisplayVehicle;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.api.XService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InsuranceRenewalService extends XService {
    /**
     * Static, so every instance in the process shares it; it blocks a new run while one is in
     * progress and is cleared only when the last row has been counted.
     */
    private static boolean isStart = false;
    /**
     * Number of completion calls received in this run, compared with the size of insurances to
     * decide when the work is done.
     */
    private int processedCount = 0;
    /**
     * Rows loaded by checkInsuranceStatus; start() sets it to an empty list first so the
     * completion check has a size to compare even when the query fails.
     */
    private List<Insurance> insurances = null;
    private DisplayVehicle defaultVehicle;
    private List<DisplayVehicle> usersVehicles;

    @Override
    protected void start() {
        // A run begins only when no other run is marked as started; a second call while one is
        // active does nothing.
        if (!isStart) {
            getDefaultVehicle();
            isStart = true;
            // The empty list must be in place before the check begins: if the query fails, the
            // single completion call compares against size 0 and ends the run.
            insurances = new ArrayList<>();
            // The foreground notification is created only on Android O and later, where
            // createActiveNotification also registers the channel it posts to.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createActiveNotification();
            }
            // Each call counts one row; every call site in this class passes true, so only the
            // count decides when the run ends.
            checkInsuranceStatus(success -> {
                // Each row is counted once its reply is handled or its request is skipped, so
                // this check passes only after the last row.
                synchronized (this) {
                    // Inside the lambda, this is the service itself, so replies handled on
                    // different threads increment the counter one at a time.
                    processedCount++;
                    // With 3 rows, the third call brings the count to 3, which is at least 3, and
                    // the run ends; with no rows, the single call gives 1, which is at least 0.
                    if (processedCount >= insurances.size()) {
                        stopSelf();
                        // Clearing the static flag lets a later start() begin a new run.
                        isStart = false;
                        NotificationManager manager = null;
                        // getSystemService(Class) exists from API 23; on older versions manager
                        // stays null and the notifications are left in place.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            manager = getSystemService(NotificationManager.class);
                        }

                        // cancelAll removes every notification this app has posted, the foreground
                        // one included.
                        if (manager != null) manager.cancelAll();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // On Android O and later, this takes down the foreground notification along with the
        // service.
        stopActiveForeground();
    }

    private void stopActiveForeground() {
        // STOP_FOREGROUND_REMOVE drops the notification as well as the foreground state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) stopForeground(STOP_FOREGROUND_REMOVE);
    }


    /**
     * Loads the policies to check, then sends one asynchronous status request for each policy
     * number, whose listener writes the reply to the database; completed is called per row after
     * its reply is handled, when its request is skipped, or when building the request throws.
     */
    private void checkInsuranceStatus(OnTaskCompleted completed) {
        // The inner join keeps only insurances linked to a vehicle that is both active and a
        // customer, so a vehicle later set to IsCustomer = 0 drops its insurance from the next
        // run.
        String sql = "SELECT i.* FROM Insurance i " +
                "INNER JOIN Vehicle v ON i.InsuranceID = v.InsuranceID AND v.IsActive = 1 AND v.IsCustomer = 1";
        try {
            insurances = db().getDataList(Insurance.class, sql);
            for (Insurance insurance : insurances) {
                try {
                    // Rows with no policy number send no request, so they are counted as processed
                    // through the callback below.
                    if (!util().isNullOrEmpty(insurance.PolicyNumber)) {
                        // The policy number is sent as the only request parameter.
                        String[][] params = {{"policyNumber", insurance.PolicyNumber}};
                        // The authentication header is built for each request from the shared
                        // service and JSON helpers.
                        service().setURL(Constants.API_GET_INSURANCE_STATUS_URL).setParameter(params)
                            .setHttp(XTypes.HTTP.GET)
                            .setType(XTypes.Service.Asynchronous)
                            .setHeader(Util.getAuthenticationHeader(service(), json()))
                            .setListener((responseBody, dialog) -> OnBackground(() -> {
                                // An exception while handling the reply still counts the row below.
                                try {
                                if (!util().isNullOrEmpty(responseBody)) {
                                    // Dates in the reply are read as day, month and four-digit
                                    // year with no separators, so 05032024 becomes 5 March 2024.
                                    Gson gson = new GsonBuilder().setDateFormat("ddMMyyyy").create();
                                    InsuranceStatusResponse model = null;
                                    try {
                                        // A body that does not parse into this model leaves model
                                        // null, and the row is then only counted.
                                        model = gson.fromJson(responseBody, InsuranceStatusResponse.class);
                                    } catch (Exception ignored) {
                                    }
                                    if (model != null && model.metadata != null) {
                                        // Only a metadata code of 200 together with a response
                                        // body leads to any database change.
                                        if (model.metadata.Code == 200) {
                                            if (model.response != null) {
                                                if (insurance != null) {
                                                    if (insurance.PolicyPeriodTo != null) {
                                                        // When the stored policy has already ended, the
                                                        // linked vehicles take the police number from the
                                                        // reply before the status is examined.
                                                        if (insurance.PolicyPeriodTo.before(new java.util.Date(System.currentTimeMillis()))) {
                                                            updateVehiclePoliceNumber(model.response.Insurance.PoliceNumber, insurance.InsuranceID);
                                                        }
                                                    }
                                                }
                                                // A status of 1 clears the stored policy fields but
                                                // keeps the row and its InsuranceID, then removes
                                                // the linked vehicles from customer status.
                                                if (model.response.Status == 1) {
                                                    insurance.PolicyNumber = null;
                                                    insurance.InsuredName = null;
                                                    insurance.PolicyNumber = null;
                                                    insurance.InsuranceName = null;
                                                    insurance.PolicyPeriodFrom = null;
                                                    insurance.PolicyPeriodTo = null;
                                                    insurance.DateTimeCreated = null;
                                                    insurance.DateTimeUpdated = new java.util.Date();
                                                    // IsSync 0 marks the row as changed locally, as
                                                    // every write in this class does.
                                                    insurance.IsSync = 0;
                                                    insurance.InsuredPhoneNumber = null;
                                                    try {
                                                        db().execute(Util.generateInsertOrReplaceQuery(insurance));
                                                        // Setting IsCustomer to 0 on the linked vehicles
                                                        // takes them out of the join in
                                                        // checkInsuranceStatus, so this insurance is not
                                                        // checked on later runs.
                                                        db().execute("UPDATE Vehicle SET IsCustomer = 0, " +
                                                            "IsSync = 0, DateTimeUpdated = (strftime('%Y-%m-%d %H:%M:%f','now','localtime')) " +
                                                            "WHERE InsuranceID = '" + escapeSql(insurance.InsuranceID) + "'");
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else if (!insurance.PolicyNumber.equalsIgnoreCase(model.response.Insurance.PolicyNumber)) {
                                                    // Reached when the server's policy number differs
                                                    // from the stored one, ignoring case.
                                                    // updateInsuranceStatus replaces the policy only if
                                                    // the stored one has ended, but the reminders below
                                                    // are turned off either way.
                                                    updateInsuranceStatus(insurance, model.response);
                                                    try {
                                                        db().execute("UPDATE InsuranceReminder SET IsActive = 0 WHERE InsuranceID = '" + escapeSql(insurance.InsuranceID) + "'");
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    // The policy numbers match here, so each field is
                                                    // compared with the reply and copied when it
                                                    // differs; isModelChange records whether the row
                                                    // must be written back.
                                                    boolean isModelChange = false;
                                                    if (insurance != null) {
                                                        if (insurance.PolicyPeriodTo != null) {
                                                            if (insurance.PolicyPeriodTo.before(new java.util.Date(System.currentTimeMillis()))) {
                                                                if (!insurance.PolicyNumber.equalsIgnoreCase(model.response.Insurance.PolicyNumber)) {
                                                                    insurance.PolicyNumber = model.response.Insurance.PolicyNumber;
                                                                    isModelChange = true;
                                                                }
                                                            }
                                                        }
                                                    }

                                                    // An empty police number is filled from the reply,
                                                    // and the next check then compares that copy with
                                                    // the reply.
                                                    if (util().isNullOrEmpty(insurance.PoliceNumber)) {
                                                        insurance.PoliceNumber = model.response.Insurance.PoliceNumber;
                                                        isModelChange = true;
                                                    }

                                                    if (!insurance.PoliceNumber.equalsIgnoreCase(model.response.Insurance.PoliceNumber)) {
                                                        insurance.PoliceNumber = model.response.Insurance.PoliceNumber;
                                                        isModelChange = true;
                                                    }

                                                    // A null local name or date counts as a change, so
                                                    // the first reply fills the empty row.
                                                    if (insurance.InsuranceName == null || !insurance.InsuranceName.equalsIgnoreCase(model.response.Insurance.InsuranceName)) {
                                                        insurance.InsuranceName = model.response.Insurance.InsuranceName;
                                                        isModelChange = true;
                                                    }

                                                    // compareTo compares the instants, so two different
                                                    // Date objects for the same time count as equal.
                                                    if (insurance.PolicyPeriodFrom == null || insurance.PolicyPeriodFrom.compareTo(model.response.Insurance.PolicyPeriodFrom) != 0) {
                                                        insurance.PolicyPeriodFrom = model.response.Insurance.PolicyPeriodFrom;
                                                        isModelChange = true;
                                                    }

                                                    if (insurance.PolicyPeriodTo == null || insurance.PolicyPeriodTo.compareTo(model.response.Insurance.PolicyPeriodTo) != 0) {
                                                        insurance.PolicyPeriodTo = model.response.Insurance.PolicyPeriodTo;
                                                        isModelChange = true;
                                                    }
                                                    try {
                                                        List<InsuranceCoverage> insuranceCoverages = db().getDataList(InsuranceCoverage.class,
                                                            "SELECT * FROM InsuranceCoverage WHERE InsuranceID = '" + escapeSql(insurance.InsuranceID) + "'");

                                                        int mCountMatch = 0;
                                                        int mCountServer = 0;
                                                        for (InsuranceCoverage c : model.response.Insurance.InsuranceCoverage) {
                                                            mCountServer++;
                                                            for (InsuranceCoverage mc : insuranceCoverages) {
                                                                // All four fields must agree: interest and type ids
                                                                // ignore case, and the begin and end dates must be
                                                                // the same instant.
                                                                if (mc.InterestId.equalsIgnoreCase(c.InterestId)
                                                                    && mc.InsuranceCoverageTypeId.equalsIgnoreCase(c.InsuranceCoverageTypeId)
                                                                    && mc.BeginDate.compareTo(c.BeginDate) == 0
                                                                    && mc.EndDate.compareTo(c.EndDate) == 0) {
                                                                    mCountMatch++;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                        // mCountMatch counts server coverages that have an
                                                        // equal local row on interest, type, begin and end
                                                        // date. Each server entry stops at its first match.
                                                        // With 3 local rows and 2 matching server rows, 2 !=
                                                        // 3, so the local rows are deleted and rewritten.
                                                        // With 2 local rows and 3 server rows of which 2
                                                        // match, 2 != 3 server rows, so the rows are rewritten.
                                                        if (mCountMatch != insuranceCoverages.size() || mCountMatch != mCountServer) {
                                                            // The delete runs before the insert, so coverages
                                                            // that are missing from the reply do not stay
                                                            // behind.
                                                            db().execute("DELETE FROM InsuranceCoverage WHERE InsuranceID ='" + escapeSql(insurance.InsuranceID) + "'");
                                                            List<InsuranceCoverage> changeInsuranceCoverages = new ArrayList<>();
                                                            for (InsuranceCoverage c : model.response.Insurance.InsuranceCoverage) {
                                                                InsuranceCoverage insuranceCoverage = new InsuranceCoverage();
                                                                insuranceCoverage.InsuranceID = insurance.InsuranceID;
                                                                insuranceCoverage.InsuranceCoverageTypeId = c.InsuranceCoverageTypeId;
                                                                insuranceCoverage.InterestId = c.InterestId;
                                                                insuranceCoverage.EndDate = c.EndDate;
                                                                insuranceCoverage.BeginDate = c.BeginDate;
                                                                insuranceCoverage.IsSync = 0;
                                                                insuranceCoverage.CustomerID = insurance.CustomerID;
                                                                changeInsuranceCoverages.add(insuranceCoverage);

                                                            }
                                                            // The server coverages are written through the
                                                            // insert-or-replace query Util builds from the whole
                                                            // list, each tied to this insurance and customer and
                                                            // marked unsynced.
                                                            db().execute(Util.generateInsertOrReplaceQuery(changeInsuranceCoverages));
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    // The coverage rewrite above is saved on its own;
                                                    // the insurance row is written only when one of its
                                                    // own fields changed.
                                                    if (isModelChange) {
                                                        try {
                                                            insurance.IsSync = 0;
                                                            insurance.DateTimeUpdated = new java.util.Date();
                                                            db().execute(Util.generateInsertOrReplaceQuery(insurance));
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                                } catch (Exception e) {
                                    // Printing the trace keeps the listener running, so the
                                    // completion call below is still made.
                                    e.printStackTrace();
                                }
                                // The completion call sits outside the try, so a reply that fails
                                // to parse or to save still counts its row.
                                if (completed != null) {
                                    completed.run(true);
                                }
                            })).execute();
                    } else if (completed != null) {
                        completed.run(true);
                    }
                } catch (Exception e) {
                    // An exception while building or sending a request skips only that row, which
                    // is then counted as processed.
                    e.printStackTrace();
                    if (completed != null) completed.run(true);
                }
            }
            // With no rows the loop makes no call, so this single call brings the count to 1,
            // which passes the check against size 0 and ends the run.
            if (insurances.size() < 1 && completed != null) completed.run(true);
        } catch (Exception e) {
            e.printStackTrace();
            // When the query throws, insurances keeps the empty list set in start(), so this one
            // call ends the run.
            if (completed != null) completed.run(true);
        }
    }

    /**
     * Sets the police number, clears IsSync and stamps DateTimeUpdated on each active vehicle
     * linked to the given insurance.
     */
    private void updateVehiclePoliceNumber(String policeNumber, String insuranceID) {
        try {
            // The police number comes from the server; quotes are escaped for SQL
            String safePoliceNumber = policeNumber == null ? null : policeNumber.replace("'", "''");
            // DateTimeUpdated takes SQLite's local time with fractional seconds, in the form
            // year-month-day hour:minute:seconds.
            String query = "UPDATE Vehicle SET PoliceNumber = '" + safePoliceNumber
                + "' ," + "IsSync = 0, DateTimeUpdated = (STRFTIME('%Y-%m-%d %H:%M:%f', 'now', 'localtime')) " +
                "WHERE InsuranceID = '" + escapeSql(insuranceID) + "'" + " AND IsActive='1'";
            db().execute(query);
        } catch (Exception e) {
            // A failure is printed and not rethrown, so the caller goes on with the status check.
            e.printStackTrace();
        }
    }

    /**
     * Doubles each single quote so a value can sit inside a quoted SQL literal; it's becomes
     * it''s, which SQLite reads back as it's.
     */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Stores in defaultVehicle the first vehicle with IsDefault 1 from usersVehicles. With a null
     * or empty list, the result is a new DisplayVehicle whose brand is the add_vehicle text; with
     * vehicles but none marked default, it is a new, empty DisplayVehicle.
     */
    private DisplayVehicle getDefaultVehicle() {
        defaultVehicle = new DisplayVehicle();
        if (usersVehicles != null && usersVehicles.size() >= 1) {
            for (DisplayVehicle vehicle : usersVehicles) {
                if (vehicle.IsDefault == 1) {
                    defaultVehicle = vehicle;
                    break;
                }
            }
        } else {
            defaultVehicle.VehicleBrand = getString(R.string.add_vehicle);
        }
        return defaultVehicle;
    }


    /**
     * Replaces a stored policy with the server's and rewrites its coverages. This happens only
     * when the stored policy has a number and an end date, and that end has passed.
     */
    public void updateInsuranceStatus(Insurance oldInsurance, InsuranceStatusResponse.InsuranceStatusResponseModel model) {

        Insurance newInsurance = model.Insurance;
        if (!util().isNullOrEmpty(oldInsurance.PolicyNumber) && oldInsurance.PolicyPeriodTo != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(oldInsurance.PolicyPeriodTo);
            // The cutoff is the end day at 11:59:59 on the 24-hour clock, so on the end day itself
            // a run at 14:00 replaces the policy and a run at 09:00 does not.
            calendar.set(Calendar.HOUR_OF_DAY, 11);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            if (model != null && oldInsurance.PolicyPeriodTo != null && calendar.getTime().before(new java.util.Date())) {
                // Each policy field is copied from the reply, including nulls, and the row is
                // saved before the coverages are compared.
                oldInsurance.PolicyNumber = newInsurance.PolicyNumber;
                oldInsurance.InsuredName = newInsurance.InsuredName;
                oldInsurance.InsuranceName = newInsurance.InsuranceName;
                oldInsurance.PolicyPeriodFrom = newInsurance.PolicyPeriodFrom;
                oldInsurance.PolicyPeriodTo = newInsurance.PolicyPeriodTo;
                oldInsurance.InsuredPhoneNumber = newInsurance.InsuredPhoneNumber;
                oldInsurance.DateTimeUpdated = new java.util.Date();
                oldInsurance.IsSync = 0;
                try {
                    // A failed save is printed, and the coverage step still runs.
                    db().execute(Util.generateInsertOrReplaceQuery(oldInsurance));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    boolean isModelChange = false;

                    List<InsuranceCoverage> insuranceCoverages = db().getDataList(InsuranceCoverage.class,
                        "SELECT * FROM InsuranceCoverage WHERE InsuranceID = '" + escapeSql(oldInsurance.InsuranceID) + "'");

                    int mCountMatch = 0;
                    int mCountServer = 0;
                    // Same match count as in the response listener. When the counts differ, the
                    // existing rows are deleted and the server coverages are written with insert-or-replace.
                    for (InsuranceCoverage c : model.Insurance.InsuranceCoverage) {
                        mCountServer++;
                        for (InsuranceCoverage mc : insuranceCoverages) {
                            if (mc.InterestId.equalsIgnoreCase(c.InterestId)
                                && mc.InsuranceCoverageTypeId.equalsIgnoreCase(c.InsuranceCoverageTypeId)
                                && mc.BeginDate.compareTo(c.BeginDate) == 0
                                && mc.EndDate.compareTo(c.EndDate) == 0) {
                                mCountMatch++;
                                break;
                            }
                        }
                    }
                    if (mCountMatch != insuranceCoverages.size() || mCountMatch != mCountServer) {
                        isModelChange = true;
                    }

                    if (isModelChange) {
                        db().execute("DELETE FROM InsuranceCoverage WHERE InsuranceID ='" + escapeSql(oldInsurance.InsuranceID) + "'");
                        List<InsuranceCoverage> changeInsuranceCoverages = new ArrayList<>();
                        for (InsuranceCoverage c : model.Insurance.InsuranceCoverage) {
                            InsuranceCoverage insuranceCoverage = new InsuranceCoverage();
                            insuranceCoverage.InsuranceID = oldInsurance.InsuranceID;
                            insuranceCoverage.InsuranceCoverageTypeId = c.InsuranceCoverageTypeId;
                            insuranceCoverage.InterestId = c.InterestId;
                            insuranceCoverage.EndDate = c.EndDate;
                            insuranceCoverage.BeginDate = c.BeginDate;
                            insuranceCoverage.IsSync = 0;
                            // Each new coverage takes its InsuranceID and CustomerID from the
                            // stored insurance, not from the reply.
                            insuranceCoverage.CustomerID = oldInsurance.CustomerID;
                            changeInsuranceCoverages.add(insuranceCoverage);

                        }
                        db().execute(Util.generateInsertOrReplaceQuery(changeInsuranceCoverages));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Registers the channel, then puts the service in the foreground with a minimum-priority
     * notification titled with the notification_msg text.
     */
    private void createActiveNotification() {
        createNotificationChannel();
        // The channel id must match the one registered in createNotificationChannel, or on Android
        // O and later the notification has no channel to post to.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.belvara.otocare.foreground");
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(getString(R.string.notification_msg));
        builder.setStyle(bigTextStyle);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setPriority(NotificationCompat.PRIORITY_MIN);
        Intent nullIntent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, nullIntent, 0);
        builder.setFullScreenIntent(pendingIntent, true);
        // startForeground ties the notification to the service; onDestroy and the final completion
        // call take it down again.
        startForeground(123, builder.build());
    }

    /**
     * Creates the minimum-importance channel for the foreground notification; creating a channel
     * whose id already exists does not add a second one.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Otocare Channel";
            String description = "otocare_channel_desc";
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel channel = new NotificationChannel("com.belvara.otocare.foreground", name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // getSystemService can return null, so the channel is registered only when a manager
            // was returned.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
