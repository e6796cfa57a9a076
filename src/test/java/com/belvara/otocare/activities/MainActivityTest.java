package com.belvara.otocare.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.fragments.EventFragment;
import com.belvara.otocare.fragments.ListReminderFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The legacy home: the start opens MainActivity on its two push paths (an inbox-style message
 * of another category, and a payload of neither kind, which puts the main screen above it); the
 * legacy screen offers its event tab and its drawer's menu.
 */
public class MainActivityTest extends HomeTestBase {

    @Test
    public void pushPathsOpenTheLegacyHomeWithItsEventTabAndMenu() throws Exception {
        english(storeAccount());
        SplashActivity splash = start(SplashActivity.class, SplashActivityTest.launcher()
                .putExtra("data", "{\"MSGID\":\"M-9\",\"Category\":\"promo\"}"));
        Intent legacy = nextScreen(splash);
        assertEquals(MainActivity.class.getName(), legacy.getComponent().getClassName());

        settle();
        while (shadowOf(splash).getNextStartedActivity() != null) ; // what the first start left

        // A payload of neither kind: the legacy home, with the main screen put above it.
        SplashActivity second = start(SplashActivity.class, SplashActivityTest.launcher().putExtra("data", "{\"Title\":\"Hello\"}"));
        List<String> opened = new ArrayList<>();
        await(() -> {
            for (Intent i; (i = shadowOf(second).getNextStartedActivity()) != null; ) opened.add(i.getComponent().getClassName());
            return opened.contains(Main2Activity.class.getName()) && opened.contains(MainActivity.class.getName());
        });

        MainActivity main = start(MainActivity.class, legacy);
        assertEquals("Budi Santoso", text(main, R.id.tv_active_user_name));
        click(main, R.id.iv_tab_event_icon);
        assertTrue(shown(main) instanceof EventFragment);

        ListView menu = main.findViewById(R.id.lv_nav_menu);
        menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 600, 3000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++)
            titles.add(((TextView) menu.getChildAt(i).findViewById(R.id.tv_menu_title)).getText().toString());
        assertEquals(List.of("Vehicle", "Reminder", "Friends", "Meet-up", "Knowledge", "Calculator", "Call Garda"), titles);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        assertTrue(shown(main) instanceof ListReminderFragment);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi") // a phone's screen, 540 x 960 px
    public void theContainerHasOverHalfThePhonesScreen() throws Exception {
        english(storeAccount());
        SplashActivity splash = start(SplashActivity.class, SplashActivityTest.launcher()
                .putExtra("data", "{\"MSGID\":\"M-9\",\"Category\":\"promo\"}"));
        MainActivity main = start(MainActivity.class, nextScreen(splash));
        ShadowLooper.idleMainLooper();
        View container = main.findViewById(R.id.main_container);
        assertTrue(container.getHeight() + " px", container.getHeight() * 2 > container.getRootView().getHeight());
    }

    /** On a phone, a member's Inbox tab lists the messages that its request stored, and the legacy home goes on. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi") // a phone's screen, 540 x 960 px
    public void inboxTabListsTheStoredMessages() throws Exception {
        com.belvara.xoom.core.DBInterface.UserInterface db = storeAccount();
        MainActivity main = start(MainActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class));
        ShadowLooper.idleMainLooper();
        tap(main.findViewById(R.id.iv_tab_inbox_icon));
        await(() -> count(db, "SELECT COUNT(*) FROM Message WHERE IsActive = 1") == 1); // the stand-in's welcome
        ListView list = main.findViewById(R.id.listViewInbox);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        settle();
        assertTrue(list.isShown());
        assertEquals("Selamat datang", ((TextView) list.getChildAt(0).findViewById(R.id.textViewTitle)).getText().toString());
        assertFalse(main.isFinishing());
    }

    private static Fragment shown(MainActivity main) {
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }
}
