package com.belvara.xoom.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XStore;
import com.belvara.xoom.core.XCore;
import com.belvara.xoom.core.XOOMSwipeTouchListener;
import com.belvara.xoom.crosscontrol.XCCColor;
import com.belvara.xoom.crosscontrol.XCCFont;

/**
 * A framework control: a wrapper around one view of a layout, built by the @UI binding (or by
 * new iX(view, id, context, font)). getObject() gives the view itself. The base of the i* controls.
 */
public class iView<V extends View> {
    protected final V view;
    protected final Context context;

    public iView(V view, int id, Context context, Typeface font) {
        this.view = view;
        this.context = context;
        if (font != null && view instanceof TextView) ((TextView) view).setTypeface(font);
    }

    public V getObject() {
        return view;
    }

    public iView<V> setVisibility(int visibility) {
        view.setVisibility(visibility);
        return this;
    }

    public int getVisibility() {
        return view.getVisibility();
    }

    public iView<V> setEnabled(boolean enabled) {
        view.setEnabled(enabled);
        return this;
    }

    public iView<V> setEnable(boolean enabled) {
        return setEnabled(enabled);
    }

    public iView<V> setBackgroundColor(int color) {
        view.setBackgroundColor(color);
        return this;
    }

    /**
     * A null listener removes the click handling.
     */
    public iView<V> setOnClickListener(Interfaces.VoidIVoid listener) {
        view.setOnClickListener(listener == null ? null : v -> listener.run());
        return this;
    }

    /**
     * Runs the listener when a touch ends on the view; the touch goes on to the view's own handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    public iView<V> setOnTouchListener(Interfaces.VoidIVoid listener) {
        view.setOnTouchListener((v, e) -> {
            if (e.getAction() == MotionEvent.ACTION_UP) listener.run();
            return false;
        });
        return this;
    }

    public iView<V> setOnSwipeListener(Interfaces.ISwipe listener) {
        view.setOnTouchListener(new XOOMSwipeTouchListener(view, listener, () -> {}));
        return this;
    }

    /**
     * Applies the font's typeface; its size only when one was given (not the default text size).
     */
    public iView<V> setFont(XCCFont font) {
        if (view instanceof TextView && font != null) applyFont((TextView) view, font);
        return this;
    }

    static void applyFont(TextView tv, XCCFont font) {
        Typeface tf = XCore.Utils.getValuePrivateField(font, XStore.PrivateFieldName.CCXFont.typeface);
        Float size = XCore.Utils.getValuePrivateField(font, XStore.PrivateFieldName.CCXFont.fontSize);
        if (tf != null) tv.setTypeface(tf);
        if (size != null && size > 0 && size != XStore.DefaultTextSize)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    static int color(XCCColor color) {
        Integer c = XCore.Utils.getValuePrivateField(color, XStore.PrivateFieldName.CCXColor.color);
        return c == null ? 0 : c;
    }
}
