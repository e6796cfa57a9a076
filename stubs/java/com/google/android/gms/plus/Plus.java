/* Stand-in for Google+ of Play services (shut down; no served version): a plain stand-in that
   lets the framework's G+ code run; the API is registered under its name, and its client is
   connected to nothing and does nothing. */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;

public final class Plus {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Plus.API", Places.unconnectedClients("Plus.API"),
            new Api.ClientKey<>());

    public static final Account AccountApi = new Account();

    public static final class Account {
        public void clearDefaultAccount(GoogleApiClient client) {
        }

        public void revokeAccessAndDisconnect(GoogleApiClient client) {
        }
    }
}
