package com.belvara.xoom.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.crosscontrol.XCCColor;
import com.belvara.xoom.crosscontrol.XCCFont;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A Spinner of a layout showing titles, with a model per entry. The adapter is an instance of
 * XConfig.DefSpinnerAdapter (constructor (Context, int, List of String)) as set when the control is
 * built, else an ArrayAdapter, on XConfig.DefSpinnerItemResource / DefSpinnerDropDownResource.
 * Styling (font, size, colour) applies to the shown entry.
 */
public class iSpinner<T> extends iView<Spinner> {
    private final Class adapterClass = XConfig.DefSpinnerAdapter;
    private final ArrayList<String> titles = new ArrayList<>();
    private Object[] models = new Object[0];
    private Interfaces.OnSelected onSelected;
    private int dismissCount = 0;
    private Typeface typeface;
    private int textSize = 0;
    private Integer textColor;
    private Integer errorColor;
    private TextView errorShown; // the entry setError last styled, and its colours before any error
    private ColorStateList shownColors;

    public iSpinner(Spinner view, int id, Context context, Typeface font) {
        super(view, id, context, font);
        typeface = font;
        view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long rowId) {
                style(v);
                if (dismissCount > 0) dismissCount--;
                else if (onSelected != null) onSelected.run(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * titles are shown; models[i] belongs to entry i (a title list with a hint at 0 has one
     * model fewer, and callers take getModel(position - 1)).
     */
    @SuppressWarnings("unchecked")
    public iSpinner<T> setItems(Object[] models, String[] titles) {
        this.models = models == null ? new Object[0] : models;
        this.titles.clear();
        if (titles != null) this.titles.addAll(Arrays.asList(titles));
        SpinnerAdapter adapter = null;
        if (adapterClass != null) {
            try {
                adapter = (SpinnerAdapter) adapterClass.getConstructor(Context.class, int.class, java.util.List.class)
                        .newInstance(context, XConfig.DefSpinnerItemResource, this.titles);
            } catch (Exception ignored) {
            }
        }
        if (adapter == null) adapter = new ArrayAdapter<>(context, XConfig.DefSpinnerItemResource, this.titles);
        if (adapter instanceof ArrayAdapter)
            ((ArrayAdapter<String>) adapter).setDropDownViewResource(XConfig.DefSpinnerDropDownResource);
        view.setAdapter(adapter);
        return this;
    }

    public ArrayList<String> getItems() {
        return titles;
    }

    @SuppressWarnings("unchecked")
    public T getModel(int index) {
        return index >= 0 && index < models.length ? (T) models[index] : null;
    }

    public int getSelectedItemPosition() {
        return view.getSelectedItemPosition();
    }

    public String getItemSelected() {
        int p = view.getSelectedItemPosition();
        return p >= 0 && p < titles.size() ? titles.get(p) : "";
    }

    /** Selecting the entry already shown changes nothing and, as on a device, tells no listener. */
    public iSpinner<T> setSelection(int position) {
        if (position != view.getSelectedItemPosition()) view.setSelection(position);
        return this;
    }

    public iSpinner<T> setOnItemSelected(Interfaces.OnSelected listener) {
        onSelected = listener;
        return this;
    }

    /**
     * The next count selections run no listener (a selection set by code).
     */
    public iSpinner<T> dismissOnItemSelected(int count) {
        dismissCount = count;
        return this;
    }

    /**
     * Runs the listener when the user opens the spinner (touch released on it).
     */
    public iSpinner<T> setOpenListener(Interfaces.VoidIVoid listener) {
        setOnTouchListener(listener);
        return this;
    }

    @Override
    public iSpinner<T> setFont(XCCFont font) {
        typeface = com.belvara.xoom.core.XCore.Utils.getValuePrivateField(font, com.belvara.xoom.XStore.PrivateFieldName.CCXFont.typeface);
        restyle();
        return this;
    }

    public iSpinner<T> setTextSize(int sp) {
        textSize = sp;
        restyle();
        return this;
    }

    public iSpinner<T> setColor(XCCColor color) {
        textColor = color(color);
        restyle();
        return this;
    }

    public iSpinner<T> setError(XTypes.ErrorStyleType type) {
        return setError(type, XConfig.ErrorStyleTypeColor.EditText);
    }

    /**
     * ColorChange shows the entry in the colour until the next selection; NULL clears it.
     */
    public iSpinner<T> setError(XTypes.ErrorStyleType type, XCCColor color) {
        errorColor = type == XTypes.ErrorStyleType.ColorChange ? color(color) : null;
        View shown = view.getSelectedView();
        if (shown instanceof TextView) {
            if (shown != errorShown) shownColors = (errorShown = (TextView) shown).getTextColors();
            errorShown.setTextColor(shownColors);
        }
        style(shown);
        errorColor = null;
        return this;
    }

    /** Styles the shown entry on the view's own thread (callers may set the style from a worker). */
    private void restyle() {
        view.post(() -> style(view.getSelectedView()));
    }

    private void style(View shown) {
        if (!(shown instanceof TextView)) return;
        TextView tv = (TextView) shown;
        if (typeface != null) tv.setTypeface(typeface);
        if (textSize > 0) tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        if (errorColor != null) tv.setTextColor(errorColor);
        else if (textColor != null) tv.setTextColor(textColor);
    }
}
