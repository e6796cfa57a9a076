package com.belvara.otocare.activities;

import android.content.Intent;

import com.belvara.otocare.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Set or change the password. */
public class PasswordActivityTest extends AccountTestBase {

    private PasswordActivity loggedInPasswordScreen(boolean set) throws Exception {
        nextScreen(logIn("budi@example.com", "Rahasia123"));
        PasswordActivity.IsSetPassword = set;
        return start(PasswordActivity.class, new Intent());
    }

    private static String storedPassword(stubs.app.AppServer server) {
        return server.table("accounts").get(0).getAsJsonObject().get("Password").getAsString();
    }

    @Test
    public void changeNeedsTheCurrentPassword() throws Exception {
        PasswordActivity password = loggedInPasswordScreen(false);
        type(password, R.id.et_profile_current_password, "Salah123");
        type(password, R.id.et_profile_new_password, "Baru2024x");
        type(password, R.id.et_profile_confirm_new_password, "Baru2024x");
        shadowOf(password).clickMenuItem(R.id.action_done);
        await(() -> dialogMessage().equals(password.getString(R.string.error_doesnt_match_current_password)));
        assertEquals("Rahasia123", storedPassword(server));

        type(password, R.id.et_profile_current_password, "Rahasia123");
        shadowOf(password).clickMenuItem(R.id.action_done);
        await(() -> dialogMessage().equals(password.getString(R.string.successful_password_changed)));
        assertEquals("Baru2024x", storedPassword(server));
    }

    @Test
    public void firstPasswordIsSetWithoutACurrentOne() throws Exception {
        PasswordActivity password = loggedInPasswordScreen(true);
        type(password, R.id.et_profile_password, "Pertama2024");
        type(password, R.id.et_profile_confirm_password, "Pertama2024");
        shadowOf(password).clickMenuItem(R.id.action_done);

        await(() -> dialogMessage().equals(password.getString(R.string.successful_password_changed)));
        assertEquals(1, server.received("api/set_password").size());
        assertEquals("Pertama2024", storedPassword(server));
    }

    @Test
    public void shortOrUnchangedPasswordsAreRefused() throws Exception {
        PasswordActivity password = loggedInPasswordScreen(false);
        type(password, R.id.et_profile_current_password, "Rahasia123");
        type(password, R.id.et_profile_new_password, "Ba1");
        type(password, R.id.et_profile_confirm_new_password, "Ba1");
        shadowOf(password).clickMenuItem(R.id.action_done);
        await(() -> dialogMessage().equals(password.getString(R.string.error_minimum_length_password)));

        type(password, R.id.et_profile_new_password, "Rahasia123");
        type(password, R.id.et_profile_confirm_new_password, "Rahasia123");
        shadowOf(password).clickMenuItem(R.id.action_done);
        await(() -> dialogMessage().equals(password.getString(R.string.error_ismatch_new_with_current_password)));
        settle();
        assertTrue(server.received("api/change_password").isEmpty());
    }
}
