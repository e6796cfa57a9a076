/*
 * Gives a support Fragment the same helper names as XActivitySupport, resolving each through the
 * host activity. activity() casts getActivity() to XActivitySupport, so every helper except
 * context and fragmentManager requires that host type and an attached fragment.
 */
package com.belvara.xoom.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class XFragmentSupport extends Fragment  
{			
	public XActivitySupport      activity()
	{
		return (XActivitySupport) context();
	}
	public XActivitySupport.ActionBarSupport  actionBar()
	{	
		return activity().actionBar();
	}		
	public Context  context()
	{			
		return getActivity();
	}
	public Context  applicationContext()
	{
		return activity().applicationContext();
	}	
	public PackageManager  packageManager()
	{		
		return activity().packageManager();
	}
	/**
	 * Returns the host activity's manager, not this fragment's child manager.
	 */
	public FragmentManager  fragmentManager()
	{	
		return getActivity().getSupportFragmentManager();
	}	
	public FragmentTransaction  fragmentTransaction()
	{	
		return fragmentManager().beginTransaction();
	}
	
	
	/**
	 * option : overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	 * 
	 * */
	public void  transitionEffect(int  enterAnim, int exitAnim)
	{	
		activity().overridePendingTransition(enterAnim,exitAnim);
	}
}
