package com.belvara.xdesign;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvara.xoom.acontrols.XAFABMenu;

/**
 * A floating action menu: a round "+" button at the bottom right that expands or collapses it,
 * and above it the buttons (a label beside a round icon), shown while the menu is expanded.
 * toggle() expands or collapses it; the view given to setViewToggle (a shade behind the menu) is
 * shown only while it is expanded.
 */
public class XFABMenu extends XAFABMenu {
    private boolean expanded = false;
    private View viewToggle;

    public XFABMenu(Context context) {
        super(context);
        addMainButton();
    }

    public XFABMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        addMainButton();
    }

    public XFABMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addMainButton();
    }

    /** The menu's own button, always shown as the first child: "+" in a round accent shape. */
    private void addMainButton() {
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        TextView main = new TextView(getContext());
        main.setText("+");
        main.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        main.setTextColor(Color.WHITE);
        main.setGravity(Gravity.CENTER);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(0xFFF28C28);
        main.setBackground(round);
        main.setOnClickListener(v -> toggle());
        addView(main, new LayoutParams(56 * dp, 56 * dp));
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
        for (int i = 1; i < getChildCount(); i++) getChildAt(i).setVisibility(value ? VISIBLE : GONE);
        if (viewToggle != null) viewToggle.setVisibility(value ? VISIBLE : GONE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (i == 0) child.measure(MeasureSpec.makeMeasureSpec(child.getLayoutParams().width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY));
            else measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height += child.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * The menu's own button sits lowest, the first added button above it, each next one above
     * that, all aligned right.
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
