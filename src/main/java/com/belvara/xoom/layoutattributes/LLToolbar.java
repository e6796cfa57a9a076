/*
 * Reads title and subtitle font names from the LLToolbar styleable attributes when the view is
 * created. It loads them as Typefaces from the app's assets under XConfig.DefaultAssetFontFolder.
 * Every constructor reaches the four-argument loadAttributes, with 0 as the style resource when
 * none is given, and the results are kept in attrModel.
 */
package com.belvara.xoom.layoutattributes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belvara.xoom.R;
import com.belvara.xoom.XConfig;

public class LLToolbar extends LinearLayout {
    public static class Attributes
    {
        /**
         * Null when the attribute is absent or empty, or when the font file cannot be loaded.
         */
        public Typeface title_font;
        public Typeface subtitle_font;
    }

    private Attributes attrModel;

    public LLToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0);
    }

    public LLToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr);
    }

    public LLToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr){
        loadAttributes(context, attrs, defStyleAttr, 0);
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.LLToolbar, defStyleAttr, defStyleRes);

        if(null == attr){
            return;
        }

        attrModel = new Attributes();

        // getString returns null for an unset attribute, which getFont maps to a null font.
        attrModel.title_font = getFont(context, attr.getString(R.styleable.LLToolbar_ltb_title_font));
        attrModel.subtitle_font = getFont(context, attr.getString(R.styleable.LLToolbar_ltb_subtitle_font));

        // Returns the TypedArray for reuse, so all reads must happen before this.
        attr.recycle();
    }

    private Typeface getFont(Context cxt, String fontPath){
        if(null == fontPath || fontPath.equals("")){
            return null;
        }

        Typeface font = null;

        try {
            // check file extension
            // if ttf/otf exists in filename, don't append extension
            if (fontPath.contains(".ttf") || fontPath.contains(".otf")) {
                font = Typeface.createFromAsset(cxt.getAssets(), XConfig.DefaultAssetFontFolder + "/" + fontPath);
            } else {
                try {
                    font = Typeface.createFromAsset(cxt.getAssets(), XConfig.DefaultAssetFontFolder + "/" + fontPath + ".ttf");
                } catch (Exception ex)  {
                    // A failure here reaches the outer catch, which leaves the font null.
                    font = Typeface.createFromAsset(cxt.getAssets(), XConfig.DefaultAssetFontFolder + "/" + fontPath + ".otf");
                }
            }
        } catch (Exception ex)  {
            // font could not be loaded, fall back to null
        }

        return font;
    }

}
