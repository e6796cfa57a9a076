package com.belvara.xoom.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.crosscontrol.XCCColor;

/**
 * An EditText of a layout; text in and out as String, change and focus listeners, and an error
 * style that colours the field until its text changes.
 */
public class iEditText extends iView<EditText> {
    private ColorStateList textColors, hintColors;

    public iEditText(EditText view, int id, Context context, Typeface font) {
        super(view, id, context, font);
    }

    public iEditText setText(String text) {
        view.setText(text);
        return this;
    }

    public String getText() {
        return view.getText().toString();
    }

    public boolean isEmpty() {
        return view.getText().length() == 0;
    }

    public int length() {
        return view.getText().length();
    }

    public iEditText setHint(CharSequence hint) {
        view.setHint(hint);
        return this;
    }

    public boolean requestFocus() {
        return view.requestFocus();
    }

    public iEditText onTextChanged(Interfaces.TextChanged listener) {
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listener.onChanged(s.toString());
            }

            public void afterTextChanged(Editable s) {}
        });
        return this;
    }

    /**
     * Runs the listener once the text has stayed unchanged for delayMillis (a search box).
     */
    public iEditText onTextChanged(Interfaces.TextChanged listener, int delayMillis) {
        Runnable[] pending = new Runnable[1];
        return onTextChanged(text -> {
            view.removeCallbacks(pending[0]);
            pending[0] = () -> listener.onChanged(text);
            view.postDelayed(pending[0], delayMillis);
        });
    }

    /**
     * Runs the listener when the field gains the focus.
     */
    public iEditText onFocusChange(Interfaces.FocusChanged listener) {
        view.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) listener.onChanged();
        });
        return this;
    }

    public iEditText setError(XTypes.ErrorStyleType type) {
        return setError(type, XConfig.ErrorStyleTypeColor.EditText);
    }

    /**
     * ColorChange paints the text and hint in the colour until the text is changed; NULL restores
     * the field's colours.
     */
    public iEditText setError(XTypes.ErrorStyleType type, XCCColor color) {
        if (textColors == null) {
            textColors = view.getTextColors();
            hintColors = view.getHintTextColors();
            onTextChanged(s -> setError(XTypes.ErrorStyleType.NULL, null));
        }
        if (type == XTypes.ErrorStyleType.ColorChange) {
            view.setTextColor(color(color));
            view.setHintTextColor(color(color));
        } else {
            view.setTextColor(textColors);
            view.setHintTextColor(hintColors);
        }
        return this;
    }
}
