/*
 * Forwards each finished text edit to a listener, together with the object and index the watcher
 * is bound to. setData and setIndex rebind a watcher that is already attached.
 */
package com.belvara.otocare.codes;

import android.text.Editable;
import android.text.TextWatcher;

public class ListViewEditTextWatcher<T> implements TextWatcher {
    private T mObject;

    /**
     * -1 means no index was given, which is what the two-argument constructor passes.
     */
    private int mIndex = -1;
    private TextChangedListener<T> mTextChangedListener;

    public ListViewEditTextWatcher(T object, TextChangedListener<T> textChangedListener) {
        this(object, -1, textChangedListener);
    }

    public ListViewEditTextWatcher(T object, int index, TextChangedListener<T> textChangedListener) {
        this.mObject = object;
        this.mIndex = index;
        this.mTextChangedListener = textChangedListener;
    }

    /**
     * Both setters return this so they can be chained. The new binding applies from the next edit
     * on.
     */
    public ListViewEditTextWatcher setData(T object) {
        this.mObject = object;
        return this;
    }

    public ListViewEditTextWatcher setIndex(int index) {
        this.mIndex = index;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only afterTextChanged reports. It passes the field's whole current text, not the changed
        // part, and does nothing when the listener is null.
        if (mTextChangedListener != null) {
            mTextChangedListener.onTextChanged(mObject, mIndex, editable.toString());
        }
    }

    public interface TextChangedListener<T> {
        void onTextChanged(T object, int index, String value);
    }
}
