package com.belvara.otocare.activities;

import android.content.Intent;

import com.belvara.otocare.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The onboarding pager steps through its four pages and ends at login; the first run is marked done. */
public class ScreenOnboardingActivityTest extends AccountTestBase {

    @Test
    public void lastPageEndsAtLogin() throws Exception {
        ScreenOnboardingActivity onboarding = start(ScreenOnboardingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScreenOnboardingActivity.class));

        for (int i = 0; i < 3; i++) click(onboarding, R.id.btnSkip);
        assertEquals(onboarding.getString(R.string.new_onboarding_desc4), text(onboarding, R.id.tvDesc));
        assertEquals(onboarding.getString(R.string.new_get_started), text(onboarding, R.id.btnSkip));
        click(onboarding, R.id.btnSkip);

        assertEquals(LoginActivity.class.getName(), nextScreen(onboarding).getComponent().getClassName());
        assertEquals(1, (int) appDb().count("SELECT COUNT(*) FROM Setting WHERE Key='IsFirstInstall' AND Value='0'"));
    }
}
