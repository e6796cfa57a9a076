/*
 * Converts between strings, numbers, dates and money text, after a key check in the constructor.
 * The pattern-less date methods use a format read from XStore at that point. Date and money
 * conversions catch errors, log them through LOG and return null, while the integer and double
 * parsers let parse exceptions reach the caller. Parsing treats "," as the decimal point, while
 * toMoney formats with the default locale's symbols.
 */
package com.belvara.xoom.core;

import android.util.Log;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XStore;
import com.belvara.xoom.api.XKey;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings({"WeakerAccess","RedundantThrows"})
class ConverterLogic {

    ConverterLogic(XKey xKey) throws Exception
    {
        if (!XKey.IsValid(xKey)) throw new Exception("");

        dateFormat = XStore.getDateFormat();
    }


    private static final String logTag = "";
    // Set once in the constructor from XStore, and used by _string(Date) and _date(String).
    private DateFormat dateFormat;


    //String
    String _string(int value) { return String.valueOf(value); }
    String _string(double value) { return String.valueOf(value); }
    String _string(Date date) { return dateFormat.format(date); }
    // The parameter shadows the field, so the stored default format is not used here.
    String _string(Date date, DateFormat dateFormat) { return dateFormat.format(date); }
    String _string(Date date, SimpleDateFormat simpleDateFormat) { return simpleDateFormat.format(date); }

    // A pattern that SimpleDateFormat rejects, or a null date, is logged and gives null.
    String _string(Date date, String pattern)
    {
        String result = null;
        try { result = customeDateFormat(pattern).format(date); }
        catch (Exception e) { LOG(e); }
        return result;
    }

    String _string(Calendar date, String pattern) { return _string(date.getTime() , pattern); }
    String _string(Object value) { return String.valueOf(value); }

    <T> String[] _stringArray(T[] t, Interfaces.IQuery<T> query) { return _stringArray(t, query, null); }

    <T> String[] _stringArray(T[] t, Interfaces.IQuery<T> query, String prefix) {
        // With a prefix the array is one longer: items {a, b} with prefix "All" give {"All", q(a),
        // q(b)}. A null array throws.
        int length = t.length;
        int addIdx = prefix == null ? 0 : 1;
        String[] result = new String[length + addIdx];
        if(addIdx == 1) result[0] = prefix;
        for(int i = 0; i < length; i++) result[i + addIdx] = query.run(t[i]);
        return result;
    }

    //Numeric
    int _int(String value)
    {
        // Throws NumberFormatException for null or non-integer text such as "1,5"; nothing is
        // caught.
        return Integer.parseInt(value);
    }
    int _int(double value) {
        // Rounds half up: 2.5 gives 3, 2.49 gives 2 and -2.5 gives -2. Values beyond int range are
        // clamped by the cast.
        return (int)Math.floor(value+0.5);
    }
    double _double(String value)
    {
        if(value == null || value.equals("")) return 0;
        // "1.234,56" becomes "1234.56" and then 1234.56, but "3.14" becomes "314" and then 314.0.
        return Double.parseDouble(value.replace(".", "").replace(",", "."));
    }
    long _long(String value) { return _long(_double(value)); }
    // Uses the same half-up rounding as _int(double), and a null Double throws on unboxing.
    // _long(String) goes through double, so digits beyond about 15 significant figures are lost.
    long _long(Double value) { return (long)Math.floor(value+0.5); }

    //String to Date
    Date _date(String value)
    {
        // Unparseable or null text is logged and gives null instead of throwing.
        Date result = null;
        try { result = dateFormat.parse(value); }
        catch (Exception e) { LOG(e); }
        return result;
    }

    Date _date(String value, DateFormat dateFormat)
    {
        Date result = null;
        try { result = dateFormat.parse(value); }
        catch (Exception e) { LOG(e); }
        return result;
    }

    Date _date(String value, SimpleDateFormat simpleDateFormat)
    {
        Date result = null;
        try { result = simpleDateFormat.parse(value); }
        catch (Exception e) { LOG(e); }
        return result;
    }

    Date _date(String value, String pattern)
    {
        Date result = null;
        try { result = customeDateFormat(pattern).parse(value); }
        catch (Exception e) { LOG(e); }
        return result;
    }

    //ToMoney
    String _money(int value) { return toMoney(value, 0); }
    String _money(int value, int decimal) { return toMoney(value, decimal); }
    String _money(double value) { return toMoney(value, 0); }
    String _money(double value, int decimal) { return toMoney(value, decimal); }
    String _money(long value) { return toMoney(value, 0); }
    String _money(long value, int decimal) { return toMoney(value, decimal); }

    //region Private Function


    private String toMoney(Object value, int decimal)
    {
        // The int and long overloads box to Integer or Long, so decimal is ignored and 1234567
        // gives "1,234,567" with English symbols.
        String result = null;
        try
        {
            if(value instanceof Integer || value instanceof Long)
            {
                DecimalFormat format = new DecimalFormat();
                format.applyPattern("#,###");
                result = format.format(value);
            }
            else {
                DecimalFormat dec = new DecimalFormat();
                String dot = "";
                String zeros = "";
                for (int i = 0; i < decimal; i++) {
                    dot += "#";
                    zeros += "0";
                }
                // With decimal 0 or negative, the value is rounded half-even to a whole number:
                // 2.5 gives "2" and 3.5 gives "4".
                if (dot.equals("")) {
                    dec.applyPattern("#,###");
                    result = dec.format(value);
                } else {
                    // '0' keeps every requested decimal, after the locale's own separator: with
                    // decimal 2, 1234.5 gives "1,234.50", 1.999 "2.00" and 0.5 "0.50" in English
                    // locales, and 1234.0 gives "1.234,00" in Indonesia.
                    dec.applyPattern("#,##0." + zeros);
                    result = dec.format(value);
                }
            }
        }
        catch (Exception e) { LOG(e); }
        return result;
    }

    // Makes a new formatter on each call, with English month and day names.
    private DateFormat customeDateFormat(String pattern) { return new SimpleDateFormat(pattern, Locale.ENGLISH); }
    // A null exception, or one with a null or empty message, is logged as "Unknown Error!" at WTF
    // level under an empty tag.
    private void LOG(Exception e) { Log.wtf(logTag, e == null ? "Unknown Error!" : (e.getMessage() == null ? "" : e.getMessage()).equals("") ? "Unknown Error!" : e.getMessage()); }
    //endregion


}
