package com.belvara.xdesign.togglebutton;

import android.content.Context;
import android.graphics.Typeface;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.controls.iView;

/**
 * The framework control around a ToggleButton: checked state and its listener, through the
 * switch the ToggleButton holds.
 */
public class iToggleButton extends iView<ToggleButton> {
    public iToggleButton(ToggleButton view, int id, Context context, Typeface font) {
        super(view, id, context, font);
    }

    public iToggleButton setChecked(boolean checked) {
        view.SBI.setChecked(checked);
        return this;
    }

    public boolean isChecked() {
        return view.SBI.isChecked();
    }

    @Override
    public iToggleButton setEnabled(boolean enabled) {
        view.SBI.setEnabled(enabled);
        return this;
    }

    public iToggleButton setOnCheckedChanged(Interfaces.CheckedChange listener) {
        view.SBI.setOnCheckedChangeListener((button, checked) -> listener.onCheckedChanged(checked));
        return this;
    }
}
