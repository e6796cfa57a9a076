/*
 * Builds the signed headers for API calls and caches them for up to three minutes in one shared
 * instance. A refresh fetches the server's time with a GET request, signs a string built from that
 * time with HMAC-SHA256, and stores the consumer id, timestamp and signature headers, then adds
 * Content-Type. Calls are synchronized, so only one refresh runs at a time. Each caller gets its
 * own copy of the map.
 */
package com.belvara.otocare.codes;

import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.Base64;

import com.belvara.otocare.models.api.sync.SyncTime;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.core.JsonInterface;
import com.belvara.xoom.core.WebServiceInterface;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

class AuthenticationHeader {
    /**
     * Three minutes is 3 × 60,000 = 180,000 ms, measured on the elapsedRealtime clock, which
     * ignores changes to the wall clock.
     */
    private static final long MAXIMUM_AUTH_HEADER_AGE = 3 * DateUtils.MINUTE_IN_MILLIS;

    //region Singleton Instance
    private static AuthenticationHeader INSTANCE;

    public static AuthenticationHeader getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AuthenticationHeader();
        }
        return INSTANCE;
    }

    private AuthenticationHeader() {
    }
    //endregion

    private HashMap<String, String> mCachedHeaders = new HashMap<>();
    private long lastTimestamp;

    public synchronized HashMap<String, String> getAuthenticationHeader(WebServiceInterface.UserInterface webService, JsonInterface.UserInterface json) {
        // The headers are rebuilt when the cache is too old or has fewer than four entries. A full
        // set is three signed headers plus Content-Type, so a failed sync that leaves only
        // Content-Type (size 1) is retried on the next call rather than served for three minutes.
        if (SystemClock.elapsedRealtime() - lastTimestamp > MAXIMUM_AUTH_HEADER_AGE ||
                mCachedHeaders.size() < 4) {

            mCachedHeaders.clear();

            //region API Timestamp
            webService
                    .setURL(Constants.API_SYNC_TIME_URL)
                    .setHttp(XTypes.HTTP.GET)
                    .setType(XTypes.Service.Synchronous)
                    .setListener((body, progress) -> {
                        // An empty or missing body leaves the cache with no signed headers, which
                        // the size check above catches on the next call.
                        if (body == null || body.trim().isEmpty()) {
                            return;
                        }

                        try {
                            SyncTime syncTime = json.deserialize(body, SyncTime.class);
                            String XTimestamp = syncTime.response.toString();

                            final String HEADERS = "";
                            final String APP_ID = "";
                            final String CONSUMER_ID = "";

                            // The string to sign uses HEADERS as a format pattern, with APP_ID and
                            // the server timestamp as its arguments.
                            String data = String.format(HEADERS, APP_ID, XTimestamp);

                            try {
                                SecretKey secretKey = new SecretKeySpec(CONSUMER_ID.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
                                Mac hasher = Mac.getInstance(secretKey.getAlgorithm());
                                hasher.init(secretKey);

                                // The HMAC bytes are Base64-encoded with no line breaks, then
                                // URL-encoded, so characters such as +, / and = become percent
                                // escapes.
                                String XSignature = URLEncoder.encode(Base64.encodeToString(hasher.doFinal(data.getBytes()), Base64.NO_WRAP), "utf8");

                                mCachedHeaders.put("X-Cons-ID", CONSUMER_ID);
                                mCachedHeaders.put("X-Timestamp", XTimestamp);
                                mCachedHeaders.put("X-Signature", XSignature);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).execute();
            //endregion

            mCachedHeaders.put("Content-Type", "application/json");

            // The time is stamped even when signing failed; the four-entry check still forces a
            // new attempt in that case.
            lastTimestamp = SystemClock.elapsedRealtime();
        }

        // Each request gets its own copy: its worker reads it while the next call clears the cache.
        return new HashMap<>(mCachedHeaders);
    }
}
