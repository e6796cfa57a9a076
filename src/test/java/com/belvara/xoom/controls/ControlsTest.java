package com.belvara.xoom.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvara.testing.XoomTestBase;
import com.belvara.xoom.api.XOOMApplication;
import com.belvara.otocare.adapters.SpinnerAdapterNoHint;
import com.belvara.xdesign.DynamicTab;
import com.belvara.xdesign.InterfaceActionEvent;
import com.belvara.xdesign.XFABCircleImageView;
import com.belvara.xdesign.XFABMenu;
import com.belvara.xdesign.dspinner.DSpinner;
import com.belvara.xdesign.iDynamicTab;
import com.belvara.xdesign.togglebutton.ToggleButton;
import com.belvara.xdesign.togglebutton.iToggleButton;
import com.belvara.xoom.Interfaces;
import com.belvara.xoom.R;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.ccontrols.PercentageView;
import com.belvara.xoom.ccontrols.RefreshFrame;
import com.belvara.xoom.core.BindingProbeActivity;
import com.belvara.xoom.crosscontrol.XCCColor;
import com.belvara.xoom.crosscontrol.XCCFont;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the screens do with the framework controls (xoom's and xdesign's: toggle, pull-to-refresh, bottom tabs, floating menu). */
@Config(application = XOOMApplication.class)
public class ControlsTest extends XoomTestBase {
    private BindingProbeActivity a;
    private FrameLayout root;

    @Before
    public void screen() {
        a = BindingProbeActivity.start();
        root = new FrameLayout(a);
        a.setContentView(root);
    }

    @Test
    public void editTextInOutErrorColourUntilChangedAndFont() {
        EditText et = new EditText(a);
        root.addView(et);
        iEditText e = new iEditText(et, 1, a, null);
        List<String> typed = new ArrayList<>();
        e.onTextChanged(typed::add);
        e.setText("B 1234 XY");
        assertEquals("B 1234 XY", e.getText());
        assertEquals(Arrays.asList("B 1234 XY"), typed);
        int normal = et.getCurrentTextColor();
        e.setError(XTypes.ErrorStyleType.ColorChange, XCCColor.red());
        assertEquals(Color.RED, et.getCurrentTextColor());
        e.setText("B 1234 XZ");
        assertEquals(normal, et.getCurrentTextColor());
        float size = et.getTextSize();
        e.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        assertEquals(android.graphics.Typeface.createFromAsset(a.getAssets(), "fonts/VAGRoundedStd-Light.otf"), et.getTypeface());
        assertEquals(size, et.getTextSize(), 0.01); // no size given: the field keeps its own
    }

    @Test
    public void spinnerItemsSelectionAndModels() {
        Spinner sp = new Spinner(a);
        root.addView(sp);
        Class adapter = XConfig.DefSpinnerAdapter;
        XConfig.DefSpinnerAdapter = SpinnerAdapterNoHint.class; // the screen's adapter while it builds the spinner
        iSpinner<Integer> s = new iSpinner<>(sp, 2, a, null);
        XConfig.DefSpinnerAdapter = adapter;
        List<Integer> selected = new ArrayList<>();
        s.setOnItemSelected(selected::add);
        s.setItems(new Integer[] {10, 20}, new String[] {"Pick one", "Ten", "Twenty"});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, s.getItems().size());
        assertTrue(sp.getAdapter() instanceof SpinnerAdapterNoHint);
        s.setSelection(2);
        assertEquals(2, s.getSelectedItemPosition());
        assertEquals("Twenty", s.getItemSelected());
        assertEquals(Integer.valueOf(20), s.getModel(s.getSelectedItemPosition() - 1));
        assertEquals(Arrays.asList(0, 2), selected);
        s.dismissOnItemSelected(1).setSelection(1);
        assertEquals(Arrays.asList(0, 2), selected);
    }

    @Test
    public void datePickerGivesTheChosenDateWithMonthFromOne() {
        EditText et = new EditText(a);
        root.addView(et);
        iDatePickerDialog d = new iDatePickerDialog(et, 3, a, null);
        int[] got = new int[3];
        d.setListener((y, m, day) -> { got[0] = y; got[1] = m; got[2] = day; });
        et.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(2024, 2, 15); // March
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2024, got[0]);
        assertEquals(3, got[1]);
        assertEquals(15, got[2]);
    }

    @Test
    public void timePickerGivesTheChosenTime() {
        EditText et = new EditText(a);
        root.addView(et);
        int[] got = new int[2];
        new iTimePickerDialog(et, 4, a, null).setListener((h, m) -> { got[0] = h; got[1] = m; });
        et.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(14, 35);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(14, got[0]);
        assertEquals(35, got[1]);
    }

    @Test
    public void listRowsFromModelsAndItemClicks() {
        ListView lv = new ListView(a);
        root.addView(lv);
        iListView l = new iListView(lv, 5, a, null);
        assertFalse(l.isAdapterExist);
        List<String> names = new ArrayList<>(Arrays.asList("Ana", "Budi"));
        Object[] clicked = new Object[1];
        l.setAdapter(names, R.layout.xd_dspinner_item_default, (row, model, i) -> ((TextView) row).setText((String) model))
                .setOnItemClickListener((v, model, i) -> clicked[0] = model);
        assertTrue(l.isAdapterExist);
        names.add("Citra");
        l.update(names);
        assertEquals(3, lv.getAdapter().getCount());
        TextView row = (TextView) lv.getAdapter().getView(2, null, lv);
        assertEquals("Citra", row.getText().toString());
        lv.performItemClick(row, 2, 2);
        assertEquals("Citra", clicked[0]);
    }

    @Test
    public void fitHeightMakesAGridAsTallAsItsRowsAndAListAsTallAsItsRowsAndDividers() {
        GridView gv = new GridView(a);
        gv.setNumColumns(2);
        gv.setVerticalSpacing(6);
        ListView lv = new ListView(a);
        lv.setDivider(new ColorDrawable(Color.GRAY));
        lv.setDividerHeight(7);
        LinearLayout column = new LinearLayout(a);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(gv, new LinearLayout.LayoutParams(300, 10));
        column.addView(lv, new LinearLayout.LayoutParams(300, 10));
        root.addView(column);
        shadowOf(Looper.getMainLooper()).idle();
        Interfaces.ModelsAdapter text = (row, model, i) -> ((TextView) row).setText((String) model);
        List<String> names = Arrays.asList("Ana", "Budi", "Citra", "Dewi");
        new iGridView(gv, 7, a, null).setAdapter(new ArrayList<>(), R.layout.xd_dspinner_item_default, text).update(names, true);
        new iListView(lv, 8, a, null).setAdapter(new ArrayList<>(), R.layout.xd_dspinner_item_default, text).update(names, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, gv.getChildCount());
        assertEquals(gv.getHeight(), gv.getChildAt(3).getBottom()); // two rows and the spacing between them
        assertEquals(4, lv.getChildCount());
        assertEquals(lv.getHeight(), lv.getChildAt(3).getBottom()); // the last row whole, below three dividers
    }

    @Test
    public void spinnerErrorColourClearedWhenNoTextColourWasSet() {
        Spinner sp = new Spinner(a);
        root.addView(sp);
        iSpinner<Integer> s = new iSpinner<>(sp, 9, a, null);
        s.setItems(new Integer[] {10, 20}, new String[] {"Ten", "Twenty"});
        shadowOf(Looper.getMainLooper()).idle();
        TextView shown = (TextView) sp.getSelectedView();
        int normal = shown.getCurrentTextColor();
        s.setError(XTypes.ErrorStyleType.ColorChange, XCCColor.red());
        assertEquals(Color.RED, shown.getCurrentTextColor());
        s.setError(XTypes.ErrorStyleType.NULL);
        assertEquals(normal, shown.getCurrentTextColor());
    }

    @Test
    public void checkStateAndClickListener() {
        CheckBox cb = new CheckBox(a);
        root.addView(cb);
        iCheckBox c = new iCheckBox(cb, 6, a, null);
        c.setChecked(true);
        assertTrue(cb.isChecked());
        int[] clicks = {0};
        c.setOnClickListener(() -> clicks[0]++);
        cb.performClick();
        assertEquals(1, clicks[0]);
        assertFalse(c.isChecked());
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
        m.getChildAt(0).performClick(); // the menu's own "+" button
        assertEquals(View.VISIBLE, shade.getVisibility());
        assertEquals(View.VISIBLE, m.getChildAt(2).getVisibility());
        m.getChildAt(2).performClick();
        assertEquals(10, clicks[0]);
        m.collapseImmediately();
        assertEquals(View.GONE, shade.getVisibility());
        assertEquals(View.GONE, m.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, m.getChildAt(0).getVisibility());
    }

    @Test
    public void floatingButtonWithAShapeBackgroundDraws() {
        XFABCircleImageView b = new XFABCircleImageView(a);
        b.setBackground(new GradientDrawable());
        b.layout(0, 0, 40, 40);
        b.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void dropDownWithTheDefaultRowsListsAndShowsThePick() {
        DSpinner d = new DSpinner(a);
        RelativeLayout shown = new RelativeLayout(a);
        TextView selected = new TextView(a);
        shown.addView(selected);
        shown.addView(new ImageView(a));
        d.addView(shown);
        root.addView(d);
        shadowOf(Looper.getMainLooper()).idle();
        Interfaces.ObjectIObjects commands = ReflectionHelpers.getField(d, "dispatcher");
        commands.run(InterfaceActionEvent.DSpinner.setBuildItemListener,
                new Object[] {(Interfaces.ModelsAdapter) (row, model, i) -> ((TextView) row).setText((String) model)});
        commands.run(InterfaceActionEvent.DSpinner.update, new Object[] {Arrays.asList("Ana", "Budi")});
        d.performClick();
        ListView rows = (ListView) ((android.widget.PopupWindow) ReflectionHelpers.getField(d, "popupWindow")).getContentView();
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, 1, 1);
        assertEquals("Budi", selected.getText().toString());
    }

    @Test
    public void gaugeMadeInCodeIsLaidOutBeforeItsForegroundIsSet() {
        PercentageView p = new PercentageView(a);
        root.addView(p);
        shadowOf(Looper.getMainLooper()).idle(); // the first layout, with no foreground image yet
        List<Integer> values = new ArrayList<>();
        p.setOnValueChangedListener(values::add);
        p.setForegroundImageResID(android.R.drawable.ic_menu_add);
        assertEquals(List.of(0), values);
    }
}
