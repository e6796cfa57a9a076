package com.belvara.otocare.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Privacy switches sent and kept. */
public class PrivacySettingActivityTest extends AccountTestBase {

    private PrivacySettingActivity privacy() throws Exception {
        nextScreen(logIn("budi@example.com", "Rahasia123"));
        return start(PrivacySettingActivity.class, new Intent());
    }

    private static void turnOn(PrivacySettingActivity privacy, int toggle) {
        ((CompoundButton) ((ViewGroup) privacy.findViewById(toggle)).getChildAt(0)).setChecked(true);
    }

    private JsonObject budi() {
        return server.table("accounts").get(0).getAsJsonObject();
    }

    @Test
    public void switchesAreSentAndKept() throws Exception {
        PrivacySettingActivity privacy = privacy();
        turnOn(privacy, R.id.switchFindMe);
        turnOn(privacy, R.id.switchLocation);
        shadowOf(privacy).clickMenuItem(R.id.action_done);

        await(privacy::isFinishing);
        assertEquals("1", server.received("api/post_privacy_setting").get(0).param("isPrivacy"));
        assertEquals(1, budi().get("IsShowLocation").getAsInt());
        assertEquals("1", Util.getParameterValue(privacy.db(), "FindMe"));
        assertEquals("1", Util.getParameterValue(privacy.db(), "ShareLocation"));
    }

    @Test
    public void locationSharedElsewhereIsKeptOffWhenTheUserDeclines() throws Exception {
        budi().addProperty("ShowLocationDeviceID", "9999");
        PrivacySettingActivity privacy = privacy();
        turnOn(privacy, R.id.switchLocation);
        shadowOf(privacy).clickMenuItem(R.id.action_done);

        await(() -> dialogMessage().equals(privacy.getString(R.string.ps_share_loc_validation)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(privacy::isFinishing);
        assertEquals("0", server.received("api/post_privacy_setting").get(0).param("isShowLocation"));
        assertEquals("0", Util.getParameterValue(privacy.db(), "ShareLocation"));
        assertTrue(server.received("api/get_privacy_setting").size() > 0);
    }
}
