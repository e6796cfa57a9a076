package com.belvara.otocare.activities;

import android.content.Intent;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start through the launcher routes by the stored account and talks to the server. */
public class SplashActivityTest extends AccountTestBase {

    @Test
    public void firstStartOpensOnboardingAndFetchesBanners() throws Exception {
        SplashActivity splash = start(SplashActivity.class, launcher());

        assertEquals(ScreenOnboardingActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        await(() -> !server.received("api/get_banner").isEmpty());
        assertTrue(server.received("api/register_device").isEmpty());
    }

    @Test
    public void noAccountAfterOnboardingOpensLogin() throws Exception {
        appDb().execute("INSERT INTO Setting (Key, Value) VALUES ('IsFirstInstall', '0')");

        SplashActivity splash = start(SplashActivity.class, launcher());

        assertEquals(LoginActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void storedAccountOpensMainScreenAndRegistersDevice() throws Exception {
        storeAccount();

        SplashActivity splash = start(SplashActivity.class, launcher());

        assertEquals(Main2Activity.class.getName(), nextScreen(splash).getComponent().getClassName());
        await(() -> !server.received("api/register_device").isEmpty());
        assertEquals("C-1001", server.table("devices").get(0).getAsJsonObject().get("DeviceToken").getAsString());
    }

    @Test
    public void pushExtraOpensItsClaimOnTheMainScreen() throws Exception {
        storeAccount();

        SplashActivity splash = start(SplashActivity.class, launcher().putExtra("data", "{\"CategoryID\":\"12\",\"ID\":\"CL-7\"}"));

        Intent next = nextScreen(splash);
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("CL-7", next.getStringExtra("ClaimNo"));
    }

    public static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
    }
}
