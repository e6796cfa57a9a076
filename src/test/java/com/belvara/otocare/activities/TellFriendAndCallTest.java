package com.belvara.otocare.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.belvara.otocare.R;
import com.belvara.xoom.core.DBInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Tell a friend shares the text of the setting TellFriendsMicrosite; the call centre is called at CallCenterNumber. */
public class TellFriendAndCallTest extends HomeTestBase {

    @Test
    public void tellAFriendSharesTheSettingsTextAndCallDialsTheCallCentre() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        english(db);
        storeSetting(db, "TellFriendsMicrosite", "Try OtoCare: https://otocare.example/app");
        storeSetting(db, "CallCenterNumber", "1500112");
        Main2Activity main = startMain();
        drawerRow(main, R.string.title_tell_friend).performClick();
        Intent chooser = nextScreen(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Tell a friend", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Try OtoCare: https://otocare.example/app", share.getStringExtra(Intent.EXTRA_TEXT));

        main = startMain();
        drawerRow(main, R.string.nav_menu_call_garda).performClick();
        await(() -> dialogMessage().equals("Call Garda Akses now?"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Intent call = nextScreen(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1500112", call.getDataString());
    }

    /** Offline, tell a friend says the connection failed and shares nothing. */
    @Test
    public void offlineTellAFriendSaysTheConnectionFailed() throws Exception {
        storeSetting(storeAccount(), "TellFriendsMicrosite", "Try OtoCare");
        Main2Activity main = startMain();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        drawerRow(main, R.string.title_tell_friend).performClick();
        await(() -> dialogMessage().equals(main.getString(R.string.error_connection_failed)));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
