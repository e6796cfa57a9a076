package com.belvara.otocare.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belvara.otocare.R;
import com.belvara.xoom.core.DBInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AstraPay activation for the verified phone number, its balance for the timeline's card. */
public class AstraPayActivationTest extends HomeTestBase {

    @Test
    public void registeredNumberIsActivatedSyncedAndItsBalanceReturned() throws Exception {
        DBInterface.UserInterface db = verifiedCustomer("081234567890");
        Main2Activity main = startMain();
        await(() -> timelineTexts(main).size() > 0);
        // The card's label in the app's language (Indonesian by default): the title, then the prompt.
        assertEquals("Aktifkan AstraPay\nKlik untuk membuka", text(cardButton(main, R.id.btn_astra_pay_activation)));
        cardButton(main, R.id.btn_astra_pay_activation).performClick(); // the timeline's AstraPay card
        Intent open = nextScreen(main);
        assertEquals(AstraPayActivationActivity.class.getName(), open.getComponent().getClassName());
        AstraPayActivationActivity activation = start(AstraPayActivationActivity.class, open);

        click(activation, R.id.btn_activate_astra_pay);
        View ok = confirmation();
        assertEquals("081234567890", server.received("api/astra_pay_value").get(0).param("AstrapayNumber"));
        assertEquals("C-1001", server.received("api/astra_pay_value").get(0).param("CustomerProfile"));
        ok.performClick();

        await(activation::isFinishing);
        assertEquals(1, (int) db.count("SELECT COUNT(*) FROM CustomerProfile WHERE IsActivatedAstraPay = 1"));
        assertEquals(1, server.table("CustomerProfile").get(0).getAsJsonObject().get("IsActivatedAstraPay").getAsInt());
        assertEquals(Activity.RESULT_OK, shadowOf(activation).getResultCode());
        assertEquals("250000", shadowOf(activation).getResultIntent().getStringExtra("astraPayValue"));
    }

    @Test
    public void numberWithoutWalletLeadsToTheAstraPayApp() throws Exception {
        DBInterface.UserInterface db = verifiedCustomer("081399990000");
        AstraPayActivationActivity activation = start(AstraPayActivationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AstraPayActivationActivity.class));

        click(activation, R.id.btn_activate_astra_pay);
        confirmation().performClick();

        assertEquals("https://play.google.com/store/apps/details?id=com.ada.astrapay", nextScreen(activation).getDataString());
        assertEquals(0, (int) db.count("SELECT COUNT(*) FROM CustomerProfile WHERE IsActivatedAstraPay = 1"));
        assertTrue(!activation.isFinishing());
    }

    /** A button of the timeline's AstraPay card (the list laid out by timelineTexts). */
    private static View cardButton(Main2Activity main, int id) {
        timelineTexts(main);
        return ((android.view.ViewGroup) main.findViewById(R.id.rvTimeline)).findViewById(id);
    }

    /** Budi, his e-mail and phone number verified. */
    private static DBInterface.UserInterface verifiedCustomer(String phone) throws Exception {
        DBInterface.UserInterface db = storeAccount();
        db.execute("UPDATE CustomerProfile SET PhoneNumber = '" + phone + "', IsEmailVerified = 1, IsPhoneNumberVerified = 1");
        return db;
    }

    /** The OK button of the confirmation the activation shows about the phone number. */
    private static View confirmation() throws InterruptedException {
        View[] row = new View[1];
        await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog == null || !(shadowOf(dialog).getView() instanceof ListView)) return false;
            ListView list = (ListView) shadowOf(dialog).getView();
            row[0] = list.getAdapter().getView(0, null, list);
            return true;
        });
        assertTrue(text(row[0], R.id.tv_desc).length() > 0);
        return row[0].findViewById(R.id.btnYes);
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }
}
