/*
 * Holds marker sizing and border colour settings read from the RLGoogleMap styleable attributes
 * when the view is created. Each constructor ends in the four-argument loadAttributes. It fills a
 * fresh Attributes with rounded pixel sizes and a colour, and falls back to the same defaults the
 * Attributes fields declare.
 */
package com.belvara.xoom.layoutattributes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.belvara.xoom.R;

public class RLGoogleMap extends RelativeLayout {
    public static class Attributes
    {
        /**
         * -1 marks a size not set in XML, while border width defaults to 0 and border colour to
         * white.
         */
        public int marker_v1_frame_width = -1;
        public int marker_v1_icon_diameter = -1;
        public int marker_v1_icon_border_width = 0;
        public int marker_v1_icon_border_color = Color.WHITE;
        public int marker_v1_icon_target_diameter = -1;
    }

    private Attributes attrModel;

    public RLGoogleMap(Context context) {
        super(context);
        // No XML attributes exist on this path, so values come only from the theme or from the
        // fallbacks passed in loadAttributes.
        loadAttributes(context, null, 0);
    }

    public RLGoogleMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0);
    }

    public RLGoogleMap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr);
    }

    public RLGoogleMap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr){
        loadAttributes(context, attrs, defStyleAttr, 0);
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.RLGoogleMap, defStyleAttr, defStyleRes);

        if(null == attr){
            return;
        }

        attrModel = new Attributes();

        // getDimension converts the XML units to a float pixel value, and Math.round makes it an
        // int. Example: 12.6 becomes 13, and the -1 fallback stays -1.
        attrModel.marker_v1_frame_width = Math.round(attr.getDimension(R.styleable.RLGoogleMap_lgm_marker_v1_frame_width, -1));
        attrModel.marker_v1_icon_diameter = Math.round(attr.getDimension(R.styleable.RLGoogleMap_lgm_marker_v1_icon_diameter, -1));
        attrModel.marker_v1_icon_border_width = Math.round(attr.getDimension(R.styleable.RLGoogleMap_lgm_marker_v1_icon_border_width, 0));
        // Read as a packed ARGB int, with white as the fallback.
        attrModel.marker_v1_icon_border_color = attr.getColor(R.styleable.RLGoogleMap_lgm_marker_v1_icon_border_color, Color.WHITE);
        attrModel.marker_v1_icon_target_diameter = Math.round(attr.getDimension(R.styleable.RLGoogleMap_lgm_marker_v1_icon_target_diameter, -1));

        // Called after the last read, since the TypedArray must not be used once recycled.
        attr.recycle();
    }
}
