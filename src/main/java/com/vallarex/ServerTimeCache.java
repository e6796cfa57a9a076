/*
 * Caches the offset between server time and this device's wall clock, with a one-hour TTL, rather
 * than the server time itself. The time endpoint's reply becomes serverTime minus local wall-clock
 * millis, stored as an 8-byte long and read back the same way.
 */
package com.vallarex;

import android.util.Log;

import com.api.ApiEndpoint;
import com.api.ApiManager;
import com.alvanex.callback.ResultCallback;
import com.drarorio.api.v3.definition.data.CurrentTimeResponse;
import com.drarorio.client.ThriftServiceClient;
import com.drarorio.client.TimeServiceClient;
import com.zenbevex.Clocks;
import com.vallalio.ObserverTransaction;

import java.nio.ByteBuffer;

import org.apache.thrift.TException;

public class ServerTimeCache extends ApiCacheItem<Long> {

	@Override
	public long getTtl() {
		return ONE_HOUR_MILLIS;
	}

	@Override
	public Long fromBytes(byte[] bytes) {
		// Any length other than 8, including an empty array, reads as an offset of 0.
		if (bytes.length == 8) {
			// ByteBuffer defaults to big-endian, matching the order toBytes writes.
			return ByteBuffer.wrap(bytes).getLong();
		}
		return 0L;
	}

	@Override
	protected ResultCallback<Long> createRequest(final Object param) {
		return new ObserverTransaction<Long>(this, ApiEndpoint.TIME_API, "getCurrentTime") {
			@Override
			protected Long doExecute(String publicKey, ThriftServiceClient client2) throws TException {
                TimeServiceClient client = (TimeServiceClient) client2;
                
				CurrentTimeResponse res = client.getCurrentTime(publicKey);
				if (res != null) {
					long serverTime = res.getCurrentTime();
					// Example: server 1000500 and local clock 1000000 give an offset of 500;
					// positive means the server is ahead.
					long localTime = toLocalTime(serverTime);
					ApiManager.log(Log.VERBOSE, "ServerTime", "SERVER: " + serverTime + " DIFF: " + localTime);
					return localTime;
				} else {
					// A null reply is raised as a TException instead of caching a value.
					throw new TException("Null CurrentTimeResponse");
				}
			}
		};
	}

	@Override
	public byte[] toBytes(Long obj) {
		// Long.SIZE / Byte.SIZE is 64 / 8 = 8 bytes, the length fromBytes checks for.
		ByteBuffer buffer = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);
		buffer.putLong(obj.longValue());
		return buffer.array();
	}

	private long toLocalTime(long serverTimeMillis) {
		// A server time of 0 maps to offset 0 instead of a large negative value.
		if (serverTimeMillis == 0) {
			return 0;
		}
		return serverTimeMillis - Clocks.wallClockMillis();
	}

	@Override
	public String getKey() {
		return "ServerTime";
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
