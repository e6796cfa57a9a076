package com.belvara.xoom.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.RadioButton;

/**
 * A RadioButton of a layout.
 */
public class iRadioButton extends iView<RadioButton> {
    public iRadioButton(RadioButton view, int id, Context context, Typeface font) {
        super(view, id, context, font);
    }
}
