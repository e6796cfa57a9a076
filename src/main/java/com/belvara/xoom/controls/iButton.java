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

    @Override
    public iButton setFont(com.belvara.xoom.crosscontrol.XCCFont font) {
        super.setFont(font);
        return this;
    }

    public iButton setText(String text) {
        view.setText(text);
        return this;
    }

    public String getText() {
        return view.getText().toString();
    }
}
