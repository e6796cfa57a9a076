package com.belvara.xoom.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.CheckBox;

/**
 * A CheckBox of a layout.
 */
public class iCheckBox extends iView<CheckBox> {
    public iCheckBox(CheckBox view, int id, Context context, Typeface font) {
        super(view, id, context, font);
    }

    public iCheckBox setChecked(boolean checked) {
        view.setChecked(checked);
        return this;
    }

    public boolean isChecked() {
        return view.isChecked();
    }
}
