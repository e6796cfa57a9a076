/*
 * Holds one mutable Calendar in the device's default time zone, built from fields, a Date or a
 * string parsed with a pattern. The add methods shift this same object and return it, so calls can
 * be chained. Every diff method goes through getDiffMillis, truncates toward zero with TimeUnit
 * and then narrows the result to int.
 */
package com.belvara.xoom.crosscontrol;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class XCCDate {
    private Calendar calendar;

    public static XCCDate now() {
        XCCDate xdate = new XCCDate();
        xdate.calendar = Calendar.getInstance();
        return xdate;
    }

    private XCCDate() {

    }

    public XCCDate(int year, int month, int day) {
        this(year, month, day, 0, 0, 0, 0);
    }

    public XCCDate(int year, int month, int day, int hour, int minute) {
        this(year, month, day, hour, minute, 0, 0);
    }

    public XCCDate(int year, int month, int day, int hour, int minute, int second) {
        this(year, month, day, hour, minute, second, 0);
    }

    /**
     * Here month is 1-based and one is subtracted for Calendar's zero-based MONTH, so month 3
     * becomes field value 2 (March). Values out of range roll over under the default lenient
     * Calendar.
     */
    public XCCDate(int year, int month, int day, int hour, int minute, int second, int millis) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);

        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        cal.set(Calendar.MILLISECOND, millis);

        this.calendar = cal;
    }

    public XCCDate(String date, String format) throws ParseException {
        Date dateStr = customeDateFormat(format).parse(date);
        calendar = Calendar.getInstance();
        calendar.setTime(dateStr);
    }

    public XCCDate(Date date) {
        this.calendar = Calendar.getInstance();
        this.calendar.setTime(date);
    }

    public XCCDate addSecond(int second) {
        calendar.add(Calendar.SECOND, second);
        return this;
    }

    public XCCDate addMinute(int Minute) {
        calendar.add(Calendar.MINUTE, Minute);
        return this;
    }

    /**
     * Returns null instead of throwing when the pattern is rejected, because the exception is
     * swallowed.
     */
    public String toString(String format) {
        String s = null;

        try {
            s = customeDateFormat(format).format(calendar.getTime());
        } catch (Exception e) {

        }

        return s;
    }

    public int diffInSecond(XCCDate to) {
        long diff = getDiffMillis(to);
        return (int) TimeUnit.MILLISECONDS.toSeconds(diff);
    }

    public int diffInMinute(XCCDate to) {
        long diff = getDiffMillis(to);
        return (int) TimeUnit.MILLISECONDS.toMinutes(diff);
    }

    public int diffInHour(XCCDate to) {
        long diff = getDiffMillis(to);
        return (int) TimeUnit.MILLISECONDS.toHours(diff);
    }

    /**
     * Because the millisecond gap is truncated, two instances 90 minutes apart give 1 from
     * diffInHour and 0 from diffInDay.
     */
    public int diffInDay(XCCDate to) {
        long diff = getDiffMillis(to);
        return (int) TimeUnit.MILLISECONDS.toDays(diff);
    }

    /**
     * A new SimpleDateFormat is built on each call with the English locale, so month and day names
     * parse and print the same whatever the device locale is.
     */
    private DateFormat customeDateFormat(String format) {
        return new SimpleDateFormat(format, Locale.ENGLISH);
    }

    /**
     * Operand order does not matter because a negative difference is flipped: a.diffInSecond(b)
     * equals b.diffInSecond(a).
     */
    private long getDiffMillis(XCCDate to) {
        long diff = calendar.getTimeInMillis() - to.calendar.getTimeInMillis();
        if (diff < 0) {
            diff *= -1;
        }

        return diff;
    }
}
