/* Stand-in for Twitter Kit (not served by any registry): a plain sign-in stand-in that lets the framework code run. */
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.User;

import java.lang.reflect.Proxy;

import retrofit2.Call;

/**
 * The account service answers verifyCredentials with the account of the session, as it signed in;
 * every other call fails: there is no Twitter here (no followers, no posts).
 */
public class TwitterApiClient {

    public interface AccountService {
        Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus);
    }

    public interface StatusesService {
        Call<Tweet> update(String status, Long inReplyToStatusId, Boolean possiblySensitive, Double latitude,
                           Double longitude, String placeId, Boolean displayCoordinates, Boolean trimUser, String mediaIds);
    }

    private final TwitterSession session;

    public TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    @SuppressWarnings("unchecked")
    protected <T> T getService(Class<T> cls) {
        return (T) Proxy.newProxyInstance(cls.getClassLoader(), new Class[]{cls},
                (proxy, method, args) -> new StandInCall<>(null));
    }

    public AccountService getAccountService() {
        return (includeEntities, skipStatus) -> new StandInCall<>(session == null ? null : session.user());
    }

    public StatusesService getStatusesService() {
        return getService(StatusesService.class);
    }
}
