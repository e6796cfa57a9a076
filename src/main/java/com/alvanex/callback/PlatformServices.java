package com.alvanex.callback;

import android.os.Bundle;

/**
 * What ApiManager takes from its platform: a destination for log lines and saved bundles, and the
 * base URL, auth URL, language and user agent.
 */
public interface PlatformServices {

	public int log(int level, String tag, String message);

	public int log(int level, String tag, String message, Throwable error);

	public void flush();

	public void saveBundle(String key, Bundle bundle);

	public boolean isUploadAllowed(boolean enabled);

	public String getBaseUrl();

	public void setDebug(boolean debug);

	public void close();

	public ServiceConnection getSink();

	public String getAuthUrl();

	public String getLanguage();

	public String getUserAgent();

}
