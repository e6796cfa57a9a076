package com.belvara.xdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.belvara.testing.XoomTestBase;
import com.belvara.xoom.api.XOOMApplication;
import com.belvara.xdesign.togglebutton.ToggleButton;
import com.belvara.xdesign.togglebutton.iToggleButton;
import com.belvara.xoom.ccontrols.RefreshFrame;
import com.belvara.xoom.controls.iRefreshFrame;
import com.belvara.xoom.core.BindingProbeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Toggle, pull-to-refresh, bottom tabs and the floating menu as the screens use them. */
@Config(application = XOOMApplication.class)
public class XDesignControlsTest extends XoomTestBase {
    private BindingProbeActivity a;
    private FrameLayout root;

    @Before
    public void screen() {
        a = Robolectric.buildActivity(BindingProbeActivity.class).setup().get();
        root = new FrameLayout(a);
        a.setContentView(root);
    }

    @Test
    public void toggleStateAndItsListener() {
        ToggleButton tb = new ToggleButton(a);
        root.addView(tb);
        iToggleButton t = new iToggleButton(tb, 1, a, null);
        List<Boolean> changes = new ArrayList<>();
        t.setOnCheckedChanged(changes::add);
        t.setChecked(true);
        assertTrue(t.isChecked());
        tb.getChildAt(0).performClick(); // the user flips the switch
        assertFalse(t.isChecked());
        assertEquals(false, changes.get(changes.size() - 1));
    }

    @Test
    public void pullToRefreshRunsTheRefreshAndCompletes() {
        class Frame extends RefreshFrame {
            Frame() {
                super(a);
            }

            void content(View v) {
                addView(v);
                onFinishInflate();
            }
        }
        Frame f = new Frame();
        f.content(new ListView(a));
        root.addView(f);
        int[] refreshed = {0};
        iRefreshFrame r = new iRefreshFrame(f, 2, a, null);
        r.setOnRefresh(() -> refreshed[0]++);
        f.autoRefresh(true);
        assertEquals(1, refreshed[0]);
        assertTrue(f.isRefreshing());
        r.complete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(f.isRefreshing());
    }

    @Test
    public void bottomTabsSelectWithoutListenerAndReportTaps() {
        DynamicTab d = new DynamicTab(a);
        root.addView(d);
        iDynamicTab t = new iDynamicTab(d, 3, a, null);
        t.addTab("Timeline", android.R.drawable.ic_menu_agenda).addTab("Mall", android.R.drawable.ic_menu_add)
                .addTab("Near me", android.R.drawable.ic_menu_mylocation);
        List<Integer> taps = new ArrayList<>();
        t.setTabListener(taps::add);
        t.setSelectedIndex(1);
        assertEquals(1, d.getCurrentItem());
        assertTrue(taps.isEmpty());
        d.setCurrentItem(2); // what a tap on the third tab does
        assertEquals(List.of(2), taps);
        t.setSelectedIndex(-1);
        assertEquals(-1, d.getCurrentItem());
    }

    @Test
    public void floatingMenuShowsItsButtonsWhileExpanded() {
        XFABMenu m = new XFABMenu(a);
        View shade = new View(a);
        root.addView(shade);
        root.addView(m);
        m.setViewToggle(shade);
        int[] clicks = {0};
        m.addButton("Service", android.R.drawable.ic_menu_add, () -> clicks[0]++);
        m.addButton("Fuel", android.R.drawable.ic_menu_add, () -> clicks[0] += 10);
        assertEquals(View.GONE, shade.getVisibility());
        m.toggle();
        assertEquals(View.VISIBLE, shade.getVisibility());
        assertEquals(View.VISIBLE, m.getChildAt(1).getVisibility());
        m.getChildAt(1).performClick();
        assertEquals(10, clicks[0]);
        m.collapseImmediately();
        assertEquals(View.GONE, shade.getVisibility());
        assertEquals(View.GONE, m.getChildAt(0).getVisibility());
    }
}
