package com.belvara.otocare.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.AccountTestBase;
import com.belvara.otocare.activities.MainActivity;
import com.belvara.otocare.activities.RateCalculatorSummaryActivity;
import com.belvara.otocare.activities.SpinnerDialogActivity;
import com.belvara.otocare.activities.WebBrowserActivity;
import com.belvara.otocare.services.SyncService;
import com.belvara.xoom.core.DBInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The premium calculator of the legacy main screen's drawer, its promo code and the summary of the rate (the purchase goes on from it in PurchaseTest). */
public class RateCalculatorFragmentTest extends AccountTestBase {

    @Test
    public void premiumIsCalculatedWithThePromoAndShownInTheSummary() throws Exception {
        MainActivity main = openCalculator();
        assertEquals(List.of("Vehicle brand", "Daihatsu", "Toyota"), items(main, R.id.spVehicleBrand));
        fillAvanza(main);
        pick(main, R.id.spRegion, 1);
        ((android.view.ViewGroup) main.findViewById(R.id.swPaDriver)).getChildAt(0).performClick(); // the switch inside
        type(main, R.id.etPaDriverAmount, "10000000");

        type(main, R.id.etPromoCode, "LEBARAN"); // a code whose period has ended
        click(main, R.id.btnApplyPromo);
        await(() -> text(main, R.id.tvPromoStatus).equals(main.getString(R.string.code_expired)));
        type(main, R.id.etPromoCode, "HEMAT10");
        click(main, R.id.btnApplyPromo);
        await(() -> text(main, R.id.tvPromoStatus).equals(main.getString(R.string.code_applide)));
        assertEquals(main.getString(R.string.remove_promo), text(main, R.id.btnApplyPromo));

        click(main, R.id.btnNext);
        RateCalculatorSummaryActivity summary = summary(main);
        assertEquals("200000000.00", server.received("god/calculate_rate").get(0).param("totalSumInsured"));
        assertEquals("HEMAT10", server.received("god/calculate_rate").get(0).param("promotionCouponCode"));
        assertEquals("Toyota Avanza G 2019", text(summary, R.id.tvVehicleDetail));
        assertEquals("4,000,000.00", text(summary, R.id.tvBasicPremiumValue));
        assertEquals("50,000.00", text(summary, R.id.tvPaDriverValue));
        assertEquals("400,000.00", text(summary, R.id.tvDiscountValue));
        assertEquals("3.700.000,00", text(summary, R.id.tvTotalPremiumValue)); // 4,000,000 + 50,000 - 400,000 + 50,000 admin
    }

    /** A phone set to Indonesian (a comma as the decimal mark) sends the sum insured with a dot all the same. */
    @Test
    public void sumInsuredIsSentWithADotWhereTheLocaleUsesAComma() throws Exception {
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(new java.util.Locale("in", "ID"));
        try {
            MainActivity main = openCalculator();
            fillAvanza(main);
            pick(main, R.id.spRegion, 1);
            click(main, R.id.btnNext);
            await(() -> server.received("god/calculate_rate").size() == 1);
            assertEquals("200000000.00", server.received("god/calculate_rate").get(0).param("totalSumInsured"));
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    @Test
    public void regionIsRequiredAndItsAutoApplyIncludesSrcc() throws Exception {
        MainActivity main = openCalculator();
        fillAvanza(main);
        click(main, R.id.btnNext);
        await(() -> dialogMessage().equals(main.getString(R.string.please_fill_required_field)));
        assertTrue(server.received("god/calculate_rate").isEmpty());

        pick(main, R.id.spRegion, 2);
        click(main, R.id.btnNext);
        RateCalculatorSummaryActivity summary = summary(main);
        assertEquals("false", server.received("god/calculate_rate").get(0).param("includeDisasterChecked"));
        assertEquals(summary.getString(R.string.included), text(summary, R.id.tvSrccValue));
        assertEquals("5.150.000,00", text(summary, R.id.tvTotalPremiumValue)); // 5,000,000 + 100,000 SRCC + 50,000 admin
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void aTapOnAVehicleFieldGoesThroughTheCalculatorsChecksToItsPicker() throws Exception {
        MainActivity main = openCalculator();
        tap(main.findViewById(R.id.spVehicleYear)); // no brand yet
        await(() -> dialogMessage().equals(main.getString(R.string.error_brand_not_selected)));
        tap(main.findViewById(R.id.spVehicleBrand));
        assertEquals(SpinnerDialogActivity.class.getName(), nextScreen(main).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void nextIsReachedAndRefusesTheEmptyForm() throws Exception {
        MainActivity main = openCalculator();
        swipeTo(main.findViewById(R.id.btnNext));
        tap(main.findViewById(R.id.btnNext));
        await(() -> dialogMessage().equals(main.getString(R.string.please_fill_required_field)));
    }

    /** The form's Next is the calculation: the toolbar offers no Done (the older calculation, whose result the summary can't read). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void theToolbarOffersNoDone() throws Exception {
        MainActivity main = openCalculator();
        ArrayList<View> done = new ArrayList<>();
        main.findViewById(R.id.toolbar).findViewsWithText(done, main.getString(R.string.done), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(0, done.size());
        assertNull(((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_done));
    }

    /** The extended cover's info opens the page that the sync's settings name, in the browser with its address bar in the toolbar. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void theExtendedCoverInfoOpensItsPageInTheBrowser() throws Exception {
        Robolectric.buildService(SyncService.class).create().get().onStartCommand(null, 0, 1); // as the main screen starts it
        await(() -> count(appDb(), "SELECT COUNT(*) FROM Setting WHERE Key='ExtendedCoverageInformationLink'") == 1 && count(appDb(), "SELECT COUNT(*) FROM VehicleBrand") == 2);
        MainActivity main = openCalculator();
        swipeTo(main.findViewById(R.id.ivExtendedCoverInfo));
        tap(main.findViewById(R.id.ivExtendedCoverInfo));
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, nextScreen(main)).setup().get();
        assertEquals(server.url() + "info/extended-cover", shadowOf((WebView) browser.findViewById(R.id.webViewBrowser)).getLastLoadedUrl());
        assertTrue(browser.findViewById(R.id.etAddressBar).isShown() && browser.findViewById(R.id.etAddressBar).getParent() == browser.findViewById(R.id.toolbar));
    }

    /** The calculator's master data, as the sync stores it: cover types, a 2019 Toyota Avanza G and a 2020 Daihatsu Xenia R
     *  of seven seats, the regions, the private usage and the third-party liability values. */
    public static void storeCalculatorMasters(DBInterface.UserInterface db) throws Exception {
        for (String row : new String[]{
                "INSERT INTO InsuranceCoverageType (InsuranceCoverageTypeID, Name) VALUES ('ALLRIK', 'Comprehensive'), ('TLO', 'Total Loss Only')",
                "INSERT OR REPLACE INTO VehicleBrand (VehicleBrandID, Name, Flag) VALUES ('B1', 'Toyota', 1), ('B3', 'Daihatsu', 1)",
                "INSERT OR REPLACE INTO VehicleType (VehicleTypeID, VehicleBrandID, Name, Flag) VALUES ('T1', 'B1', 'Avanza', 1), ('T3', 'B3', 'Xenia', 1)",
                "INSERT INTO VehicleSeries (VehicleSeriesID, VehicleBrandID, VehicleTypeID, Name, Flag, Seat) VALUES ('S1', 'B1', 'T1', 'Avanza G', 1, 7), ('S3', 'B3', 'T3', 'Xenia R', 1, 7)",
                "INSERT OR REPLACE INTO VehicleYear (VehicleYearID, Year, VehicleSeriesID, Flag) VALUES ('2019', '2019', 'S1', 1), ('2020', '2020', 'S3', 1)",
                "INSERT INTO VehicleGardaOtoDigital (VehicleTypeID, VehicleBrandID, VehicleSeriesID, VehicleYear, RowStatus) VALUES ('T1', 'B1', 'S1', '2019', 1), ('T3', 'B3', 'S3', '2020', 1)",
                "INSERT INTO RegionGardaOtoDigital (Id, NameId, NameEn, Flag) VALUES ('R1', 'Jakarta', 'Jakarta', 1), ('R2', 'Luar Jakarta', 'Outside Jakarta', 1)",
                "INSERT INTO Usage (UsageID, Title, TitleEn, Flag) VALUES ('U00002', 'Pribadi', 'Private', 1)",
                "INSERT INTO TPLValueGardaOtoDigital (InterestID, CoverageID, CoverageDescription, TPLSumInsured, RowStatus) VALUES ('TPLPER', 'TPL10', 'Rp 10.000.000', 10000000, 1)"})
            db.execute(row);
    }

    /** The calculator from the legacy main screen's drawer, once its lists are loaded. */
    static MainActivity openCalculator() throws Exception {
        storeCalculatorMasters(storeAccount());
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ListView menu = main.findViewById(R.id.lv_nav_menu);
        menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 600, 3000);
        menu.performItemClick(menu.getChildAt(5), 5, 5);
        await(() -> main.findViewById(R.id.spUsage) != null && items(main, R.id.spUsage).size() == 2 && items(main, R.id.spVehicleBrand).size() == 3);
        return main;
    }

    /** Comprehensive cover of a 2019 Toyota Avanza G, chosen as a user would. */
    static void fillAvanza(MainActivity main) throws Exception {
        pick(main, R.id.spCoverageType, 1);
        pickVehicle(main, R.id.vwSpVehicleBrand, R.id.spVehicleBrand, 2);
        pickVehicle(main, R.id.vwSpVehicleYear, R.id.spVehicleYear, 1);
        pickVehicle(main, R.id.vwSpVehicleType, R.id.spVehicleType, 1);
        pickVehicle(main, R.id.vwSpVehicleSeries, R.id.spVehicleSeries, 1);
        assertEquals("6", text(main, R.id.etPaxCount)); // seven seats, less the driver
    }

    static void pick(Activity main, int spinner, int position) {
        ((Spinner) main.findViewById(spinner)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the vehicle field, and picks the entry in the list screen it opens. */
    private static void pickVehicle(MainActivity main, int field, int spinner, int position) throws Exception {
        click(main, field);
        Intent list = nextScreen(main);
        assertEquals(SpinnerDialogActivity.class.getName(), list.getComponent().getClassName());
        shadowOf(main).receiveResult(list, Activity.RESULT_OK,
                new Intent().putExtra("spinner_view_id", spinner).putExtra("selected_item_index", position));
        ShadowLooper.idleMainLooper();
        await(() -> ((Spinner) main.findViewById(spinner)).getSelectedItemPosition() == position);
    }

    static List<String> items(Activity main, int spinner) {
        Spinner view = main.findViewById(spinner);
        List<String> items = new java.util.ArrayList<>();
        if (view == null || view.getAdapter() == null) return items;
        for (int i = 0; i < view.getAdapter().getCount(); i++) items.add(String.valueOf(view.getAdapter().getItem(i)));
        return items;
    }

    static RateCalculatorSummaryActivity summary(MainActivity main) throws Exception {
        Intent next = nextScreen(main);
        assertEquals(RateCalculatorSummaryActivity.class.getName(), next.getComponent().getClassName());
        return start(RateCalculatorSummaryActivity.class, next);
    }
}
