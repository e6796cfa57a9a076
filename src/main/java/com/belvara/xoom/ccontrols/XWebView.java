package com.belvara.xoom.ccontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The framework's web view: a WebView that layouts name by this class.
 */
public class XWebView extends WebView {
    public XWebView(Context context) {
        super(context);
    }

    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
