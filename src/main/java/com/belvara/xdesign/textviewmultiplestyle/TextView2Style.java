/*
 * A text view that reads settings for two text parts from XML when it is created and keeps them in
 * a private model. Each part has a color, a size and a font. Both constructors pass through init,
 * which reads the TextView2Style styleable and falls back to white and size 0 when an attribute is
 * absent. Font names are resolved by getFont into Typefaces loaded from the asset font folder,
 * giving null when the name is empty or loading fails.
 */
package com.belvara.xdesign.textviewmultiplestyle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.belvara.xdesign.R;
import com.belvara.xdesign.models.TextViewMultipleStyleModel;
import com.belvara.xoom.XConfig;

public class TextView2Style extends AppCompatTextView {
    private TextViewMultipleStyleModel.TextView2StyleModel attributes;
    public TextView2Style(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TextView2Style(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // The first constructor passes 0 for defStyle, so no theme default style applies, and the
        // final 0 means no default style resource either.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextView2Style, defStyle, 0);
        if(array==null)
            return;
        attributes = new TextViewMultipleStyleModel.TextView2StyleModel();

        attributes.text_1_color = array.getColor(R.styleable.TextView2Style_tv2s_text_1_color, Color.WHITE);
        attributes.text_1_size = array.getDimension(R.styleable.TextView2Style_tv2s_text_1_size, 0);
        attributes.text_1_font = getFont(context,array.getString(R.styleable.TextView2Style_tv2s_text_1_font));

        attributes.text_2_color = array.getColor(R.styleable.TextView2Style_tv2s_text_2_color, Color.WHITE);
        attributes.text_2_size = array.getDimension(R.styleable.TextView2Style_tv2s_text_2_size, 0);
        attributes.text_2_font = getFont(context,array.getString(R.styleable.TextView2Style_tv2s_text_2_font));
        // Recycling happens only after the last read, because the TypedArray must not be used once
        // it is recycled.
        array.recycle();

    }

    /**
     * For example, "Roboto" tries DefaultAssetFontFolder/Roboto.ttf and then Roboto.otf, while
     * "Roboto.otf" is loaded as given.
     */
    private Typeface getFont(Context mContext, String path){
        if(path !=null && !path.equals("")) {
            try {
                // without an extension, try .ttf first and fall back to .otf
                if(!path.contains(".ttf") && !path.contains(".otf")){
                    try {
                        return Typeface.createFromAsset ( mContext.getAssets(), XConfig.DefaultAssetFontFolder + "/" + path+ ".ttf" ) ;
                    } catch (Exception e) {
                        // If the .otf attempt also throws, the outer catch handles it and the
                        // method returns null.
                        return Typeface.createFromAsset ( mContext.getAssets(), XConfig.DefaultAssetFontFolder + "/" + path+ ".otf" ) ;
                    }
                }else {
                    // The extension check uses contains, so the name can hold ".ttf" or ".otf"
                    // anywhere and is still used verbatim.
                    return Typeface.createFromAsset ( mContext.getAssets(), XConfig.DefaultAssetFontFolder + "/" + path ) ;
                }
            }catch(Exception ex){
                //font Not found.
                return null;
            }
        }
        // A null or empty name skips loading entirely, and that text part is left with no font.
        return null;
    }
}
