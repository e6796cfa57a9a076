package com.belvara.xoom.ccontrols;

import android.content.Context;
import android.util.AttributeSet;

import com.squareup.picasso.Picasso;

/**
 * The served de.hdodenhof CircleImageView, plus loading an image from a URL or a file path.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A URL with a scheme (http, https, file, content) is loaded as is; a bare path as a file.
     */
    public void setImageURL(String url) {
        if (url == null || url.isEmpty()) return;
        if (url.contains("://")) Picasso.with(getContext()).load(url).into(this);
        else Picasso.with(getContext()).load(new java.io.File(url)).into(this);
    }
}
