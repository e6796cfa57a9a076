package com.belvara.xoom.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.widget.TextView;

/**
 * A TextView of a layout; text in and out as String.
 */
public class iTextView extends iView<TextView> {
    public iTextView(TextView view, int id, Context context, Typeface font) {
        super(view, id, context, font);
    }

    @Override
    public iTextView setFont(com.belvara.xoom.crosscontrol.XCCFont font) {
        super.setFont(font);
        return this;
    }

    public iTextView setText(String text) {
        view.setText(text);
        return this;
    }

    public String getText() {
        return view.getText().toString();
    }

    @SuppressWarnings("deprecation")
    public iTextView setTextHtml(String html) {
        view.setText(Html.fromHtml(html == null ? "" : html));
        return this;
    }
}
