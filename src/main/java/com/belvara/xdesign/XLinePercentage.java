/*
 * A RelativeLayout that reads two colors from styled attributes and fills itself with two plain
 * child views painted in those colors. Each constructor calls loadAttributes before loadLine,
 * because loadLine paints the children with the colors read there.
 */
package com.belvara.xdesign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

@SuppressLint("AppCompatCustomView")
public class XLinePercentage extends RelativeLayout
{
	/**
	 * White is kept when an attribute is missing or no attributes could be read.
	 */
	int vLine1Color = Color.WHITE;
	int vLine2Color = Color.WHITE;

	public XLinePercentage(Context context)
	{
		super(context);
		this.loadAttributes(context, null, 0, 0);
		this.loadLine(context);
	}

	public XLinePercentage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.loadAttributes(context, attrs, 0, 0);
		this.loadLine(context);
	}

	public XLinePercentage(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		this.loadAttributes(context, attrs, defStyleAttr, 0);
		this.loadLine(context);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public XLinePercentage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		this.loadAttributes(context, attrs, defStyleAttr, defStyleRes);
		this.loadLine(context);
	}

	private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XLinePercentage, defStyleAttr, defStyleRes);
		// On a null array, both colors stay white.
		if (a == null)
			return;

		vLine1Color = a.getColor(R.styleable.XLinePercentage_XLine1Color, Color.WHITE);
		vLine2Color = a.getColor(R.styleable.XLinePercentage_XLine2Color, Color.WHITE);
		// The array is recycled only after both colors have been read.
		a.recycle();
	}

	View vLine1, vLine2;

	private void loadLine(Context context)
	{
		vLine1 = new View(context);
		vLine2 = new View(context);

		vLine1.setBackgroundColor(vLine1Color);
		vLine2.setBackgroundColor(vLine2Color);

		// Both children fill the whole layout, using RelativeLayout's own LayoutParams.
		vLine1.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		vLine2.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// vLine2 is added last, so it draws on top and, with these params, covers vLine1
		// completely.
		this.addView(vLine1);
		this.addView(vLine2);
	}
}
