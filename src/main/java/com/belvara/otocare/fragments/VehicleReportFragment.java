/*
 * Builds a twelve-month expense report for the selected vehicle, with tabs for fuel costs, service
 * costs, or both combined. Each tab change and each resume runs loadData, which queries monthly
 * sums, merges the two lists for the combined tab, inserts zero entries for months without
 * spending, and computes the period total and the highest month. refreshView then binds that list
 * and scales each month's bar against the highest month. It also shows the total and per-month
 * average, or a tab-specific hint when the list is empty. The share menu item captures the screen
 * to a cached JPEG and offers it through a chooser when a connection is available.
 */
package com.belvara.otocare.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.otocare.models.internal.db.VehicleExpense;
import com.belvara.xdesign.iXLinePercentage;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iRadioButton;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VehicleReportFragment extends YFragment {

    @UI
    private iLinearLayout wrapperNoData;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvNoData;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvAddDataHint;

    @UI
    private iListView lvExpenseData;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvAverageExpense;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvAverageExpenseLabel;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvTotalExpense;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvTotalExpenseLabel;

    @UI
    private RadioGroup reportTabGroup;

    @UI
    private iLinearLayout wrapperTotalAndAvg;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iRadioButton rbAllExpenseTab;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iRadioButton rbFuelExpenseTab;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iRadioButton rbServiceExpenseTab;

    /**
     * Months newest first, replaced by each successful loadData; it stays at its previous value if
     * no tab matches or an exception occurs before assignment.
     */
    private List<VehicleExpense> expenseList = null;
    /**
     * Largest monthly total in the current list, used as the denominator for each row's bar width.
     */
    private double highestExpenseMonthly;
    /**
     * Sum of every listed month, shown as the total and divided by the number of listed months for
     * the average.
     */
    private double totalExpenseThisPeriod;

    public static VehicleReportFragment newInstance() {
        Bundle args = new Bundle();
        VehicleReportFragment fragment = new VehicleReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void MAIN(boolean saveInstanceState, int configurations) {
        super.MAIN(false, R.layout.fragment_vehicle_report);
        // The tab listener is registered once at layout setup, and data is first loaded in
        // onResume.
        initView();
    }

    private void loadData() {
        String selectedVehicleId = activity().getIntent().getStringExtra("selected_vehicle_id");

        try {
            // The checked radio button picks which query runs; with none of the three checked,
            // expenseList keeps its previous value.
            int selectedTabId = reportTabGroup.getCheckedRadioButtonId();

            if (selectedTabId == R.id.rbFuelExpenseTab) {
                // The window runs from the first day of the month eleven months back to the last
                // day of the current month, which is twelve calendar months. STRFTIME('%Y%m')
                // grouping gives one row per month, with OccurDate a date inside that month,
                // ordered newest first.
                expenseList = db().getDataList(
                        VehicleExpense.class,
                        String.format(
                                "SELECT `FuelingDate` AS `OccurDate`, SUM(`Cost`) AS `MonthlyTotal` FROM Fuel WHERE DATE(`OccurDate`) BETWEEN DATE('now', 'localtime', 'start of month', '-11 months') AND DATE('now', 'localtime', 'start of month', '+1 month', '-1 day') AND `VehicleID` = %s AND `IsActive` = 1 GROUP BY STRFTIME('%%Y%%m', `OccurDate`) ORDER BY DATE(`OccurDate`) DESC",
                                DBUtil.parseString(selectedVehicleId)));
            } else if (selectedTabId == R.id.rbServiceExpenseTab) {
                expenseList = db().getDataList(
                        VehicleExpense.class,
                        String.format(
                                "SELECT `ServiceDate` AS `OccurDate`, SUM(`Cost`) AS `MonthlyTotal` FROM Service WHERE DATE(`OccurDate`) BETWEEN DATE('now', 'localtime', 'start of month', '-11 months') AND DATE('now', 'localtime', 'start of month', '+1 month', '-1 day') AND `VehicleID` = %s AND `IsActive` = 1 GROUP BY STRFTIME('%%Y%%m', `OccurDate`) ORDER BY DATE(`OccurDate`) DESC",
                                DBUtil.parseString(selectedVehicleId)));
            } else if (selectedTabId == R.id.rbAllExpenseTab) {
                // The combined tab runs the fuel and service queries separately and merges their
                // month lists below.
                List<VehicleExpense> fuelExpenseList = db().getDataList(
                        VehicleExpense.class,
                        String.format(
                                "SELECT `FuelingDate` AS `OccurDate`, SUM(`Cost`) AS `MonthlyTotal` FROM Fuel WHERE DATE(`OccurDate`) BETWEEN DATE('now', 'localtime', 'start of month', '-11 months') AND DATE('now', 'localtime', 'start of month', '+1 month', '-1 day') AND `VehicleID` = %s AND `IsActive` = 1 GROUP BY STRFTIME('%%Y%%m', `OccurDate`) ORDER BY DATE(`OccurDate`) DESC",
                                DBUtil.parseString(selectedVehicleId)));

                List<VehicleExpense> serviceExpenseList = db().getDataList(
                        VehicleExpense.class,
                        String.format(
                                "SELECT `ServiceDate` AS `OccurDate`, SUM(`Cost`) AS `MonthlyTotal` FROM Service WHERE DATE(`OccurDate`) BETWEEN DATE('now', 'localtime', 'start of month', '-11 months') AND DATE('now', 'localtime', 'start of month', '+1 month', '-1 day') AND `VehicleID` = %s AND `IsActive` = 1 GROUP BY STRFTIME('%%Y%%m', `OccurDate`) ORDER BY DATE(`OccurDate`) DESC",
                                DBUtil.parseString(selectedVehicleId)));

                Calendar cal1 = Calendar.getInstance(), cal2 = Calendar.getInstance();
                expenseList = new ArrayList<VehicleExpense>();

                List<VehicleExpense> smaller, bigger;

                // Either list can fill either role, because the merge always takes whichever head
                // entry is newer.
                if (fuelExpenseList.size() <= serviceExpenseList.size()) {
                    smaller = fuelExpenseList;
                    bigger = serviceExpenseList;
                } else {
                    smaller = serviceExpenseList;
                    bigger = fuelExpenseList;
                }

                // merge both month-descending lists, summing entries of the same month
                int iBig = 0, iSmall = 0;
                VehicleExpense bigData = null, smallData = null;
                // The loop ends at once when bigger is empty, which means both lists are empty
                // because smaller is never the longer one.
                while (bigger.size() > 0) {
                    // Once one list is used up, the rest of the other is appended in its existing
                    // newest-first order.
                    if (iSmall >= smaller.size()) {
                        expenseList.addAll(bigger.subList(iBig, bigger.size()));
                        break;
                    }

                    if (iBig >= bigger.size()) {
                        expenseList.addAll(smaller.subList(iSmall, smaller.size()));
                        break;
                    }

                    bigData = bigger.get(iBig);
                    smallData = smaller.get(iSmall);
                    cal1.setTime(bigData.OccurDate);
                    cal2.setTime(smallData.OccurDate);

                    // Compares year, then month, and emits the newer head first. For example, with
                    // big at Mar and small at Feb of the same year, Mar is added, only iBig
                    // advances, and Feb is compared again.
                    if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
                        if (cal1.get(Calendar.MONTH) > cal2.get(Calendar.MONTH)) {
                            expenseList.add(bigData);
                            iBig++;
                            continue;
                        } else if (cal2.get(Calendar.MONTH) > cal1.get(Calendar.MONTH)) {
                            expenseList.add(smallData);
                        } else {
                            // Equal months become one entry dated from the bigger list's row and
                            // holding both totals. iBig advances here and iSmall advances below,
                            // so both heads move on.
                            expenseList.add(new VehicleExpense(cal1.getTime(), bigData.MonthlyTotal + smallData.MonthlyTotal));
                            iBig++;
                        }
                    } else if (cal1.get(Calendar.YEAR) > cal2.get(Calendar.YEAR)) {
                        expenseList.add(bigData);
                        iBig++;
                        continue;
                    } else {
                        expenseList.add(smallData);
                    }

                    iSmall++;
                }
            }

            // Reset before accumulating so that switching tabs does not carry totals over.
            highestExpenseMonthly = 0;
            totalExpenseThisPeriod = 0;

            VehicleExpense expense;

            Calendar calendarToday = Calendar.getInstance();
            // calendarToday starts at day 1 of the current month and steps back one month for each
            // entry it matches, tracking which month should come next.
            calendarToday.set(Calendar.DATE, 1);
            Calendar calendarTemp = Calendar.getInstance();
            int i = 0;
            while (i < expenseList.size()) {
                expense = expenseList.get(i);
                calendarTemp.setTime(expense.OccurDate);

                // An entry older than the expected month gets a zero entry for that month inserted
                // at i, and i does not advance, so the next pass matches the inserted entry and
                // steps back. For example, in March the list [Jan 50] becomes [Mar 0, Feb 0, Jan
                // 50]. Months older than the last entry are not filled in.
                if (calendarTemp.get(Calendar.YEAR) < calendarToday.get(Calendar.YEAR) || calendarTemp.get(Calendar.MONTH) < calendarToday.get(Calendar.MONTH)) {
                    expenseList.add(i, new VehicleExpense(calendarToday.getTime(), 0.0)); // add 0 expense for the missing month
                    expense = expenseList.get(i);
                } else {
                    /* ROLLBACK TO LAST MONTH */
                    calendarToday.add(Calendar.MONTH, -1);
                    i++;
                }

                // Inserted zero entries add nothing, so the total equals the sum of the queried
                // months.
                totalExpenseThisPeriod += expense.MonthlyTotal;

                if (expense.MonthlyTotal > highestExpenseMonthly) {
                    highestExpenseMonthly = expense.MonthlyTotal;
                }
            }

        } catch (Exception ex) {
            // Failures are only logged, and the fields keep whatever values they had reached.
            LOG(ex);
        }
    }

    private void initView() {
        // Each tab switch reloads the data for the new tab and redraws the list and summary.
        reportTabGroup.setOnCheckedChangeListener((group, id) -> {
            loadData();
            refreshView();
        });
    }

    private void refreshView() {
        XCCFont fBold = new XCCFont("VAGRoundedStd-Bold.ttf");
        XCCFont fLight = new XCCFont("VAGRoundedStd-Light.otf");

        // The first call builds the adapter, and later calls only pass it the new list.
        if (lvExpenseData.isAdapterExist) {
            lvExpenseData.update(expenseList);
        } else {
            lvExpenseData.setAdapter(expenseList, R.layout.list_vehicle_expense_item, (v, itemData, index) -> {
                ViewHolder.VehicleReportViewHolder viewHolder;
                VehicleExpense item = (VehicleExpense) itemData;

                // A view holder is created only for untagged row views; tagged ones reuse theirs.
                if (v.getTag() == null) {
                    viewHolder = new ViewHolder.VehicleReportViewHolder();
                    viewHolder.tvExpenseYear = (iTextView) ui().iFind(R.id.tvExpenseYear, v);
                    viewHolder.tvExpenseMonth = (iTextView) ui().iFind(R.id.tvExpenseMonth, v);
                    viewHolder.tvTotalExpenseMonthly = (iTextView) ui().iFind(R.id.tvTotalExpenseMonthly, v);
                    viewHolder.lpExpenseBarChart = ui().find(R.id.lpExpenseBarChart, v, iXLinePercentage.class);

                    viewHolder.tvExpenseYear.setFont(fLight);
                    viewHolder.tvExpenseMonth.setFont(fBold);
                    viewHolder.tvTotalExpenseMonthly.setFont(fLight);
                    v.setTag(viewHolder);

                } else {
                    viewHolder = (ViewHolder.VehicleReportViewHolder) v.getTag();
                }

                viewHolder.tvExpenseYear.setText(to()._string(item.OccurDate, "yyyy"));
                viewHolder.tvExpenseMonth.setText(to()._string(item.OccurDate, "MMM"));
                viewHolder.tvTotalExpenseMonthly.setText(String.format("Rp %s", to()._money(item.MonthlyTotal)));

                // The bar width is this month's total as a percentage of the highest month,
                // truncated; for example, 150000 of 400000 gives 37.
                int percentage = (int) (item.MonthlyTotal / highestExpenseMonthly * 100);

                viewHolder.lpExpenseBarChart.updateWidthPercentage(2, percentage);
            });
        }

        // For an empty list, the hint text follows the checked tab, and the summary and list are
        // hidden.
        if (expenseList.size() < 1) {
            switch (reportTabGroup.getCheckedRadioButtonId()) {
                case R.id.rbAllExpenseTab:
                    tvAddDataHint.setText(getString(R.string.fuel_or_service_add_hint));
                    break;
                case R.id.rbFuelExpenseTab:
                    tvAddDataHint.setText(getString(R.string.fuel_add_hint));
                    break;
                case R.id.rbServiceExpenseTab:
                    tvAddDataHint.setText(getString(R.string.service_add_hint));
                    break;
            }

            wrapperNoData.setVisibility(View.VISIBLE);
            wrapperTotalAndAvg.setVisibility(View.GONE);
            lvExpenseData.setVisibility(View.GONE);
        } else {
            wrapperNoData.setVisibility(View.GONE);
            wrapperTotalAndAvg.setVisibility(View.VISIBLE);
            lvExpenseData.setVisibility(View.VISIBLE);

            tvTotalExpense.setText(to()._money(totalExpenseThisPeriod));
            // The average divides by every listed month, zero-filled ones included, then rounds to
            // 0 decimals; for example, [Mar 0, Feb 0, Jan 300000] gives 100000.
            tvAverageExpense.setText(to()._money(util().round((float) (totalExpenseThisPeriod / expenseList.size()), 0)));
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Prevents a second share item when the menu is prepared again.
        if (menu.findItem(R.id.action_share) == null) {
            activity().getMenuInflater().inflate(R.menu.menu_share, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_share:
                // The screen is captured only when a connection is available; otherwise an error
                // message is shown.
                if (Util.checkInternetConnection(util())) {
                    // The cache file gets a newly generated id as its name, and the chooser opens
                    // only if capturing the root view into it succeeds.
                    File file = util().getCacheFile(util().generateId() + ".jpg");
                    if (Util.captureScreen(activity().getWindow().getDecorView().getRootView(), file)) {
                        String fullFilePath = Uri.fromFile(file).toString();
                        Util.startIntentChooser(context(), fullFilePath, "image/jpeg", getString(R.string.share_on_text));
                    }
                } else {
                    msg().msgParams(getString(R.string.error_internet_connection)).show();
                }

                // Returns true whether or not anything was shared, so the event is consumed either
                // way.
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume picks up fuel or service entries changed on other screens before the
        // view is redrawn.
        loadData();
        refreshView();
    }
}
