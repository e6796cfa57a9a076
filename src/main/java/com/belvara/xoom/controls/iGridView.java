package com.belvara.xoom.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.GridView;

/**
 * A GridView of a layout, filled from a list of models (see iAbsList).
 */
public class iGridView extends iAbsList<GridView> {
    public iGridView(GridView view, int id, Context context, Typeface font) {
        super(view, id, context, font);
    }
}
