package com.belvara.xdesign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager TabBarManager looks for next to a TabBar; pages follow a swipe only when isSwipeable.
 */
public class TabBarViewPager extends ViewPager {
    public boolean isSwipeable = true;

    public TabBarViewPager(Context context) {
        super(context);
    }

    public TabBarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isSwipeable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isSwipeable && super.onInterceptTouchEvent(ev);
    }
}
