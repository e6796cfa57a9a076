package com.belvara.xoom.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout of a layout.
 */
public class iLinearLayout extends iView<LinearLayout> {
    public iLinearLayout(LinearLayout view, int id, Context context, Typeface font) {
        super(view, id, context, font);
    }

    public iLinearLayout addView(View child) {
        view.addView(child);
        return this;
    }
}
