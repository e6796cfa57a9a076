/*
 * GridView that measures itself at the full height of its content and writes that height into its
 * layout params, so all rows take up space instead of scrolling.
 */
package com.belvara.xoom.ccontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView
{
    public ExpandableHeightGridView(Context context)
    {
        super(context);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int MeasureSpecw, int MeasureSpech)
    {
        int heightSpec;
        // The incoming height spec is ignored. Integer.MAX_VALUE >> 2 fits the size bits of a
        // MeasureSpec, whose top two bits hold the mode, and AT_MOST lets every row be measured.
        heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(MeasureSpecw, heightSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        // getLayoutParams must be non-null here, which it is once the view has been added with
        // params; otherwise this throws.
        params.height = getMeasuredHeight();
    }

}
