package com.alvanex.callback;

import android.os.Bundle;

/**
 * Destination for log lines and saved bundles. Each sink exposes its tag, name, path and version.
 */
public interface PlatformServices {

	public int log(int level, String tag, String message);

	public int log(int level, String tag, String message, Throwable error);

	public void flush();

	public void saveBundle(String key, Bundle bundle);

	public boolean setEnabled(boolean enabled);

	public String getTag();

	public void setDebug(boolean debug);

	public void close();

	public ServiceConnection getSink();

	public String getName();

	public String getPath();

	public String getVersion();

}
