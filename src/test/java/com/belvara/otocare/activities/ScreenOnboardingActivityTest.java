package com.belvara.otocare.activities;

import android.content.Intent;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.services.BaseXService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** J02: the onboarding pager steps through its four pages and ends at login; the first run is marked done. */
public class ScreenOnboardingActivityTest extends AccountTestBase {

    @Test
    public void lastPageEndsAtLogin() throws Exception {
        ScreenOnboardingActivity onboarding = start(ScreenOnboardingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScreenOnboardingActivity.class));

        for (int i = 0; i < 3; i++) click(onboarding, R.id.btnSkip);
        assertEquals(onboarding.getString(R.string.new_onboarding_desc4), ((TextView) onboarding.findViewById(R.id.tvDesc)).getText().toString());
        assertEquals(onboarding.getString(R.string.new_get_started), ((TextView) onboarding.findViewById(R.id.btnSkip)).getText().toString());
        click(onboarding, R.id.btnSkip);

        assertEquals(LoginActivity.class.getName(), nextScreen(onboarding).getComponent().getClassName());
        BaseXService base = Robolectric.buildService(BaseXService.class).create().get();
        base.onStartCommand(null, 0, 1);
        assertEquals(1, (int) base.db().count("SELECT COUNT(*) FROM Setting WHERE Key='IsFirstInstall' AND Value='0'"));
    }
}
