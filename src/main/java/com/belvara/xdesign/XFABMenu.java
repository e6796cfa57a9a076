package com.belvara.xdesign;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvara.xoom.acontrols.XAFABMenu;

/**
 * A floating action menu: buttons (a label beside a round icon) stacked from the bottom right,
 * shown while the menu is expanded. toggle() expands or collapses it; the view given to
 * setViewToggle (a shade behind the menu) is shown only while it is expanded.
 */
public class XFABMenu extends XAFABMenu {
    private boolean expanded = false;
    private View viewToggle;

    public XFABMenu(Context context) {
        super(context);
    }

    public XFABMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XFABMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addButton(String label, int iconRes, XFABInterfaces.OnClickListener listener) {
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, 4 * dp, 0, 4 * dp);
        TextView tv = new TextView(getContext());
        tv.setText(label);
        tv.setTextColor(Color.BLACK);
        tv.setBackgroundColor(Color.WHITE);
        tv.setPadding(8 * dp, 4 * dp, 8 * dp, 4 * dp);
        XFABCircleImageView icon = new XFABCircleImageView(getContext());
        icon.setImage(iconRes);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(48 * dp, 48 * dp);
        lp.leftMargin = 8 * dp;
        row.addView(tv);
        row.addView(icon, lp);
        row.setOnClickListener(v -> listener.onClick());
        row.setVisibility(expanded ? VISIBLE : GONE);
        addView(row);
    }

    public void toggle() {
        setExpanded(!expanded);
    }

    public void collapseImmediately() {
        setExpanded(false);
    }

    public void setViewToggle(View view) {
        viewToggle = view;
        if (view != null) view.setVisibility(expanded ? VISIBLE : GONE);
    }

    private void setExpanded(boolean value) {
        expanded = value;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setVisibility(value ? VISIBLE : GONE);
        if (viewToggle != null) viewToggle.setVisibility(value ? VISIBLE : GONE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height += child.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * The first button sits lowest; each next one above it, all aligned right.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int bottom = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            child.layout(r - l - w, bottom - h, r - l, bottom);
            bottom -= h;
        }
    }
}
