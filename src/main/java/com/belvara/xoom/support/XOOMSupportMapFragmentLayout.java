/*
 * A FrameLayout that reports every touch event to an optional OnDragListener before dispatching it
 * normally, so XOOMSupportMapFragment can observe map drags without taking gestures away from the
 * map.
 */
package com.belvara.xoom.support;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class XOOMSupportMapFragmentLayout extends FrameLayout {

    private XOOMSupportMapFragmentLayout.OnDragListener onDragListener;

    public interface OnDragListener {
        void onDrag(MotionEvent motionEvent);
    }

    public XOOMSupportMapFragmentLayout(@NonNull Context context) {
        super(context);
    }

    public XOOMSupportMapFragmentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public XOOMSupportMapFragmentLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public XOOMSupportMapFragmentLayout(@NonNull Context context,@Nullable AttributeSet attrs,int defStyleAttr,int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // The listener sees each event before the children do, including events a child then
        // consumes. It cannot consume or cancel an event, since the return value comes from the
        // normal dispatch.
        if (onDragListener != null)
            onDragListener.onDrag(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setOnDragListener(XOOMSupportMapFragmentLayout.OnDragListener  onDragListener) {
        this.onDragListener = onDragListener;
    }
}
