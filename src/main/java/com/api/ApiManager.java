/*
 * Holds process-wide API state in static fields: the platform services, the auth controller that
 * carries out requests, and the normalized base and auth URLs. initialize or install must run
 * before requests; until then sendRequest fails each callback with a TException, and the language
 * and logging helpers return an empty string or 0. applyPinning hands an optional trust store and
 * a list of pinned public-key hashes to ThriftClientProvider.
 */
package com.api;

import android.os.Bundle;
import android.util.Log;

import com.quanerio.ApiAuthController;
import com.quanerio.ThriftClientProvider;
import com.alvanex.callback.PlatformServices;
import com.alvanex.callback.ResultCallback;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransportException;

public class ApiManager {

	private static PlatformServices platform;
	private static ApiAuthController handler;

	/**
	 * Set only by install, after trailing slashes are stripped and an http: scheme is rejected.
	 */
	public static String baseUrl;
	public static String authUrl;

	private static String cachedBaseUrl;
	private static String cachedAuthUrl;

	static public String getLanguage() {
		return platform != null ? platform.getLanguage() : "";
	}

	static public void initPinning() {
		applyPinning(false);
	}

	/**
	 * Initialize the API handler for the specified platform
	 */
	synchronized static public void initialize(PlatformServices inPlatform) {
		install(new ApiAuthController(inPlatform), inPlatform);
	}

	/**
	 * Set the session access token
	 */
	static public void setSession(String accessToken) {
		if(handler != null) {
			handler.setToken(accessToken);
		}
	}

	/**
	 * Both URLs are normalized before any field is assigned, so an http: URL throws and leaves the
	 * previous platform, URLs and handler in place. The old handler's destroy is called before the
	 * new handler replaces it.
	 */
	synchronized static public void install(ApiAuthController inHandler, PlatformServices inPlatform) {
		String newBaseUrl = normalizeBaseUrl(inPlatform.getBaseUrl());
		String newAuthUrl = normalizeBaseUrl(inPlatform.getAuthUrl());
		platform = inPlatform;
		baseUrl = newBaseUrl;
		authUrl = newAuthUrl;

		cachedBaseUrl = null;
		cachedAuthUrl = null;

		if(handler != null) {
			handler.destroy();
		}
		handler = inHandler;
	}

	/**
	 * The cause may be a timeout, unknown host, SSL, EOF or transport exception, or the throwable
	 * itself may be a TTransportException or a TException whose message is No Connection Allowed
	 * in any case; null gives false.
	 */
	static public boolean isNetworkError(Throwable tException) {
		if(tException != null) {
			Throwable cause = tException.getCause();
			return (cause instanceof ConnectTimeoutException || cause instanceof UnknownHostException ||
					cause instanceof SSLException || cause instanceof EOFException ||
					tException instanceof TTransportException || cause instanceof TTransportException ||
					cause instanceof SocketTimeoutException ||
					(tException instanceof TException && "No Connection Allowed".equalsIgnoreCase(tException.getMessage())));
		}
		return false;
	}

	static String normalizeBaseUrl(String inUrl) {
		String url = inUrl;

		// The check runs on a lower-cased copy, so HTTP: and Http: are rejected too.
		if(url.toLowerCase(Locale.ROOT).startsWith("http:")) {
			throw new RuntimeException("Please use HTTPS URLs for all API comms");
		}

		while(url.length() > 0 && url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	/**
	 * Settings (system properties) for another server than the built-in one, such as a stand-in on
	 * this machine: its SPKI pins (comma-separated), and a PKCS12 trust store file and its password.
	 */
	public static final String PINS_SETTING = "com.drarorio.api.pins";
	public static final String TRUST_STORE_SETTING = "com.drarorio.api.truststore";

	static public void applyPinning(boolean inForceCorruption) {
		log(Log.WARN, "ApiManager", "Using SSL public-key pinning");
		// The trust store is applied before the pins, and the password property defaults to an
		// empty string.
		applyTrustStore(System.getProperty(TRUST_STORE_SETTING), System.getProperty(TRUST_STORE_SETTING + ".password", ""));
		String pinSetting = System.getProperty(PINS_SETTING);

		// The list of allowed public-key hashes
		List<String> dynamicKeys = pinSetting != null ? Arrays.asList(pinSetting.split(",")) : Arrays.asList(
			"An6BtQa70hWERtBJc82RkSbUajQhnzdTlbX0HIBGRIU=",
			"fnr4wEChkp6Q0XPV1i3k878p1eZOjOEW6AXY1nevUQA=",
			"A+t8TS+1vzWTsr8eGdByaG/vJxQhsjQ/58NPl1nOoLc=",
			"OuPYdFiDGbAYmpQLf5a9IEj6lHU9I6mIWq2lagZztmg=",
			"cB42u3L8Edvpim3kvvf/GvktVijoAEpPp4XzjCb7Ukg=");

		if(inForceCorruption) {
			log(Log.INFO, "ApiManager", "Corrupting SSL pinning keys");
			// Replace the first character of each key so it no longer matches
			for (int hashIndex = 0; hashIndex < dynamicKeys.size(); hashIndex++) {
				String hash = dynamicKeys.get(hashIndex);
				StringBuilder builder = new StringBuilder(hash);
				// Switching to y when the first character is already x makes sure every key
				// changes, e.g. xAB becomes yAB and AB1 becomes xB1.
				builder.setCharAt(0, builder.charAt(0) == 'x' ? 'y' : 'x');
				dynamicKeys.set(hashIndex, builder.toString());
			}
		}

		ThriftClientProvider.setPinnedKeys(dynamicKeys);
	}

	/** Without a trust store setting, the platform's trusted certificates apply. */
	private static void applyTrustStore(String path, String password) {
		try {
			KeyStore store = null;
			if (path != null) {
				store = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream(path)) {
					store.load(in, password.toCharArray());
				}
			}
			// Reached with a null store when no path is set; when loading fails, the exception
			// skips this call, so any store set earlier stays.
			ThriftClientProvider.setTrustStore(store);
		} catch (IOException | GeneralSecurityException error) {
			log(Log.ERROR, "ApiManager", "Trust store " + path + " not loaded", error);
		}
	}

	/**
	 * Submit a request through the API handler
	 */
	static public void sendRequest(ResultCallback<?> tCallback, boolean inAuthRequired) {
		try {
			// A missing handler becomes a TException, so it reaches the callback by the same
			// failure path as a submission error.
			if(handler == null) {
				throw new TException("API handling not initialised");
			}
			handler.submitTransaction(tCallback, inAuthRequired);
		}
		catch(TException tException) {
			if(tCallback != null) {
				try {
					// Exceptions thrown by the callback's own onFailure are logged and are not
					// passed to the caller.
					tCallback.onFailure(tException);
				}
				catch(Exception tProblem) {
					log(Log.ERROR, "ApiManager", "Exception thrown from onError", tProblem);
				}
			}
			else {
				log(Log.ERROR, "ApiManager", tException.getMessage());
			}
		}
	}

	static public void sendRequest(ResultCallback<?> tCallback) {
		sendRequest(tCallback, true);
	}

	/**
	 * Only clears the handler's token, and does nothing before a handler is installed.
	 */
	public static void cancelRequests() {
		if(handler != null) {
			handler.clearToken();
		}
	}

	public static int log(int inLevel, String inModule, String inMessage) {
		return platform != null ? platform.log(inLevel, inModule, inMessage) : 0;
	}

	public static int log(int inLevel, String inModule, String inMessage, Throwable inException) {
		return platform != null ? platform.log(inLevel, inModule, inMessage, inException) : 0;
	}

	public static void logDiagnostic(DiagnosticCode inDiagnostic) {
		logDiagnostic(inDiagnostic, null);
	}

	public static void logDiagnostic(DiagnosticCode inDiagnostic, Bundle inParams) {
		if(platform != null) {
			// The diagnostic's DIAG_-prefixed name becomes the tag, and the params may be null.
			platform.saveBundle(inDiagnostic.getName(), inParams);
		}
	}

	public static int checkStatus(String inUrl, String inEmbed) {
		return 0;
	}

	public static String getBaseUrl() {
		return baseUrl != null ? baseUrl : "";
	}
}
