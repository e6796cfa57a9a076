/*
 * Fetches a bearer token with a POST and caches the resulting headers until the expiry the server
 * reports. One shared instance serves all callers. The base headers come from
 * Util.getAuthGODigital and are sent with the token request. On success they become the cached
 * set, with Authorization added. Calls are synchronized and each returns a copy.
 */
package com.belvara.otocare.codes;

import com.belvara.otocare.models.api.gardaotodigital.GetTokenResponse;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.core.JsonInterface;
import com.belvara.xoom.core.WebServiceInterface;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

class GODigitalAuthenticationHeader {

    //region Singleton Instance
    private static GODigitalAuthenticationHeader INSTANCE;

    public static GODigitalAuthenticationHeader getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GODigitalAuthenticationHeader();
        }
        return INSTANCE;
    }

    private GODigitalAuthenticationHeader() {
    }
    //endregion

    private HashMap<String, String> mCachedHeaders = new HashMap<>();
    private long lastTimestamp;

    public synchronized HashMap<String, String> getAuthenticationHeader(WebServiceInterface.UserInterface webService, JsonInterface.UserInterface json) {
        Date date = new Date();
        long now = date.getTime();
        // lastTimestamp starts at 0, so the first call always fetches. After a success it holds
        // the wall-clock expiry, so the token is reused until that time passes.
        if (now > lastTimestamp) {
            mCachedHeaders.clear();

            // These headers authenticate the token request itself. On success the same map becomes
            // the cache.
            HashMap<String, String> _token = Util.getAuthGODigital();
            //region API Timestamp
            webService
                    .setURL(Constants.API_GOD_GET_TOKEN_URL)
                    .setHeader(_token)
                    .setHttp(XTypes.HTTP.POST)
                    .setType(XTypes.Service.Synchronous)
                    .setListener((body, progress) -> {
                        if (body == null || body.trim().isEmpty()) {
                            return;
                        }

                        GetTokenResponse response = json.deserialize(body, GetTokenResponse.class);
                        // A false status or a null response leaves the cache cleared and the
                        // expiry unchanged. The caller gets an empty map, and the next call tries
                        // again.
                        if (response != null && response.status) {
                            Calendar now1 = Calendar.getInstance();
                            now1.setTime(new Date());
                            // The expiry is the time of the response plus response.hours, so hours
                            // = 2 keeps the token for two hours.
                            now1.add(Calendar.HOUR_OF_DAY, response.hours);
                            lastTimestamp = now1.getTime().getTime();

                            // The cache now refers to the same map object that was sent as the
                            // request headers, and Authorization is added to it.
                            mCachedHeaders = _token;
                            mCachedHeaders.put("Authorization", "Bearer " + response.token);
                        }
                    }).execute();
            //endregion
        }

        // Each request gets its own copy: its worker reads it while the next call clears the cache.
        return new HashMap<>(mCachedHeaders);
    }
}
