/*
 * A public front for the conversion helpers: create validates the key and returns null instead of
 * throwing. Callers use the public user field, whose methods forward each call unchanged to a
 * ConverterLogic built with the same key.
 */
package com.belvara.xoom.core;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.api.XKey;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ConverterInterface
{
    /**
     * Does all the conversions; UserInterface reaches it through the enclosing instance.
     */
    private ConverterLogic logic;
    public UserInterface user;


    /**
     * Returns null when the key is invalid or ConverterLogic fails to build, so callers must check
     * the result.
     */
    public static ConverterInterface create(XKey xKey)
    {
        try
        {
            return new ConverterInterface(xKey);
        }
        catch (Exception e) {
            return null;
        }
    }

    private ConverterInterface(XKey xKey) throws Exception
    {
        if (!XKey.IsValid(xKey)) throw new Exception("");

        // user can be created before logic because it reads logic only when a method is called,
        // after the constructor has finished.
        user = new UserInterface();
        logic = new ConverterLogic(xKey);
    }


    /**
     * An inner, non-static class, so every method reads logic from the ConverterInterface that
     * created it.
     */
    @SuppressWarnings("unused")
    public class UserInterface {

        //String
        public String _string(int value) { return logic._string(value); }
        public String _string(double value) { return logic._string(value); }
        public String _string(Date date) { return logic._string(date); }
        public String _string(Date date, DateFormat dateFormat) { return logic._string(date ,dateFormat); }
        public String _string(Date date, SimpleDateFormat simpleDateFormat) { return logic._string(date, simpleDateFormat); }
        public String _string(Date date, String pattern) { return logic._string(date, pattern); }
        public String _string(Calendar date, String pattern) { return logic._string(date, pattern); }
        public String _string(Object value) { return logic._string(value); }

        /**
         * The prefix overload puts prefix at index 0 and shifts the mapped values up by one.
         */
        public<T extends Object> String[] _stringArray(T[] t, Interfaces.IQuery<T> query) { return logic._stringArray(t, query); }
        public<T extends Object> String[] _stringArray(T[] t, Interfaces.IQuery<T> query, String prefix) { return logic._stringArray(t, query, prefix); }

        //Numeric
        public int _int(String value) { return logic._int(value); }
        public int _int(double value) { return logic._int(value); }
        /**
         * Reads "," as the decimal point and "." as a thousands separator, as
         * ConverterLogic._double does.
         */
        public double _double(String value) { return logic._double(value); }
        public long _long(String value) { return logic._long(value); }
        public long _long(Double value) { return logic._long(value); }

        //String to Date
        public Date _date(String value) { return logic._date(value); }
        public Date _date(String value, DateFormat dateFormat) { return logic._date(value, dateFormat); }
        public Date _date(String value, SimpleDateFormat simpleDateFormat) { return logic._date(value, simpleDateFormat); }
        public Date _date(String value, String pattern) { return logic._date(value, pattern); }


        //ToMoney
        public String _money(int value) { return logic._money(value); }
        public String _money(int value, int decimal) { return logic._money(value, decimal); }
        public String _money(double value) { return logic._money(value); }
        public String _money(double value, int decimal) { return logic._money(value, decimal); }
        public String _money(long value) { return logic._money(value); }
        public String _money(long value, int decimal) { return logic._money(value, decimal); }

        //Unchecked cast
        public <T extends Object> T T(Object object) { return (T)object; }
    }
}
