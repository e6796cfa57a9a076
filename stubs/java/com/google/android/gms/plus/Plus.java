/* Stand-in for Google+ of Play services (shut down; no served version): a plain stand-in that
   lets the framework's G+ code run; the API is registered under its name, and its client is
   connected to nothing and does nothing. */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Set;

public final class Plus {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Plus.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
                @Override
                public Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                              GoogleApiClient.ConnectionCallbacks connected, GoogleApiClient.OnConnectionFailedListener failed) {
                    return (Api.Client) Proxy.newProxyInstance(Api.Client.class.getClassLoader(), new Class[] {Api.Client.class},
                            (client, method, args) -> {
                                Class<?> type = method.getReturnType();
                                if (method.getName().equals("equals")) return client == args[0];
                                if (method.getName().equals("hashCode")) return System.identityHashCode(client);
                                if (type == boolean.class) return false;
                                if (type == int.class) return 0;
                                if (type == Set.class) return Collections.emptySet();
                                if (type == Feature[].class) return new Feature[0];
                                return type == String.class ? "Plus.API" : null;
                            });
                }
            }, new Api.ClientKey<>());

    public static final Account AccountApi = new Account();

    public static final class Account {
        public void clearDefaultAccount(GoogleApiClient client) {
        }

        public void revokeAccessAndDisconnect(GoogleApiClient client) {
        }
    }
}
