package com.belvara.xdesign.togglebutton;

import android.content.Context;
import android.util.AttributeSet;

import com.kyleduo.switchbutton.SwitchButtonInterface;

/**
 * The served com.kyleduo SwitchButton as ToggleButton builds it: the library's class already has
 * every SBI method, and ToggleButton reads the private field SBI.
 */
public class SwitchButton extends com.kyleduo.switchbutton.SwitchButton implements SwitchButtonInterface.SBI {
    private final SwitchButtonInterface.SBI SBI = this;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
