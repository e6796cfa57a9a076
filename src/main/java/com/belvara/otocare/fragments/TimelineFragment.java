/*
 * Builds a timeline screen from the local database, with one list of reminders (upcoming or
 * overdue) and one list of past activities. onActivityCreated resets every list and loads the
 * default vehicle. It then runs the reminder and activity queries, turning each row into a
 * TimelineListItem that is appended to listReminder or listTimeline, and finally binds both lists
 * to their list views. The order matters: the vehicle must be loaded before the queries, because
 * queries tied to a vehicle are skipped while defaultVehicle is null, and both lists must be
 * filled before the views are bound. Activity rows are sorted and grouped under month headers;
 * reminder rows keep query order and show a days-left or overdue marker.
 */
package com.belvara.otocare.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Enums;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.internal.TimelineActivity;
import com.belvara.otocare.models.internal.TimelineListItem;
import com.belvara.otocare.models.internal.TimelineReminder;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TimelineFragment extends YFragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate, so both methods must use the
     * same pair.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @UI
    iListView lvReminder;

    @UI
    iListView lvTimelne;

    /**
     * A single field shared by every row bind, so after any bind it points to the holder of
     * whichever row was drawn last.
     */
    private ViewHolder.HolderTimelineList holderReminder;

    private ViewHolder.HolderTimelineList holderTimeline;

    /**
     * Filled by saveTimelineReminder in the order the reminder queries run; it is never sorted, so
     * that order is the display order.
     */
    private ArrayList<TimelineListItem> listReminder;

    /**
     * Filled by saveTimeline; the whole list is re-sorted after each batch is appended.
     */
    private ArrayList<TimelineListItem> listTimeline;

    /**
     * Stays null when the query finds no row with IsDefault = 1 or fails; the vehicle-specific
     * reminder and fuel queries are then skipped.
     */
    private Vehicle defaultVehicle;
    /**
     * These hold raw query results before they are turned into list items; onActivityCreated sets
     * them to empty lists so a skipped query leaves an empty list, not null.
     */
    private  List<TimelineReminder> simReminders;
    private  List<TimelineReminder> stnkReminders;
    private  List<TimelineReminder> insuranceReminders;
    private List<TimelineReminder> serviceReminders;
    private  List<TimelineReminder> eventsReminders;
    private  List<TimelineActivity> fuels;
    private  List<TimelineActivity> services;
    private List<TimelineActivity> parkings;
    private List<TimelineActivity> events;
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    private int page = 1;

    @UI
    private TextView tvCoba;

    @UI
    iImageView ivSwipe;

    /**
     * Swatch colours for ivSwipe; index always stays between 0 and colors.length - 1 because of
     * the wrap logic in the swipe listener.
     */
    int[] colors = { Color.RED, Color.BLUE, Color.CYAN, Color.DKGRAY };
    int index = 0;

    public static TimelineFragment newInstance(String param1, String param2) {
        TimelineFragment fragment = new TimelineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built without newInstance; both params then stay
        // null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected void MAIN(boolean savedState, int layoutId) {
        // Ignores both incoming arguments and always passes false and the timeline layout up to
        // the base class.
        super.MAIN(false, R.layout.fragment_timeline);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Recreated on every call because saveTimeline and saveTimelineReminder only append;
        // reusing the old lists would duplicate every row.
        listReminder = new ArrayList<>();
        listTimeline = new ArrayList<>();
        simReminders = new ArrayList<>();
        stnkReminders = new ArrayList<>();
        serviceReminders = new ArrayList<>();
        eventsReminders = new ArrayList<>();
        insuranceReminders = new ArrayList<>();
        fuels = new ArrayList<>();
        services = new ArrayList<>();
        parkings = new ArrayList<>();
        events = new ArrayList<>();

        ivSwipe.setBackgroundColor(colors[index]);
        // Cycle through the colors on swipe, wrapping around at both ends
        ivSwipe.setOnSwipeListener(dir -> {
            // Worked case: at index 3 a right-to-left swipe gives 4, which equals colors.length
            // and wraps to 0; at index 0 a swipe the other way gives -1, which wraps to 3.
            index += dir == XTypes.SwipeDirection.RightToLeft ? 1 : -1;
            if(index<0) index = colors.length-1;
            else if(index==colors.length) index = 0;
            ivSwipe.setBackgroundColor(colors[index]);
        });


        List<String> datas = new ArrayList();
        datas.add("Andi");
        datas.add("Budi");
        datas.add("Citra");
        datas.add("Dudu");
        datas.add("Ema");
        String bold = "fonts/VAGRoundedStd-Bold.ttf";
        String light = "fonts/VAGRoundedStd-Light.otf";
        Typeface tf = Typeface.createFromAsset(res().getAssets(), bold);
        Typeface tfl = Typeface.createFromAsset(res().getAssets(), light);
        SpannableStringBuilder txt = new SpannableStringBuilder();
        txt.append("Friends with" + " ");
        // "Friends with" is exactly 12 characters, so the bold span covers indices 0 to 11 and
        // leaves out the trailing space at index 12.
        txt.setSpan(new TypefaceSpan(getContext(), "VAGRoundedStd-Bold.ttf"), 0, 12, 0);
        for (int i = 0; i < datas.size(); i++) {
            // A separator goes before every name except the first, giving a comma-separated list
            // with no trailing comma.
            if (i > 0) txt.append(", ");
            txt.append(datas.get(i));
        }
        // The light span starts at 13, the first character after "Friends with ", and runs to the
        // current end, so it covers all appended names and no other text.
        txt.setSpan(new TypefaceSpan(getContext(), "VAGRoundedStd-Light.otf"), 13, txt.length(), 0);

        tvCoba.setText(txt);

        // Must run first: both query methods below read defaultVehicle.
        getDefaultVehicle();

        getVehicleReminder();

        getTimelineActivity();

        // Called only after both lists are filled, so the first adapter binding sees complete
        // data.
        loadListReminderView();
        loadListTimelineView();
    }

    private void onReminderClick()
    {

    }

    private void onTimelineClick()
    {

    }

    private void loadListReminderView()
    {
        // On the first call the adapter is created with the row binder below; on later calls the
        // existing adapter only receives the list through update.
        if (!lvReminder.isAdapterExist) {
            lvReminder.setAdapter(listReminder, R.layout.item_timeline_list, (v, item, pos)->{
                // A null tag marks a freshly inflated row, so the child views are looked up once
                // and cached in the tag; recycled rows skip the lookups by reading the holder
                // back.
                if (v.getTag() == null) {
                    holderReminder = new ViewHolder.HolderTimelineList();

                    holderReminder.tvMonthCategory = ui().find(R.id.tvMonthCategory, v, iTextView.class);
                    holderReminder.tvMonth = ui().find(R.id.tvMonth, v, iTextView.class);
                    holderReminder.tvDate = ui().find(R.id.tvDate, v, iTextView.class);
                    holderReminder.lineTop = ui().find(R.id.lineTop, v, View.class);
                    holderReminder.ivIconTimeline = ui().find(R.id.ivIconTimeline, v, ImageView.class);
                    holderReminder.lineBottom = ui().find(R.id.lineBottom, v, View.class);
                    holderReminder.ivFirstDay = ui().find(R.id.ivFirstDay, v, iImageView.class);
                    holderReminder.tvTitleTimeline = (iTextView) ui().find(R.id.tvTitleTimeline, v);
                    holderReminder.wrapperSub = ui().find(R.id.wrapperSub, v, FrameLayout.class);
                    holderReminder.wrapperSubLeft = ui().find(R.id.wrapperSubLeft, v, iLinearLayout.class);
                    holderReminder.wrapperSubRight = ui().find(R.id.wrapperSubRight, v, iLinearLayout.class);
                    holderReminder.ivSubLeft = ui().find(R.id.ivSubLeft, v, ImageView.class);
                    holderReminder.ivSubRight = ui().find(R.id.ivSubRight, v, ImageView.class);
                    holderReminder.tvSubLeft = ui().find(R.id.tvSubLeft, v, iTextView.class);
                    holderReminder.tvSubRight = ui().find(R.id.tvSubRight, v, iTextView.class);
                    holderReminder.ivTimelineImage = ui().find(R.id.ivTimelineImage, v, iImageView.class);
                    holderReminder.lineHorizontal = ui().find(R.id.lineHorizontal, v, View.class);

                    v.setTag(holderReminder);
                } else {
                    holderReminder = (ViewHolder.HolderTimelineList)v.getTag();
                }

                holderReminder.tvDate.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
                holderReminder.tvMonth.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
                holderReminder.tvSubRight.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
                holderReminder.tvSubLeft.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
                holderReminder.tvMonthCategory.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));

                // The reminder list never shows month headers. The separator is made visible again
                // on every bind because the last-row branch hides it, and recycled rows would
                // otherwise carry that state.
                holderReminder.tvMonthCategory.setVisibility(View.GONE);
                holderReminder.lineHorizontal.setVisibility(View.VISIBLE);

                TimelineListItem itm = (TimelineListItem) item;

                // Stored title as the default text; STNK, SERVICE and INSURANCE replace it below
                // with fixed strings, SIM formats it into a string, and EVENT keeps it.
                if(!util().isNullOrEmpty(itm.getTitle()))
                    holderReminder.tvTitleTimeline.setText(itm.getTitle());
                else
                    holderReminder.tvTitleTimeline.setText("");

                // Types are stored by saveTimelineReminder as type.toString(), so comparing with
                // the same enum's toString matches them.
                if (itm.getType().equalsIgnoreCase(Enums.ReminderType.STNK.toString())) {
                    holderReminder.ivIconTimeline.setImageResource(R.drawable.ic_timeline_reminder_stnk);
                    holderReminder.tvTitleTimeline.setText(res().getString(R.string.stnk_reminder));
                }else if (itm.getType().equalsIgnoreCase(Enums.ReminderType.SIM.toString())) {
                    holderReminder.ivIconTimeline.setImageResource(R.drawable.ic_timeline_reminder_sim);
                    holderReminder.tvTitleTimeline.setText(String.format(res().getString(R.string.sim_reminder_type), itm.getTitle()));
                }
                else if (itm.getType().equalsIgnoreCase(Enums.ReminderType.SERVICE.toString())){
                    holderReminder.ivIconTimeline.setImageResource(R.drawable.ic_timeline_reminder_service);
                    holderReminder.tvTitleTimeline.setText(res().getString(R.string.service_reminder));
                }
                else if (itm.getType().equalsIgnoreCase(Enums.ReminderType.INSURANCE.toString())) {
                    holderReminder.ivIconTimeline.setImageResource(R.drawable.ic_timeline_reminder_insurance);
                    holderReminder.tvTitleTimeline.setText(res().getString(R.string.insurance_reminder));
                }
                else if (itm.getType().equalsIgnoreCase(Enums.ReminderType.EVENT.toString())) {
                    holderReminder.ivIconTimeline.setImageResource(R.drawable.ic_timeline_reminder_event);
                }

                // getMonth was filled from Util.formattedMonth when the item was built.
                holderReminder.tvMonth.setText(itm.getMonth().toUpperCase());
                holderReminder.tvDate.setText(Util.getDayFromDate(itm.getDate()));

                // Only service reminders set sub2, from OdometerLimit, so only they show the
                // odometer icon and the "km" value.
                if (!util().isNullOrEmpty(itm.getSub2())) {
                    holderReminder.tvSubRight.setVisibility(View.VISIBLE);
                    holderReminder.ivSubRight.setVisibility(View.VISIBLE);
                    holderReminder.tvSubRight.setText(itm.getSub2() + "km");
                    holderReminder.ivSubRight.setImageResource(R.drawable.ic_odometer);
                } else {
                    holderReminder.tvSubRight.setVisibility(View.GONE);
                    holderReminder.ivSubRight.setVisibility(View.GONE);
                }

                Date todayDate = new Date();
                long diff = itm.getDate().getTime() - todayDate.getTime();
                // toDays truncates toward zero. Example: an expiry 36 hours away gives 129,600,000
                // ms, which becomes "in 1d"; an expiry later today gives "in 0d".
                long daysLeft = TimeUnit.MILLISECONDS.toDays(diff);

                // The test compares full instants, so a reminder counts as overdue as soon as its
                // expiry time has passed, even on the same day.
                if (todayDate.after(itm.getDate())) {
                    int color = res().getColor(R.color.colorAccent);
                    holderReminder.tvSubLeft.setTextHtml(Util.getTextWithFontColor( res().getString(R.string.overdue), color));
                    holderReminder.ivSubLeft.setImageResource(R.drawable.marker_date_overdue);
                } else {
                    holderReminder.tvSubLeft.setText("in " + daysLeft + "d");
                    holderReminder.ivSubLeft.setImageResource(R.drawable.marker_date);
                }


                // The first row gets a transparent top line and the last row hides its horizontal
                // separator. In a one-item list, pos 0 takes the first branch, so that row's
                // separator stays visible.
                if (pos == 0) {
                    holderReminder.lineTop.setBackgroundColor(0x00000000);
                }
                else if(pos == listReminder.size()-1) {
                    holderReminder.lineTop.setBackgroundColor(res().getColor(R.color.nav_menu_separator_color));
                    holderReminder.lineHorizontal.setVisibility(View.GONE);
                }
                else {
                    holderReminder.lineTop.setBackgroundColor(res().getColor(R.color.nav_menu_separator_color));
                }

            }).setOnItemClickListener((v, item, pos)->{
                // Item taps are routed to onReminderClick.
                onReminderClick();
            });
        }
        else {
            lvReminder.update(listReminder);
        }
    }

    /**
     * Set on every row bind to the position most recently bound.
     */
    int ind=0;
    private void loadListTimelineView()
    {
        if (!lvTimelne.isAdapterExist) {
            lvTimelne.setAdapter(listTimeline, R.layout.item_timeline_list, (v, item, pos)->{
                if (v.getTag() == null) {
                    holderTimeline = new ViewHolder.HolderTimelineList();

                    holderTimeline.tvMonthCategory = ui().find(R.id.tvMonthCategory, v, iTextView.class);
                    holderTimeline.tvMonth = ui().find(R.id.tvMonth, v, iTextView.class);
                    holderTimeline.tvDate = ui().find(R.id.tvDate, v, iTextView.class);
                    holderTimeline.lineTop = ui().find(R.id.lineTop, v, View.class);
                    holderTimeline.ivIconTimeline = ui().find(R.id.ivIconTimeline, v, ImageView.class);
                    holderTimeline.lineBottom = ui().find(R.id.lineBottom, v, View.class);
                    holderTimeline.ivFirstDay = ui().find(R.id.ivFirstDay, v, iImageView.class);
                    holderTimeline.tvTitleTimeline = (iTextView) ui().find(R.id.tvTitleTimeline, v);
                    holderTimeline.wrapperSub = ui().find(R.id.wrapperSub, v, FrameLayout.class);
                    holderTimeline.wrapperSubLeft = ui().find(R.id.wrapperSubLeft, v, iLinearLayout.class);
                    holderTimeline.wrapperSubRight = ui().find(R.id.wrapperSubRight, v, iLinearLayout.class);
                    holderTimeline.ivSubLeft = ui().find(R.id.ivSubLeft, v, ImageView.class);
                    holderTimeline.ivSubRight = ui().find(R.id.ivSubRight, v, ImageView.class);
                    holderTimeline.tvSubLeft = ui().find(R.id.tvSubLeft, v, iTextView.class);
                    holderTimeline.tvSubRight = ui().find(R.id.tvSubRight, v, iTextView.class);
                    holderTimeline.ivTimelineImage = ui().find(R.id.ivTimelineImage, v, iImageView.class);
                    holderTimeline.lineHorizontal = ui().find(R.id.lineHorizontal, v, View.class);


                    v.setTag(holderTimeline);
                } else {
                    holderTimeline = (ViewHolder.HolderTimelineList)v.getTag();
                }

                ind = pos;

                // Visibility is reset on every bind because the checks below may have hidden these
                // views on a recycled row.
                holderTimeline.ivSubLeft.setVisibility(View.GONE);
                holderTimeline.ivSubRight.setVisibility(View.GONE);
                holderTimeline.tvSubLeft.setVisibility(View.VISIBLE);
                holderTimeline.tvSubRight.setVisibility(View.VISIBLE);

                TimelineListItem itm = ((TimelineListItem) item);

                // Separators start in the normal colour and are made transparent further down only
                // for the last row.
                holderTimeline.lineHorizontal.setBackgroundColor(res().getColor(R.color.nav_menu_separator_color));
                holderTimeline.lineBottom.setBackgroundColor(res().getColor(R.color.nav_menu_separator_color));

                if(!util().isNullOrEmpty(itm.getTitle()))
                   holderTimeline.tvTitleTimeline.setText(itm.getTitle());
                else
                   holderTimeline.tvTitleTimeline.setText("");

                // Row types come from saveTimeline, which stores type.toString(), so these enum
                // comparisons match those values.
                if (itm.getType().equalsIgnoreCase(Enums.TimelineActivityType.FIRSTINSTALL.toString())) {
                    holderTimeline.ivIconTimeline.setImageResource(R.drawable.ic_timeline_star);
                    holderTimeline.tvTitleTimeline.setText(res().getString(R.string.first_day));
                    holderTimeline.tvSubLeft.setText(res().getString(R.string.first_day_welcome));
                    holderTimeline.tvSubRight.setVisibility(View.GONE);
                }
                else if (itm.getType().equalsIgnoreCase(Enums.TimelineActivityType.SERVICE.toString())) {
                    holderTimeline.ivIconTimeline.setImageResource(R.drawable.ic_timeline_service);
                }
                else if (itm.getType().equalsIgnoreCase(Enums.TimelineActivityType.FUEL.toString())){
                    holderTimeline.ivIconTimeline.setImageResource(R.drawable.ic_timeline_fuel);
                    holderTimeline.tvTitleTimeline.setText(res().getString(R.string.refueling));
                }
                else if (itm.getType().equalsIgnoreCase(Enums.TimelineActivityType.PARKING.toString())) {
                    holderTimeline.ivIconTimeline.setImageResource(R.drawable.ic_timeline_parking);
                }
                else if (itm.getType().equalsIgnoreCase(Enums.TimelineActivityType.EVENT.toString())) {
                    holderTimeline.ivIconTimeline.setImageResource(R.drawable.ic_timeline_event);
                }
                else if (itm.getType().equalsIgnoreCase(Enums.TimelineActivityType.ADDEDFRIEND.toString())) {
                    holderTimeline.ivIconTimeline.setImageResource(R.drawable.ic_timeline_friend);
                }
                else if (itm.getType().equalsIgnoreCase(Enums.TimelineActivityType.MEETUP.toString())) {
                    holderTimeline.ivIconTimeline.setImageResource(R.drawable.ic_timeline_group);
                }

                holderTimeline.tvDate.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
                holderTimeline.tvMonth.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
                holderTimeline.tvSubRight.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
                holderTimeline.tvSubLeft.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
                holderTimeline.tvMonthCategory.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));

                // The month is derived again from the date here rather than read from getMonth.
                holderTimeline.tvMonth.setText(Util.formattedMonth(itm.getDate()).toUpperCase());
                holderTimeline.tvDate.setText(Util.getDayFromDate(itm.getDate()));

                // When sub1 or sub2 is empty, its text view is hidden instead of showing blank
                // text.
                if (!util().isNullOrEmpty(itm.getSub1())) {
                    holderTimeline.tvSubLeft.setText(itm.getSub1());
                }
                else {
                    holderTimeline.tvSubLeft.setVisibility(View.GONE);
                }

                if (!util().isNullOrEmpty(itm.getSub2())) {
                    holderTimeline.tvSubRight.setText(itm.getSub2());
                }
                else {
                    holderTimeline.tvSubRight.setVisibility(View.GONE);
                }

                // The category text is always set; the check below only decides whether it is
                // visible.
                holderTimeline.tvMonthCategory.setText(itm.getMonthCategory());

                // Show the month header only on the first item of each month
                if(pos > 0) {
                    // Because the list is sorted by type before date, the same month can appear
                    // again under a different type, and its header then shows again at that type
                    // boundary.
                    if (listTimeline.get(pos).getMonthCategory().equalsIgnoreCase(listTimeline.get(pos-1).getMonthCategory()))
                        holderTimeline.tvMonthCategory.setVisibility(View.GONE);
                    else
                        holderTimeline.tvMonthCategory.setVisibility(View.VISIBLE);
                }
                else {
                    holderTimeline.tvMonthCategory.setVisibility(View.VISIBLE);
                }

                // The last row draws no bottom or horizontal line, so the timeline does not run
                // past the final entry.
                if(pos == (listTimeline.size()-1)) {
                    holderTimeline.lineBottom.setBackgroundColor(0x00000000);
                    holderTimeline.lineHorizontal.setBackgroundColor(0x00000000);
                }
                else {
                    holderTimeline.lineBottom.setBackgroundColor(res().getColor(R.color.nav_menu_separator_color));
                    holderTimeline.lineHorizontal.setBackgroundColor(res().getColor(R.color.nav_menu_separator_color));
                }
            }).setOnItemClickListener((v, item, pos)->{
                // Item taps are routed to onTimelineClick.
                onTimelineClick();
            });
        }
        else {
            lvTimelne.update(listTimeline);
        }
    }

    private void getDefaultVehicle() {
        // Reset first, so a failed query leaves null rather than a vehicle from an earlier load.
        defaultVehicle = null;

        try {
            defaultVehicle = db().getData(Vehicle.class,"SELECT * FROM Vehicle " +
                            "WHERE IsDefault = 1",
                    0);
        } catch (Exception e) {
            // Failures are only logged; callers treat a null vehicle as "no default vehicle".
            e.printStackTrace();
        }
    }

    private void getTimelineActivity() {
        // One try block covers all queries, so an exception stops every later query, while items
        // already appended stay in listTimeline.
        try {
            String sql;

            // Fuel entries are loaded only for the default vehicle; service and event entries are
            // loaded without any vehicle filter.
            if (defaultVehicle != null) {
                sql = String.format("SELECT FuelingDate AS Date, " +
                                "Cost AS Sub1, " +
                                "Odometer AS Sub2 " +
                                "FROM Fuel " +
                                "WHERE VehicleID = '%s' " +
                                "ORDER BY FuelingDate",
                        defaultVehicle.VehicleID);
                fuels = db().getDataList(TimelineActivity.class, sql);
                saveTimeline(fuels, Enums.TimelineActivityType.FUEL);
            }

            // Column aliases map onto TimelineActivity fields: Title, Date, Sub1 and Sub2.
            sql = String.format("SELECT ServiceName AS Title, " +
                            "ServiceDate AS Date, " +
                            "Cost AS Sub1, " +
                            "Odometer AS Sub2 " +
                            "FROM Service " +
                            "ORDER BY ServiceDate");
            services = db().getDataList(TimelineActivity.class, sql);
            saveTimeline(services, Enums.TimelineActivityType.SERVICE);

            sql = String.format("SELECT * FROM ParkingReminder");

            sql = String.format("SELECT StartDate AS Date, " +
                    "TitleEn AS Title " +
                    "FROM Event");
            events = db().getDataList(TimelineActivity.class, sql);
            saveTimeline(events, Enums.TimelineActivityType.EVENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts each row into a display item tagged with the given type, appends it, then re-sorts
     * the whole accumulated list, including items from earlier calls.
     */
    private void saveTimeline(List<TimelineActivity> activities, Enums.TimelineActivityType type) {
        TimelineListItem item;
        Date date;
        for (TimelineActivity activity : activities) {
            item = new TimelineListItem();
            // Dates are stored either as epoch milliseconds or as yyyy-MM-dd
            try {
                // A value that is not a plain long, including null, makes parseLong throw
                // NumberFormatException, which sends it to the pattern parse.
                date = new Date(Long.parseLong(activity.Date));
            }
            catch (Exception e) {
                date = to()._date(activity.Date, "yyyy-MM-dd");
            }


            item.setTitle(activity.Title);
            item.setSub1(activity.Sub1);
            item.setSub2(activity.Sub2);
            item.setDate(date);
            item.setType(type.toString());
            item.setMonth(Util.formattedMonth(date));
            // The uppercased month name and year, from pattern "MMMM yyyy"; this exact string is
            // the key the month-header check compares between neighbouring rows.
            item.setMonthCategory(to()._string(date, "MMMM yyyy").toUpperCase());
            listTimeline.add(item);
        }
        // Sort by type, then by date
        Collections.sort(listTimeline, (l,r)->{
            Date p = l.getDate();
            Date y = r.getDate();
            p.compareTo(y);
            int v = l.getType().compareTo(r.getType());
            if(v!=0)
               return v;
            return l.getDate().compareTo(r.getDate());
        });
    }

    /**
     * STNK, insurance and service reminders need the default vehicle; SIM and event reminders are
     * loaded for all records. Items are appended in the order STNK, INSURANCE, SIM, SERVICE,
     * EVENT, and since listReminder is never sorted, that is the on-screen order.
     */
    private void getVehicleReminder() {
        try {
            String sql;

            if(defaultVehicle != null) {
                sql = String.format("SELECT ExpiredDate AS ExpiryDate " +
                        "FROM StnkReminder " +
                        "WHERE VehicleID = '%s'", defaultVehicle.VehicleID);
                stnkReminders = db().getDataList(TimelineReminder.class, sql);
                saveTimelineReminder(stnkReminders, Enums.ReminderType.STNK);

                // Insurance reminders are found through the vehicle's InsuranceID, not through a
                // VehicleID column on the reminder table.
                sql = String.format("SELECT ir.ExpiredDate AS ExpiryDate " +
                        "FROM InsuranceReminder ir " +
                        "INNER JOIN Vehicle v ON ir.InsuranceID = v.InsuranceID " +
                        "AND v.VehicleID = '%s'", defaultVehicle.VehicleID);
                insuranceReminders = db().getDataList(TimelineReminder.class, sql);
                saveTimelineReminder(insuranceReminders, Enums.ReminderType.INSURANCE);

                // OdometerLimit becomes ReminderSub, which saveTimelineReminder copies into sub2
                // for the "km" label.
                sql = String.format("SELECT NextServiceDate AS ExpiryDate, " +
                        "OdometerLimit AS ReminderSub " +
                        "FROM ServiceReminder " +
                        "WHERE VehicleID = '%s'", defaultVehicle.VehicleID);
                serviceReminders = db().getDataList(TimelineReminder.class, sql);
            }

            sql = String.format("SELECT sr.ExpiredDate AS ExpiryDate, " +
                    "st.Description AS ReminderDetail " +
                    "FROM SimReminder sr " +
                    "INNER JOIN SimInformation si ON sr.SimInfoID = si.SimInfoID " +
                    "INNER JOIN SimType st ON si.SimTypeID = st.SimTypeID");
            simReminders = db().getDataList(TimelineReminder.class, sql);
            saveTimelineReminder(simReminders, Enums.ReminderType.SIM);

            // Saved after the SIM batch so service rows follow SIM rows. Without a default vehicle
            // this is the empty list set in onActivityCreated, so nothing is added.
            saveTimelineReminder(serviceReminders, Enums.ReminderType.SERVICE);

            sql = String.format("SELECT er.ReminderDate AS ExpiryDate, " +
                    "e.TitleId AS ReminderDetail " +
                    "FROM EventReminder er " +
                    "INNER JOIN Event e ON er.Id = e.EventID");
            eventsReminders = db().getDataList(TimelineReminder.class, sql);
            saveTimelineReminder(eventsReminders, Enums.ReminderType.EVENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts each reminder row into a list item and appends it without sorting, so the order of
     * calls decides the display order.
     */
    private void saveTimelineReminder(List<TimelineReminder> reminders, Enums.ReminderType type) {
        TimelineListItem timelineReminder;
        Date date;
        for (int i = 0; i < reminders.size(); i++) {
            timelineReminder = new TimelineListItem();

            // Dates are stored either as epoch milliseconds or as yyyy-MM-dd
            try {
                date = new Date(Long.parseLong(reminders.get(i).ExpiryDate));
            }
            catch (Exception e) {
                date = to()._date(reminders.get(i).ExpiryDate, "yyyy-MM-dd");
            }

            timelineReminder.setMonth(Util.formattedMonth(date));
            timelineReminder.setDate(date);
            // The STNK, insurance and service queries select no ReminderDetail column, but the row
            // binder replaces the title for those types with a fixed string.
            timelineReminder.setTitle(reminders.get(i).ReminderDetail);

            // sub2 is set only when a value exists, which keeps the row binder's emptiness check
            // meaningful.
            if (!util().isNullOrEmpty(reminders.get(i).ReminderSub)) {
                timelineReminder.setSub2(reminders.get(i).ReminderSub);
            }

            timelineReminder.setType(type.toString());
            listReminder.add(timelineReminder);
        }
    }

    /**
     * Forwards the URI to the host only when the host implements the listener; otherwise the call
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
        // mListener stays null when the host does not implement the interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to a host it has left.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
