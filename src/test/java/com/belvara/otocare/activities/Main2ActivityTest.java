package com.belvara.otocare.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.belvara.otocare.R;
import com.belvara.otocare.fragments.GardaOtoNonCustomerFragment;
import com.belvara.otocare.fragments.KnowledgeFragment;
import com.belvara.otocare.fragments.ListReminderFragment;
import com.belvara.otocare.fragments.NearMeFragment;
import com.belvara.otocare.fragments.Timeline3Fragment;
import com.belvara.xoom.core.DBInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs, drawer, vehicle switcher and FAB, as a user with two vehicles and as a guest. */
public class Main2ActivityTest extends HomeTestBase {

    private static Fragment shown(Main2Activity main) {
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static void tab(Main2Activity main, int index) {
        AHBottomNavigation tabs = main.findViewById(R.id.dynamicTab);
        tabs.setCurrentItem(index, true);
        ShadowLooper.idleMainLooper();
    }

    private static List<TextView> texts(View view, List<TextView> into) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) into.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        return into;
    }

    @Test
    public void tabsAndDrawerShowReadableTextsAndOpenTheirScreens() throws Exception {
        twoVehicles();
        Main2Activity main = startMain();
        AHBottomNavigation tabs = main.findViewById(R.id.dynamicTab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getItemsCount(); i++) titles.add(tabs.getItem(i).getTitle(main));
        assertEquals(Arrays.asList("Timeline", "Garda Mall", "Near Me", "Inbox", "Garda Oto"), titles);
        assertNotEquals(tabs.getDefaultBackgroundColor(), tabs.getInactiveColor());
        assertTrue(shown(main) instanceof Timeline3Fragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.xfab).getVisibility());

        tab(main, 2);
        assertTrue(shown(main) instanceof NearMeFragment);
        assertEquals(View.GONE, main.findViewById(R.id.xfab).getVisibility());
        // The default vehicle is no customer's: the Garda Oto tab offers to become one.
        tab(main, 4);
        assertTrue(shown(main) instanceof GardaOtoNonCustomerFragment);

        RecyclerView drawer = openDrawer(main);
        List<String> shownTexts = new ArrayList<>();
        for (TextView text : texts(drawer, new ArrayList<>())) {
            shownTexts.add(text.getText().toString());
            assertTrue(text.getText() + " has a size", text.getTextSize() >= 12);
            // The header's texts are white on its picture; the menu's stand on the drawer's white.
            if (text.getId() == com.belvara.xdesign.R.id.tvMenuText || text.getId() == com.belvara.xdesign.R.id.subMenuText)
                assertNotEquals(text.getText() + " is not white on white", 0xFFFFFFFF, text.getCurrentTextColor());
        }
        assertTrue(shownTexts.toString(), shownTexts.containsAll(Arrays.asList("BUDI SANTOSO", "budi@example.com", "Toyota Avanza",
                "Reminder", "Friends", "Meet-up", "Vehicle", "Call Garda", "Knowledge", "Tell a friend", "Log out")));

        drawerRowNamed(main, "Reminder").performClick();
        assertTrue(shown(main) instanceof ListReminderFragment);
        assertEquals("Reminder", main.getSupportActionBar().getTitle().toString());

        main = startMain();
        drawerRow(main, R.string.nav_menu_knowledge).performClick();
        assertTrue(shown(main) instanceof KnowledgeFragment);

        main = startMain();
        drawerRow(main, R.string.nav_menu_vehicle).performClick();
        ShadowActivity.IntentForResult vehicle = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(VehicleActivity.class.getName(), vehicle.intent.getComponent().getClassName());
        assertEquals("V-1", vehicle.intent.getStringExtra("selected_vehicle_id"));
    }

    @Test
    public void vehicleSwitcherSetsTheDefaultRemovesAndAdds() throws Exception {
        DBInterface.UserInterface db = twoVehicles();
        storeVehicle(db, "V-3", "Suzuki", "Ertiga", "2016", "F 9 CD", false);
        Main2Activity main = startMain();
        tapHeaderVehicle(main);
        drawerRowNamed(main, "Honda Jazz 2020").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("V-2", db.getOneValue("SELECT VehicleID FROM Vehicle WHERE IsDefault=1", String.class, ""));
        assertEquals(0, (int) db.count("SELECT COUNT(*) FROM Vehicle WHERE IsSync=0 AND VehicleID='V-3'"));

        main = startMain();
        tapHeaderVehicle(main);
        ((ViewGroup) drawerRowNamed(main, "Suzuki Ertiga 2016")).findViewById(com.belvara.xdesign.R.id.btnRight).performClick();
        assertEquals("Delete Suzuki Ertiga 2016?", dialogMessage());
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, (int) db.count("SELECT IsActive FROM Vehicle WHERE VehicleID='V-3'"));

        main = startMain();
        tapHeaderVehicle(main);
        drawerRowNamed(main, "Add vehicle").performClick();
        assertEquals(VehicleActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void fabOpensServiceFuelParkingAndReminders() throws Exception {
        twoVehicles();
        Main2Activity main = startMain();
        tapFab(main, R.string.title_activity_service);
        Intent service = shadowOf(main).getNextStartedActivity();
        assertEquals(VehicleServiceDetailActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("V-1", service.getStringExtra("selected_vehicle_id"));
        tapFab(main, R.string.fuel);
        assertEquals(FuelDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapFab(main, R.string.parking_title);
        assertEquals(ParkingReminderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapFab(main, R.string.nav_menu_reminder);
        assertTrue(shown(main) instanceof ListReminderFragment);
    }

    /** Without a vehicle the FAB's service entry asks for one first. */
    @Test
    public void fabServiceWithoutVehicleOpensTheVehicleEditor() throws Exception {
        english(storeAccount());
        Main2Activity main = startMain();
        tapFab(main, R.string.title_activity_service);
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(VehicleActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(30, next.requestCode);
    }

    /** The vehicle added there comes back as OK: its service screen opens. */
    @Test
    public void fabServiceOpensTheServiceOfTheVehicleJustAdded() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        english(db);
        Main2Activity main = startMain();
        tapFab(main, R.string.title_activity_service);
        ShadowActivity.IntentForResult editor = shadowOf(main).getNextStartedActivityForResult();
        storeVehicle(db, "V-1", "Toyota", "Avanza", "2018", "B 1234 XY", true);
        shadowOf(main).receiveResult(editor.intent, android.app.Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        Intent service = shadowOf(main).getNextStartedActivity();
        assertEquals(VehicleServiceDetailActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("V-1", service.getStringExtra("selected_vehicle_id"));
    }

    @Test
    public void guestIsSentToLogIn() throws Exception {
        DBInterface.UserInterface db = appDb();
        english(db);
        storeGuest();
        Main2Activity main = startMain();
        tab(main, 3);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapDrawerProfile(main);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main = startMain();
        drawerRow(main, R.string.nav_menu_friends).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isFromMain", false));
    }

    private static void tapHeaderVehicle(Main2Activity main) {
        openDrawer(main).findViewById(com.belvara.xdesign.R.id.vehicleName1).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View drawerRowNamed(Main2Activity main, String text) {
        RecyclerView list = main.findViewById(R.id.xndRV);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
        for (int i = 0; i < list.getChildCount(); i++)
            for (TextView t : texts(list.getChildAt(i), new ArrayList<>()))
                if (t.getText().toString().equals(text)) return list.getChildAt(i);
        throw new AssertionError("no drawer row " + text);
    }
}
