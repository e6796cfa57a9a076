package com.belvara.otocare.activities;

import android.content.Intent;
import android.widget.EditText;

import com.belvara.otocare.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Forgot password. */
public class ForgotPasswordActivityTest extends AccountTestBase {

    private ForgotPasswordActivity reset(String email) {
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, new Intent());
        type(forgot, R.id.editTextEmail, email);
        click(forgot, R.id.buttonReset);
        return forgot;
    }

    @Test
    public void knownEmailGetsANewPasswordByMail() throws Exception {
        ForgotPasswordActivity forgot = reset("budi@example.com");

        await(() -> dialogMessage().equals(forgot.getString(R.string.forgot_password_success)));
        assertEquals("", ((EditText) forgot.findViewById(R.id.editTextEmail)).getText().toString());
        JsonObject mail = server.table("outbox").get(0).getAsJsonObject();
        assertEquals("budi@example.com", mail.get("To").getAsString());
        assertEquals("password", mail.get("Kind").getAsString());
    }

    @Test
    public void unknownOrSocialOnlyEmailsAreTold() throws Exception {
        ForgotPasswordActivity unknown = reset("nobody@example.com");
        await(() -> dialogMessage().equals(unknown.getString(R.string.forgot_password_email_notvalid)));

        ForgotPasswordActivity social = reset("andi@example.com");
        String viaFacebook = social.getString(R.string.login_social_media, "Facebook", "Facebook");
        await(() -> dialogMessage().equals(viaFacebook));
        assertTrue(server.table("outbox").size() == 0);
    }

    @Test
    public void emptyEmailIsNotSent() throws Exception {
        ForgotPasswordActivity forgot = reset("");

        await(() -> dialogMessage().equals(forgot.getString(R.string.forgot_password_email_notvalid)));
        settle();
        assertTrue(server.received("api/forgot_password").isEmpty());
    }
}
