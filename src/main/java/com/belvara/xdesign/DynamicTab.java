/*
 * Bottom navigation bar whose selected, unselected and badge colors come from XML attributes: each
 * constructor lets the base class set up, then calls loadAttributes to read the four colors and
 * apply them.
 */
package com.belvara.xdesign;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

public class DynamicTab extends AHBottomNavigation {
    public DynamicTab(Context context) {
        super(context);
        loadAttributes(context, null, 0);
    }

    public DynamicTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0);
    }

    public DynamicTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs, defStyle);
    }

    private void loadAttributes(Context self, AttributeSet attrs, int defStyle) {
        // defStyle is passed as the default style attribute; no default style resource is given.
        TypedArray typedArray = self.obtainStyledAttributes(attrs, R.styleable.DynamicTabAttributes, defStyle, 0);
        if (typedArray == null) {
            return;
        }

        // An unset color yields -1, which as an ARGB int is opaque white, and that value is still
        // applied below.
        int selectedTabColor = typedArray.getColor(R.styleable.DynamicTabAttributes_XDTSelectedTabColor, -1);
        int deselectedTabColor = typedArray.getColor(R.styleable.DynamicTabAttributes_XDTDeselectedTabColor, -1);
        int badgeTextColor = typedArray.getColor(R.styleable.DynamicTabAttributes_XDTBadgeTextColor, -1);
        int badgeBackgroundColor = typedArray.getColor(R.styleable.DynamicTabAttributes_XDTBadgeBackgroundColor, -1);
        // Recycled only after every value has been read, since the array must not be used
        // afterwards.
        typedArray.recycle();

        this.setAccentColor(selectedTabColor);
        this.setInactiveColor(deselectedTabColor);
        this.setNotificationTextColor(badgeTextColor);
        this.setNotificationBackgroundColor(badgeBackgroundColor);
    }
}
