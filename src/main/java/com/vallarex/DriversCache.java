/*
 * Cache entry for driver data, kept for one day under the fixed key "self_driver" and not split by
 * locale. createRequest builds a transaction against the drivers endpoint, and the Drivers result
 * goes through the shared serialize and deserialize helpers for storage.
 */
package com.vallarex;

import com.api.ApiEndpoint;
import com.alvanex.callback.ResultCallback;
import com.drarorio.api.v3.definition.data.Drivers;
import com.drarorio.api.v3.definition.data.DriversRequest;
import com.drarorio.api.v3.definition.data.DriversResponse;
import com.drarorio.client.DriversServiceClient;
import com.drarorio.client.ThriftServiceClient;
import com.vallalio.ObserverTransaction;

import org.apache.thrift.TException;

public class DriversCache extends ApiCacheItem<Drivers> {

	@Override
	public long getTtl() {
		return ONE_DAY_MILLIS;
	}

	@Override
	public Drivers fromBytes(byte[] bytes) {
        return deserialize(new Drivers(), bytes);
	}

	@Override
	public ResultCallback<Drivers> createRequest(final Object param) {
		return new ObserverTransaction<Drivers>(this, ApiEndpoint.DRIVERS_API, "getDrivers") {
			@Override
			protected Drivers doExecute(String publicKey, ThriftServiceClient client2) throws TException {
                // The cast expects the transaction to supply a drivers client; any other client
                // type throws ClassCastException.
                DriversServiceClient client = (DriversServiceClient) client2;

				DriversRequest request = new DriversRequest();

				// The request goes out with no fields set, only the public key beside it.
				DriversResponse response = client.getDrivers(publicKey, request);
				// A null response, or one without drivers set, yields null rather than an
				// exception.
				if (response != null && response.isSetDrivers()) {
					return response.getDrivers();
				} else {
					return null;
				}
			}
		};
	}

	@Override
	public byte[] toBytes(Drivers obj) {
        return serialize(obj);
	}

	@Override
	public String getKey() {
		return "self_driver";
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
