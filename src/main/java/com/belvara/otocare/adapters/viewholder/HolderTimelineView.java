/*
 * Binds one row of a timeline list, drawing either a reminder or an activity into the same set of
 * views held by a recycled RecyclerView holder. bind() checks the item's timeline type and hands
 * off to one of two loaders. Each loader first resets the visibility, colors and typefaces of
 * every view it touches, then changes only what its item type needs. Taps and action buttons call
 * back into the Timeline3Fragment passed to bind(), which also supplies the highest odometer
 * reading used to color reminder odometer targets.
 */
package com.belvara.otocare.adapters.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Enums;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.fragments.Timeline3Fragment;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.internal.TimelineListItem;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Each public view field is resolved once in the constructor and rewritten on every bind, so
 * nothing a loader sets may be assumed to survive into the next item.
 */
public class HolderTimelineView extends RecyclerView.ViewHolder

{
    /**
     * Refreshed from the fragment on each reminder bind and read only inside that same call.
     */
    double highestOdometer;
    public Vehicle defaultVehicle;

    /**
     * tvSubLeftGardaOtoDigital replaces tvSubLeft for order-type reminders so that multi-line
     * order text can be shown.
     */
    public TextView tvMonthCategory, tvMonth, tvDate, tvTitleTimeline, tvTitleSub,
            tvSubLeft, tvSubRight,tvSubLeftGardaOtoDigital;

    public ImageView ivIconTimeline, ivSubLeft, ivSubRight, ivTimelineImage, ivFirstDay;
    public View lineTop, lineBottom, lineHorizontal;
    public FrameLayout wrapperSub;
    public LinearLayout wrapperItemContent, wrapperSubLeft, wrapperSubRight;
    public Button btnRenewNow;

    /**
     * Looks up every child view once so that binding does not repeat findViewById. An id missing
     * from the inflated layout leaves its field null, and the first bind that touches it throws.
     */
    public HolderTimelineView(View view){
        super(view);
        tvMonthCategory = view.findViewById(R.id.tvMonthCategory);
        tvMonth = view.findViewById(R.id.tvMonth);
        tvDate = view.findViewById(R.id.tvDate);
        lineTop = view.findViewById(R.id.lineTop);
        ivIconTimeline = view.findViewById(R.id.ivIconTimeline);
        lineBottom = view.findViewById(R.id.lineBottom);
        ivFirstDay = view.findViewById(R.id.ivFirstDay);
        btnRenewNow = view.findViewById(R.id.btnRenewNow);
        tvTitleTimeline = view.findViewById(R.id.tvTitleTimeline);
        tvTitleSub = view.findViewById(R.id.tvTitleSub);
        wrapperSub = view.findViewById(R.id.wrapperSub);
        wrapperSubLeft = view.findViewById(R.id.wrapperSubLeft);
        wrapperSubRight = view.findViewById(R.id.wrapperSubRight);
        ivSubLeft = view.findViewById(R.id.ivSubLeft);
        ivSubRight = view.findViewById(R.id.ivSubRight);
        tvSubLeft = view.findViewById(R.id.tvSubLeft);
        tvSubLeftGardaOtoDigital =  view.findViewById(R.id.tvSubLeftGardaOtoDigital);
        tvSubRight = view.findViewById(R.id.tvSubRight);
        ivTimelineImage = view.findViewById(R.id.ivTimelineImage);
        lineHorizontal = view.findViewById(R.id.lineHorizontal);
        wrapperItemContent = view.findViewById(R.id.wrapperItemContent);
    }

    /**
     * The timeline type is compared ignoring case. A type matching neither REMINDER nor ACTIVITY
     * changes nothing, so the row keeps whatever the previous item drew. visibleMonthCategory is
     * used only on the activity path.
     */
    public void bind(TimelineListItem item, Context context, boolean visibleMonthCategory, Timeline3Fragment context1) {
        if(item.getTimelineType().equalsIgnoreCase(Enums.TimelineType.REMINDER.toString())){
            loadTimelineReminder(item, context, context1);
        }else if(item.getTimelineType().equalsIgnoreCase(Enums.TimelineType.ACTIVITY.toString())){
            loadTimeline(item, context, visibleMonthCategory, context1);
        }
    }

    /**
     * Shows a reminder: an icon and title chosen by reminder type, a date badge, and either a
     * countdown with an odometer target or, for order-type reminders, order text plus an action
     * button.
     */
    private void loadTimelineReminder(TimelineListItem item, Context context, final Timeline3Fragment context1) {
        // The typefaces are created from assets on every call rather than cached.
        final Typeface tfBold = Typeface.createFromAsset(context.getAssets(), "fonts/VAGRoundedStd-Bold.ttf");
        Typeface tfLight = Typeface.createFromAsset(context.getAssets(), "fonts/VAGRoundedStd-Light.otf");
        // Baseline state for a reminder row. It undoes anything an earlier activity or order
        // binding hid or showed in this recycled holder.
        wrapperSubLeft.setVisibility(View.VISIBLE);
        wrapperSubRight.setVisibility(View.VISIBLE);
        wrapperSub.setVisibility(View.VISIBLE);
        tvMonthCategory.setVisibility(View.GONE);
        lineHorizontal.setVisibility(View.VISIBLE);
        btnRenewNow.setVisibility(View.GONE);
        tvSubLeftGardaOtoDigital.setVisibility(View.GONE);
        ivFirstDay.setVisibility(View.GONE);
        ivTimelineImage.setVisibility(View.GONE);
        tvSubRight.setVisibility(View.VISIBLE);
        ivSubRight.setVisibility(View.VISIBLE);
        tvSubLeft.setVisibility(View.VISIBLE);
        ivSubLeft.setVisibility(View.VISIBLE);
        wrapperItemContent.setVisibility(View.VISIBLE);
        lineBottom.setVisibility(View.VISIBLE);
        lineHorizontal.setBackgroundColor(context.getResources().getColor(R.color.nav_menu_separator_color));
        lineTop.setBackgroundColor(context.getResources().getColor(R.color.nav_menu_separator_color));
        lineBottom.setBackgroundColor(context.getResources().getColor(R.color.nav_menu_separator_color));
        tvTitleSub.setVisibility(View.GONE);
        tvTitleTimeline.setTypeface(tfBold);
        tvTitleSub.setTypeface(tfBold);
        tvSubLeft.setTypeface(tfLight);
        tvMonth.setTypeface(tfLight);
        tvDate.setTypeface(tfBold);

        // Default title. Most branches below replace it, while EVENT and UPGRADEPOLICY keep the
        // item's own title.
        if (item.getTitle() != null)
            tvTitleTimeline.setText(item.getTitle());
        else
            tvTitleTimeline.setText("");
        // Reminder type is matched ignoring case, and the first matching branch wins. An unknown
        // type keeps whatever icon the holder showed before.
        if (item.getType().equalsIgnoreCase(Enums.ReminderType.STNK.toString())) {
            ivIconTimeline.setImageResource(R.drawable.ic_timeline_reminder_stnk);
            tvTitleTimeline.setText(context.getResources().getString(R.string.stnk_reminder));
        } else if (item.getType().equalsIgnoreCase(Enums.ReminderType.SIM.toString())) {
            ivIconTimeline.setImageResource(R.drawable.ic_timeline_reminder_sim);
            // The SIM title is a format string with the item's title inserted into it.
            tvTitleTimeline.setText(String.format(context.getResources().getString(R.string.sim_reminder_type), item.getTitle()));
        } else if (item.getType().equalsIgnoreCase(Enums.ReminderType.SERVICE.toString())) {
            ivIconTimeline.setImageResource(R.drawable.ic_timeline_reminder_service);
            tvTitleTimeline.setText(context.getResources().getString(R.string.service_reminder));
        } else if (item.getType().equalsIgnoreCase(Enums.ReminderType.INSURANCE.toString())) {
            ivIconTimeline.setImageResource(R.drawable.ic_timeline_reminder_insurance);
            tvTitleTimeline.setText(context.getResources().getString(R.string.insurance_reminder));
        } else if (item.getType().equalsIgnoreCase(Enums.ReminderType.EVENT.toString())) {
            ivIconTimeline.setImageResource(R.drawable.ic_timeline_reminder_event);
        }
        else if (item.getType().equalsIgnoreCase(Enums.ReminderType.GARDAOTODIGITAL.toString())) {
            ivIconTimeline.setImageResource(R.drawable.ic_timeline_progress);
            // Only a title equal to "Renewal Insurance", ignoring case, is swapped for the
            // localized string. Any other title stays as set above.
            if(item.getTitle().equalsIgnoreCase("Renewal Insurance")){
                tvTitleTimeline.setText(context.getResources().getString(R.string.renewal_insurance));
            }
            btnRenewNow.setVisibility(View.VISIBLE);
            btnRenewNow.setTypeface(tfBold);
            btnRenewNow.setText(context.getResources().getString(R.string.renew_now));
            // The button passes only the item id to the fragment's renew handler.
            btnRenewNow.setOnClickListener(v -> context1.RenewListener(item.getId()));
        }
        else if (item.getType().equalsIgnoreCase(Enums.ReminderType.MANAGEORDER.toString())) {
            ivIconTimeline.setImageResource(R.drawable.ic_timeline_progress);
            if(item.getTitle().equalsIgnoreCase("Renewal Insurance")){
                tvTitleTimeline.setText(context.getResources().getString(R.string.renewal_insurance));
            }
            try {
                // sub2 is expected as pipe-separated fields: a label, a numeric price and a
                // coverage text. For "A|1500000| 1 Tahun Pertanggungan" the text becomes "A", a
                // newline, the localized one-year text, " - Rp " and the price after
                // convertThousand. A missing field, an unparseable price or a null sub2 is caught,
                // and sub2 is left unchanged.
                String[] temp = item.getSub2().split("\\|");
                String price = "Rp " + Util.convertThousand(Double.parseDouble(temp[1]));
                // The comparison includes the leading space, so the coverage field must keep it to
                // be localized.
                if(temp[2].equalsIgnoreCase(" 1 Tahun Pertanggungan")){
                    temp[2] = context.getResources().getString(R.string.one_year_protection);
                }
                // This rewrites the model itself. If the same item is bound again, the new string
                // holds no pipes, so indexing temp[1] throws, the error is caught and the
                // formatted text is shown as is.
                item.setSub2(temp[0]+"\n"+temp[2]+" - "+price);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            btnRenewNow.setTypeface(tfBold);
            btnRenewNow.setText(context.getResources().getString(R.string.manage_order));
            btnRenewNow.setVisibility(View.VISIBLE);
            btnRenewNow.setOnClickListener(v -> context1.ManageOrderListener(item.getId()));
        } else if (item.getType().equalsIgnoreCase(Enums.ReminderType.UPGRADEPOLICY.toString())) {
            ivIconTimeline.setImageResource(R.drawable.ic_timeline_progress);
            btnRenewNow.setTypeface(tfBold);
            btnRenewNow.setText(context.getResources().getString(R.string.upgrade));
            btnRenewNow.setVisibility(View.VISIBLE);
            btnRenewNow.setOnClickListener(v -> context1.getUpgradePolicyURL(item.getId()));
        }

        // Month text comes from the item, while the day number is taken from its date.
        tvMonth.setText(item.getMonth().toUpperCase());
        tvDate.setText(Util.getDayFromDate(item.getDate()));

        // Whole days from the start of today until the reminder date
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long diff = item.getDate().getTime() - midnight.getTimeInMillis();
        // toDays truncates toward zero, so a negative gap is floored by hand. For diff = -1 ms: -1
        // - toDays(0) = -1. For diff = -86,400,000 (exactly one day earlier): -1 -
        // toDays(86,399,999) = -1. For diff = -86,400,001: -1 - toDays(86,400,000) = -2. For diff
        // = 90,000,000 (25 hours ahead): 1.
        long diffInDays = diff < 0 ? -1 - TimeUnit.MILLISECONDS.toDays(-diff - 1) : TimeUnit.MILLISECONDS.toDays(diff);
        // Order-type reminders show sub2 as order text instead of a countdown and odometer, so
        // diffInDays is not used on this path.
        if(item.getType().equalsIgnoreCase(Enums.ReminderType.GARDAOTODIGITAL.toString()) ||
                item.getType().equalsIgnoreCase(Enums.ReminderType.MANAGEORDER.toString()) ||
                item.getType().equalsIgnoreCase(Enums.ReminderType.UPGRADEPOLICY.toString())) {
            if (item.getSub2() != null) {
                tvSubLeft.setVisibility(View.GONE);
                tvSubLeftGardaOtoDigital.setTypeface(tfLight);
                tvSubLeftGardaOtoDigital.setVisibility(View.VISIBLE);
                tvSubLeftGardaOtoDigital.setText(item.getSub2());

                // The whole right column is hidden, leaving the order text as the only detail
                // line.
                tvSubRight.setVisibility(View.GONE);
                ivSubLeft.setVisibility(View.GONE);
                ivSubRight.setVisibility(View.GONE);
                wrapperSubRight.setVisibility(View.GONE);
            }
        }
        else {

            // A sub2 that is not numeric throws inside the try, and the right views are hidden.
            if (item.getSub2() != null) {
                try {
                    tvSubRight.setVisibility(View.VISIBLE);
                    ivSubRight.setVisibility(View.VISIBLE);
                    // The fragment's current highest reading is compared with this reminder's
                    // odometer target, given in sub2.
                    highestOdometer = context1.getHighestOdometer();
                    // A target already passed is shown in the accent color with the red marker.
                    // For example, highest 12000 and sub2 "10000" gives red, while an equal
                    // reading keeps the normal color and icon.
                    if (highestOdometer > Util.stringToDouble(item.getSub2())) {
                        tvSubRight.setText(Html.fromHtml(Util.getTextWithFontColor(Util.convertThousand(Double.parseDouble(item.getSub2())) + context.getResources().getString(R.string.kilometer), context.getResources().getColor(R.color.colorAccent))));
                        ivSubRight.setImageResource(R.drawable.odometer_marker_red);
                    } else {
                        tvSubRight.setText(Html.fromHtml(Util.getTextWithFontColor(Util.convertThousand(Double.parseDouble(item.getSub2())) + context.getResources().getString(R.string.kilometer), context.getResources().getColor(R.color.sub_title_color))));
                        ivSubRight.setImageResource(R.drawable.ic_odometer);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    tvSubRight.setVisibility(View.GONE);
                    ivSubRight.setVisibility(View.GONE);
                }
            } else {
                // A reminder without an odometer target shows no right column content.
                tvSubRight.setVisibility(View.GONE);
                ivSubRight.setVisibility(View.GONE);
            }

            // A negative value means the date falls before the start of today, so it shows as
            // overdue.
            if (diffInDays < 0) {
                // Overdue text is colored with the accent color, and the overdue marker icon is
                // used.
                tvSubLeft.setText(Html.fromHtml(Util.getTextWithFontColor(context.getResources().getString(R.string.overdue), context.getResources().getColor(R.color.colorAccent))));
                ivSubLeft.setImageResource(R.drawable.marker_date_overdue);
            } else if (diffInDays == 0) {
                // A date that falls on today shows the today text instead of a count of zero days.
                tvSubLeft.setText(context.getResources().getString(R.string.today));
                ivSubLeft.setImageResource(R.drawable.marker_date);
            } else {
                // The count of days is put into the countdown format as a string. For example, a
                // reminder three days ahead passes "3".
                tvSubLeft.setText(String.format(context.getResources().getString(R.string.reminder_countdown), diffInDays + ""));
                ivSubLeft.setImageResource(R.drawable.marker_date);
            }
        }

        // Set on every reminder bind, so the listener always refers to the item now shown and not
        // to one bound earlier.
        wrapperItemContent.setOnClickListener(v -> context1.onTimelineClick(item));
    }

    /**
     * Shows a past activity: an icon and title chosen by activity type, an optional month header,
     * then either a sub row with a note and an odometer value, or a photo in its place.
     */
    private void loadTimeline(final TimelineListItem item, Context context, boolean visibleMonthCategory, Timeline3Fragment context1) {
        final Typeface tfBold = Typeface.createFromAsset(context.getAssets(), "fonts/VAGRoundedStd-Bold.ttf");
        Typeface tfLight = Typeface.createFromAsset(context.getAssets(), "fonts/VAGRoundedStd-Light.otf");
        // Baseline state for an activity row. Unlike reminders, the left marker icon is hidden and
        // the month header starts out visible.
        wrapperSub.setVisibility(View.VISIBLE);
        wrapperSubRight.setVisibility(View.VISIBLE);
        wrapperSubLeft.setVisibility(View.VISIBLE);
        ivSubLeft.setVisibility(View.GONE);
        ivSubRight.setVisibility(View.VISIBLE);
        tvSubLeft.setVisibility(View.VISIBLE);
        tvSubRight.setVisibility(View.VISIBLE);
        tvMonthCategory.setVisibility(View.VISIBLE);
        ivTimelineImage.setVisibility(View.GONE);
        ivFirstDay.setVisibility(View.GONE);
        btnRenewNow.setVisibility(View.GONE);
        tvSubLeftGardaOtoDigital.setVisibility(View.GONE);
        wrapperItemContent.setVisibility(View.VISIBLE);
        lineBottom.setVisibility(View.VISIBLE);
        lineHorizontal.setBackgroundColor(context.getResources().getColor(R.color.nav_menu_separator_color));
        lineTop.setBackgroundColor(context.getResources().getColor(R.color.nav_menu_separator_color));
        lineBottom.setBackgroundColor(context.getResources().getColor(R.color.nav_menu_separator_color));
        tvTitleSub.setVisibility(View.GONE);
        tvTitleTimeline.setTypeface(tfLight);
        tvTitleSub.setTypeface(tfBold);
        tvSubLeft.setTypeface(tfLight);
        tvMonth.setTypeface(tfLight);
        tvDate.setTypeface(tfBold);

        // Default title for activity types whose branch does not set their own.
        if (item.getTitle() != null)
            tvTitleTimeline.setText(item.getTitle());
        else
            tvTitleTimeline.setText("");
        // The first-install entry closes the timeline: star icon, welcome text, no right column
        // and no line below it.
        if (item.getType().equalsIgnoreCase(Enums.TimelineActivityType.FIRSTINSTALL.toString())) {
            ivIconTimeline.setImageResource(R.drawable.ic_timeline_star);
            ivFirstDay.setVisibility(View.VISIBLE);
            wrapperSubRight.setVisibility(View.GONE);
            tvTitleTimeline.setTypeface(tfBold);
            tvTitleSub.setTypeface(tfBold);
            // A transparent separator is undone on the next bind, because the reset above sets the
            // separator color again.
            lineHorizontal.setBackgroundColor(Color.TRANSPARENT);
            lineBottom.setVisibility(View.GONE);
            tvSubLeft.setText(context.getResources().getString(R.string.first_day_welcome));
            tvTitleTimeline.setText(context.getResources().getString(R.string.first_day));

        } else if (item.getType().equalsIgnoreCase(Enums.TimelineActivityType.SERVICE.toString())) {
            ivIconTimeline.setImageResource(R.drawable.ic_timeline_service);
        } else if (item.getType().equalsIgnoreCase(Enums.TimelineActivityType.FUEL.toString())) {
            ivIconTimeline.setImageResource(R.drawable.ic_timeline_fuel);
            tvTitleTimeline.setText(context.getResources().getString(R.string.refueling));
        } else if (item.getType().equalsIgnoreCase(Enums.TimelineActivityType.PARKING.toString())) {
            ivIconTimeline.setImageResource(R.drawable.ic_timeline_parking);
            tvTitleSub.setVisibility(View.VISIBLE);
            // The trailing space separates this prefix from the time shown in tvTitleSub.
            tvTitleTimeline.setText(Html.fromHtml(Util.getTextWithFontColor(context.getResources().getString(R.string.parking_reminder) + " ", context.getResources().getColor(R.color.normal_text_color))));
            tvTitleSub.setText(Html.fromHtml(Util.getTextWithFontColor(item.getDate().toString(), context.getResources().getColor(R.color.sub_title_color))));
            // This call replaces the text set on the line before, so only the hour of the item's
            // date remains visible.
            tvTitleSub.setText(Html.fromHtml(Util.getTextWithFontColor(Util.getHour(item.getDate()), context.getResources().getColor(R.color.sub_title_color))));
        } else if (item.getType().equalsIgnoreCase(Enums.TimelineActivityType.EVENT.toString())) {
            ivIconTimeline.setImageResource(R.drawable.ic_timeline_event);
        } else if (item.getType().equalsIgnoreCase(Enums.TimelineActivityType.ADDEDFRIEND.toString())) {
            ivIconTimeline.setImageResource(R.drawable.ic_timeline_friend);
            tvTitleSub.setVisibility(View.VISIBLE);
            // Friend and meetup rows reverse the parking coloring: the verb prefix uses the
            // subtitle color and the name uses the normal text color.
            tvTitleTimeline.setText(Html.fromHtml(Util.getTextWithFontColor(context.getResources().getString(R.string.added) + " ", context.getResources().getColor(R.color.sub_title_color))));
            tvTitleSub.setText(Html.fromHtml(Util.getTextWithFontColor(item.getTitle(), context.getResources().getColor(R.color.normal_text_color))));

        } else if (item.getType().equalsIgnoreCase(Enums.TimelineActivityType.BEFRIEND.toString())) {
            ivIconTimeline.setImageResource(R.drawable.ic_timeline_friend);
            tvTitleSub.setVisibility(View.VISIBLE);
            tvTitleTimeline.setText(Html.fromHtml(Util.getTextWithFontColor(context.getResources().getString(R.string.friends_with) + " ", context.getResources().getColor(R.color.sub_title_color))));
            tvTitleSub.setText(Html.fromHtml(Util.getTextWithFontColor(item.getTitle(), context.getResources().getColor(R.color.normal_text_color))));

        } else if (item.getType().equalsIgnoreCase(Enums.TimelineActivityType.MEETUP.toString())) {
            ivIconTimeline.setImageResource(R.drawable.ic_timeline_group);
            tvTitleSub.setVisibility(View.VISIBLE);
            tvTitleTimeline.setText(Html.fromHtml(Util.getTextWithFontColor(context.getResources().getString(R.string.joined) + " ", context.getResources().getColor(R.color.sub_title_color))));
            tvTitleSub.setText(Html.fromHtml(Util.getTextWithFontColor(item.getTitle(), context.getResources().getColor(R.color.normal_text_color))));


        } else if (item.getType().equalsIgnoreCase(Enums.TimelineActivityType.BOOKING.toString())) {
            // Booking reuses the friend icon and keeps the item's own title.
            ivIconTimeline.setImageResource(R.drawable.ic_timeline_friend);
        }

        // The caller decides whether this row starts a new month group, and this overrides the
        // VISIBLE set during the reset.
        tvMonthCategory.setVisibility(visibleMonthCategory ? View.VISIBLE : View.GONE);
        tvMonthCategory.setText(item.getMonthCategory());
        tvMonthCategory.setTypeface(tfBold);

        tvMonth.setText(item.getMonth().toUpperCase());
        // This replaces the month from the line above with one derived from the item's date, so
        // the date alone decides the shown month.
        tvMonth.setText(Util.formattedMonth(item.getDate()).toUpperCase());
        tvDate.setText(Util.getDayFromDate(item.getDate()));


        // With no sub1, the whole left wrapper is hidden, not just its text.
        if (item.getSub1() != null) {
            tvSubLeft.setVisibility(View.VISIBLE);
            tvSubLeft.setText(item.getSub1());
        } else {
            tvSubLeft.setVisibility(View.GONE);
            wrapperSubLeft.setVisibility(View.GONE);
        }

        // sub2 has to parse as a double here. There is no try, so non-numeric text throws out of
        // bind. For example, "12500" shows convertThousand(12500.0) followed by the kilometer
        // string.
        if (!Util.isNullOrEmpty(item.getSub2())) {
            ivSubRight.setVisibility(View.VISIBLE);
            ivSubRight.setImageResource(R.drawable.ic_odometer);
            tvSubRight.setVisibility(View.VISIBLE);

            tvSubRight.setText(String.format("%s%s", Util.convertThousand(Double.parseDouble(item.getSub2())), context.getResources().getString(R.string.kilometer)));
        } else {
            ivSubRight.setVisibility(View.GONE);
            tvSubRight.setVisibility(View.GONE);
            wrapperSubRight.setVisibility(View.GONE);
        }

        // A photo takes the place of the whole sub row, so the wrappers are hidden even if sub1 or
        // sub2 had filled them above.
        if (!Util.isNullOrEmpty(item.getPhoto())) {
            ivTimelineImage.setVisibility(View.VISIBLE);
            wrapperSubLeft.setVisibility(View.GONE);
            wrapperSubLeft.setVisibility(View.GONE);
            wrapperSubRight.setVisibility(View.GONE);
            wrapperSub.setVisibility(View.GONE);

            // The photo value is a file name resolved inside Constants.XOOM_IMG_FOLDER.
            File file = new File(Constants.XOOM_IMG_FOLDER, item.getPhoto());

            // ImageView.setImageURI decodes the file on the UI thread while the row is being
            // bound.
            ivTimelineImage.setImageURI(Uri.fromFile(file));
        }


        // Set on every activity bind, so a tap always passes the item now shown to the fragment.
        wrapperItemContent.setOnClickListener(v -> context1.onTimelineClick(item));

    }
}
