package com.belvara.otocare.activities;

import android.content.Intent;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Language setting (id/en) applied to the screens. */
public class LanguageSettingActivityTest extends MainScreenTestBase {

    private LanguageSettingActivity choose(int wrapper) {
        LanguageSettingActivity language = start(LanguageSettingActivity.class, new Intent());
        click(language, wrapper);
        shadowOf(language).clickMenuItem(R.id.action_done);
        return language;
    }

    @Test
    public void chosenLanguageIsKeptAndTheAppStartsAgainInIt() throws Exception {
        LanguageSettingActivity language = choose(R.id.wrapper_language_en);

        assertEquals("en", Util.getParameterValue(language.db(), "default_language"));
        Intent restart = shadowOf(language).getNextStartedActivity();
        assertEquals("com.belvara.otocare.activities.SplashActivity", restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        language = choose(R.id.wrapper_language_id);
        assertEquals("id", Util.getParameterValue(language.db(), "default_language"));
        assertEquals(View.VISIBLE, language.findViewById(R.id.iv_check_id).getVisibility());
        assertEquals(View.INVISIBLE, language.findViewById(R.id.iv_check_en).getVisibility());
    }

    /** After the restart the start screen and the main screen's drawer show the chosen language. */
    @Test
    public void screensShowTheChosenLanguage() throws Exception {
        storeAccount();
        assertScreens(R.id.wrapper_language_en, "Please wait…", "Reminder", "Log out");
        assertScreens(R.id.wrapper_language_id, "Mohon tunggu…", "Pengingat", "Keluar");
    }

    private void assertScreens(int wrapper, String progress, String reminder, String logout) {
        Intent restart = shadowOf(choose(wrapper)).getNextStartedActivity();
        SplashActivity splash = start(SplashActivity.class, restart);
        assertTrue(text(splash, R.id.tvProgress).startsWith(progress)); // the step count moves on with the start
        Main2Activity main = startMain();
        assertEquals(reminder, main.getString(R.string.nav_menu_reminder));
        assertEquals(logout, main.getString(R.string.title_logout));
        assertTrue(drawerRow(main, R.string.nav_menu_reminder) != null);
    }

    /** The language chosen in the settings reaches the screens (the third consent line is Indonesian only). */
    @Test
    public void consentLinesFollowTheChosenLanguage() throws Exception {
        choose(R.id.wrapper_language_en);
        RegisterActivity english = start(RegisterActivity.class, new Intent());
        assertEquals(View.GONE, english.findViewById(R.id.tv_privacy_policy_3).getVisibility());

        choose(R.id.wrapper_language_id);
        RegisterActivity indonesian = start(RegisterActivity.class, new Intent());
        assertEquals(View.VISIBLE, indonesian.findViewById(R.id.tv_privacy_policy_3).getVisibility());
    }
}
