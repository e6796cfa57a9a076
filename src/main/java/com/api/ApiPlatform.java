/*
 * Adapts a TelematicsCore to PlatformServices, which ApiManager installs and calls for URLs,
 * language, logging and diagnostics. The URLs come from the core's version and settings keys.
 * Logging goes to DiagnosticLogger, and bundles go to Analytics as events. The user agent is built
 * once, in the constructor.
 */
package com.api;

import android.os.Bundle;

import com.common.AndroidUtils;
import com.torvelia.ComponentInitializer;
import com.di2.CoreDiKt;
import com.jalvitra.Analytics;
import com.alvanex.callback.PlatformServices;
import com.alvanex.callback.ServiceConnection;
import com.symeria.DiagnosticLogger;
import com.drarorio.core.TelematicsCore;

import java.security.InvalidParameterException;
import java.util.Locale;

/**
 * Adapts the core to PlatformServices.
 */
public class ApiPlatform implements PlatformServices {
	
	private final String userAgent;
	private final TelematicsCore core;
	private ComponentInitializer sessionManager;

	/**
	 * The null check comes after the assignment, so a null core throws InvalidParameterException
	 * before the core is used anywhere.
	 */
	public ApiPlatform(TelematicsCore core) {
		this.core = core;
		
		if (core == null) {
			throw new InvalidParameterException("Null core");
		}
		
		String deviceInfo = core.getDeviceInfo();
		// In SDK mode the device info becomes SDK:<sdkVersion>|APP:<deviceInfo>, and the agent
		// then reads A/<configName>/<packageName>/<that>, formatted with Locale.ROOT.
		if (core.getHost().isSdkMode()) {
			deviceInfo = "SDK:" + core.getHost().getSdkVersion() + "|APP:" + deviceInfo;
		}
		
		this.userAgent = String.format(Locale.ROOT, "A/%s/%s/%s", core.getConfig().name(),
				core.getPackageName(), deviceInfo);
		this.sessionManager = CoreDiKt.getInstance(ComponentInitializer.class);
	}

	@Override
	public boolean isUploadAllowed(boolean isActive) {
		return AndroidUtils.isUploadAllowed(core, isActive);
	}

	/**
	 * ApiManager normalizes this version key as its base URL, so the key must not start with
	 * http:.
	 */
	@Override
	public String getBaseUrl() {
		return core.getVersionKey();
	}

	@Override
	public void close() {
		if (core != null && core.getHost() != null) {
			core.getHost().setClosed(true);
		}
	}

	/**
	 * Returns null when the core has no plugin registry.
	 */
	@Override
	public ServiceConnection getSink() {
		if (core != null && core.getPluginRegistry() != null) {
			return core.getPluginRegistry().getActiveProvider();
		}
		else {
			return null;
		}
	}

	@Override
	public String getAuthUrl() {
		return core.getSettingsKey();
	}

	@Override
	public String getLanguage() {
		return TelematicsCore.getSystemLanguage();
	}

	@Override
	public int log(int inLevel, String inModule, String inMessage) {
		return DiagnosticLogger.log(inLevel, inModule, inMessage);
	}

	@Override
	public void setDebug(boolean inDebug) {
		if (core != null && core.getPreferences() != null) {
			core.getPreferences().setDebugMode(inDebug);
		}
	}

	@Override
	public int log(int inLevel, String inModule, String inMessage, Throwable inException) {
		return DiagnosticLogger.log(inLevel, inModule, inMessage, inException);
	}

	@Override
	public void saveBundle(String inTag, Bundle inBundle) {
		Analytics.logEvent(inTag, inBundle);
	}

	@Override
	public void flush() {
		if(sessionManager != null) {
			sessionManager.initialize(core.getHost());
		}
	}

	@Override
	public String getUserAgent() {
		return this.userAgent;
	}
}
