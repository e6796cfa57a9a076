package com.belvara.otocare.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.belvara.otocare.R;
import com.belvara.otocare.models.db.CustomerProfile;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Verify the e-mail by the code the stand-in sent; change the e-mail. */
public class EmailVerificationActivityTest extends AccountTestBase {

    /** Logs in as the seed account whose e-mail is not verified; answers the screen log-in opens. */
    private static Intent logInUnverified() throws Exception {
        return nextScreen(logIn("sari@example.com", "Kunci4567"));
    }

    private JsonObject account(String customerId) {
        for (JsonElement e : server.table("accounts"))
            if (e.getAsJsonObject().get("CustomerID").getAsString().equals(customerId)) return e.getAsJsonObject();
        return null;
    }

    @Test
    public void theCodeSentByMailVerifiesTheEmail() throws Exception {
        EmailVerificationActivity verify = start(EmailVerificationActivity.class, logInUnverified());
        String code = codeSentTo("sari@example.com");

        type(verify, R.id.edt_otp_code, "000000".equals(code) ? "111111" : "000000");
        click(verify, R.id.btnSubmit);
        await(() -> dialogMessage().equals(verify.getString(R.string.Wrong_token)));

        type(verify, R.id.edt_otp_code, code);
        click(verify, R.id.btnSubmit);
        pressOk();

        Intent next = nextScreen(verify);
        assertEquals(ProfileInfoActivity.class.getName(), next.getComponent().getClassName());
        CustomerProfile profile = verify.db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile");
        assertEquals(1, (int) profile.IsEmailVerified);
        assertTrue(account("C-1002").get("IsVerifiedEmail").getAsBoolean());
    }

    @Test
    public void offlineTheLoadingEndsWithTheNotice() throws Exception {
        Intent toVerify = logInUnverified();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        EmailVerificationActivity verify = start(EmailVerificationActivity.class, toVerify);
        await(() -> dialogMessage().equals(verify.getString(R.string.no_internet)));
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void emptyCodeIsNotSent() throws Exception {
        EmailVerificationActivity verify = start(EmailVerificationActivity.class, logInUnverified());
        codeSentTo("sari@example.com");

        click(verify, R.id.btnSubmit);
        await(() -> dialogMessage().equals(verify.getString(R.string.please_fill_required_field)));
        settle();
        assertTrue(server.received("api/validate_token").isEmpty());
    }

    @Test
    public void changedEmailIsVerifiedByTheCodeSentToIt() throws Exception {
        EmailVerificationActivity verify = start(EmailVerificationActivity.class, logInUnverified());
        click(verify, R.id.tv_update_email);
        Intent toUpdate = nextScreen(verify);

        UpdateEmailActivity update = start(UpdateEmailActivity.class, toUpdate);
        type(update, R.id.edt_new_email, "sari.baru@example");
        click(update, R.id.btn_update);
        await(() -> dialogMessage().equals(update.getString(R.string.Wrong_Email_Format)));

        type(update, R.id.edt_new_email, "sari.baru@example.com");
        type(update, R.id.edt_password, "Kunci4567");
        click(update, R.id.btn_update);
        pressOk();
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("New Email Value", 0).contains("password"));

        EmailVerificationActivity verifyNew = start(EmailVerificationActivity.class, nextScreen(update));
        type(verifyNew, R.id.edt_otp_code, codeSentTo("sari.baru@example.com"));
        click(verifyNew, R.id.btnSubmit);
        await(() -> !server.received("api/validate_email").isEmpty());
        await(() -> count(verifyNew.db(), "SELECT COUNT(*) FROM CustomerProfile WHERE Email = 'sari.baru@example.com'") == 1);
        assertEquals("sari.baru@example.com", account("C-1002").get("Email").getAsString());
    }
}
