package com.vallalio;

import com.api.ApiEndpoint;
import com.vallarex.ApiCacheItem;

import java.io.Serializable;

/**
 * A transaction which passes success or failure objects through to the callback of
 * the handed in cache item.
 *
 * @param <T> the type of the result
 */
public abstract class ObserverTransaction<T extends Serializable> extends BaseTransaction<T> {

	/**
	 * This may be null, in which case results and errors are dropped and the service name is
	 * "Unknown".
	 */
	private final ApiCacheItem<T> callback;

	public ObserverTransaction(ApiCacheItem<T> callback, ApiEndpoint key, String tag) {
		super(key, tag);
		this.callback = callback;
	}

	@Override
	public String getServiceName() {
		return (callback != null) ? callback.getClass().getSimpleName() : "Unknown";
	}

	@Override
	public final void onSuccess(T result) {
		// Both the item and its callback may be null. The item itself is passed back as the first
		// argument.
		if (callback != null && callback.getCallback() != null) {
			callback.getCallback().onSuccess(callback, result);
		}
	}

	@Override
	public final void onFailure(Throwable throwable) {
		if (callback != null && callback.getCallback() != null) {
			callback.getCallback().onFailure(callback, throwable);
		}
	}

}
