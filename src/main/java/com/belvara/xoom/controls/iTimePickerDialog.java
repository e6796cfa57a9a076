package com.belvara.xoom.controls;

import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.widget.EditText;
import android.widget.TextView;

import com.belvara.xoom.Interfaces;

import java.util.Calendar;

/**
 * A text field that opens a time picker on a click; the listener gets the chosen hour and minute.
 */
public class iTimePickerDialog extends iView<TextView> {
    private Interfaces.TimePickerDialog listener;

    public iTimePickerDialog(TextView view, int id, Context context, Typeface font) {
        super(view, id, context, font);
        if (view instanceof EditText) view.setFocusable(false);
        view.setOnClickListener(v -> show());
    }

    public iTimePickerDialog setListener(Interfaces.TimePickerDialog listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        Calendar c = Calendar.getInstance();
        TimePickerDialog dialog = new TimePickerDialog(view.getContext(), (picker, h, m) -> {
            if (listener != null) listener.onSet(h, m);
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), DateFormat.is24HourFormat(view.getContext()));
        dialog.show();
    }
}
