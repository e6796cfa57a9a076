/*
 * Draws either a normal ImageView image or, when no image resource has been set, a filled circle
 * that takes the view's solid background color. setImage records the resource id, and onDraw uses
 * that id to choose between the two paths.
 */
package com.belvara.xdesign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class XFABCircleImageView extends ImageView
{
	private Paint paint = null;
	private int imageResourceId = 0;

	public XFABCircleImageView(Context context) { this(context, null); }
	public XFABCircleImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// A nonzero id, set through setImage, hands drawing to ImageView; setImage(0) returns to
		// the circle path.
		if(imageResourceId!=0)
		{
			super.onDraw(canvas);
		}
		else
		{

			int width = getWidth();
			int height = getHeight();

			// The paint is built once, on the first circle draw, so later background changes do
			// not reach the fill color. If the background is not a ColorDrawable, the fill keeps
			// Paint's default color, black.
			if(paint==null)
			{
				paint = new Paint();
				paint.setAntiAlias(true);

				// Take over the background color as fill color and clear the rectangular background
				Drawable bg = getBackground();
				if (bg instanceof ColorDrawable) {
					paint.setColor(((ColorDrawable) bg).getColor());
					setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}

			}

			// Integer division keeps the center and radius whole; a 57 by 57 view gets center (28,
			// 28) and radius 28, with the radius taken from the width only.
			canvas.drawCircle(width / 2, height / 2, width / 2, paint);
		}
	}

    public void setImage(int rid)
	{
		imageResourceId=rid;
		setImageResource(rid);
	}
}
