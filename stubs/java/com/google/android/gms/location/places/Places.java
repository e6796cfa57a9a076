/* Stand-in for the old Places API of Play services (not served any more): a Google service, not rebuilt; called members only.
   GeoDataApi asks the Places web API (https://maps.googleapis.com/) for what the code asks. */
package com.google.android.gms.location.places;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Set;

public class Places {

    /**
     * Builds the clients of a Play services API that is not here (also Plus.API's): they never
     * connect and do nothing; a String answer is the API's name.
     */
    public static Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions> unconnectedClients(String name) {
        return clients(name, false);
    }

    /**
     * Clients that do nothing; those that connect are connected as soon as asked (with no Play
     * services app to bind), the others never are.
     */
    private static Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions> clients(String name, boolean connects) {
        return new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
            @Override
            public Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                          GoogleApiClient.ConnectionCallbacks connected, GoogleApiClient.OnConnectionFailedListener failed) {
                boolean[] isConnected = {false};
                return (Api.Client) Proxy.newProxyInstance(Api.Client.class.getClassLoader(), new Class[] {Api.Client.class},
                        (client, method, args) -> {
                            Class<?> type = method.getReturnType();
                            if (method.getName().equals("equals")) return client == args[0];
                            if (method.getName().equals("hashCode")) return System.identityHashCode(client);
                            if (connects && method.getName().equals("connect")) {
                                isConnected[0] = true;
                                new Handler(looper).post(() -> {
                                    ((BaseGmsClient.ConnectionProgressReportCallbacks) args[0]).onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                                    connected.onConnected(null);
                                });
                            }
                            if (method.getName().equals("disconnect")) isConnected[0] = false;
                            if (method.getName().equals("isConnected")) return isConnected[0];
                            if (type == boolean.class) return false;
                            if (type == int.class) return 0;
                            if (type == Set.class) return Collections.emptySet();
                            if (type == Feature[].class) return new Feature[0];
                            return type == String.class ? name : null;
                        });
            }
        };
    }

    /** The API to add to a GoogleApiClient; its client connects at once, and GeoDataApi asks the web API. */
    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = new Api<>("Places.GEO_DATA_API",
            clients("Places.GEO_DATA_API", true), new Api.ClientKey<>());

    public static final GeoDataApi GeoDataApi = new GeoDataApi();
}
