/*
 * Sends screen views, screen durations, events and exceptions to Google Analytics through one
 * tracker per target, built on first use and cached. Screens call the nested GAHelp: onResume
 * records a start time and sends a screen view, and onPause sends the time elapsed since then as a
 * timing hit. GAHelp reaches the single GoogleAnalyticsTracker instance by reading its private
 * static field through reflection. Every GAHelp method does nothing unless XConfig enables
 * analytics with a non-empty tracking id and that instance was found.
 */
package com.belvara.xoom.core;

import android.content.Context;

import com.belvara.xoom.R;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XPTypes;
import com.belvara.xoom.api.XOOMApplication;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GoogleAnalyticsTracker {

	public static class GAHelp
	{
		/**
		 * Start of the current visible period, reset on each onResume. An onPause before any
		 * onResume measures from when the helper was created.
		 */
		private Date timeUsage=new Date();

		/**
		 * Set on the first lookup so reflection runs only once. If the static field is still null
		 * at that moment, _tracker stays null and all later calls are skipped.
		 */
		private boolean isTrackerCheck = false;
		private GoogleAnalyticsTracker _tracker = null;
		
		public void onResume(Object source)
		{
			timeUsage=new Date();
			if (isUseGA())
				if (tracker()!=null)
					tracker().trackScreenView(source.getClass().getName());

		}

		public void onPause(Object source)
		{
			if (isUseGA())
				if (tracker()!=null)
					tracker().trackUsage(source.getClass().getName(), timeUsage);

		}
		
		public void trackEvent(String category,String subCategory,String action,String label)
		{
			if (isUseGA())
				if (tracker()!=null)
					tracker().trackEvent(category,subCategory,action,label);
		}
		
		public void LOG(Object source,Exception e)
		{
			if (isUseGA())
				if (tracker()!=null)
					tracker().trackException(source.getClass().getName(), e);

		}
		
		public void LOG(Object source,String category, Exception e)
		{
			if (isUseGA())
				if (tracker()!=null)
					tracker().trackException(source.getClass().getName() + "+" + (category==null ? "" : category), e);

		}

		private boolean isUseGA()
		{
			return XConfig.IsNeedGoogleAnalytics 
					&& ! XConfig.GoogleAnalyticsTrackingID.equals("");
		}
		private GoogleAnalyticsTracker tracker()
		{
			if(!isUseGA())
				return null;
			
			if (!isTrackerCheck)
			{
				isTrackerCheck = true;

				// the singleton is read through reflection from the private static field
				try
				{
					_tracker = (GoogleAnalyticsTracker)
							XCore.Utils.getValuePrivateField(null
									, GoogleAnalyticsTracker.class
									, "tracker");
				}
				catch(Exception e){}
			}
			return _tracker;
		}

	}

    private static GoogleAnalyticsTracker tracker;
    private Context appContext = null;

    private GoogleAnalyticsTracker(XOOMApplication appContext) {
        this.appContext = appContext;
    	// Constructing an instance replaces the static reference that GAHelp reads.
    	GoogleAnalyticsTracker.tracker = this;
    }

    public void trackScreenView(String screenName) {
        if (!isUseGA())
            return;

        Tracker t = appTracker();
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Asks the library to dispatch its stored hits now.
        GoogleAnalytics.getInstance(appContext).dispatchLocalHits();

    }
    /**
     * Unlike trackScreenView, this method and the next two do not check isUseGA; GAHelp checks
     * before calling them. A null exception sends nothing.
     */
    public void trackException(String source, Exception e) {

        if (e != null)
            appTracker().send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(appContext, null).getDescription(source, e))
                    .setFatal(false)
                    .build());

    }
    public void trackEvent(String category, String subCategory, String action, String label)
    {

        appTracker().send(new HitBuilders.EventBuilder()
                        .setCategory(category+"+"+subCategory)
                        .setAction(action)
                        .setLabel(label)
                        .build());

    }
    public void trackUsage(String screenName, Date timeUsage)
    {
        // Time elapsed since timeUsage, narrowed to int. A start 1500 ms before this call sends
        // the value 1500.
        int milliseconds = (int)(new Date().getTime() - timeUsage.getTime());

        appTracker().send(new HitBuilders.TimingBuilder()
                .setCategory("Duration")
                .setValue(milliseconds)
                .setVariable(screenName)
                .setLabel("screen deactive")
                .build());

    }


    private boolean isUseGA()
    {
        // Adds a context check to the GAHelp variant, because GoogleAnalytics.getInstance is
        // called with appContext.
        return XConfig.IsNeedGoogleAnalytics
                && ! XConfig.GoogleAnalyticsTrackingID.equals("")
                && appContext != null;
    }
	
    public Tracker appTracker() {
    	return tracker(XPTypes.GATarget.APP);
    }

    private final Map<XPTypes.GATarget, Tracker> 
		trackerMap = new HashMap<XPTypes.GATarget, Tracker>();

    /**
     * Synchronized so that concurrent first calls build at most one tracker per target. Only APP
     * is built; any other target stores null, and because containsKey is then true, later calls
     * return that null without rebuilding.
     */
    public synchronized Tracker tracker(XPTypes.GATarget trackerId) {
    	
        if (!trackerMap.containsKey(trackerId)) {

            Tracker t = null;

            switch (trackerId) {
                case APP:
                	t = GoogleAnalytics.getInstance(appContext)
                            .newTracker(R.xml.google_analytics_app_tracker);
                	// Replaces the tracking id from the XML configuration with the one in XConfig.
                	t.set("&tid", XConfig.GoogleAnalyticsTrackingID);
                	t.enableAdvertisingIdCollection(true);
                	
                	break;
                default:
                    break;
            }
            trackerMap.put(trackerId, t);
        }
        return trackerMap.get(trackerId);
    }

		

}
