/*
 * Shared constants and callback interfaces for the floating action button classes.
 */
package com.belvara.xdesign;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class XFABInterfaces
{
	/**
	 * With SOURCE retention, this annotation exists only for lint checks that limit an int to the
	 * two sizes below.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({SIZE_NORMAL,SIZE_MINI})
	public @interface FAB_SIZE {}
	public static final int SIZE_NORMAL = 0;
	public static final int SIZE_MINI = 1;
	public interface OnFloatingActionsMenuUpdateListener
	{
		void onMenuExpanded();
		void onMenuCollapsed();
	}

	public interface OnClickListener
	{
		void onClick();
	}

}
