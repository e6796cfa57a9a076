/*
 * Abstract ViewGroup base that only forwards the three standard view constructors, so subclasses
 * can be created in code or inflated from XML with attributes and a style. Subclasses still have
 * to implement onLayout, which ViewGroup leaves abstract.
 */
package com.belvara.xoom.acontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public abstract class XAFABMenu extends ViewGroup {

    public XAFABMenu(Context context) {
        super(context);
    }

    public XAFABMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAFABMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
