package com.belvara.otocare.activities;

import android.content.Intent;
import android.view.ViewGroup;

import com.belvara.otocare.R;
import com.belvara.otocare.fragments.RateCalculatorFragmentTest;
import com.belvara.otocare.models.api.gardaotodigital.RateCalculationRequest;
import com.belvara.otocare.models.api.gardaotodigital.personalinfo.PersonalInfoModel;
import com.belvara.otocare.models.api.renewal.TempPenawaranResponse;
import com.belvara.xoom.core.DBInterface;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A policy's renewal priced from the stand-in's renewal offer, its PA driver amount required, and the summary it hands on. */
public class GardaOtoRenewalTest extends AccountTestBase {

    @Test
    public void renewalIsPricedAndRepricedWithThePaDriver() throws Exception {
        GardaOtoRenewalActivity renewal = openRenewal();

        await(() -> "Rp 4.050.000,00".equals(text(renewal, R.id.tvTotalPremiumPrice))); // 200,000,000 at 2 % and 50,000 admin
        assertEquals("RNW-1", server.received("god/get_transaction_guid").get(0).param("RenewalGuid"));
        assertEquals("R1", server.received("god/check_auto_apply").get(0).param("area"));
        assertEquals("200000000.00", server.received("god/calculate_rate").get(0).param("totalSumInsured"));
        assertEquals("Avanza G", server.received("god/calculate_rate").get(0).param("series"));
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // its loading ends once the stored choices are selected
        int priced = server.received("god/calculate_rate").size();

        ((ViewGroup) renewal.findViewById(R.id.swPaDriver)).getChildAt(0).performClick(); // the switch inside; its amount left empty
        click(renewal, R.id.btnNext);
        await(() -> renewal.getString(R.string.invalid_pa_driver_amount).equals(dialogMessage()));
        assertEquals(priced, server.received("god/calculate_rate").size()); // nothing priced

        type(renewal, R.id.etPaDriverAmount, "10000000");
        click(renewal, R.id.btnNext);
        Intent next = nextScreen(renewal);
        assertEquals(RateCalculatorSummaryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10000000", server.received("god/calculate_rate").get(priced).param("paDriver"));
        assertEquals("true", server.received("god/calculate_rate").get(priced).param("paDriverChecked"));
        assertTrue(next.getBooleanExtra("im_from_renewal", false));
        RateCalculationRequest sent = next.<RateCalculationRequest>getParcelableExtra("calculation_request");
        assertEquals("TG-1", sent.transactionGuid);
        assertEquals("TG-1", server.received("god/calculate_rate").get(priced).param("transactionGuid"));
        PersonalInfoModel buyer = next.<PersonalInfoModel>getParcelableExtra("personal_data_customer_extra");
        assertEquals("Budi Santoso", buyer.InsuredName);
        assertEquals(1, buyer.GenderIdx);
        assertEquals(1, buyer.IsSameAddressChecked);
    }

    /** A promo applied to the renewal and removed again leaves the code field open for another. */
    @Test
    public void promoIsAppliedAndRemoved() throws Exception {
        GardaOtoRenewalActivity renewal = openRenewal();
        await(() -> "Rp 4.050.000,00".equals(text(renewal, R.id.tvTotalPremiumPrice)));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());

        type(renewal, R.id.etPromoCode, "HEMAT10");
        click(renewal, R.id.btnApplyPromo);
        await(() -> renewal.getString(R.string.code_applide).equals(text(renewal, R.id.tvPromoStatus)));
        click(renewal, R.id.btnApplyPromo); // now "remove promo"
        assertEquals(renewal.getString(R.string.apply), text(renewal, R.id.btnApplyPromo));
        assertTrue(renewal.findViewById(R.id.etPromoCode).isEnabled());
    }

    /** Opens the renewal of Budi's offer RNW-1, with the calculator's masters and his zip code stored. */
    private GardaOtoRenewalActivity openRenewal() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        RateCalculatorFragmentTest.storeCalculatorMasters(db);
        db.execute("INSERT INTO CustomerZipCode (ZipCode, ZipCodeDescription, RowStatus) VALUES ('14350', 'Sunter', 1)");
        server.table("renewals").add(renewal("RNW-1"));
        TempPenawaranResponse offer = new TempPenawaranResponse();
        offer.tempPenawaranID = "RNW-1";
        GardaOtoRenewalActivity._tempPenawaran = offer;
        return start(GardaOtoRenewalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GardaOtoRenewalActivity.class));
    }

    /** Budi's renewal offer for his 2019 Avanza G: comprehensive in Jakarta, no extended covers. */
    private static JsonObject renewal(String guid) {
        JsonObject r = new JsonObject();
        String[][] fields = {{"Guid", guid}, {"ProtectionType", "ALLRIK"}, {"VehicleBrandCode", "B1"}, {"VehicleYear", "2019"},
                {"VehicleModelCode", "T1"}, {"VehicleSeries", "Avanza G"}, {"VehicleCode", "S1"}, {"AreaCode", "R1"},
                {"UsageCode", "U00002"}, {"UsageText", "Pribadi"}, {"TotalSumInsured", "200000000"}, {"TotalAllPremi", "4000000"},
                {"IsTJH", "0"}, {"TjhValue", "0"}, {"IsPaDriver", "0"}, {"PaDriverValue", "0"}, {"IsPaPass", "0"}, {"PaPassValue", "0"},
                {"PaPassQuantity", ""}, {"IsTRS", "0"}, {"IsCheckSrcc", "0"}, {"OriginalDefectF", "0"}, {"AdditionalAccessoriesF", "0"},
                {"SkipSurveyF", "0"}, {"IsRenewalF", "1"}, {"CustomerName", "Budi Santoso"}, {"CustomerGender", "1"},
                {"CustomerAddress", "Jl. Sunter Indah 5"}, {"DeliveryAddress", "Jl. Sunter Indah 5"}, {"CustomerZipCode", "14350"},
                {"DeliveryPostalCode", "14350"}, {"CustomerEmail", "budi@example.com"}, {"CustomerPhone", "081234567890"},
                {"CustomerIdentityNo", "3171234505900001"}, {"CustomerBirthDay", "12/05/1985"}, {"PoliceNumber", "B 1234 XY"},
                {"VehicleChasisNumber", "MHKM1BA3JJK000003"}, {"VehicleEngineNumber", "1NR-0003"}, {"VehicleColorCode", "PTH"},
                {"VehicleRegistrationColor", "Putih"}};
        for (String[] f : fields) r.addProperty(f[0], f[1]);
        return r;
    }
}
