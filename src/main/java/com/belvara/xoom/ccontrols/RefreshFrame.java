/*
 * A PtrClassicFrameLayout subclass with no behaviour of its own; each constructor only passes its
 * arguments to the matching superclass constructor.
 */
package com.belvara.xoom.ccontrols;

import android.content.Context;
import android.util.AttributeSet;

import com.belvara.xoom.cube.PtrClassicFrameLayout;

public class RefreshFrame extends PtrClassicFrameLayout {
    public RefreshFrame(Context context) {
        super(context);
    }

    public RefreshFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
