/*
 * A TextView used as the scan screen's message. It reads one custom attribute, paddingUp, as a
 * pixel value into xPaddingUp. The scanner's finder view adds that value to the message's top
 * margin.
 */
package com.belvara.xbarcode;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewBarcodeMessage extends TextView
{
    /**
     * In pixels; stays 0 when the attribute is absent.
     */
    int xPaddingUp = 0;

    public TextViewBarcodeMessage(Context context) {
        super(context);
        loadAttr(context,null);
    }

    public TextViewBarcodeMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttr(context,attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TextViewBarcodeMessage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttr(context,attrs);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TextViewBarcodeMessage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttr(context,attrs);
    }

    private void loadAttr(Context context, @Nullable AttributeSet attrs){
        // With null attrs (the one-argument constructor), every attribute falls back to its
        // default, so xPaddingUp stays 0.
        TypedArray a=context.obtainStyledAttributes(attrs,R.styleable.TextViewBarcodeMessage,0, 0);

        // getDimension converts dp or sp to pixels as a float; rounding turns 10.6 into 11.
        xPaddingUp = Math.round(a.getDimension(R.styleable.TextViewBarcodeMessage_paddingUp, 0L));
        a.recycle();
    }

}
