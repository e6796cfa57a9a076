/* Stand-in for Twitter Kit (not served by any registry): a plain sign-in stand-in that lets the framework code run. */
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.User;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;

/**
 * The account service answers verifyCredentials with the account of the session, as it signed in;
 * the cursored list friends/list.json answers from whom each account follows here
 * ({@link #FOLLOWING}); every other call fails: there is no Twitter here (no posts).
 */
public class TwitterApiClient {

    /** What this stand-in holds: the accounts that each account (by id) follows. */
    public static final Map<Long, List<User>> FOLLOWING = new ConcurrentHashMap<>();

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
        return (T) Proxy.newProxyInstance(cls.getClassLoader(), new Class[]{cls}, (proxy, method, args) -> {
            retrofit2.http.GET get = method.getAnnotation(retrofit2.http.GET.class);
            Map<String, Object> query = new HashMap<>();
            Annotation[][] annotations = method.getParameterAnnotations();
            for (int i = 0; i < annotations.length; i++)
                for (Annotation a : annotations[i])
                    if (a instanceof retrofit2.http.Query) query.put(((retrofit2.http.Query) a).value(), args[i]);
            JsonObject page = get == null ? null : page(get.value(), query);
            return new StandInCall<>(page == null ? null
                    : new Gson().fromJson(page, ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0]));
        });
    }

    /** One page of a cursored list of users ("count" from "cursor", -1 the first), as Twitter's API gives it. */
    private static JsonObject page(String path, Map<String, Object> query) {
        if (!path.endsWith("/friends/list.json")) return null;
        List<User> users = FOLLOWING.getOrDefault((Long) query.get("user_id"), new ArrayList<>());
        int from = Math.max(0, (int) (long) (Long) query.get("cursor")), to = Math.min(users.size(), from + (Integer) query.get("count"));
        JsonObject page = new JsonObject();
        page.add("users", new Gson().toJsonTree(users.subList(from, to)));
        page.addProperty("next_cursor", to < users.size() ? to : 0);
        page.addProperty("previous_cursor", from);
        return page;
    }

    public AccountService getAccountService() {
        return (includeEntities, skipStatus) -> new StandInCall<>(session == null ? null : session.user());
    }

    public StatusesService getStatusesService() {
        return getService(StatusesService.class);
    }
}
