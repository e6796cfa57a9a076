package com.drarorio.testing;

import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.alvanex.callback.Callback;
import com.alvanex.callback.PlatformServices;
import com.alvanex.callback.ServiceConnection;
import com.api.ApiEndpoint;
import com.api.ApiManager;
import com.auth.AuthenticationTransaction;
import com.drarorio.api.v3.definition.data.SDKCredentials;
import com.drarorio.client.CoreServiceClient;
import com.e0.RsaEncryptor;
import com.galnezo.service.SdkUtils;
import com.quanerio.ApiAuthController;
import com.sdk.settings.SdkPreferences;

import java.util.Collections;
import java.util.concurrent.CompletableFuture;

import org.apache.thrift.TException;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import org.xbill.DNS.Lookup;
import org.xbill.DNS.ResolverConfig;

import stubs.sdk.DnsStandIn;
import stubs.sdk.SdkStandInServer;
import stubs.sdk.SdkStore;

/**
 * SDK wire tests: the SDK's server stand-in on 127.0.0.1, one account on it, and the SDK's settings
 * pointing at it (the API key, URL and credentials kept by SdkPreferences, as startup and login keep
 * them; the stand-in's trust store, pin and log key), and the DNS that finds a key's URL pointed at a
 * stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkServerTestBase {

    protected static final String API_KEY = "test-api-key";
    protected static final String USER = "driver@example.org";
    protected static final String PASSWORD = "secret";

    protected static SdkStandInServer server;
    protected static DnsStandIn dns;
    protected SdkStore.Account account;

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
        if (dns != null) {
            dns.stop();
            dns = null;
        }
    }

    /** Started in the first test, once Robolectric has set up its security providers. */
    @Before
    public void pointSdkAtServer() throws Exception {
        if (server == null) {
            server = SdkStandInServer.start();
        }
        account = server.store().account(API_KEY) != null ? server.store().account(API_KEY)
                : server.store().addAccount(API_KEY, USER, PASSWORD, null);
        // The secure store is static: one opened by an earlier test (its files and per-thread
        // ciphers) is dropped, so this test's application opens its own.
        com.melrefen.SecureStore.store = null;
        // So is the persistent cache: an earlier test's SDK thread may still hold it, in a preferences write
        // whose disk work the test's end dropped, for good; this test's SDK opens its own.
        ReflectionHelpers.setStaticField(com.melrefen.PersistentCacheManager.class, "instance", null);
        SdkPreferences preferences = new SdkPreferences(RuntimeEnvironment.getApplication());
        preferences.setApiKey(API_KEY, server.url());
        preferences.setUserIdentifier(USER);
        preferences.setUserPassword(PASSWORD);
        System.setProperty(ApiManager.TRUST_STORE_SETTING, server.trustStore().getPath());
        System.setProperty(ApiManager.TRUST_STORE_SETTING + ".password", SdkStandInServer.TRUST_STORE_PASSWORD);
        System.setProperty(ApiManager.PINS_SETTING, server.pin());
        ApiManager.initPinning();
        System.setProperty(RsaEncryptor.PUBLIC_KEY_SETTING, server.logPublicKey());
        if (dns == null) {
            dns = new DnsStandIn();
        }
        System.setProperty("dns.server", dns.address());
        System.setProperty(SdkUtils.FALLBACK_DNS_SETTING, "");
        ResolverConfig.refresh();
        Lookup.refreshDefault();
    }

    /** The API URL that the SDK reads for its key (key_url_&lt;apiKey&gt;), as the service start does. */
    protected static String storedUrl() {
        try {
            return new SdkPreferences(RuntimeEnvironment.getApplication()).getApiUrl(API_KEY);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** ApiManager installed as the core installs it: its auth controller and the platform, for this URL and password. */
    protected static void installApi(String url, String password) {
        Platform platform = new Platform(url, password);
        ApiManager.install(new ApiAuthController(platform), platform);
    }

    /** A callback that completes the future with the answer or the error. */
    protected static <T> Callback<T> into(CompletableFuture<T> result) {
        return new Callback<T>() {
            @Override public void onSuccess(T response) { result.complete(response); }
            @Override public void onFailure(Throwable throwable) { result.completeExceptionally(throwable); }
        };
    }

    /**
     * What the core's ApiPlatform is to ApiManager: the base URL read from the SDK's settings and an
     * auth provider that signs in with SDK credentials through AuthenticationTransaction, as
     * SdkAuthProvider does. ApiPlatform and SdkAuthProvider are in the build, but they work on a
     * running TelematicsCore, whose host service (FloService) still waits outside.
     */
    private static class Platform implements PlatformServices, ServiceConnection {
        private final String url;
        private final String password;

        public Platform(String url, String password) {
            this.url = url;
            this.password = password;
        }

        @Override public String request(CoreServiceClient client) throws TException {
            AuthenticationTransaction auth = new AuthenticationTransaction(new SDKCredentials(API_KEY, USER, password), null);
            return auth.execute(null, Collections.singletonMap(ApiEndpoint.CORE_API, client));
        }
        @Override public boolean isConnected() { return true; }
        @Override public void disconnect() { }
        @Override public int log(int level, String tag, String message) { return 0; }
        @Override public int log(int level, String tag, String message, Throwable error) { return 0; }
        @Override public void flush() { }
        @Override public void saveBundle(String key, Bundle bundle) { }
        @Override public boolean isUploadAllowed(boolean enabled) { return true; }
        @Override public String getBaseUrl() { return url; }
        @Override public void setDebug(boolean debug) { }
        @Override public void close() { }
        @Override public ServiceConnection getSink() { return this; }
        @Override public String getAuthUrl() { return url; }
        @Override public String getLanguage() { return "en"; }
        @Override public String getUserAgent() { return "A/TEST/com.belvara.otocare/SDK"; }
    }
}
