package com.belvara.otocare.activities;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvara.otocare.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/** The main screen as the app opens it for a stored account, and its navigation drawer. */
public abstract class MainScreenTestBase extends AccountTestBase {

    protected static Main2Activity startMain() {
        // As the start (SplashActivity) leaves it for a user who agreed to the privacy policy before.
        try {
            appDb().execute("INSERT OR IGNORE INTO Setting ([Key], Value) VALUES ('IsShowPrivacyPolicy', '1')");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return start(Main2Activity.class, new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class));
    }

    /** A guest's data as "register later" on the log-in screen leaves it: a profile and no account. */
    protected static void storeGuest() throws Exception {
        appDb().execute("INSERT INTO CustomerProfile (CustomerID, Name, DateTimeCreated) VALUES ('G-1', 'Guest', '2024-01-01 10:00:00.000')");
    }

    /** Opens the drawer with the toolbar's menu button. */
    protected static RecyclerView openDrawer(Main2Activity main) {
        DrawerLayout drawer = main.findViewById(R.id.xndDL);
        int[] state = {DrawerLayout.STATE_IDLE};
        DrawerLayout.DrawerListener opening = new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                state[0] = newState;
            }
        };
        drawer.addDrawerListener(opening);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        ShadowLooper.idleMainLooper();
        drawer.removeDrawerListener(opening);
        assertEquals("the drawer slides open", DrawerLayout.STATE_SETTLING, state[0]);
        RecyclerView list = main.findViewById(R.id.xndRV);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
        return list;
    }

    /** The drawer row that shows the text, or null. */
    protected static View drawerRow(Main2Activity main, int text) {
        RecyclerView list = openDrawer(main);
        for (int i = 0; i < list.getChildCount(); i++)
            if (shows(list.getChildAt(i), main.getString(text))) return list.getChildAt(i);
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** Taps the profile picture in the drawer's header. */
    protected static void tapDrawerProfile(Main2Activity main) {
        openDrawer(main).findViewById(com.belvara.xdesign.R.id.profileImage).performClick();
        ShadowLooper.idleMainLooper();
    }
}
