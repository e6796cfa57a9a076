package com.belvara.xoom.core;

import static org.junit.Assert.assertEquals;

import com.belvara.testing.XoomTestBase;
import com.belvara.xoom.api.XOOMApplication;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Locale;

/** to(): money with decimals takes the separators of the device's locale. */
@Config(application = XOOMApplication.class)
public class ConverterTest extends XoomTestBase {

    @Test
    public void wholeMoneyGetsItsZeroDecimalsAfterTheLocalesSeparator() {
        ConverterInterface.UserInterface to = BindingProbeActivity.start().toApi();
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("in", "ID"));
            assertEquals("1.234,00", to._money(1234.0, 2));
            Locale.setDefault(Locale.GERMANY);
            assertEquals("1.234,00", to._money(1234.0, 2));
            Locale.setDefault(Locale.US);
            assertEquals("1,234.00", to._money(1234.0, 2));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void moneyWithAFractionGetsEveryRequestedDecimal() {
        ConverterInterface.UserInterface to = BindingProbeActivity.start().toApi();
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            assertEquals("1,234.50", to._money(1234.5, 2));
            assertEquals("2.00", to._money(1.999, 2));
            assertEquals("0.50", to._money(0.5, 2));
            assertEquals("0.00", to._money(0.0, 2));
            Locale.setDefault(new Locale("in", "ID"));
            assertEquals("1.234,50", to._money(1234.5, 2));
        } finally {
            Locale.setDefault(before);
        }
    }
}
