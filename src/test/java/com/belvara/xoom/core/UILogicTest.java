package com.belvara.xoom.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvara.testing.XoomTestBase;
import com.belvara.xoom.api.XOOMApplication;
import com.belvara.xoom.R;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iTextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The @UI/@Click binding of a screen, and ui()'s finders. */
@Config(application = XOOMApplication.class)
public class UILogicTest extends XoomTestBase {
    @Test
    public void bindsUIFieldsWithFontsAndRunsClickMethods() {
        BindingProbeActivity a = BindingProbeActivity.start();
        assertSame(a.findViewById(R.id.tvInputV1), a.tvInputV1.getObject());
        assertEquals(Typeface.createFromAsset(a.getAssets(), "fonts/VAGRoundedStd-Bold.ttf"), a.tvInputV1.getObject().getTypeface());
        assertSame(a.findViewById(R.id.etInputV1), a.input);
        assertNull(a.btnDone); // no such view in this layout
        a.tvInputV1.getObject().performClick();
        assertEquals(1, a.clicks);
    }

    @Test
    public void findersBuildTheControlThatFitsTheView() {
        BindingProbeActivity a = BindingProbeActivity.start();
        FrameLayout row = new FrameLayout(a);
        Button b = new Button(a);
        b.setId(R.id.btnDone);
        row.addView(b);
        assertSame(b, a.find(R.id.btnDone, row, iButton.class).getObject());
        assertSame(b, a.find(R.id.btnDone, row, Button.class));
        assertNull(a.find(R.id.btnDone, row, iEditText.class)); // a Button is no EditText
        assertTrue(a.iFind(R.id.etInputV1) instanceof iEditText); // EditText before TextView
        assertTrue(a.iFind(R.id.tvInputV1) instanceof iTextView);
    }

    @Test
    public void changeFragmentShowsItInTheContainerWithItsFieldsBound() {
        BindingProbeActivity a = BindingProbeActivity.start();
        XConfig.DefaultFragmentContainer = android.R.id.content; // the base restores XConfig after the test
        ProbeFragment f = new ProbeFragment();
        a.show(f);
        a.getSupportFragmentManager().executePendingTransactions();
        assertSame(f, a.shown(android.R.id.content));
        assertSame(f.getView().findViewById(R.id.etInputV1), f.input);
        f.tvInputV1.getObject().performClick();
        assertEquals(1, f.clicks);
    }

    @Test
    public void dynamicLayoutIsMadeAndBoundAgainOnAConfigurationChange() {
        BindingProbeActivity a = BindingProbeActivity.start(true);
        TextView before = a.tvInputV1.getObject();
        a.onConfigurationChanged(new android.content.res.Configuration(a.getResources().getConfiguration()));
        assertNotSame(before, a.tvInputV1.getObject());
        assertSame(a.findViewById(R.id.tvInputV1), a.tvInputV1.getObject());
        assertNull(before.getParent().getParent()); // the old layout left the screen
    }

    @Test
    public void numericClickIdsKeepTheirValues() {
        assertEquals(2131296372, com.belvara.otocare.R.id.btnDone);
        assertEquals(2131296400, com.belvara.otocare.R.id.btnYes);
        assertEquals(2131297424, com.belvara.otocare.R.id.tvSkipThis);
    }
}
