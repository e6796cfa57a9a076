/*
 * FrameLayout subclass that adds no behavior and forwards the three standard view constructors;
 * the two-argument form is the one layout inflation calls when the view is declared in XML.
 */
package com.belvara.xoom.acontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class XANDFrameLayout extends FrameLayout {
    public XANDFrameLayout(Context context) {
        super(context);
    }

    public XANDFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XANDFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
