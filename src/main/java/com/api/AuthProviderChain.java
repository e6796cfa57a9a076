/*
 * Keeps an ordered list of ServiceConnection auth providers and makes the first connected one
 * active.
 */
package com.api;

import com.core.CoreAuthenticationProvider;
import com.alvanex.callback.ServiceConnection;
import com.symeria.DiagnosticLogger;
import com.sdk.settings.SdkAuthProvider;

import java.util.ArrayList;
import java.util.List;

public class AuthProviderChain {

	private List<ServiceConnection> providers; 
	private ServiceConnection activeProvider;

	/**
	 * Unless the first provider is an SdkAuthProvider, a CoreAuthenticationProvider is appended to
	 * the end of the given list, or to a new list when null is passed, so index 0 exists
	 * afterwards. The active provider starts as the first entry and moves to the first connected
	 * one.
	 */
	public AuthProviderChain(List<ServiceConnection> providers) {
        if (providers != null && providers.size() > 0 && providers.get(0) instanceof SdkAuthProvider) {
            DiagnosticLogger.warn("CoreApi", "Refusing to add CoreAuthenticationProvider - SdkAuthenticationProvider replaces it");
        }
        else {
            if (providers == null) {
                providers = new ArrayList<ServiceConnection>();
            }
            providers.add(new CoreAuthenticationProvider());
        }

        activeProvider = providers.get(0);

        //Get the first available auth provider
        for (ServiceConnection provider : providers) {
            if (provider.isConnected()) {
                activeProvider = provider;
                break;
            }
        }

        this.providers = providers;
	}

	//Get the first available auth provider, keeping the current one if none is available
	public boolean selectActiveProvider() {
    	for (ServiceConnection provider : this.providers) {
			if (provider.isConnected()) {
				this.activeProvider = provider;
				return true;
			}
		}

    	return false;
	}

	public ServiceConnection getActiveProvider() {
		return this.activeProvider;
	}
}
