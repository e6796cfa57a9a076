package com.belvara.otocare.activities;

import android.content.Intent;

import com.belvara.otocare.R;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.CustomerProfile;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in or sign up through a Facebook, Google or Twitter account. */
public class SocialLoginTest extends SocialTestBase {

    @Test
    public void newFacebookAccountSignsUpAndOpensHome() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.imageButtonFacebook);
        facebookSignIn(login, "fb-9001", "Dewi Lestari", "dewi@example.com");

        assertEquals(Main2Activity.class.getName(), nextScreen(login).getComponent().getClassName());
        assertTrue(graph.received.stream().anyMatch(r -> r.contains("access_token=token-fb-9001") && r.contains("email")));
        JsonObject sent = server.received("api/register").get(0).json().getAsJsonObject();
        assertEquals(2, sent.get("accountTypeId").getAsInt());
        assertEquals("fb-9001", sent.get("accountId").getAsString());
        Account account = login.db().getData(Account.class, "SELECT * FROM Account");
        assertEquals("dewi@example.com", account.Email);
        assertEquals(sent.get("customerId").getAsString(), account.CustomerID);
        CustomerProfile profile = login.db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile");
        assertEquals("Dewi Lestari", profile.Name);
        // The profile picture, fetched from the account's picture URL, is the profile's photo.
        assertTrue(graph.received.stream().anyMatch(r -> r.startsWith("/picture/fb-9001")));
        assertTrue(profile.ProfileImageFile, profile.ProfileImageFile.matches("[0-9a-f-]{36}\\.jpg"));
    }

    @Test
    public void knownFacebookAccountLogsInWithItsId() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.imageButtonFacebook);
        facebookSignIn(login, "fb-7003", "Andi Wijaya", "andi@example.com");

        assertEquals(Main2Activity.class.getName(), nextScreen(login).getComponent().getClassName());
        JsonObject sent = server.received("api/login").get(0).json().getAsJsonObject();
        assertEquals(2, sent.get("accountTypeID").getAsInt());
        assertEquals("fb-7003", sent.get("accountID").getAsString());
        assertEquals("C-1003", login.db().getData(Account.class, "SELECT * FROM Account").CustomerID);
    }

    @Test
    public void facebookAccountWithARegisteredEmailJoinsThatAccount() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.imageButtonFacebook);
        facebookSignIn(login, "fb-5555", "Budi Santoso", "budi@example.com");

        await(() -> count(login.db(), "SELECT COUNT(*) FROM Account WHERE CustomerID = 'C-1001'") == 1);
        JsonObject budi = server.table("accounts").get(0).getAsJsonObject();
        assertEquals("budi@example.com", budi.get("Email").getAsString());
        assertEquals("fb-5555", budi.getAsJsonArray("Social").get(0).getAsJsonObject().get("AccountID").getAsString());
    }

    /** The dialog that asks to register with an e-mail, closed by its button as a user would. */
    private static void askedForAnEmailAccount(LoginActivity login) throws InterruptedException {
        await(() -> dialogText(R.id.tvVerify).equals(login.getString(R.string.error_login_sosmed)));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
    }

    @Test
    public void googleAccountSignsUp() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.imageButtonGooglePlus);
        googleSignIn(login, "g-4242", "Rina Kusuma", "rina@example.com");

        assertEquals(Main2Activity.class.getName(), nextScreen(login).getComponent().getClassName());
        JsonObject sent = server.received("api/register").get(0).json().getAsJsonObject();
        assertEquals(4, sent.get("accountTypeId").getAsInt());
        assertEquals("g-4242", sent.get("accountId").getAsString());
        assertEquals("rina@example.com", login.db().getData(Account.class, "SELECT * FROM Account").Email);
    }

    @Test
    public void cancelledSignInsAskForAnEmailAccountAndSendNothing() throws Exception {
        LoginActivity twitter = start(LoginActivity.class, new Intent());
        click(twitter, R.id.imageButtonTwitter);
        twitterCancel(twitter);
        askedForAnEmailAccount(twitter);

        LoginActivity google = start(LoginActivity.class, new Intent());
        click(google, R.id.imageButtonGooglePlus);
        googleCancel(google);
        askedForAnEmailAccount(google);

        LoginActivity facebook = start(LoginActivity.class, new Intent());
        click(facebook, R.id.imageButtonFacebook);
        facebookCancel(facebook);
        askedForAnEmailAccount(facebook);

        settle();
        assertTrue(server.received("api/register").isEmpty());
        assertNull(google.db().getData(Account.class, "SELECT * FROM Account"));
    }
}
