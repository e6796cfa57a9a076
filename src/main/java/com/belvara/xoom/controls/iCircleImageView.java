package com.belvara.xoom.controls;

import android.content.Context;
import android.graphics.Typeface;

import com.belvara.xoom.ccontrols.CircleImageView;

/**
 * A round image of a layout; setImage takes a file path or a URL.
 */
public class iCircleImageView extends iView<CircleImageView> {
    public iCircleImageView(CircleImageView view, int id, Context context, Typeface font) {
        super(view, id, context, font);
    }

    public iCircleImageView setImage(String pathOrUrl) {
        view.setImageURL(pathOrUrl);
        return this;
    }
}
