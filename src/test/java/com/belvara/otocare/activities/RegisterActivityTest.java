package com.belvara.otocare.activities;

import android.content.Intent;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.CustomerProfile;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Register a new account with consent, then e-mail verification starts. */
public class RegisterActivityTest extends AccountTestBase {

    private RegisterActivity fill(String email, String password, boolean consent) {
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        type(register, R.id.editTextFullName, "Wati Lestari");
        type(register, R.id.editTextEmail, email);
        type(register, R.id.editTextPassword, password);
        type(register, R.id.editTextConfirmPassword, password);
        if (consent) click(register, R.id.checkBox_PP);
        click(register, R.id.buttonRegister);
        return register;
    }

    @Test
    public void newAccountWithConsentStartsEmailVerification() throws Exception {
        RegisterActivity register = fill("wati@example.com", "Wati2024x", true);

        await(() -> !server.received("api/register").isEmpty());
        pressOk();
        Intent next = nextScreen(register);
        assertEquals(EmailVerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Register", next.getStringExtra("Source"));

        Account account = register.db().getData(Account.class, "SELECT * FROM Account");
        assertEquals("wati@example.com", account.Email);
        CustomerProfile profile = register.db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile");
        assertEquals("Wati Lestari", profile.Name);
        assertEquals(0, (int) profile.IsEmailVerified);
        assertEquals(account.CustomerID, server.received("api/register").get(0).json().getAsJsonObject().get("customerId").getAsString());
    }

    @Test
    public void withoutConsentNothingIsSent() throws Exception {
        RegisterActivity register = fill("wati@example.com", "Wati2024x", false);

        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvVerify) != null);
        TextView why = ShadowDialog.getLatestDialog().findViewById(R.id.tvVerify);
        assertEquals(register.getString(R.string.registration_error_desc), why.getText().toString());
        settle();
        assertTrue(server.received("api/register").isEmpty());
    }

    @Test
    public void shortPasswordAndKnownEmailAreRefused() throws Exception {
        RegisterActivity register = fill("wati@example.com", "Wa1", true);
        await(() -> dialogMessage().equals(register.getString(R.string.error_minimum_length_password)));

        RegisterActivity again = fill("budi@example.com", "Budi2024x", true);
        await(() -> dialogMessage().equals(again.getString(R.string.register_email_registered)));
        assertEquals(1, server.received("api/register").size());
    }
}
