/*
 * Cache entry for a user record, kept one day under a fixed key and independent of locale. Its
 * transaction calls getUser on the users endpoint with the public key and returns the reply as is,
 * null included; the record is stored through the shared serialize and deserialize helpers.
 */
package com.vallarex;

import com.api.ApiEndpoint;
import com.alvanex.callback.ResultCallback;
import com.drarorio.api.v3.definition.services.User;
import com.drarorio.client.ThriftServiceClient;
import com.drarorio.client.UsersServiceClient;
import com.vallalio.ObserverTransaction;

import org.apache.thrift.TException;

public class UserCache extends ApiCacheItem<User> {

    @Override
    public long getTtl() {
        return ONE_DAY_MILLIS;
    }

    @Override
    public User fromBytes(byte[] bytes) {
        return deserialize(new User(), bytes);
    }

    @Override
    public ResultCallback<User> createRequest(final Object param) {
        return new ObserverTransaction<User>(this, ApiEndpoint.USERS_API, "getUser") {
            @Override
            protected User doExecute(String publicKey, ThriftServiceClient client2) throws TException {
                // The cast expects a users client from the transaction; another type throws
                // ClassCastException.
                UsersServiceClient client = (UsersServiceClient) client2;
                
                return client.getUser(publicKey);
            }
        };
    }

    @Override
    public byte[] toBytes(User obj) {
        return serialize(obj);
    }

    @Override
    public String getKey() {
        return "UserCache";
    }

    @Override
    public boolean isLarge() {
        return false;
    }

    @Override
    public boolean isLocaleDependent() {
        return false;
    }
}
