package com.belvara.xoom.controls;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.TextView;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XTypes;

import java.util.Calendar;
import java.util.Date;

/**
 * A text field that opens a date picker; the listener gets the chosen year, month (1 to 12) and
 * day. The picker opens on a click, or with the Touch listener type on a touch; an EditText
 * object type takes no keyboard input.
 */
public class iDatePickerDialog extends iView<TextView> {
    private Interfaces.DatePickerDialog listener;
    private Date minDate, maxDate, defDate;

    public iDatePickerDialog(TextView view, int id, Context context, Typeface font) {
        super(view, id, context, font);
        if (view instanceof EditText) setObjectType(XTypes.DateTimeObjectType.EditText);
        setListenerType(XTypes.DateTimeListenerType.Click);
    }

    public iDatePickerDialog setListener(Interfaces.DatePickerDialog listener) {
        this.listener = listener;
        return this;
    }

    public iDatePickerDialog setMinDate(Date date) {
        minDate = date;
        return this;
    }

    public iDatePickerDialog setMaxDate(Date date) {
        maxDate = date;
        return this;
    }

    /**
     * The date the picker starts on (else today).
     */
    public iDatePickerDialog setDefDate(Date date) {
        defDate = date;
        return this;
    }

    public iDatePickerDialog setObjectType(XTypes.DateTimeObjectType type) {
        if (type == XTypes.DateTimeObjectType.EditText) {
            view.setFocusable(false);
            view.setClickable(true);
        }
        return this;
    }

    public iDatePickerDialog setListenerType(XTypes.DateTimeListenerType type) {
        if (type == XTypes.DateTimeListenerType.Touch) {
            view.setOnClickListener(null);
            setOnTouchListener(this::show);
        } else {
            view.setOnTouchListener(null);
            view.setOnClickListener(v -> show());
        }
        return this;
    }

    public iDatePickerDialog setText(String text) {
        view.setText(text);
        return this;
    }

    public String getText() {
        return view.getText().toString();
    }

    public void show() {
        Calendar c = Calendar.getInstance();
        if (defDate != null) c.setTime(defDate);
        DatePickerDialog dialog = new DatePickerDialog(view.getContext(), (picker, y, m, d) -> {
            if (listener != null) listener.onSet(y, m + 1, d);
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        if (minDate != null) dialog.getDatePicker().setMinDate(minDate.getTime());
        if (maxDate != null) dialog.getDatePicker().setMaxDate(maxDate.getTime());
        dialog.show();
    }
}
