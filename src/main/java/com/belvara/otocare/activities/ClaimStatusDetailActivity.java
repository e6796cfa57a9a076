/*
 * Shows the details of one claim report, read from the local database. MAIN resolves the claim
 * number, either from the static field or from notification data. It then loads the report and its
 * related insurance, vehicle, workshop, panel, progress and setting rows into fields, and initView
 * turns those fields into text, links and two lists. getClaimReport must run before the other
 * getters, because each of them reads from claimReport. A query that throws is only printed, which
 * leaves that field null or its list empty.
 */
package com.belvara.otocare.activities;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.ClaimPanel;
import com.belvara.otocare.models.db.ClaimProgress;
import com.belvara.otocare.models.db.ClaimReport;
import com.belvara.otocare.models.db.ClaimWorkshop;
import com.belvara.otocare.models.db.Insurance;
import com.belvara.otocare.models.db.Setting;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.db.VehicleBrand;
import com.belvara.otocare.models.db.VehicleSeries;
import com.belvara.otocare.models.db.VehicleType;
import com.belvara.otocare.models.internal.NotificationData;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.otocare.models.internal.db.DisplayVehicle;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;

import java.util.ArrayList;
import java.util.List;

public class ClaimStatusDetailActivity extends BaseYActivity
{
    private Vehicle vehicle;
    private ClaimReport claimReport;
    private Setting setting;
    private Insurance insurance;
    private List<ClaimWorkshop> workshops;
    private List<ClaimPanel> panels;
    private List<ClaimProgress> progresses;
    /**
     * Shared across instances; when the activity opens without notification data, a caller must
     * set this before starting it, since the title and every query depend on it.
     */
    public static String claimReportNumber;

    @UI
    private Toolbar toolbar;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tv_toolbar_title;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvInsuredNameValue;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvInsuredVehicleValue;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvWorkshopValue;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvOwnRiskValue;
    @UI
    private iListView lvPanels;
    @UI
    private iListView lvClaimProgress;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvClaimProgress;
    @UI
    private iLinearLayout llClaimProgress;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvInsuredName;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvInsuredVehicle;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvWorkshop;
    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvOwnRisk;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvPanels;
    @UI
    private iLinearLayout llPanels;

    /**
     * Holds only the holder of the row most recently bound; each row view keeps its own holder in
     * its tag.
     */
    private ViewHolder.ClaimProgressList progressHolder;
    private ViewHolder.PanelList panelHolder;

    @Override
    protected void MAIN(boolean viewOnly, int resId)
    {
        // The incoming arguments are ignored, so the screen always uses this layout with viewOnly
        // false.
        super.MAIN(false, R.layout.activity_detail_claim_status);

        // A notification open replaces the claim number, but only when an Account row exists;
        // otherwise the user goes to the splash screen and this activity closes before any view
        // setup.
        if (XNotificationData != null)
        {
            Account account = null;
            try
            {
                // A thrown exception leaves account null, so a database failure takes the same
                // not-logged-in path.
                account = db().getData(Account.class, "SELECT * FROM [Account]", 0);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            if (account == null)
            {
                msg().toast(res().getString(R.string.please_login_first));
                util().startActivity(SplashActivity.class);
                finish();
                return;
            } else
            {
                claimReportNumber = ((NotificationData) XNotificationData).ID;
            }
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The title is built before the report is loaded, so it shows the requested number even
        // when no matching report exists.
        tv_toolbar_title.setText("LK " + claimReportNumber);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Starting with empty lists keeps the size checks in initView working when a list query
        // throws and never assigns its field.
        workshops = new ArrayList<ClaimWorkshop>();
        panels = new ArrayList<ClaimPanel>();
        progresses = new ArrayList<ClaimProgress>();

        getClaimReport();
        getInsurance();
        getVehicle();
        getWorkshop();
        getPanels();
        getProgress();
        // The setting must be loaded before initView, which reads its Value to decide whether the
        // progress timeline appears.
        getSetting();
        initView();

        Util.sendFirebaseParam("ClaimStatusDetail", SplashActivity.emailAddress);
    }

    private void getClaimReport()
    {
        try
        {
            // escape single quotes so the claim number cannot break out of the SQL literal
            String query = claimReportNumber.trim().replace("'", "''");
            // The column is trimmed in SQL and the number in Java, so padding on either side still
            // matches, for example " 123 " against "123".
            claimReport = db().getData(ClaimReport.class, "SELECT * FROM ClaimReport WHERE TRIM(ClaimNumber) ='" + query + "'", 0);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void getInsurance()
    {
        try
        {
            // If claimReport is null, reading its InsuranceID throws inside the try, and insurance
            // stays null; the same holds for the getters below.
            String query = String.format("SELECT TRIM(InsuredName) AS InsuredName, TRIM(InsuranceName) AS InsuranceName FROM Insurance WHERE InsuranceID = '%s'", sqlText(claimReport.InsuranceID));
            insurance = db().getData(Insurance.class, query);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void getVehicle()
    {
        try
        {
            String query = String.format("SELECT * FROM Vehicle WHERE VehicleID = '%s'", sqlText(claimReport.VehicleID));
            vehicle = db().getData(Vehicle.class, query);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void getWorkshop()
    {
        try
        {
            // DISTINCT over the trimmed workshop ID and the other columns removes duplicate rows
            // for the same workshop. Only rows flagged active are returned.
            String query = String.format("SELECT DISTINCT TRIM(WorkshopID), ClaimNumber, WorkshopName, Latitude, Longitude FROM ClaimWorkshop WHERE ClaimNumber = '%s' AND IsActive = 1", sqlText(claimReport.ClaimNumber));
            workshops = db().getDataList(ClaimWorkshop.class, query);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void getPanels()
    {
        try
        {
            String query = String.format("SELECT * FROM ClaimPanel WHERE ClaimNumber = '%s' AND PanelID IS NOT NULL", sqlText(claimReport.ClaimNumber));
            panels = db().getDataList(ClaimPanel.class, query);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void getProgress()
    {
        try
        {
            // Newest progress comes first, so the last row in the list is the oldest entry, which
            // loadProgressList treats as the end of the timeline.
            String query = String.format("SELECT * FROM ClaimProgress WHERE ClaimNumber = '%s' ORDER BY ProgressDate DESC", sqlText(claimReport.ClaimNumber));
            progresses = db().getDataList(ClaimProgress.class, query);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void getSetting()
    {
        try
        {
            // The key is a constant, so this needs no quote escaping; the third argument to
            // getData matches the form used for single-row lookups elsewhere in this class.
            String query = String.format("SELECT * FROM Setting WHERE Key = '%s'",
                    "DisplayClaimProgress");
            setting = db().getData(Setting.class, query, 0);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fills the insured vehicle label. It first tries a single combined display row, and if none
     * is found it builds one from separate brand, series and type lookups.
     */
    public void loadObject()
    {
        try
        {

            String query = DisplayVehicle.getDisplayVehicleById2(vehicle.VehicleID);
            DisplayVehicle displayVehicle = db().getData(DisplayVehicle.class, query);
            if (displayVehicle == null)
            {
                // Each fallback lookup that finds nothing leaves its name empty and keeps the
                // vehicle's own ID. For example, with no VehicleType row the label becomes "Brand
                // 2015, Series", with a double space where the type would be.
                displayVehicle = new DisplayVehicle();

                // The IDs go into the SQL without quotes, so DBUtil.parseString has to produce an
                // SQL literal.
                String queryBrand = DBUtil.parseString(vehicle.VehicleBrandID);
                VehicleBrand vehicleBrand = db().getData(VehicleBrand.class, "SELECT * FROM VehicleBrand WHERE VehicleBrandID = " + queryBrand);
                displayVehicle.VehicleBrand = vehicleBrand != null ? vehicleBrand.Name : "";
                displayVehicle.VehicleBrandID = vehicleBrand != null ? vehicleBrand.VehicleBrandID : vehicle.VehicleBrandID;

                String queryTypeSeries = String.format("SELECT * FROM VehicleSeries WHERE VehicleTypeID = %s AND VehicleBrandID = %s AND VehicleSeriesID = %s",
                        DBUtil.parseString(vehicle.VehicleTypeID),
                        DBUtil.parseString(vehicle.VehicleBrandID),
                        DBUtil.parseString(vehicle.VehicleSeriesID));

                VehicleSeries vehicleSeries = db().getData(VehicleSeries.class, queryTypeSeries);
                displayVehicle.VehicleSeries = vehicleSeries != null ? vehicleSeries.Name : "";
                displayVehicle.VehicleSeriesID = vehicleSeries != null ? vehicleSeries.VehicleSeriesID : vehicle.VehicleSeriesID;

                String queryType = String.format("SELECT * FROM VehicleType WHERE VehicleTypeID = %s AND VehicleBrandID = %s",
                        DBUtil.parseString(vehicle.VehicleTypeID),
                        DBUtil.parseString(vehicle.VehicleBrandID));

                VehicleType vehicleType = db().getData(VehicleType.class, queryType);
                displayVehicle.VehicleType = vehicleType != null ? vehicleType.Name : "";
                displayVehicle.VehicleTypeID = vehicleType != null ? vehicleType.VehicleTypeID : vehicle.VehicleTypeID;

                // The year shown is the raw year ID from the vehicle, with no lookup of its own.
                displayVehicle.VehicleYear = vehicle.VehicleYearID;
                displayVehicle.VehicleYearID = vehicle.VehicleYearID;

                displayVehicle.PoliceNumber = vehicle.PoliceNumber;
            }

            tvInsuredVehicleValue.setText(displayVehicle.VehicleBrand + " " + displayVehicle.VehicleType + " " + displayVehicle.VehicleYear + ", " + displayVehicle.VehicleSeries);

        } catch (Exception e)
        {
            // Any failure, including a null vehicle, is only logged, and the vehicle label keeps
            // its layout default.
            LOG(e);
        }
    }


    public void initView()
    {
        // InsuranceName wins over InsuredName. The label is blank when there is no insurance row
        // or both are empty.
        if (insurance != null && (!util().isNullOrEmpty(insurance.InsuredName) || !util().isNullOrEmpty(insurance.InsuranceName)))
        {
            if (!util().isNullOrEmpty(insurance.InsuranceName))
            {
                tvInsuredNameValue.setText(insurance.InsuranceName);
            } else
            {
                tvInsuredNameValue.setText(insurance.InsuredName);
            }
        } else
        {
            tvInsuredNameValue.setText("");
        }

        // Filled after the name label and before the lists, so the vehicle text is set even when
        // the panel or progress sections stay hidden.
        loadObject();

        // Both sections stay at their layout visibility unless rows exist.
        if (panels.size() > 0)
        {
            llPanels.setVisibility(View.VISIBLE);
            loadPanelList();
        }

        // The timeline is shown only when there is at least one progress row and the
        // DisplayClaimProgress setting equals exactly "1".
        if (progresses.size() > 0 && setting.Value.equals("1"))
        {
            llClaimProgress.setVisibility(View.VISIBLE);
            loadProgressList();
        }

        if (workshops.size() > 0)
        {
            String workshopsStr = "";
            // workshops2 is the same list object as workshops, not a copy, so the removals below
            // also remove entries from the field.
            List<ClaimWorkshop> workshops2 = workshops;
            // Removes workshops without a name. For example, names ["A", "", "B"] become ["A",
            // "B"], and the output is the link for A, then ", ", then the link for B.
            for (int i = 0; i < workshops.size(); i++)
            {
                ClaimWorkshop currentWorkshop = workshops.get(i);
                if (util().isNullOrEmpty(currentWorkshop.WorkshopName))
                {
                    workshops2.remove(i);
                    // the next element shifted into index i, check it again
                    i--;
                }
            }

            // When every workshop was unnamed and removed, the label shows a single "-".
            if (workshops2.size() < 1)
            {
                workshopsStr += "-";
            } else
            {
                for (int i = 0; i < workshops2.size(); i++)
                {
                    ClaimWorkshop currentWorkshop = workshops2.get(i);
                    if (i > 0)
                    {
                        workshopsStr += ", ";
                    }

                    String link = generateGoogleMapsDirectionLink(currentWorkshop.WorkshopName, currentWorkshop.Latitude, currentWorkshop.Longitude);
                    workshopsStr += link;
                }
            }

            // The text is set as HTML so that the anchors render, and LinkMovementMethod makes
            // them respond to taps.
            tvWorkshopValue.setTextHtml(workshopsStr);
            ui().find(R.id.tvWorkshopValue, TextView.class).setMovementMethod(LinkMovementMethod.getInstance());
        }

        // When the report or its OwnRisk is missing, the own-risk label keeps its layout default.
        // Otherwise the text is parsed to a double and formatted as money.
        if (claimReport != null && !util().isNullOrEmpty(claimReport.OwnRisk))
        {
            double valueNumber = to()._double(claimReport.OwnRisk);
            String money = to()._money(valueNumber);
            tvOwnRiskValue.setText(money);
        }
    }

    /**
     * Builds the adapter once; later calls only pass the current list to update.
     */
    private void loadProgressList()
    {
        if (!lvClaimProgress.isAdapterExist)
        {
            lvClaimProgress.setAdapter(progresses, R.layout.list_item_claim_progress, (v, row, i) ->
            {
                // A new row view gets its child views found and fonts set once, then stored in its
                // tag; a recycled view reuses that holder.
                if (v.getTag() == null)
                {
                    progressHolder = new ViewHolder.ClaimProgressList();
                    progressHolder.tvDay = ui().find(R.id.tvDay, v, iTextView.class);
                    progressHolder.tvMonth = ui().find(R.id.tvMonth, v, iTextView.class);
                    progressHolder.ivIcon = ui().find(R.id.ivIcon, v, ImageView.class);
                    progressHolder.tvStatus = ui().find(R.id.tvStatus, v, iTextView.class);
                    progressHolder.tvDetail = ui().find(R.id.tvDetail, v, iTextView.class);
                    progressHolder.lineTop = ui().find(R.id.lineTop, v, View.class);
                    progressHolder.lineBottom = ui().find(R.id.lineBottom, v, View.class);
                    progressHolder.line = ui().find(R.id.line, v, View.class);

                    progressHolder.tvMonth.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
                    progressHolder.tvDay.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
                    progressHolder.tvStatus.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
                    progressHolder.tvDetail.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
                    v.setTag(progressHolder);
                } else
                {
                    progressHolder = (ViewHolder.ClaimProgressList) v.getTag();
                }

                ClaimProgress currentProgress = (ClaimProgress) row;

                // The comparison ignores case: "lk" or "DOC" get the service icon, and any other
                // type gets the reminder icon. A null ProgressType would throw here.
                if (!currentProgress.ProgressType.equalsIgnoreCase("LK") && !currentProgress.ProgressType.equalsIgnoreCase("DOC"))
                {
                    progressHolder.ivIcon.setImageResource(R.drawable.ic_timeline_reminder_sim);
                } else
                {
                    progressHolder.ivIcon.setImageResource(R.drawable.ic_timeline_service);
                }

                // The last row, the oldest entry, gets transparent connector lines so the timeline
                // does not extend below it.
                if (i == progresses.size() - 1)
                {
                    progressHolder.lineBottom.setBackgroundColor(Color.TRANSPARENT);
                    progressHolder.line.setBackgroundColor(Color.TRANSPARENT);
                } else
                {
                    progressHolder.lineBottom.setBackgroundColor(res().getColor(R.color.nav_menu_separator_color));
                    progressHolder.line.setBackgroundColor(res().getColor(R.color.nav_menu_separator_color));
                }

                // The detail line appears only when both the Indonesian and English sub-statuses
                // are non-empty, even though only one of them is displayed.
                if (!util().isNullOrEmpty(currentProgress.subStatus_id) && !util().isNullOrEmpty(currentProgress.subStatus_en))
                {
                    progressHolder.tvDetail.setVisibility(View.VISIBLE);
                    // The language code "ind" selects the _id texts; any other locale falls back
                    // to the _en texts.
                    String statusDetailStr = Util.getLocalLanguange(ClaimStatusDetailActivity.this).equalsIgnoreCase("ind") ? currentProgress.subStatus_id : currentProgress.subStatus_en;
                    progressHolder.tvDetail.setText(statusDetailStr);
                } else
                {
                    progressHolder.tvDetail.setVisibility(View.GONE);
                }

                String statusStr = Util.getLocalLanguange(ClaimStatusDetailActivity.this).equalsIgnoreCase("ind") ? currentProgress.Status_id : currentProgress.Status_en;
                progressHolder.tvStatus.setText(statusStr);
                // The month and day come from the same ProgressDate; the month abbreviation is
                // upper-cased to match the badge style.
                progressHolder.tvMonth.setText(to()._string(currentProgress.ProgressDate, "MMM").toUpperCase());
                progressHolder.tvDay.setText(to()._string(currentProgress.ProgressDate, "dd"));
            });
        } else
        {
            lvClaimProgress.update(progresses);
        }
    }

    private void loadPanelList()
    {
        // Same pattern as the progress list: the adapter is created on the first call, and later
        // calls refresh it with update.
        if (!lvPanels.isAdapterExist)
        {
            lvPanels.setAdapter(panels, R.layout.list_item_panel, (v, row, i) ->
            {
                if (v.getTag() == null)
                {
                    panelHolder = new ViewHolder.PanelList();
                    panelHolder.tvPanel = ui().find(R.id.tvPanel, v, iTextView.class);
                    v.setTag(panelHolder);
                } else
                {
                    panelHolder = (ViewHolder.PanelList) v.getTag();
                }

                ClaimPanel currentPanel = (ClaimPanel) row;
                panelHolder.tvPanel.setText(currentPanel.PanelName);
            });
        } else
        {
            lvPanels.update(panels);
        }
    }

    /**
     * String.valueOf turns a null value into the text "null", so the query then compares against
     * that word. A name like O'Brien becomes O''Brien.
     */
    private static String sqlText(Object value)
    {
        // double single quotes so the value stays inside its SQL string literal
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Returns plain text when either coordinate is null. With both present, it returns an anchor
     * whose destination parameter is "lat,lng", for example daddr=-6.2,106.8, with the workshop
     * name as the link text.
     */
    private String generateGoogleMapsDirectionLink(String address, String latitude, String longitude)
    {
        String link = address;

        if (latitude != null && longitude != null)
        {
            link = "<a href=\"http://maps.google.com/maps?daddr=" + latitude + "," + longitude + "\" style=\"color: #00bed2\">" + address + "</a>";
        }

        return link;
    }

    /**
     * The QR code menu is inflated on every open of this screen, whether or not a report was
     * found.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_qr_code, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar home button closes this activity instead of navigating to a parent screen.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        } else if (item.getItemId() == R.id.action_display_qr_code)
        {
            // The claim number from the loaded report is passed as an extra; this reads
            // claimReport directly, so it depends on the report having loaded.
            Intent intent = new Intent(context(), QRCodeLKActivity.class);
            intent.putExtra("nomor_laporan_kehilangan", claimReport.ClaimNumber);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
