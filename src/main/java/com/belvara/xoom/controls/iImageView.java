package com.belvara.xoom.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.widget.ImageView;

/**
 * An ImageView of a layout.
 */
public class iImageView extends iView<ImageView> {
    public iImageView(ImageView view, int id, Context context, Typeface font) {
        super(view, id, context, font);
    }

    public iImageView setImage(Bitmap bitmap) {
        view.setImageBitmap(bitmap);
        return this;
    }
}
