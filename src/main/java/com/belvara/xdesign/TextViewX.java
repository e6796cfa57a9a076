/*
 * Text view that applies a custom typeface named by the xd_tvx_font attribute. Each constructor
 * calls xinit, which reads the attribute, loads the font through XCore.Utils.getFont and sets it
 * only when one is returned; the defStyle argument plays no part in the lookup.
 */
package com.belvara.xdesign;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.belvara.xoom.core.XCore;

public class TextViewX extends AppCompatTextView {
    private Typeface textFont = null;

    public TextViewX(Context context) {
        super(context);
        xinit(context, null);
    }

    public TextViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
        xinit(context, attrs);
    }

    public TextViewX(Context context,AttributeSet attrs,int defStyle)
    {
        super(context, attrs, defStyle);
        xinit(context, attrs);
    }

    private void xinit(Context self,AttributeSet attrs) {
        XM(() -> {
            TypedArray typedArray=self.obtainStyledAttributes(attrs,R.styleable.XDesign_TextViewX);
            try {
                textFont=XCore.Utils.getFont(self, typedArray.getString(R.styleable.XDesign_TextViewX_xd_tvx_font));
            }
            finally
            {
                // Recycled in finally, so the TypedArray is released even if getFont throws.
                typedArray.recycle();
            }

            if(textFont!=null) {
                this.setTypeface(textFont);
            }
        });
    }


    /**
     * Runs the action at once, on the calling thread.
     */
    private void XM(com.belvara.xoom.Interfaces.VoidIVoid action)
    {
        action.run();
    }
}
