/*
 * Turns a duration in milliseconds into a relative phrase such as "2 days, 3 hours ago". The
 * phrase is Indonesian when the local language is ind and uses the English words otherwise. A
 * static block fixes the unit names and lengths once, from largest to smallest. toRelative walks
 * them greedily, taking the whole count of each unit and carrying the remainder down to the next.
 */
package com.belvara.otocare.codes;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TimeAgo {
    /**
     * LinkedHashMap keeps insertion order, and toRelative relies on that order to go from years
     * down to seconds. A month counts as 30 days and a year as 365.
     */
    public static final Map<String, Long> times = new LinkedHashMap<>();

    static {
        // Evaluated once when the class loads, so a later language change keeps these unit names.
        // The suffix and plural checks in toRelative, however, read the language on every call.
        if (Util.getLocalLanguange().equalsIgnoreCase("ind")) {
            times.put("tahun", TimeUnit.DAYS.toMillis(365));
            times.put("bulan", TimeUnit.DAYS.toMillis(30));
            times.put("minggu", TimeUnit.DAYS.toMillis(7));
            times.put("hari", TimeUnit.DAYS.toMillis(1));
            times.put("jam", TimeUnit.HOURS.toMillis(1));
            times.put("menit", TimeUnit.MINUTES.toMillis(1));
            times.put("detik", TimeUnit.SECONDS.toMillis(1));
        } else {
            times.put("year", TimeUnit.DAYS.toMillis(365));
            times.put("month", TimeUnit.DAYS.toMillis(30));
            times.put("week", TimeUnit.DAYS.toMillis(7));
            times.put("day", TimeUnit.DAYS.toMillis(1));
            times.put("hour", TimeUnit.HOURS.toMillis(1));
            times.put("minute", TimeUnit.MINUTES.toMillis(1));
            times.put("second", TimeUnit.SECONDS.toMillis(1));
        }
    }

    public static String toRelative(long duration, int maxLevel) {
        StringBuilder res = new StringBuilder();
        int level = 0;
        for (Map.Entry<String, Long> time : times.entrySet()) {
            // Example: 90061000 ms holds 1 day (86400000) and leaves 3661000, then 1 hour, 1
            // minute and 1 second, giving "1 day, 1 hour, 1 minute, 1 second ago" in English.
            long timeDelta = duration / time.getValue();
            if (timeDelta > 0) {
                res.append(timeDelta)
                        .append(" ")
                        .append(time.getKey())
                        .append(timeDelta > 1 && Util.getLocalLanguange().equalsIgnoreCase("eng") ? "s" : "")
                        .append(", ");
                duration -= time.getValue() * timeDelta;
                level++;
            }
            // level grows only for units that produced a count, so maxLevel caps how many units
            // are shown. For example, maxLevel 1 turns the example above into "1 day ago".
            if (level == maxLevel) {
                break;
            }
        }
        // Durations under one second, zero and negative values, such as past later than now, yield
        // no units and fall through to the just-now phrase.
        if ("".equals(res.toString())) {
            if (Util.getLocalLanguange().equalsIgnoreCase("ind")) {
                return "baru saja";
            } else {
                return "just now";
            }
        } else {
            // Removes the comma and space left after the last unit.
            res.setLength(res.length() - 2);
            if (Util.getLocalLanguange().equalsIgnoreCase("ind")) {
                res.append(" yang lalu");
            } else {
                res.append(" ago");
            }
            return res.toString();
        }
    }

    public static String toRelative(long duration) {
        // Passing the map size lets every unit appear.
        return toRelative(duration, times.size());
    }

    public static String toRelative(Date past, Date now) {
        boolean b = past.after(now);
        return toRelative(now.getTime() - past.getTime());
    }

    public static String toRelative(Date past, Date now, int maxLevel) {
        boolean b = past.after(now);
        return toRelative(now.getTime() - past.getTime(), maxLevel);
    }
}
