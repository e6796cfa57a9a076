/*
 * Gives a support-library FragmentActivity short accessors for its context, package manager and
 * fragment manager, plus one lazily created ActionBarSupport object that forwards calls to the
 * framework ActionBar returned by getActionBar. The CharSequence and resource-id title and
 * subtitle setters check the activity's toolbarTitle and toolbarSubTitle fields first and write to
 * those views when set. Both icon setters do the same with toolbarIcon and _toolbarIcon. Otherwise
 * they fall back to the action bar, and the remaining calls go straight through. Fragments built
 * on XFragmentSupport reach these same helpers by casting their host activity to this class.
 */
package com.belvara.xoom.support;

import android.app.ActionBar;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.belvara.xoom.ccontrols.CircleImageView;
import com.belvara.xoom.core.XCore;

public class XActivitySupport extends FragmentActivity 
{
	/**
	 * Created on the first call to actionBar() and then reused for the activity's lifetime, so
	 * every caller shares one wrapper.
	 */
	private ActionBarSupport     actionBarSupport;
	/**
	 * When non-null, the plain title setters write here instead of the action bar. The typeface
	 * setters and getTitle ignore it, so after such a setTitle, getTitle does not return the new
	 * text.
	 */
	private TextView toolbarTitle;
	private TextView toolbarSubTitle;
	private ImageView toolbarIcon;
	/**
	 * Second icon target, used by the setIcon overloads only when toolbarIcon is null.
	 */
	private CircleImageView _toolbarIcon;	
	/**
	 * Non-static inner class, so each instance reaches the enclosing activity's getActionBar,
	 * context() and toolbar fields. Every forwarding method assumes the window has a framework
	 * action bar, since getActionBar returns null otherwise.
	 */
	public class ActionBarSupport
	{
		/**
		 * These bit flags have the same values as the platform ActionBar.DISPLAY_* constants, so
		 * they can be ORed and passed straight to setDisplayOptions. For example,
		 * DISPLAY_SHOW_HOME | DISPLAY_HOME_AS_UP is 0x6.
		 */
		public static final int DISPLAY_USE_LOGO = 0x1;
	
		public static final int DISPLAY_SHOW_HOME = 0x2;

		public static final int DISPLAY_HOME_AS_UP = 0x4;

		public static final int DISPLAY_SHOW_TITLE = 0x8;

		public static final int DISPLAY_SHOW_CUSTOM = 0x10;

		/**
		 * Same values as the platform ActionBar.NAVIGATION_MODE_* constants; unlike the display
		 * flags, these are exclusive choices for setNavigationMode, not bits to combine.
		 */
		public static final int NAVIGATION_MODE_STANDARD = 0;

		public static final int NAVIGATION_MODE_TABS = 2;


		public static final int NAVIGATION_MODE_LIST = 1;

		/**
		 * Read on every call rather than cached, so each forwarded call sees the window's current
		 * action bar.
		 */
		private  ActionBar actionBar()
		{			
			return getActionBar();
		}
		/**
		 * Wraps the whole title in one span built by XCore.TypefaceSpan.init from the activity
		 * context and the typeface argument, then sets it on the action bar directly, bypassing
		 * toolbarTitle.
		 */
		public void setTitle(String title,String typeface)
		{
			Spannable s = new SpannableString(title);
			s.setSpan(XCore.TypefaceSpan.init(context(),typeface), 0, s.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			actionBar().setTitle(s);
		}
		/**
		 * Same span handling as the typeface setTitle, applied to the subtitle and likewise
		 * bypassing toolbarSubTitle.
		 */
		public void setSubtitle(String title,String typeface)
		{
			Spannable s = new SpannableString(title);
			s.setSpan(XCore.TypefaceSpan.init(context(),typeface), 0, s.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			actionBar().setSubtitle(s);
		}
		public  void  setCustomView(View view)
		{
			actionBar().setCustomView(view);
		}
		public  void setCustomView (View view, ActionBar.LayoutParams layoutParams)
		{
			actionBar().setCustomView(view,layoutParams);
		}
		public void setCustomView (int resId)
		{
			actionBar().setCustomView(resId);
		}
		/**
		 * Picks the first non-null target in the order toolbarIcon, _toolbarIcon, action bar, so
		 * only one of them receives the image.
		 */
		public void setIcon(int resId)
		{		
			if(toolbarIcon!=null)
				toolbarIcon.setImageResource(resId);
			else if(_toolbarIcon!=null)
				_toolbarIcon.setImageResource(resId);
			else
				actionBar().setIcon(resId);		
		}
		public void setIcon(Drawable icon)
		{		
			if(toolbarIcon!=null)
				toolbarIcon.setImageDrawable(icon);
			else if(_toolbarIcon!=null)
				_toolbarIcon.setImageDrawable(icon);
			else
				actionBar().setIcon(icon);		
		}
		public void setLogo(int resId)
		{
			actionBar().setLogo(resId);
		}
		public void setLogo(Drawable logo )
		{
			actionBar().setLogo(logo);
		}
		public void setListNavigationCallbacks(SpinnerAdapter adapter, ActionBar.OnNavigationListener callback)
		{
			actionBar().setListNavigationCallbacks(adapter, callback);		
		}
		public void setSelectedNavigationItem(int position)
		{
			actionBar().setSelectedNavigationItem(position);		
		}
		public int getSelectedNavigationIndex()
		{
			return actionBar().getSelectedNavigationIndex();
		}
		public int getNavigationItemCount()
		{
			return actionBar().getNavigationItemCount();
		}
		/**
		 * Writes to toolbarTitle when it is set, else to the action bar; getTitle below always
		 * reads the action bar.
		 */
		public void setTitle(CharSequence title)
		{
			if(toolbarTitle!=null)
				toolbarTitle.setText(title);
			else
				actionBar().setTitle(title);
		}
		public void setTitle (int resId)
		{		
			if(toolbarTitle!=null)
				toolbarTitle.setText(resId);					
			else
				actionBar().setTitle(resId);
		}
		public void setSubtitle(CharSequence subTitle)
		{
			if(toolbarSubTitle!=null)
				toolbarSubTitle.setText(subTitle);
			else
				actionBar().setSubtitle(subTitle);
		}
		public void setSubtitle(int resId)
		{	
			if(toolbarSubTitle!=null)
				toolbarSubTitle.setText(resId);
			else
				actionBar().setSubtitle(resId);
		}
		public void setDisplayOptions(int options)
		{	   
			actionBar().setDisplayOptions(options);
		}
		/**
		 * Only the bits present in mask change. For example, options 0x4 with mask 0x6 turns on
		 * home-as-up and turns off show-home, leaving the title and custom flags as they were.
		 */
		public void  setDisplayOptions(int  options, int mask)
		{		
			actionBar().setDisplayOptions(options,mask);
		}
		public  void  setDisplayUseLogoEnabled(boolean useLogo)
		{
			actionBar().setDisplayUseLogoEnabled(useLogo);
		}
		public void setDisplayShowHomeEnabled (boolean showHome)
		{
			actionBar().setDisplayShowHomeEnabled(showHome);
		}
		public  void  setDisplayHomeAsUpEnabled (boolean  showHomeAsUp)
		{		
			actionBar().setDisplayHomeAsUpEnabled(showHomeAsUp);	
		}
		public void setDisplayShowTitleEnabled (boolean showTitle)
		{	    
			actionBar().setDisplayShowTitleEnabled(showTitle);
		}	
		public void setDisplayShowCustomEnabled (boolean showCustom)
		{	    
			actionBar().setDisplayShowCustomEnabled(showCustom);
		}	
		public void setBackgroundDrawable (Drawable  d)
		{	    
			actionBar().setBackgroundDrawable(d);
		}	
		public void setStackedBackgroundDrawable(Drawable d)
		{
			actionBar().setStackedBackgroundDrawable(d);
		}	
		public  void  setSplitBackgroundDrawable (Drawable  d)
		{		
			actionBar().setSplitBackgroundDrawable(d);
		}	
		public  View  getCustomView ()
		{		
			return actionBar().getCustomView();
		}	
		public  CharSequence  getTitle ()
		{		
			return actionBar().getTitle();
		}	
		public  CharSequence  getSubtitle ()
		{		
			return actionBar().getSubtitle();
		}
		public  int  getNavigationMode ()
		{		
			return actionBar().getNavigationMode();
		}	
		/**
		 * Tabs added through addTab are shown only in NAVIGATION_MODE_TABS, and the list callbacks
		 * are used only in NAVIGATION_MODE_LIST.
		 */
		public void setNavigationMode (int mode)
		{		
			actionBar().setNavigationMode(mode);
		}
		public  int  getDisplayOptions ()
		{		
			return actionBar().getDisplayOptions();
		}	
		public  ActionBar.Tab  newTab ()
		{		
			return  actionBar().newTab();
		}	
		public  void  addTab (ActionBar.Tab tab)
		{		
			actionBar().addTab(tab);
		}
		public  void  addTab (ActionBar.Tab tab, boolean setSelected)
		{		
			actionBar().addTab(tab,setSelected);
		}	
		public void  addTab (ActionBar.Tab tab, int position)
		{		
			actionBar().addTab(tab,position);
		}	
		public  void  addTab (ActionBar.Tab tab, int position, boolean setSelected)
		{		
			actionBar().addTab(tab,position,setSelected);
		}
		public  void  removeTab (ActionBar.Tab tab)
		{		
			actionBar().removeTab(tab);
		}
		public  void  removeTabAt (int position)
		{		
			actionBar().removeTabAt(position);
		}
		public  void  removeAllTabs ()
		{		
			actionBar().removeAllTabs();
		}
		public  void  selectTab (ActionBar.Tab tab)
		{		
			actionBar().selectTab(tab);
		}
		public  ActionBar.Tab  getSelectedTab ()
		{		
			return actionBar().getSelectedTab();
		}	
		public  ActionBar.Tab  getTabAt (int index)
		{		
			return actionBar().getTabAt(index);
		}
		public int getTabCount ()
		{		
			return actionBar().getTabCount();
		}
		public  int  getHeight ()
		{		
			return actionBar().getHeight();
		}	
		public void  show ()
		{		
			 actionBar().show();
		}
		public  void  hide ()
		{		
			 actionBar().hide();
		}	
		public  boolean  isShowing ()
		{		
			return actionBar().isShowing();
		}
		public void  addOnMenuVisibilityListener (ActionBar.OnMenuVisibilityListener listener)
		{		
			actionBar().addOnMenuVisibilityListener(listener);
		}	
		public void  removeOnMenuVisibilityListener (ActionBar.OnMenuVisibilityListener listener)
		{		
			actionBar().removeOnMenuVisibilityListener(listener);
		}	
		public  void  setHomeButtonEnabled(boolean enabled)
		{		
			actionBar().setHomeButtonEnabled(enabled);
		}	
		public  Context  getThemedContext ()
		{		
			return actionBar().getThemedContext();
		}
		public void  setHomeAsUpIndicator (Drawable  indicator)
		{		
			actionBar().setHomeAsUpIndicator(indicator);	
		}
		public void  setHomeAsUpIndicator (int resId)
		{		
			actionBar().setHomeAsUpIndicator(resId);	
		}
		public  void  setHomeActionContentDescription (CharSequence description)
		{		
			actionBar().setHomeActionContentDescription(description);
		}	
		public  void  setHomeActionContentDescription (int resId)
		{		
			actionBar().setHomeActionContentDescription(resId);
		}
		public void  setHideOnContentScrollEnabled (boolean hideOnContentScroll)
		{		
			actionBar().setHideOnContentScrollEnabled(hideOnContentScroll);
		}		
		public boolean  isHideOnContentScrollEnabled ()
		{		
			return actionBar().isHideOnContentScrollEnabled();
		}		
		public int   getHideOffset ()
		{		
			return actionBar().getHideOffset();
		}	
		public void setHideOffset (int offset)
		{		
			actionBar().setHideOffset(offset);
		}	
		public  void  setElevation (float elevation)
		{		
			actionBar().setElevation(elevation);
		}
		public float getElevation ()
		{		
            return actionBar().getElevation();
		}
	}
	/**
	 * Lazily builds the single ActionBarSupport on first use with no locking, so calls belong on
	 * the UI thread, where the activity's views live.
	 */
	public  ActionBarSupport  actionBar ()
	{	
		if(actionBarSupport==null)
			actionBarSupport = new ActionBarSupport();
		return actionBarSupport;
	}
	/**
	 * Returns the activity itself, so themed resources and activity-scoped services are available;
	 * use applicationContext for objects that outlive the activity.
	 */
	public  Context  context ()
	{			
		return this;
	}	
	public  Context  applicationContext ()
	{
		return getApplicationContext();
	}	
	public PackageManager  packageManager ()
	{		
		return getPackageManager();
	}
	public FragmentManager  fragmentManager ()
	{	
		 return getSupportFragmentManager();
	}
	/**
	 * Each call opens a new transaction on the support fragment manager; the caller must add its
	 * operations and commit it, or nothing happens.
	 */
	public FragmentTransaction  fragmentTransaction ()
	{	
		return fragmentManager().beginTransaction();
	}	
	
	/**
	 * option : overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	 * 
	 * */
	public void  transitionEffect(int  enterAnim, int exitAnim)
	{	
		// The platform applies these animations only when this runs right after startActivity or
		// finish; an id of 0 means no animation for that side.
		overridePendingTransition(enterAnim,exitAnim);
	}	
}
