/*
 * Reads a single attribute from the context's current theme, either as a colour or as a float.
 */
package com.belvara.xdesign.materialprogressbar.internal;

import android.content.Context;
import android.content.res.TypedArray;

public class ThemeUtils {

    private ThemeUtils() { }

    public static int getColorFromAttrRes(int attr, Context context) {
        final TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        try {
            // An unset attribute yields 0. The finally block recycles the TypedArray even if the
            // read throws.
            return ta.getColor(0, 0);
        } finally {
            ta.recycle();
        }
    }

    public static float getFloatFromAttrRes(int attr, Context context) {
        final TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        try {
            return ta.getFloat(0, 0);
        } finally {
            ta.recycle();
        }
    }
}
