/*
 * Merges fetched attribution data into a shared parameter map, stores that map as JSON under
 * "deeplinkAttribution" while the context is alive, then hands it to AppsFlyerLibCore.access$8100.
 * On error, it stores the unchanged map and forwards the message to the registered attribution
 * listener.
 */
package com.appsflyer;

import android.content.Context;

import com.appsflyer.internal.AttributionFetcher;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLibCore$9 implements AttributionFetcher.Listener {
    private Map params;
    /**
     * Held weakly so the context can be collected, after which storing is skipped.
     */
    private WeakReference contextRef;

    AppsFlyerLibCore$9(Map map, WeakReference reference)
    {
        params = map;
        contextRef = reference;
    }

    @Override
    public final void onAttributionDataReceived(Map<String, String> data)
    {
        for (String key : data.keySet())
        {
            // Fetched values overwrite same-named keys, and the passed-in map is changed in place.
            params.put(key, data.get(key));
        }
        sendDeepLinkAttribution(params);
        AppsFlyerLibCore.access$8100(params);
    }

    @Override
    public final void onAttributionError(String msg)
    {
        // With no listener registered, the error is dropped and nothing is stored.
        if (AppsFlyerLibCore.attributionListener != null)
        {
            sendDeepLinkAttribution(params);
            AFLogger.afDebugLog("Calling onAttributionFailure with:\n".concat(String.valueOf(msg)));
            AppsFlyerLibCore.attributionListener.onAttributionFailure(msg);
        }
    }

    // Stores the attribution data as JSON under "deeplinkAttribution" while the context is still alive
    private void sendDeepLinkAttribution(Map<String, String> attributionData)
    {
        if (contextRef.get() != null)
        {
            String json = new JSONObject(attributionData).toString();
            AppsFlyerLibCore.access$9000((Context)contextRef.get(), "deeplinkAttribution", json);
        }
    }
}
