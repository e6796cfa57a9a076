/*
 * Extends the support-library spinner to report when its dropdown opens and closes. A click or a
 * long click marks the spinner opened and runs the open callback before the default handling shows
 * the popup. When the window gets focus back while the spinner is marked opened, it counts as
 * closed: the flag clears and the close callback runs. The shared isOpened flag links the two
 * paths, so a focus gain with no earlier click fires nothing.
 */
package com.belvara.xdesign.xspinner;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

import com.belvara.xoom.Interfaces;

public class XSpinner extends AppCompatSpinner
{
    /**
     * Set by either click path and cleared only in performClosedEvent; it keeps unrelated focus
     * returns from firing the close callback.
     */
    private boolean isOpened = false;

    private Interfaces.VoidIVoid openListener = null;
    private Interfaces.VoidIVoid closeListener = null;

    public XSpinner(Context context)
    {
        super(context);
    }

    public XSpinner(Context context, int mode)
    {
        super(context, mode);
    }

    public XSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public XSpinner(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public XSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode)
    {
        super(context, attrs, defStyleAttr, mode);
    }

    public XSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode, Resources.Theme popupTheme)
    {
        super(context, attrs, defStyleAttr, mode, popupTheme);
    }

    @Override
    public boolean performClick()
    {
        // The flag and callback come before super, so the listener runs before the popup appears.
        isOpened = true;

        if(openListener!=null)
        {
            openListener.run();
        }

        return super.performClick();
    }

    @Override
    public boolean performLongClick()
    {
        isOpened = true;

        if(openListener!=null)
        {
            openListener.run();
        }

        return super.performLongClick();
    }

    /**
     * The flag is reset first, so a second focus gain without a new click does not fire the close
     * callback again.
     */
    private void performClosedEvent()
    {
        isOpened = false;

        if(closeListener!=null)
        {
            closeListener.run();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        // the dropdown popup took the focus; getting it back means the spinner closed
        if(isOpened && hasWindowFocus)
        {
            performClosedEvent();
        }

        // Runs in every case, after the close check, so default focus handling is never skipped.
        super.onWindowFocusChanged(hasWindowFocus);
    }
}
