package com.belvara.otocare.activities;

import android.app.Activity;
import android.content.Intent;

import com.belvara.otocare.R;
import com.belvara.otocare.models.db.CustomerProfile;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit profile data and verify the phone number. */
public class ProfileInfoActivityTest extends AccountTestBase {

    /** Logs in as the verified seed account and opens its profile, as the profile hub does. */
    private ProfileInfoActivity profile() throws Exception {
        nextScreen(logIn("budi@example.com", "Rahasia123"));
        return start(ProfileInfoActivity.class, new Intent());
    }

    @Test
    public void newPhoneNumberIsVerifiedBySms() throws Exception {
        ProfileInfoActivity profile = profile();
        type(profile, R.id.edt_profile_name, "Budi S.");
        type(profile, R.id.edt_profile_phone, "081355556666");
        shadowOf(profile).clickMenuItem(R.id.action_done);

        ShadowActivity.IntentForResult toVerify = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("Phone_Number_Verification", toVerify.intent.getStringExtra("Destination"));
        EmailVerificationActivity verify = start(EmailVerificationActivity.class, toVerify.intent);
        type(verify, R.id.edt_otp_code, codeSentTo("081355556666"));
        click(verify, R.id.btnSubmit);
        pressOk();
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        shadowOf(profile).receiveResult(toVerify.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        CustomerProfile saved = shadowOf(profile).getResultIntent().getParcelableExtra("active_customer_profile");
        assertEquals("Budi S.", saved.Name);
        assertEquals("081355556666", saved.PhoneNumber);
        assertEquals(1, (int) saved.IsPhoneNumberVerified);
        assertEquals("2", server.received("api/email_token").get(0).param("SendBy"));
    }

    /** Backing out of the SMS screen keeps the old number as verified; only the name is saved. */
    @Test
    public void cancelledVerificationKeepsTheVerifiedNumber() throws Exception {
        ProfileInfoActivity profile = profile();
        type(profile, R.id.edt_profile_name, "Budi S.");
        type(profile, R.id.edt_profile_phone, "081355556666");
        shadowOf(profile).clickMenuItem(R.id.action_done);

        ShadowActivity.IntentForResult toVerify = shadowOf(profile).getNextStartedActivityForResult();
        shadowOf(profile).receiveResult(toVerify.intent, Activity.RESULT_CANCELED, null);
        CustomerProfile stored = profile.db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile");
        assertEquals("081234567890", stored.PhoneNumber);
        assertEquals(1, (int) stored.IsPhoneNumberVerified);
        assertEquals("Budi S.", stored.Name);
        assertEquals(profile.getString(R.string.verified), text(profile, R.id.tv_phone_status));
        assertTrue(!profile.isFinishing());
    }

    @Test
    public void verifiedPhoneKeptSavesAtOnce() throws Exception {
        ProfileInfoActivity profile = profile();
        type(profile, R.id.edt_profile_name, "Budi Santoso Jr");
        shadowOf(profile).clickMenuItem(R.id.action_done);

        assertTrue(profile.isFinishing());
        CustomerProfile saved = shadowOf(profile).getResultIntent().getParcelableExtra("active_customer_profile");
        assertEquals("Budi Santoso Jr", saved.Name);
        assertEquals(0, (int) profile.db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile").IsSync);
        assertTrue(server.received("api/email_token").isEmpty());
    }

    @Test
    public void badPhoneNumberIsRefused() throws Exception {
        ProfileInfoActivity profile = profile();
        type(profile, R.id.edt_profile_phone, "12345");
        shadowOf(profile).clickMenuItem(R.id.action_done);

        await(() -> dialogMessage().equals(profile.getString(R.string.error_profile_phone_number)));
        assertEquals("081234567890", profile.db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile").PhoneNumber);
    }
}
