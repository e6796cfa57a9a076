package com.belvara.otocare.activities;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A deep link or deferred attribution routes the start as SplashActivity's AppsFlyer listener
 * reads it. OtoCareApplication initialises and starts the served SDK (its dev key is a setting,
 * none here); the first test has it resolve the link of the launching intent (performOnDeepLinking),
 * which hands it to the listener the splash registered. Conversion data
 * only comes from the SDK's server after a start with a key, and the SDK's packed code resolves
 * no more than two links in one JVM here: the other cases call the registered listener (taken
 * from the SDK's state) with the data the SDK hands over, from a thread of their own as the SDK does.
 */
public class SplashDeepLinkTest extends AccountTestBase {

    @Test
    public void sdkResolvesAppLinkIntoInboxMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://otocare.example/open?menu=inbox&title=M-1"))
                .setClassName(app, SplashActivity.class.getName());
        SplashActivity splash = created(link);

        AppsFlyerLib.getInstance().performOnDeepLinking(splash.getIntent(), splash);
        long end = System.currentTimeMillis() + 30000;
        while (!splash.isFinishing()) { // the main looper stays still: the splash's preparation waits
            assertTrue("link not resolved within 30 s", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }

        Intent next = nextScreen(splash);
        assertEquals(InboxDetail2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("M-1", ((Map<?, ?>) next.getSerializableExtra("dl_attrs")).get("title"));
    }

    @Test
    public void gardaMallLinkOpensMallTab() throws Exception {
        SplashActivity splash = created(SplashActivityTest.launcher());

        deliver(l -> l.onAppOpenAttribution(Map.of("menu", "GardaMall")));

        Intent next = nextScreen(splash);
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("FRAGMENT_ID", 0));
    }

    @Test
    public void inboxLinkWithoutTitleOpensInboxTab() throws Exception {
        SplashActivity splash = created(SplashActivityTest.launcher());

        deliver(l -> l.onAppOpenAttribution(Map.of("menu", "inbox")));

        Intent next = nextScreen(splash);
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("FRAGMENT_ID", 0));
    }

    @Test
    public void deferredFirstLaunchOpensItsMallCategory() throws Exception {
        SplashActivity splash = created(SplashActivityTest.launcher());

        deliver(l -> l.onConversionDataSuccess(new HashMap<>(Map.of("af_status", "Non-organic",
                "is_first_launch", true, "fruit_name", "pkp", "menu", "gardamall", "submenu", " produkkeuangan "))));

        Intent next = nextScreen(splash);
        assertEquals(GardaMallSubCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("PKP", next.getStringExtra("Product"));
    }

    @Test
    public void organicInstallKeepsTheUsualStart() throws Exception {
        SplashActivity splash = created(SplashActivityTest.launcher());

        deliver(l -> l.onConversionDataSuccess(new HashMap<>(Map.of("af_status", "Organic", "menu", "inbox"))));

        assertEquals(ScreenOnboardingActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void linkOfAnUnknownMenuKeepsTheUsualStart() throws Exception {
        SplashActivity splash = created(SplashActivityTest.launcher());

        deliver(l -> l.onAppOpenAttribution(Map.of("menu", "promo")));

        assertEquals(ScreenOnboardingActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    /**
     * The splash as created, with the looper not yet run: its wait posts the preparation, which routes
     * the start unless a link came first, to the main looper, so it runs once the test lets the
     * looper run (nextScreen), after the link, however slow the SDK's thread.
     */
    private static SplashActivity created(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).create().get();
    }

    /** Hands data to the conversion listener registered with the SDK, on a thread as the SDK does. */
    private static void deliver(java.util.function.Consumer<AppsFlyerConversionListener> call) throws Exception {
        AppsFlyerLib sdk = AppsFlyerLib.getInstance();
        AppsFlyerConversionListener listener = null;
        for (Field f : sdk.getClass().getDeclaredFields()) {
            if (f.getType() == AppsFlyerConversionListener.class) {
                f.setAccessible(true);
                listener = (AppsFlyerConversionListener) f.get(sdk);
            }
        }
        AppsFlyerConversionListener registered = listener;
        Thread sdkThread = new Thread(() -> call.accept(registered));
        sdkThread.start();
        sdkThread.join();
    }
}
