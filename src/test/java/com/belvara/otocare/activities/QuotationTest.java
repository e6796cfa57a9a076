package com.belvara.otocare.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.belvara.otocare.R;
import com.belvara.xoom.core.DBInterface;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A calculation's quotation sent by e-mail, and a policy's renewal quotation and request. */
public class QuotationTest extends AccountTestBase {

    @Test
    public void quotationIsMailedToTheCheckedAddress() throws Exception {
        storeAccount();
        SendQuotationActivity send = start(SendQuotationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendQuotationActivity.class).putExtra("rateCalculatorID", 5));
        assertEquals("budi@example.com", text(send, R.id.etEmail));
        assertEquals(send.getString(R.string.hint_email), hint(send, R.id.etEmail));

        type(send, R.id.etPhoneNumber, "0812345");
        shadowOf(send).clickMenuItem(R.id.action_done);
        assertEquals(send.getString(R.string.error_profile_phone_number), dialogMessage());
        type(send, R.id.etEmail, "budi.kantor@example.com");
        type(send, R.id.etPhoneNumber, "081234567890");
        shadowOf(send).clickMenuItem(R.id.action_done);

        assertEquals("Penawaran 5: Rp 4125000 (081234567890)", codeSentTo("budi.kantor@example.com"));
        await(() -> dialogMessage().equals(send.getString(R.string.quotation_sent)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        assertTrue(send.isFinishing());
    }

    @Test
    public void renewalQuotationIsShownAndRequested() throws Exception {
        DBInterface.UserInterface db = renewalCustomer("POL-1001");
        CustomerGetQuoteActivity quote = start(CustomerGetQuoteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerGetQuoteActivity.class).putExtra("insurance_id", "INS-1"));
        await(() -> "Budi Santoso".equals(text(quote, R.id.tvInsuredName)));
        assertEquals("POL-1001", server.received("api/insurance_quotation").get(0).param("policyNumber"));
        assertEquals("Toyota Avanza 2019, Avanza G", text(quote, R.id.tvInsuredInterest));
        assertEquals(quote.getString(R.string.included), text(quote, R.id.tvSrccValue));

        type(quote, R.id.etPhoneNo, "0812");
        shadowOf(quote).clickMenuItem(R.id.action_done);
        assertEquals(quote.getString(R.string.please_fill_required_field), dialogMessage());
        type(quote, R.id.etPhoneNo, "081298765432");
        shadowOf(quote).clickMenuItem(R.id.action_done);

        await(() -> server.table("renewalRequests").size() == 1);
        JsonObject request = server.table("renewalRequests").get(0).getAsJsonObject();
        assertEquals("Q-7001", request.get("QuotationId").getAsString());
        assertEquals("081298765432", request.get("PhoneNumber").getAsString());
        await(() -> dialogMessage().contains("RR-1"));
        assertEquals(0, (int) db.count("SELECT COUNT(*) FROM CustomerProfile WHERE PhoneNumber = '081298765432'"));
    }

    @Test
    public void endedPolicyGetsNoQuotation() throws Exception {
        renewalCustomer("POL-0999");
        CustomerGetQuoteActivity quote = start(CustomerGetQuoteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerGetQuoteActivity.class).putExtra("insurance_id", "INS-1"));

        await(() -> dialogMessage().equals(quote.getString(R.string.policy_expired)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(quote).getResultCode());
        assertTrue(quote.isFinishing());
        assertEquals(1, server.received("api/insurance_quotation").size()); // no request for it
    }

    /** Budi with a policy on his Avanza, and the vehicle master data a sync leaves. */
    private static DBInterface.UserInterface renewalCustomer(String policy) throws Exception {
        DBInterface.UserInterface db = storeAccount();
        db.execute("UPDATE CustomerProfile SET PhoneNumber = '081234567890', DeviceId = 'DEV-1'");
        db.execute("INSERT INTO Insurance (InsuranceID, CustomerID, PolicyNumber, InsuranceName) VALUES ('INS-1', 'C-1001', '" + policy + "', 'Budi Santoso')");
        db.execute("INSERT INTO VehicleBrand (VehicleBrandID, Name, Flag) VALUES ('B1', 'Toyota', 1)");
        db.execute("INSERT INTO VehicleType (VehicleTypeID, VehicleBrandID, Name, Flag) VALUES ('T1', 'B1', 'Avanza', 1)");
        db.execute("INSERT INTO VehicleSeries (VehicleSeriesID, VehicleBrandID, VehicleTypeID, Name, Flag, Seat) VALUES ('S1', 'B1', 'T1', 'Avanza G', 1, 7)");
        db.execute("INSERT INTO VehicleYear (VehicleYearID, Year, VehicleSeriesID, Flag) VALUES ('Y1', '2019', 'S1', 1)");
        return db;
    }
}
