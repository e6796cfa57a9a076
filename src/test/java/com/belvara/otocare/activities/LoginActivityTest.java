package com.belvara.otocare.activities;

import android.app.AlertDialog;
import android.content.Intent;

import com.belvara.otocare.R;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.CustomerProfile;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in with e-mail and password; use the app as a guest. */
public class LoginActivityTest extends AccountTestBase {

    @Test
    public void rightPasswordStoresTheAccountAndOpensHome() throws Exception {
        LoginActivity login = logIn("budi@example.com", "Rahasia123");

        Intent next = nextScreen(login);
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("Rahasia123", server.received("api/login").get(0).json().getAsJsonObject().get("password").getAsString());
        Account account = login.db().getData(Account.class, "SELECT * FROM Account");
        assertEquals("C-1001", account.CustomerID);
        assertEquals(501, account.AccountMobileID);
        CustomerProfile profile = login.db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile");
        assertEquals("Budi Santoso", profile.Name);
    }

    @Test
    public void refusedLogInsShowWhyAndStoreNothing() throws Exception {
        LoginActivity wrong = logIn("budi@example.com", "salah");
        await(() -> dialogMessage().equals(wrong.getString(R.string.login_wrong_password)));

        LoginActivity unknown = logIn("nobody@example.com", "Rahasia123");
        await(() -> dialogMessage().equals(unknown.getString(R.string.login_email_notregistered)));

        LoginActivity blocked = logIn("blokir@example.com", "Terkunci99");
        await(() -> dialogMessage().equals(blocked.getString(R.string.login_max_reached, "10")));

        assertNull(blocked.db().getData(Account.class, "SELECT * FROM Account"));
    }

    @Test
    public void emptyPasswordIsNotSent() throws Exception {
        LoginActivity login = logIn("budi@example.com", "");

        await(() -> dialogMessage().equals(login.getString(R.string.please_fill_required_field)));
        settle();
        assertTrue(server.received("api/login").isEmpty());
    }

    @Test
    public void guestGetsAProfileAndAPushRegistration() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.buttonRegisterLatter);
        await(() -> dialogMessage().equals(login.getString(R.string.login_skip_clicked)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        assertEquals(Main2Activity.class.getName(), nextScreen(login).getComponent().getClassName());
        CustomerProfile guest = login.db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile");
        assertEquals("Guest", guest.Name);
        await(() -> server.received("api/register_device").stream().anyMatch(r ->
                guest.CustomerID.equals(r.json().getAsJsonObject().get("DeviceToken").getAsString())));

        // The second time the guest goes straight home, under the same customer id.
        LoginActivity again = start(LoginActivity.class, new Intent());
        click(again, R.id.buttonRegisterLatter);
        assertEquals(Main2Activity.class.getName(), nextScreen(again).getComponent().getClassName());
        assertEquals(1, again.db().count("SELECT COUNT(*) FROM CustomerProfile").intValue());
    }
}
