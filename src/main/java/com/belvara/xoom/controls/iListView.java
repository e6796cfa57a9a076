package com.belvara.xoom.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.ListView;

/**
 * A ListView of a layout, filled from a list of models (see iAbsList).
 */
public class iListView extends iAbsList<ListView> {
    public iListView(ListView view, int id, Context context, Typeface font) {
        super(view, id, context, font);
    }
}
