package com.belvara.otocare.fragments;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.FuelDetailActivity;
import com.belvara.otocare.activities.HomeTestBase;
import com.belvara.otocare.activities.Main2Activity;
import com.belvara.otocare.activities.StnkReminderActivity;
import com.belvara.otocare.activities.VehicleServiceDetailActivity;
import com.belvara.xoom.core.DBInterface;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The timeline: the default vehicle's reminders due within 30 days, its fuel and service
 * entries, and the friends' activity the stand-in answers, each opening its screen. Another
 * vehicle's entries and a reminder far ahead stay off it.
 */
public class Timeline3FragmentTest extends HomeTestBase {

    @Test
    public void timelineShowsRemindersEntriesAndFriendsActivityAndOpensThem() throws Exception {
        DBInterface.UserInterface db = twoVehicles();
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        db.execute("INSERT INTO StnkReminder (VehicleID, ExpiredDate, IsActive, IsDone) VALUES ('V-1', '" + (now + 10 * day) + "', 1, 0)");
        db.execute("INSERT INTO ServiceReminder (ServiceID, VehicleID, NextServiceDate, OdometerLimit, IsActive) VALUES ('SV-1', 'V-1', '2000-01-01 09:00:00.000', 50000, 0)");
        db.execute("INSERT INTO Fuel (FuelID, VehicleID, Odometer, FuelingDate, Cost, IsActive) VALUES ('F-1', 'V-1', 12500, '2024-03-02 08:00:00.000', 350000, 1)");
        db.execute("INSERT INTO Fuel (FuelID, VehicleID, Odometer, FuelingDate, Cost, IsActive) VALUES ('F-2', 'V-2', 900, '2024-03-03 08:00:00.000', 150000, 1)");
        db.execute("INSERT INTO Service (ServiceID, VehicleID, ServiceName, Odometer, ServiceDate, Cost, IsActive) VALUES ('SV-1', 'V-1', 'Oil change', 12000, '2024-02-10 10:00:00.000', 450000, 1)");
        JsonObject befriended = new JsonObject();
        befriended.addProperty("AccountMobileID", "501");
        befriended.addProperty("FriendActivityTypeID", 2);
        befriended.addProperty("Value", "Siti Rahma");
        befriended.addProperty("ActivityDate", "2024-03-05 12:00:00.000");
        befriended.addProperty("ModifiedDate", "2024-03-05 12:00:00.000");
        server.table("friendActivities").add(befriended);

        Main2Activity main = startMain();
        // The timeline asks for the friends' activity in the background, once on each resume: an
        // activity answered twice is stored once (its key: type, date and customer).
        await(() -> count(db, "SELECT COUNT(*) FROM FriendsActivity") == 1);
        assertEquals("501", server.received("api/get_friend_activity").get(0).param("accountMobileID"));
        main = startMain();
        List<String> shown = timelineTexts(main);
        assertTrue(shown.toString(), shown.containsAll(List.of("STNK reminder", "Refueling", "Oil change", "Friends with", "Siti Rahma", "10 days left", "Welcome to OtoCare")));
        assertEquals(1, shown.stream().filter("Refueling"::equals).count());

        timelineRow(main, "STNK reminder").performClick();
        Intent stnk = shadowOf(main).getNextStartedActivity();
        assertEquals(StnkReminderActivity.class.getName(), stnk.getComponent().getClassName());
        assertEquals("V-1", stnk.getStringExtra("VehicleID"));
        timelineRow(main, "Refueling").performClick();
        Intent fuel = shadowOf(main).getNextStartedActivity();
        assertEquals(FuelDetailActivity.class.getName(), fuel.getComponent().getClassName());
        assertEquals("F-1", fuel.getStringExtra("FuelID"));
        timelineRow(main, "Oil change").performClick();
        assertEquals(VehicleServiceDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(shown.contains("Service reminder"));
    }

    /** On a phone's screen, a user's tap on a timeline row's title opens the row's screen (the row's own tap). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void tappingARowOpensIt() throws Exception {
        DBInterface.UserInterface db = oneVehicle();
        db.execute("INSERT INTO StnkReminder (VehicleID, ExpiredDate, IsActive, IsDone) VALUES ('V-1', '"
                + (System.currentTimeMillis() + 10 * 24L * 3600 * 1000) + "', 1, 0)");
        Main2Activity main = startMain();
        RecyclerView list = main.findViewById(R.id.rvTimeline);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(2, 0); // the first row, at the list's top
        ShadowLooper.idleMainLooper();
        TextView title = list.getLayoutManager().findViewByPosition(2).findViewById(R.id.tvTitleTimeline);
        assertEquals("STNK reminder", title.getText().toString());
        tap(title);
        Intent stnk = shadowOf(main).getNextStartedActivity();
        assertNotNull("the tap opened nothing", stnk);
        assertEquals(StnkReminderActivity.class.getName(), stnk.getComponent().getClassName());
        assertEquals("V-1", stnk.getStringExtra("VehicleID"));
    }

    /**
     * The timeline's banners: the running ones slide by themselves and with the arrows, wrapping at the end;
     * the mall's banner opens the mall tab; an ended banner is left out.
     */
    @Test
    public void bannersSlideAndTheMallBannerOpensTheMall() throws Exception {
        english(storeAccount());
        appDb().execute("INSERT INTO Banner (BannerID, BannerType, ImageURL, StartPeriod, EndPeriod, IsActive, OrderID) VALUES "
                + "(1, 'Gardamall', 'banner/mall.png', '2020-01-01', '2099-12-31', 1, 1), (2, 'Renewal', 'banner/renew.png', '2020-01-01', '2099-12-31', 1, 2), "
                + "(3, 'Gardamall', 'banner/old.png', '2020-01-01', '2021-12-31', 1, 3)");
        Main2Activity main = startMain();
        timelineTexts(main);
        assertEquals(2, ((android.support.v4.view.ViewPager) main.findViewById(R.id.vpBanner)).getAdapter().getCount());
        // The timeline's two background checks each end in a refresh, which binds the banners anew (the
        // first shown, the slide restarted): the slide is watched once both checks have answered.
        await(() -> {
            timelineTexts(main);
            android.support.v4.view.ViewPager banners = main.findViewById(R.id.vpBanner);
            // the first banner stays 5 s, then each 3 s: watched a second at a time, as a 6 s wait can end on the first each time
            for (int second = 0; second < 6 && banners != null && banners.getCurrentItem() != 1; second++)
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            timelineTexts(main); // a refresh during the wait shows the first banner again
            return server.received("api/check_upgrade_policy").size() >= 2 && banners != null && banners.getCurrentItem() == 1;
        });
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.vpBanner);
        main.findViewById(R.id.vp_right_button).performClick();
        assertEquals(0, pager.getCurrentItem());
        main.findViewById(R.id.vp_left_button).performClick();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.vp_left_button).performClick();
        pager.getChildAt(0).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof GardaMallFragment);
    }

    /**
     * On a phone, the home timeline with two running banners fills its pane (it was a 200dp box, shorter
     * than the banner row), and a touch on the banner's next, swiped up to if need be, moves the banner.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void timelineFillsItsPaneAndTheBannersNextMovesIt() throws Exception {
        english(storeAccount());
        appDb().execute("INSERT INTO Banner (BannerID, BannerType, ImageURL, StartPeriod, EndPeriod, IsActive, OrderID) VALUES "
                + "(1, 'Gardamall', 'banner/mall.png', '2020-01-01', '2099-12-31', 1, 1), (2, 'Renewal', 'banner/renew.png', '2020-01-01', '2099-12-31', 1, 2)");
        Main2Activity main = startMain();
        RecyclerView list = main.findViewById(R.id.rvTimeline);
        // each of the timeline's two background checks ends in a refresh that binds the banners anew
        await(() -> server.received("api/check_upgrade_policy").size() >= 2 && list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        ShadowLooper.idleMainLooper();
        assertTrue("the list is " + list.getHeight() + " px high", list.getHeight() > 480);
        android.support.v4.view.ViewPager banners = main.findViewById(R.id.vpBanner);
        assertEquals(2, banners.getAdapter().getCount());
        android.view.View next = main.findViewById(R.id.vp_right_button);
        swipeTo(next);
        int shown = banners.getCurrentItem();
        tap(next);
        assertNotEquals(shown, banners.getCurrentItem());
    }

    /**
     * The timeline's AstraPay card: an activated wallet's balance stays hidden until the eye is tapped, then
     * it is fetched by the profile's phone number; a number the wallet service doesn't know gives
     * the error instead.
     */
    @Test
    public void astraPayCardShowsTheWalletsBalanceOnRequest() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        english(db);
        db.execute("UPDATE CustomerProfile SET IsActivatedAstraPay = 1, PhoneNumber = '081299990000'");
        Main2Activity main = startMain();
        assertTrue(timelineTexts(main).contains(main.getString(R.string.klik_to_open)));

        tapEye(main);
        await(() -> dialogMessage().equals(main.getString(R.string.astra_pay_error_message)));

        JsonObject wallet = new JsonObject();
        wallet.addProperty("PhoneNumber", "081299990000");
        wallet.addProperty("Balance", "75000");
        server.table("astraPayWallets").add(wallet);
        tapEye(main);
        await(() -> timelineTexts(main).contains("Rp 75.000"));
        assertEquals("081299990000", server.received("api/astra_pay_value").get(1).param("AstrapayNumber"));
    }

    /** A member whose e-mail has no verified flag stored is asked to verify it before the wallet's activation. */
    @Test
    public void astraPayActivationAsksAnUnverifiedEmailFirst() throws Exception {
        english(storeAccount());
        Main2Activity main = startMain();
        timelineTexts(main);
        main.findViewById(R.id.rvTimeline).findViewById(R.id.btn_astra_pay_activation).performClick();
        assertEquals(com.belvara.otocare.activities.EmailVerificationActivity.class.getName(), nextScreen(main).getComponent().getClassName());
    }

    private static void tapEye(Main2Activity main) {
        timelineTexts(main);
        android.support.v7.widget.RecyclerView list = main.findViewById(R.id.rvTimeline);
        list.getChildAt(0).findViewById(R.id.btn_hide_value).performClick();
    }

    /**
     * The timeline's prompts: a policy the server offers to renew gets the renewal prompt, whose "renew now"
     * opens the chatbot; one without an offer gets none; a stored order shows its own prompt with
     * the vehicle and premium the order check answers, an order cancelled since shows none.
     */
    @Test
    public void renewalAndOrderPromptsShowAndRenewalOpensTheChatbot() throws Exception {
        DBInterface.UserInterface db = twoVehicles();
        db.execute("UPDATE Vehicle SET IsCustomer = 1, InsuranceID = 'INS-' || VehicleID");
        db.execute("INSERT INTO Insurance (InsuranceID, CustomerID, PolicyNumber, IsSync, DateTimeUpdated) VALUES "
                + "('INS-V-1', 'C-1001', 'POL-1001', 1, '2024-01-02 10:00:00.000'), ('INS-V-2', 'C-1001', 'POL-2002', 1, '2024-01-02 10:00:00.000')");
        db.execute("INSERT INTO CustomerGardaOtoDigital (OrderNo, CustomerID, ChassisNo, VehicleDescription, PremiumRate, OrderDate, IsActive) "
                + "VALUES ('GOD-1001', 'C-1001', 'MHF-V-2', 'Honda Jazz', 4000000, '2024-03-05 09:30:00.000', 1), "
                + "('GOD-1002', 'C-1001', 'MHF-V-9', 'Suzuki Ertiga', 3650000, '2024-03-06 10:00:00.000', 1)");
        server.table("orders").get(1).getAsJsonObject().addProperty("State", "Cancelled");
        server.table("renewalOffers").get(0).getAsJsonObject().addProperty("PeriodTo", "2025-04-01 00:00:00.000");

        Main2Activity main = startMain();
        await(() -> count(db, "SELECT COUNT(*) FROM RenewalReminder WHERE PolicyNo = 'POL-1001' AND IsRenew = 1 AND VehicleID = 'V-1'") == 1);
        assertEquals(1, count(db, "SELECT COUNT(*) FROM RenewalReminder"));
        Main2Activity again = startMain();
        List<String> shown = timelineTexts(again);
        assertTrue(shown.toString(), shown.containsAll(List.of("Insurance renewal", "Renew now", "Manage order",
                "Toyota Avanza G \nOne year protection - Rp 4.125.000")));
        assertEquals(1, shown.stream().filter("Renew now"::equals).count());
        assertEquals("the cancelled order is gone", 1, shown.stream().filter("Manage order"::equals).count());

        android.support.v7.widget.RecyclerView list = again.findViewById(R.id.rvTimeline);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View renew = list.getChildAt(i).findViewById(R.id.btnRenewNow);
            if (renew != null && renew.getVisibility() == android.view.View.VISIBLE
                    && "Renew now".contentEquals(((android.widget.TextView) renew).getText())) renew.performClick();
        }
        Intent chatbot = nextScreen(again);
        assertEquals(com.belvara.otocare.activities.ChatbotActivity.class.getName(), chatbot.getComponent().getClassName());
        assertTrue(chatbot.getStringExtra("chatbot_url_extra").contains("customer=C-1001&vehicle=V-1"));
    }

    /**
     * The timeline's upgrade prompt from the start: the push that asks for it (category 38) opens the main
     * screen, whose timeline asks the stand-in about the customer's policies; the one with an open
     * offer gets the prompt, whose "Upgrade" opens the upgrade flow; an ended offer gets none. The
     * refresh after the check shows the vehicle's reminders once beside it.
     */
    @Test
    public void upgradePushShowsThePromptOfAnOpenOfferThatOpensTheUpgrade() throws Exception {
        DBInterface.UserInterface db = twoVehicles();
        storeSetting(db, "IsShowPrivacyPolicy", "1");
        db.execute("UPDATE Vehicle SET IsCustomer = 1, InsuranceID = 'INS-' || VehicleID");
        db.execute("INSERT INTO Insurance (InsuranceID, CustomerID, PolicyNumber, IsSync, DateTimeUpdated) VALUES "
                + "('INS-V-1', 'C-1001', 'P-2023-0001', 1, '2024-01-02 10:00:00.000'), ('INS-V-2', 'C-1001', 'POL-2002', 1, '2024-01-02 10:00:00.000')");
        db.execute("INSERT INTO StnkReminder (VehicleID, ExpiredDate, IsActive, IsDone) VALUES ('V-1', '" + (System.currentTimeMillis() + 10L * 24 * 3600 * 1000) + "', 1, 0)");
        String end = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 20L * 24 * 3600 * 1000));
        for (String[] offer : new String[][]{{"P-2023-0001", "false"}, {"POL-2002", "true"}}) {
            JsonObject upgrade = new JsonObject();
            upgrade.addProperty("PolicyNumber", offer[0]);
            upgrade.addProperty("EndDateCoverage", end);
            upgrade.addProperty("Premium", 1500000);
            upgrade.addProperty("Expired", Boolean.parseBoolean(offer[1]));
            server.table("upgradeOffers").add(upgrade);
        }

        android.app.Activity splash = org.robolectric.Robolectric.buildActivity(com.belvara.otocare.activities.SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName(org.robolectric.RuntimeEnvironment.getApplication(), com.belvara.otocare.activities.SplashActivity.class.getName())
                        .putExtra("data", "{\"ID\":\"U-1\",\"CategoryID\":\"38\"}")).setup().get();
        Intent next = nextScreen(splash);
        assertTrue(next.getBooleanExtra("IsNeedCheckUpgradePolicy", false));
        Main2Activity main = org.robolectric.Robolectric.buildActivity(Main2Activity.class, next).setup().get();
        await(() -> timelineTexts(main).contains("Upgrade"));
        List<String> shown = timelineTexts(main);
        assertTrue(shown.toString(), shown.containsAll(List.of("Upgrade your policy protection", "One year tenor: Toyota Avanza 2018 B 1234 XY Rp 1.500.000")));
        assertEquals(1, shown.stream().filter("Upgrade"::equals).count());
        assertEquals("the refresh shows the vehicle's reminders once", 1, shown.stream().filter("STNK reminder"::equals).count());

        android.support.v7.widget.RecyclerView list = main.findViewById(R.id.rvTimeline);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View upgrade = list.getChildAt(i).findViewById(R.id.btnRenewNow);
            if (upgrade != null && upgrade.getVisibility() == android.view.View.VISIBLE
                    && "Upgrade".contentEquals(((android.widget.TextView) upgrade).getText())) upgrade.performClick();
        }
        Intent[] web = new Intent[1]; // the claim rating the start fetched from the stand-in may open first
        await(() -> {
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; )
                if (i.getComponent().getClassName().equals(com.belvara.otocare.activities.UpgradePolicyWebActivity.class.getName())) web[0] = i;
            return web[0] != null;
        });
        assertTrue(web[0].getStringExtra("URL").endsWith("upgrade/start?policy=P-2023-0001"));
    }
}
