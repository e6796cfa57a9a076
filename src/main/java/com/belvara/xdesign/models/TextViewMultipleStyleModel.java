/*
 * Holds styling for text in two parts.
 */
package com.belvara.xdesign.models;

import android.graphics.Color;
import android.graphics.Typeface;

public class TextViewMultipleStyleModel {

    /**
     * Each part has its own colour, size and typeface. Colours default to white, sizes to zero and
     * typefaces to null.
     */
    public static class TextView2StyleModel {

        public int text_1_color = Color.WHITE;
        public float text_1_size = 0;
        public Typeface text_1_font;

        public int text_2_color = Color.WHITE;
        public float text_2_size = 0;
        public Typeface text_2_font;

        public TextView2StyleModel(){
            super();
        }
    }
}
