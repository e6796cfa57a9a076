/*
 * ListView that measures itself at the full height of its content and writes that height into its
 * layout params, so every item takes up space instead of scrolling.
 */
package com.belvara.xoom.ccontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandableHeightListView extends ListView
{
    public ExpandableHeightListView(Context context)
    {
        super(context);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int MeasureSpecw, int MeasureSpech)
    {
        int heightSpec;
        // The caller's height spec is dropped. Integer.MAX_VALUE >> 2 fits the size bits of a
        // MeasureSpec, whose top two bits hold the mode, and AT_MOST measures every item.
        heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(MeasureSpecw, heightSpec);

        ViewGroup.LayoutParams params = getLayoutParams();
        // This throws if the view has no layout params yet; they exist once it has been added to a
        // parent.
        params.height = getMeasuredHeight();
    }
}
