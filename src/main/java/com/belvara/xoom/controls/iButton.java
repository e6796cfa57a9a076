package com.belvara.xoom.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;

/**
 * A Button of a layout.
 */
public class iButton extends iView<Button> {
    public iButton(Button view, int id, Context context, Typeface font) {
        super(view, id, context, font);
    }

    public iButton setText(String text) {
        view.setText(text);
        return this;
    }

    public String getText() {
        return view.getText().toString();
    }
}
