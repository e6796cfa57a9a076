/*
 * Loads a Typeface from the app's asset font folder and pairs it with a size that defaults to
 * XStore.DefaultTextSize. The Context comes from XOOMApplication.xaGETListener, and any failure
 * leaves typeface null.
 */
package com.belvara.xoom.crosscontrol;

import android.content.Context;
import android.graphics.Typeface;

import com.belvara.xoom.XConfig;
import com.belvara.xoom.XPTypes;
import com.belvara.xoom.XStore;
import com.belvara.xoom.api.XOOMApplication;

public class XCCFont {
    private Typeface typeface = null;
    private float fontSize = -1;

    private XCCFont(String fname, float fontSize) {
        typeface = getFont(fname);
        this.fontSize = fontSize;
    }

    public XCCFont(String fname) {
        this(fname, XStore.DefaultTextSize);
    }

    public XCCFont(String fname, int fontSize) {
        this(fname, (float) fontSize);
    }

    /**
     * Null or empty names return null before the assets are touched.
     */
    private Typeface getFont(String fname) {
        if (fname == null) return null;
        if (fname.equals("")) return null;

        try {
            Context context = (Context) XOOMApplication.xaGETListener.run(XPTypes.XAG.Context);

            // A name containing .ttf or .otf anywhere is used as given. Otherwise, for example,
            // "title" tries "title.ttf" and then "title.otf".
            if (fname.contains(".ttf") || fname.contains(".otf"))
                return Typeface.createFromAsset(context.getAssets(), XConfig.DefaultAssetFontFolder + "/" + fname);

            // no extension given: try .ttf first, then fall back to .otf
            try {
                return Typeface.createFromAsset(context.getAssets(), XConfig.DefaultAssetFontFolder + "/" + fname + ".ttf");
            } catch (Exception ex) {
                return Typeface.createFromAsset(context.getAssets(), XConfig.DefaultAssetFontFolder + "/" + fname + ".otf");
            }
        } catch (Exception e) {

        }

        return null;
    }
}
