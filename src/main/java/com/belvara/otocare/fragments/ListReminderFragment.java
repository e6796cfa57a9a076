/*
 * Shows the reminders for the default active vehicle (vehicle registration, insurance and service)
 * plus all SIM reminders in one list, and routes a tap to the matching screen. initListItem runs
 * on a background thread from the loading dialog and from onResume: it queries each reminder
 * table, turns each row into a ReminderListItem2 with a countdown or overdue label, sorts the
 * items by date and hands them to the list on the UI thread. The adapter in onActivityCreated
 * picks icons and colours from the labels and type strings that initListItem wrote. The click
 * handler repeats the date checks against the current time to choose between an expiry screen, a
 * reminder screen or a detail screen. The options menu asks getAvailability, through
 * invalidateOptionsMenu, which of the add actions to hide.
 */
package com.belvara.otocare.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.InsuranceExpiryReminderActivity;
import com.belvara.otocare.activities.InsuranceReminderActivity;
import com.belvara.otocare.activities.ServiceExpiryReminderActivity;
import com.belvara.otocare.activities.ServiceReminderActivity;
import com.belvara.otocare.activities.SimExpiryReminderActivity;
import com.belvara.otocare.activities.SimInfoDetailActivity;
import com.belvara.otocare.activities.SimReminderActivity;
import com.belvara.otocare.activities.SplashActivity;
import com.belvara.otocare.activities.StnkExpiryReminderActivity;
import com.belvara.otocare.activities.StnkReminderActivity;
import com.belvara.otocare.activities.VehicleActivity;
import com.belvara.otocare.activities.VehicleServiceDetailActivity;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.InsuranceReminder;
import com.belvara.otocare.models.db.Service;
import com.belvara.otocare.models.db.ServiceReminder;
import com.belvara.otocare.models.db.SimInformation;
import com.belvara.otocare.models.db.SimReminder;
import com.belvara.otocare.models.db.SimType;
import com.belvara.otocare.models.db.StnkReminder;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.internal.AvailabilityReminder;
import com.belvara.otocare.models.internal.ReminderListItem2;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Lays out the reminder list and its click routing. MAIN must run before any row is clicked,
 * because it creates calX and calExpTemp, which the click handler reuses.
 */
public class ListReminderFragment extends YFragment {

    /**
     * Argument keys for the Bundle read in onCreate. newInstance stores only ARG_PARAM2 and a
     * "fragment_title" entry.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Host activity callback; it is set in onAttach only when the context implements the
     * interface, and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Backs the adapter at first. Later refreshes pass a new list to lvReminder.update instead of
     * changing this one.
     */
    private ArrayList<ReminderListItem2> listReminder;
    /**
     * The "now" that initListItem measures countdowns against. It is refreshed in
     * onActivityCreated, in onResume and on each click before use.
     */
    private Date dateNow;
    /**
     * Shared by all click branches: it holds the reminder date set to 09:00, the same time of day
     * initListItem uses, so the overdue and countdown results match what the row shows.
     */
    private Calendar calExpTemp;
    /**
     * Shared by the click branches: it holds midnight at the start of the day after the reminder
     * date, the point where a reminder counts as expired.
     */
    private Calendar calX;
    /**
     * Set by getAvailability; when true, onCreateOptionsMenu hides the matching add action. They
     * stay false, so every add action shows, until a query succeeds.
     */
    private boolean stnkAvailable;
    private boolean simAvailable;
    private boolean insuranceAvailable;

    /**
     * Reused by every bind call. It points at the tagged holder of whichever row view is being
     * filled at that moment.
     */
    private ViewHolder.HolderReminderList holder;

    /**
     * ID of the vehicle flagged IsDefault and IsActive. The registration and service queries, the
     * availability count and the add menu actions are all scoped to it.
     */
    private String activeVehicleID;

    @UI iListView lvReminder;
    @UI(font = "VAGRoundedStd-Bold.ttf") private iTextView tvNoReminder;
    @UI private iLinearLayout llNoReminderData;
    @UI(font = "VAGRoundedStd-Light.otf") private iTextView tvAddByPlus;

    /**
     * Builds the fragment with a fixed "Reminder" title argument and param2. param1 is accepted
     * but not put into the Bundle.
     */
    public static ListReminderFragment newInstance(String param1, String param2) {
        ListReminderFragment fragment = new ListReminderFragment();
        Bundle args = new Bundle();
        args.putString("fragment_title", "Reminder");
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments exist only when the fragment was created through newInstance or given a Bundle
        // some other way.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The database queries run off the UI thread. initListItem posts its own UI update, so
        // nothing here touches views directly.
        OnBackground(() -> {
                dateNow = new Date(System.currentTimeMillis());
                try {
                    // Looks the default vehicle up again on each resume, so a default changed on
                    // another screen is used. When no such vehicle exists, activeVehicleID becomes
                    // null and the vehicle-scoped queries match no rows.
                    Vehicle defaultVehicle = db().getData(Vehicle.class, "SELECT * FROM Vehicle WHERE IsDefault = 1 AND IsActive=1");
                    activeVehicleID = defaultVehicle != null ? defaultVehicle.VehicleID : null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reads the dateNow and activeVehicleID just set above, so it has to come after
                // them.
                initListItem();

                // Forces onCreateOptionsMenu to run again, so the add actions are hidden or shown
                // again based on the reminders just loaded. The null check covers a fragment that
                // is detached while the background work runs.
                if (activity() != null)
                    activity().invalidateOptionsMenu();
        });
    }

    @Override
    protected void MAIN(boolean savedInstanceState, int layout) {
        // Ignores both parameters and always inflates the reminder list layout.
        super.MAIN(false, R.layout.fragment_list_reminder);

        // The two Calendars are created once here and overwritten field by field on each click.
        calX = Calendar.getInstance();
        calExpTemp = Calendar.getInstance();
        try {
            activeVehicleID = db().getData(Vehicle.class, "SELECT * FROM Vehicle WHERE IsDefault = 1 AND IsActive=1").VehicleID;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reports a "Reminder" screen event through Util together with SplashActivity's stored
        // email address.
        Util.sendFirebaseParam("Reminder", SplashActivity.emailAddress);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts empty; rows appear once initListItem posts its result.
        listReminder = new ArrayList<>();
        dateNow = new Date(System.currentTimeMillis());

        // Binds one row. The type picks the photo, the text of sub1 picks the date marker and
        // colour, and the text of sub2 picks whether the odometer line shows and in which colour.
        lvReminder.setAdapter(listReminder, R.layout.item_reminder_list,(view, obj, position) -> {
            // A null tag means a newly inflated view. Lookups and fonts are done once and cached
            // in the tag, and recycled views reuse them.
            if (view.getTag() == null) {
                holder = new ViewHolder.HolderReminderList();
                holder.ivPhoto = (ImageView) ui().find(R.id.ivPhoto, view);
                holder.tvTitle = ui().find(R.id.tvTitle, view, iTextView.class);
                holder.tvSub1 = ui().find(R.id.tvSub1, view, iTextView.class);
                holder.tvSub2 = ui().find(R.id.tvSub2, view, iTextView.class);
                holder.ivIcon1 = (ImageView) ui().find(R.id.ivIcon1, view);
                holder.ivIcon2 = (ImageView) ui().find(R.id.ivIcon2, view);
                holder.tvTitle.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
                holder.tvSub1.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
                holder.tvSub2.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
                view.setTag(holder);

            } else {
                holder = (ViewHolder.HolderReminderList) view.getTag();
            }

            ReminderListItem2 item = (ReminderListItem2) obj;

            // The type strings are the ones initListItem sets; no other value sets a photo.
            if(item.getType().equalsIgnoreCase("stnk"))
                holder.ivPhoto.setImageResource(R.drawable.ic_timeline_reminder_stnk);
            else if(item.getType().equalsIgnoreCase("insurance"))
                holder.ivPhoto.setImageResource(R.drawable.ic_timeline_reminder_insurance);
            else if(item.getType().equalsIgnoreCase("sim"))
                holder.ivPhoto.setImageResource(R.drawable.ic_timeline_reminder_sim);
            else if(item.getType().equalsIgnoreCase("service"))
                holder.ivPhoto.setImageResource(R.drawable.ic_timeline_reminder_service);

            holder.tvTitle.setText(item.getTitle());

            // Matches the exact overdue string initListItem stored, so the resource text must be
            // the same in both places for the red styling to apply.
            if(item.getSub1().equalsIgnoreCase(res().getString(R.string.overdue))) {
                holder.ivIcon1.setImageResource(R.drawable.marker_date_overdue);
                holder.tvSub1.setTextHtml(Util.getTextWithFontColor(item.getSub1(),res().getColor(R.color.colorAccent)));
            }
            else {
                holder.ivIcon1.setImageResource(R.drawable.marker_date);
                holder.tvSub1.setTextHtml(Util.getTextWithFontColor(item.getSub1(),res().getColor(R.color.gray_section_label)));
            }

            // Registration, insurance and SIM items store an empty sub2, so only service rows show
            // the odometer line.
            if (util().isNullOrEmpty(item.getSub2())) {
                holder.tvSub2.setVisibility(View.GONE);
                holder.ivIcon2.setVisibility(View.GONE);
            }
            else {
                // a leading space marks an odometer limit that has been passed
                if(item.getSub2().charAt(0) == ' ') {
                    holder.ivIcon2.setImageResource(R.drawable.odometer_marker_red);
                    // The marker space is trimmed off before display, so the user sees only the
                    // formatted limit in the accent colour.
                    holder.tvSub2.setTextHtml(Util.getTextWithFontColor(item.getSub2().trim(), res().getColor(R.color.colorAccent)));
                }
                else {
                    holder.ivIcon2.setImageResource(R.drawable.ic_odometer);
                    holder.tvSub2.setTextHtml(Util.getTextWithFontColor(item.getSub2(), res().getColor(R.color.gray_section_label)));
                }
                // Set explicitly because a recycled view may have been hidden by an earlier row
                // with no sub2.
                holder.tvSub2.setVisibility(View.VISIBLE);
                holder.ivIcon2.setVisibility(View.VISIBLE);
            }
        })
        .setOnItemClickListener((view, obj, position) -> {
            // Each tap works from the current time, not from the time the list was built, so the
            // route can differ from the label if the day has changed since.
            dateNow = new Date(System.currentTimeMillis());
            Calendar calDateNow = Calendar.getInstance();
            calDateNow.setTime(dateNow);
            // Today at 09:00, the same reference initListItem uses, so the day count here matches
            // the countdown on the row.
            calDateNow.set(Calendar.HOUR_OF_DAY, 9);
            calDateNow.set(Calendar.MINUTE, 0);
            calDateNow.set(Calendar.SECOND, 0);
            calDateNow.set(Calendar.MILLISECOND, 0);

            ReminderListItem2 item = (ReminderListItem2) obj;

            // Registration route, for expiry on day D. From 00:00 of D+1 it opens the expiry
            // screen. From 09:00 on D it opens the reminder screen. Before that, more than 14 days
            // left opens the vehicle screen and 14 or fewer opens the reminder screen. The item ID
            // is the VehicleID.
            if(item.getType().equalsIgnoreCase("stnk")) {
                Date dateReminderTemp = new Date(item.getReminderDate());
                calExpTemp.setTime(dateReminderTemp);
                calExpTemp.set(Calendar.HOUR_OF_DAY, 9);
                calExpTemp.set(Calendar.MINUTE, 0);
                calExpTemp.set(Calendar.SECOND, 0);
                calExpTemp.set(Calendar.MILLISECOND, 0);

                // Day after the reminder date at midnight. Tapping at 08:00 on D+1 is after this,
                // so it counts as expired.
                calX.setTime(dateReminderTemp);
                calX.add(Calendar.DATE, 1);
                calX.set(Calendar.HOUR_OF_DAY, 0);
                calX.set(Calendar.MINUTE, 0);
                calX.set(Calendar.SECOND, 0);
                calX.set(Calendar.MILLISECOND, 0);
                // The later threshold is checked first, so an item past both thresholds goes to
                // the expiry screen.
                if (dateNow.after(calX.getTime()))
                    util().startActivity(StnkExpiryReminderActivity.class, "VehicleID",item.getID());
                else if (dateNow.after(calExpTemp.getTime()))
                    util().startActivity(StnkReminderActivity.class, "VehicleID",item.getID());
                else {
                    // Both calendars sit at 09:00, so the difference is a whole number of days and
                    // toDays truncates any leftover. For example, 15 days of milliseconds gives
                    // 15, which is more than 14, so the vehicle screen opens.
                    long diffInMs =  calExpTemp.getTimeInMillis() - calDateNow.getTimeInMillis();
                    long dayLeft = TimeUnit.MILLISECONDS.toDays(diffInMs);
                    if (dayLeft > 14)
                        util().startActivity(VehicleActivity.class,"selected_vehicle_id",item.getID());
                    else
                        util().startActivity(StnkReminderActivity.class, "VehicleID",item.getID());
                }
            }
            else if(item.getType().equalsIgnoreCase("insurance")) {
                Date dateReminderTemp = new Date(item.getReminderDate());
                calExpTemp.setTime(dateReminderTemp);
                calExpTemp.set(Calendar.HOUR_OF_DAY, 9);
                calExpTemp.set(Calendar.MINUTE, 0);
                calExpTemp.set(Calendar.SECOND, 0);
                calExpTemp.set(Calendar.MILLISECOND, 0);

                calX.setTime(dateReminderTemp);
                calX.add(Calendar.DATE, 1);
                calX.set(Calendar.HOUR_OF_DAY, 0);
                calX.set(Calendar.MINUTE, 0);
                calX.set(Calendar.SECOND, 0);
                calX.set(Calendar.MILLISECOND, 0);

                // One month before expiry at 09:00. Before this point the tap opens the vehicle
                // screen; from it on, it opens the insurance reminder screen.
                Calendar calInsurance = Calendar.getInstance();
                calInsurance.setTime(dateReminderTemp);
                calInsurance.add(Calendar.MONTH, -1);
                calInsurance.set(Calendar.HOUR_OF_DAY, 9);
                calInsurance.set(Calendar.MINUTE, 0);
                calInsurance.set(Calendar.SECOND, 0);
                calInsurance.set(Calendar.MILLISECOND, 0);

                // The insurance branch passes the item ID as "insurance_id" to the insurance
                // screens. The vehicle screen gets activeVehicleID instead.
                if (dateNow.after(calX.getTime()))
                    util().startActivity(InsuranceExpiryReminderActivity.class, "insurance_id",item.getID());
                else if (dateNow.after(calExpTemp.getTime()))
                    util().startActivity(InsuranceReminderActivity.class, "insurance_id",item.getID());
                else {
                    // For example, expiry 45 days away puts today before the one-month mark, so
                    // the vehicle screen opens. At 20 days away the reminder screen opens.
                    if(calDateNow.getTime().before(calInsurance.getTime()))
                        util().startActivity(VehicleActivity.class, "selected_vehicle_id", activeVehicleID );
                    else
                        util().startActivity(InsuranceReminderActivity.class, "insurance_id",item.getID());
                }
            }
            else if(item.getType().equalsIgnoreCase("sim")) {
                Date dateReminderTemp = new Date(item.getReminderDate());
                calExpTemp.setTime(dateReminderTemp);
                calExpTemp.set(Calendar.HOUR_OF_DAY, 9);
                calExpTemp.set(Calendar.MINUTE, 0);
                calExpTemp.set(Calendar.SECOND, 0);
                calExpTemp.set(Calendar.MILLISECOND, 0);

                calX.setTime(dateReminderTemp);
                calX.add(Calendar.DATE, 1);
                calX.set(Calendar.HOUR_OF_DAY, 0);
                calX.set(Calendar.MINUTE, 0);
                calX.set(Calendar.SECOND, 0);
                calX.set(Calendar.MILLISECOND, 0);
                if (dateNow.after(calX.getTime()))
                    util().startActivity(SimExpiryReminderActivity.class, "SimInfoID",item.getID());
                else if (dateNow.after(calExpTemp.getTime()))
                    util().startActivity(SimReminderActivity.class, "SimInfoID",item.getID());
                else {
                    long diffInMs = calExpTemp.getTimeInMillis() - calDateNow.getTimeInMillis();
                    long dayLeft = TimeUnit.MILLISECONDS.toDays(diffInMs);
                    if (dayLeft > 14) {
                        // SimInfoDetailActivity reads the ID from this static field, not from an
                        // extra, so it must be set before the activity starts.
                        SimInfoDetailActivity.SIM_INFO_ID = item.getID();
                        util().startActivity(SimInfoDetailActivity.class);
                    }
                    else
                        util().startActivity(SimReminderActivity.class, "SimInfoID",item.getID());
                }
            }
            else if(item.getType().equalsIgnoreCase("service")) {
                Date dateReminderTemp = new Date(item.getReminderDate());
                calExpTemp.setTime(dateReminderTemp);
                calExpTemp.set(Calendar.HOUR_OF_DAY, 9);
                calExpTemp.set(Calendar.MINUTE, 0);
                calExpTemp.set(Calendar.SECOND, 0);
                calExpTemp.set(Calendar.MILLISECOND, 0);

                calX.setTime(dateReminderTemp);
                calX.add(Calendar.DATE, 1);
                calX.set(Calendar.HOUR_OF_DAY, 0);
                calX.set(Calendar.MINUTE, 0);
                calX.set(Calendar.SECOND, 0);
                calX.set(Calendar.MILLISECOND, 0);

                try {
                    // A service row is routed only when an active ServiceReminder exists for its
                    // ServiceID; otherwise the tap does nothing.
                    ServiceReminder serviceReminder = db().getData(ServiceReminder.class,
                            "SELECT * FROM ServiceReminder WHERE ServiceID=" +
                                    Util.sqlEscapeString(((ReminderListItem2) obj).getID()) + " AND IsActive=1");
                    if (serviceReminder != null) {
                        Calendar calDateNow2 = Calendar.getInstance();
                        calDateNow2.set(Calendar.HOUR_OF_DAY,0);
                        calDateNow2.set(Calendar.MINUTE,0);
                        calDateNow2.set(Calendar.SECOND,0);
                        calDateNow2.set(Calendar.MILLISECOND,0);
                        Date dateNow2 = calDateNow2.getTime();

                        // Current odometer is the higher of the largest active Fuel and Service
                        // readings for the vehicle, with each one 0 when it has none. getOneValue
                        // also falls back to 0.
                        String s = String.format("SELECT MAX(IFNULL((SELECT MAX(Odometer) FROM Fuel WHERE VehicleID = %1$s AND IsActive = 1), 0)," +
                                " IFNULL((SELECT MAX(Odometer) FROM Service WHERE VehicleID = %1$s AND IsActive = 1), 0))", DBUtil.parseString(serviceReminder.VehicleID));
                        double maxOdo = db().getOneValue(s, Double.class, 0d);

                        // Overdue when today's midnight is after the stored next service date, or
                        // the odometer is past the limit. This is the same test initListItem uses
                        // for the overdue label.
                        if(dateNow2.after(serviceReminder.NextServiceDate) || maxOdo > serviceReminder.OdometerLimit) {
                            try {
                                // Loads the reminder again by the same ServiceID before opening
                                // the screen. A null result shows an error toast instead.
                                serviceReminder = db().getData(ServiceReminder.class,
                                        "SELECT * FROM ServiceReminder WHERE ServiceID=" +
                                                Util.sqlEscapeString(((ReminderListItem2) obj).getID()) + " AND IsActive=1");
                                if (serviceReminder != null){
                                    Intent i = new Intent(getActivity(), ServiceExpiryReminderActivity.class);
                                    i.putExtra("service_reminder_id",serviceReminder.ServiceReminderID);
                                    startActivity(i);
                                }
                                else
                                    msg().toast(res().getString(R.string.error_while_get_data));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else if (dateNow.after(calExpTemp.getTime())) {
                            try {
                                serviceReminder = db().getData(ServiceReminder.class,
                                        "SELECT * FROM ServiceReminder WHERE ServiceID=" +
                                                Util.sqlEscapeString(((ReminderListItem2) obj).getID()) + " AND IsActive=1");
                                if (serviceReminder != null) {
                                    Intent i = new Intent(getActivity(), ServiceReminderActivity.class);
                                    i.putExtra("service_reminder_id", serviceReminder.ServiceReminderID);
                                    startActivity(i);
                                } else
                                    msg().toast(res().getString(R.string.error_while_get_data));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Days until the next service date at 09:00, counted from today at
                            // 09:00 and truncated by toDays.
                            long diffInMs = calExpTemp.getTimeInMillis() - calDateNow.getTimeInMillis();
                            long dayLeft = TimeUnit.MILLISECONDS.toDays(diffInMs);
                            // The detail screen opens only when both margins are wide. For
                            // example, a limit of 10000 km with a reading of 9950 km leaves 50 km,
                            // which is not more than 75, so the reminder screen opens even with 30
                            // days left.
                            if (dayLeft > 7 && serviceReminder.OdometerLimit - maxOdo > 75) {
                                try {
                                    // The detail screen gets the whole Service object as an extra,
                                    // together with its VehicleID.
                                    Service selectedService = db().getData(Service.class, "SELECT * FROM Service WHERE ServiceID = " +
                                                    Util.sqlEscapeString(((ReminderListItem2) obj).getID()) + " AND IsActive=1");
                                    if (selectedService != null) {
                                        Intent i = new Intent(getActivity(), VehicleServiceDetailActivity.class);
                                        i.putExtra("selected_vehicle_id", selectedService.VehicleID);
                                        i.putExtra("selected_vehicle_service", selectedService);
                                        startActivity(i);
                                    } else
                                        msg().toast(res().getString(R.string.error_while_get_data));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    serviceReminder = db().getData(ServiceReminder.class,
                                            "SELECT * FROM ServiceReminder WHERE ServiceID=" +
                                                    Util.sqlEscapeString(((ReminderListItem2) obj).getID()) + " AND IsActive=1");
                                    if (serviceReminder != null) {
                                        Intent i = new Intent(getActivity(), ServiceReminderActivity.class);
                                        i.putExtra("service_reminder_id", serviceReminder.ServiceReminderID);
                                        startActivity(i);
                                    } else
                                        msg().toast(res().getString(R.string.error_while_get_data));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The first load runs behind a loading dialog. initListItem goes to the background and the
        // dialog is dismissed once the list is built and posted.
        msg().ringParams(res().getString(R.string.loading_message)).setListener(dialog -> {
            OnBackground(()->{
                initListItem();
                dialog.dismiss();
            });

        }).runOnUI().show();
    }

    /**
     * Builds the item list from scratch on the calling thread. The four sources are queried in
     * separate try blocks, so a failure in one still leaves the others in the list. Only the final
     * view update is posted to the UI thread.
     */
    private void initListItem() {
        ArrayList<ReminderListItem2> list = new ArrayList<>();
        // Today at 09:00. Each expiry date is also set to 09:00, so overdue starts only on the day
        // after expiry and the expiry day itself gives a day count of 0.
        Calendar calDateNow = Calendar.getInstance();
        calDateNow.setTime(dateNow);
        calDateNow.set(Calendar.HOUR_OF_DAY, 9);
        calDateNow.set(Calendar.MINUTE, 0);
        calDateNow.set(Calendar.SECOND, 0);
        calDateNow.set(Calendar.MILLISECOND, 0);
        // One Calendar reused for every expiry date in all four loops; each use sets every field
        // it compares.
        Calendar calExpTemp2 = Calendar.getInstance();

        try {
            // Active, unfinished registration reminders for the default vehicle only. The item ID
            // is the VehicleID, which the click handler passes to the registration screens.
            String sql = String.format("SELECT * FROM StnkReminder WHERE IsActive=1 AND IsDone=0 AND VehicleID = '%s'", activeVehicleID);

            List<StnkReminder> srL = db().getDataList(StnkReminder.class, sql);

            for (StnkReminder sr: srL) {
                ReminderListItem2 item = new ReminderListItem2();
                item.setType("stnk");
                item.setID(sr.VehicleID);
                // ExpiredDate is stored as a string of epoch milliseconds. If a value cannot be
                // parsed, this block stops, but items already added stay.
                item.setReminderDate(Long.parseLong(sr.ExpiredDate));
                item.setTitle(res().getString(R.string.stnk_reminder));

                calExpTemp2.setTime(new Date(Long.parseLong(sr.ExpiredDate)));
                calExpTemp2.set(Calendar.HOUR_OF_DAY, 9);
                calExpTemp2.set(Calendar.MINUTE, 0);
                calExpTemp2.set(Calendar.SECOND, 0);
                calExpTemp2.set(Calendar.MILLISECOND, 0);
                // For example, expiry on D: on D both are 09:00, so this is not after and the
                // label is "today"; on D+1 it is after, so the label is overdue.
                if (calDateNow.after(calExpTemp2))
                    item.setSub1(res().getString(R.string.overdue));
                else {
                    long diffInMs = calExpTemp2.getTimeInMillis() - calDateNow.getTimeInMillis();
                    long dayLeft = TimeUnit.MILLISECONDS.toDays(diffInMs);
                    // Three days ahead gives exactly 3 days of milliseconds, so the countdown
                    // shows 3.
                    if (dayLeft == 0)
                        item.setSub1(res().getString(R.string.today));
                    else
                        item.setSub1(String.format(res().getString(R.string.reminder_countdown),dayLeft + ""));
                }
                // An empty sub2 makes the adapter hide the odometer line.
                item.setSub2("");
                list.add(item);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {

            // Insurance is linked through the Vehicle row flagged IsDefault, not through
            // activeVehicleID, and its ExpiredDate is already numeric.
            String sql = String.format("SELECT a.InsuranceID, a.ExpiredDate, a.IsActive, a.LastReminder FROM InsuranceReminder a INNER JOIN Vehicle b ON a.InsuranceID = b.InsuranceID AND b.IsDefault = 1 AND a.IsActive = 1");

            List<InsuranceReminder> irL = db().getDataList(InsuranceReminder.class, sql);

            for (InsuranceReminder ir:irL) {
                ReminderListItem2 item = new ReminderListItem2();
                item.setType("insurance");
                item.setID(ir.InsuranceID);
                item.setReminderDate(ir.ExpiredDate);
                item.setTitle(res().getString(R.string.insurance_reminder));

                calExpTemp2.setTime(new Date(ir.ExpiredDate));
                calExpTemp2.set(Calendar.HOUR_OF_DAY, 9);
                calExpTemp2.set(Calendar.MINUTE, 0);
                calExpTemp2.set(Calendar.SECOND, 0);
                calExpTemp2.set(Calendar.MILLISECOND, 0);
                // The same overdue test as the registration loop, written as a compareTo on Dates.
                if (calDateNow.getTime().compareTo(calExpTemp2.getTime()) > 0)
                    item.setSub1(res().getString(R.string.overdue));
                else {
                    long diffInMs = calExpTemp2.getTimeInMillis() - calDateNow.getTimeInMillis();
                    long dayLeft = TimeUnit.MILLISECONDS.toDays(diffInMs);
                    if (dayLeft == 0)
                        item.setSub1(res().getString(R.string.today));
                    else
                        item.setSub1(String.format(res().getString(R.string.reminder_countdown),dayLeft + ""));
                }
                item.setSub2("");
                list.add(item);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            List<SimReminder> srL = db().getDataList(SimReminder.class, "SELECT * FROM SimReminder WHERE IsActive=1 AND IsDone=0");

            for (SimReminder sr: srL) {
                ReminderListItem2 item = new ReminderListItem2();
                item.setType("sim");
                item.setID(sr.SimInfoID);
                item.setReminderDate(Long.parseLong(sr.ExpiredDate));
                // The title comes from the SIM type's description. setTitle is called only when
                // both the SimInformation and an active SimType row (Flag=1) are found.
                SimInformation simInformation= db().getData(SimInformation.class,"SELECT * FROM SimInformation WHERE SimInfoID='"+sr.SimInfoID+"'");
                if(simInformation!=null){
                    if(!util().isNullOrEmpty(simInformation.SimTypeID)){
                        SimType simType= db().getData(SimType.class,"SELECT * FROM SimType WHERE SimTypeID="+ Util.sqlEscapeString(simInformation.SimTypeID)+ " AND Flag=1");
                        if(simType!=null){
                            StringBuilder simTypeResult = new StringBuilder();
                            simTypeResult.append(simType.Description);
                            item.setTitle(String.format(res().getString(R.string.sim_reminder_type),simTypeResult.toString()));
                        }
                    }
                }
                // SIM reminders are not filtered by vehicle; every active, unfinished one is
                // listed.
                calExpTemp2.setTimeInMillis(Long.parseLong(sr.ExpiredDate));
                calExpTemp2.set(Calendar.HOUR_OF_DAY, 9);
                calExpTemp2.set(Calendar.MINUTE, 0);
                calExpTemp2.set(Calendar.SECOND, 0);
                calExpTemp2.set(Calendar.MILLISECOND, 0);

                if (calDateNow.after(calExpTemp2))
                    item.setSub1(res().getString(R.string.overdue));
                else {
                    long diffInMs = calExpTemp2.getTimeInMillis() - calDateNow.getTimeInMillis();
                    long dayLeft = TimeUnit.MILLISECONDS.toDays(diffInMs);
                    if (dayLeft == 0)
                        item.setSub1(res().getString(R.string.today));
                    else
                        item.setSub1(String.format(res().getString(R.string.reminder_countdown),dayLeft + ""));
                }
                item.setSub2("");
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Service reminders for the default vehicle; the item ID is the ServiceID, which the
            // click handler looks up again.
            String sql = String.format("SELECT * FROM ServiceReminder WHERE IsActive=1 AND VehicleID = '%s'", activeVehicleID);
            List<ServiceReminder> serviceReminders = db().getDataList(ServiceReminder.class, sql);

            for (ServiceReminder sr: serviceReminders) {
                ReminderListItem2 item = new ReminderListItem2();
                item.setType("service");
                item.setID(sr.ServiceID);
                item.setReminderDate(sr.NextServiceDate.getTime());
                item.setTitle(res().getString(R.string.service_reminder));

                calExpTemp2.setTime(sr.NextServiceDate);
                calExpTemp2.set(Calendar.HOUR_OF_DAY, 9);
                calExpTemp2.set(Calendar.MINUTE, 0);
                calExpTemp2.set(Calendar.SECOND, 0);
                calExpTemp2.set(Calendar.MILLISECOND, 0);

                // Midnight today, compared against the stored NextServiceDate as it is, not
                // normalized to 09:00.
                Calendar calDateNow2 = Calendar.getInstance();
                calDateNow2.set(Calendar.HOUR_OF_DAY,0);
                calDateNow2.set(Calendar.MINUTE,0);
                calDateNow2.set(Calendar.SECOND,0);
                calDateNow2.set(Calendar.MILLISECOND,0);
                Date dateNow2 = calDateNow2.getTime();

                // The same largest-odometer query the click handler runs, so the row label and the
                // tap route agree.
                String s = String.format("SELECT MAX(IFNULL((SELECT MAX(Odometer) FROM Fuel WHERE VehicleID = %1$s AND IsActive = 1), 0)," +
                        " IFNULL((SELECT MAX(Odometer) FROM Service WHERE VehicleID = %1$s AND IsActive = 1), 0))", DBUtil.parseString(sr.VehicleID));
                double maxOdo = db().getOneValue(s, Double.class, 0d);

                // The odometer limit alone can make a service overdue, even while the date is
                // still ahead.
                if(dateNow2.after(sr.NextServiceDate) || maxOdo > sr.OdometerLimit)
                    item.setSub1(res().getString(R.string.overdue));
                else {
                    // The countdown for a service that is not overdue is still based only on the
                    // date.
                    long diffInMs = calExpTemp2.getTimeInMillis() - calDateNow.getTimeInMillis();
                    long dayLeft = TimeUnit.MILLISECONDS.toDays(diffInMs);
                    if (dayLeft == 0)
                        item.setSub1(res().getString(R.string.today));
                    else
                        item.setSub1(String.format(res().getString(R.string.reminder_countdown), dayLeft + ""));
                }

                // A leading space marks a passed limit for the adapter. For example, a limit of
                // 5000 km with a reading of 5100 km stores " " plus the formatted 5000 and the
                // kilometre text.
                if(maxOdo > sr.OdometerLimit)
                    item.setSub2(" " + to()._money(sr.OdometerLimit) + res().getString(R.string.kilometer));
                else
                    item.setSub2(to()._money(sr.OdometerLimit) + res().getString(R.string.kilometer));
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Ascending by reminder date in epoch milliseconds, so the earliest or most overdue items
        // come first. Collections.sort is stable, so equal dates keep their query order.
        Collections.sort(list, new Comparator<ReminderListItem2>() {
                @Override
                public int compare(ReminderListItem2 o1, ReminderListItem2 o2) {
                    if (o1.getReminderDate() < o2.getReminderDate())
                        return -1;
                    else if (o1.getReminderDate() > o2.getReminderDate())
                        return 1;
                    else
                        return 0;
                }});

        // Views may be touched only on the UI thread. The empty-state layout replaces the list
        // when no source returned any rows.
        OnUI(() -> {
            if (list.size() > 0) {
                lvReminder.setVisibility(View.VISIBLE);
                llNoReminderData.setVisibility(View.GONE);
            }
            else {
                lvReminder.setVisibility(View.GONE);
                llNoReminderData.setVisibility(View.VISIBLE);
            }
            // Replaces the adapter contents with the newly built list.
            lvReminder.update(list);
        });
    }

    /**
     * Forwards a URI to the host when it implements OnFragmentInteractionListener; otherwise it
     * does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement the interface leave mListener null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is built with every add action first, then the ones that already have a
        // reminder are hidden.
        inflater.inflate(R.menu.menu_reminder_list, menu);

        // Runs the counts on the thread that builds the menu. invalidateOptionsMenu in onResume
        // triggers a new count after each reload.
        getAvailability();

        if(stnkAvailable)
            menu.findItem(R.id.action_addSTNK).setVisible(false);
        if(insuranceAvailable)
            menu.findItem(R.id.action_addInsurance).setVisible(false);
        if(simAvailable)
            menu.findItem(R.id.action_addSIM).setVisible(false);

        super.onCreateOptionsMenu(menu, inflater);
    }

    private void getAvailability() {
        // Three single-count rows in a fixed order: registration reminders for the default
        // vehicle, SIM types with no active SimInformation, and insurance reminders linked to the
        // default vehicle.
        String sql = String.format("SELECT COUNT(*) AS Count FROM StnkReminder WHERE IsActive=1 AND IsDone=0 AND VehicleID = '%s' UNION ALL " +
                "SELECT COUNT(*) AS Count FROM SimType WHERE SimTypeID NOT IN (SELECT SimTypeID FROM SimInformation WHERE IsActive = 1) UNION ALL " +
                "SELECT COUNT(*) AS Count FROM InsuranceReminder a INNER JOIN Vehicle b ON a.InsuranceID = b.InsuranceID AND b.IsDefault = 1 AND a.IsActive = 1", activeVehicleID);

        try {
            List<AvailabilityReminder> availabilityReminders = db().getDataList(AvailabilityReminder.class, sql);

            // The rows are read by position, so the three SELECTs must stay in this order. A count
            // above zero means the reminder already exists and its add action is hidden.
            stnkAvailable = availabilityReminders.get(0).Count > 0;
            // the SIM menu item is hidden when every SIM type already has information
            simAvailable = availabilityReminders.get(1).Count <= 0;
            // Insurance counts only reminders whose InsuranceID matches the default vehicle's
            // InsuranceID.
            insuranceAvailable = availabilityReminders.get(2).Count > 0;
        } catch (Exception e) {
            // If the query fails, the flags keep their previous values and the menu shows or hides
            // the same actions as before.
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The registration and insurance add actions both open the vehicle screen, because those
        // reminders are entered there.
        switch (item.getItemId()) {
            case R.id.action_addSTNK:
                if (!util().isNullOrEmpty(activeVehicleID))
                    util().startActivity(VehicleActivity.class,"selected_vehicle_id",activeVehicleID);
                else {
                    Intent i = new Intent(activity(),VehicleActivity.class);
                    i.putExtra("im_from_reminder_list_fragment", true);
                    // With no default vehicle, the vehicle screen is started for a result with
                    // request code 10 and a flag extra. The result goes to the host activity, not
                    // to this fragment.
                    activity().startActivityForResult(i, 10);
                }
                return true;
            case R.id.action_addInsurance:
                if (!util().isNullOrEmpty(activeVehicleID))
                    util().startActivity(VehicleActivity.class,"selected_vehicle_id",activeVehicleID);
                else {
                    Intent j = new Intent(activity(),VehicleActivity.class);
                    j.putExtra("im_from_reminder_list_fragment", true);
                    activity().startActivityForResult(j, 10);
                }
                return true;
            case R.id.action_addSIM:
                // Cleared so the detail screen does not pick up an ID left over from an earlier
                // list click.
                SimInfoDetailActivity.SIM_INFO_ID = null;
                util().startActivity(SimInfoDetailActivity.class);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
