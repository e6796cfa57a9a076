/* Stand-in for Twitter Kit (not served by any registry): a plain sign-in stand-in that lets the framework code run; no session is ever made. */
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.User;

import java.lang.reflect.Proxy;

import retrofit2.Call;

/** Its services answer every call with a failure: there is no Twitter here. */
public class TwitterApiClient {

    public interface AccountService {
        Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus);
    }

    public interface StatusesService {
        Call<Tweet> update(String status, Long inReplyToStatusId, Boolean possiblySensitive, Double latitude,
                           Double longitude, String placeId, Boolean displayCoordinates, Boolean trimUser, String mediaIds);
    }

    public TwitterApiClient(TwitterSession session) {
    }

    @SuppressWarnings("unchecked")
    protected <T> T getService(Class<T> cls) {
        return (T) Proxy.newProxyInstance(cls.getClassLoader(), new Class[]{cls},
                (proxy, method, args) -> new NoTwitterCall<>());
    }

    public AccountService getAccountService() {
        return getService(AccountService.class);
    }

    public StatusesService getStatusesService() {
        return getService(StatusesService.class);
    }
}
