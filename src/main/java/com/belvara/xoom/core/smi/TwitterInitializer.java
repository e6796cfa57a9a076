/*
 * Registers the Twitter kit with Fabric using XConfig's key and secret, and stores 140, the
 * request code TwitterCore.onActivityResult checks, in XConfig.
 */
package com.belvara.xoom.core.smi;

import android.app.Application;

import com.belvara.xoom.XConfig;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

public class TwitterInitializer {
	public TwitterInitializer(Application app)
	{
	    TwitterAuthConfig authConfig =  new TwitterAuthConfig(XConfig.TWITTER_KEY, XConfig.TWITTER_SECRET);
		Fabric.with(app, new Twitter(authConfig));
		XConfig.RequestCode_Twitter = 140;
	}
}
