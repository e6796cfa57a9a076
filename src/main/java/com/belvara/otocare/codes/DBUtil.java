/*
 * Turns Java values into SQL literal text for hand-built statements. Strings are quoted, and null
 * becomes the bare null keyword.
 */
package com.belvara.otocare.codes;

import android.database.DatabaseUtils;

import androidx.annotation.Nullable;

import com.belvara.otocare.activities.BaseYActivity;
import com.belvara.otocare.services.BaseXService;

import java.util.Date;

public class DBUtil {
    public static String sqlEscapeString(@Nullable String value) {
        // Wraps the value in single quotes and doubles any quote inside, for example it's becomes
        // 'it''s'.
        return DatabaseUtils.sqlEscapeString(value);
    }

    public static String parseString(String value) {
        return value == null ?
                "null" : sqlEscapeString(value);
    }

    public static String parseDate(BaseYActivity context, Date date) {
        // The date is turned into text by the caller's to()._string and then quoted. Both
        // overloads do the same thing for an activity or a service.
        return date != null ?
                sqlEscapeString(context.to()._string(date)) : "null";
    }

    public static String parseDate(BaseXService context, Date date) {
        return date != null ?
                sqlEscapeString(context.to()._string(date)) : "null";
    }
}
