/*
 * Builds the signed header map used when WebServiceLogic replaces its default headers. It contains
 * a JSON Accept header, the app id, the caller's timestamp and a MAC over both, keyed with
 * XConfig.APP_SECRET.
 */
package com.belvara.xoom.core;

import android.util.Base64;

import com.belvara.xoom.XConfig;

import java.net.URLEncoder;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * x-signature is an HMAC-SHA256 over "APP_ID&timestamp" keyed with APP_SECRET. x-timestamp must
 * carry the same timestamp for the signature to match.
 */
class WebServiceSecurity {
    static HashMap<String,String> getHTTPHeader(String timestamp) throws Exception {
        HashMap<String,String> result=new HashMap<>();
        result.put("Accept","application/json");
        result.put("x-cons-id", XConfig.APP_ID);
        result.put("x-timestamp", timestamp);
        result.put("x-signature", encode(XConfig.APP_ID + "&" + timestamp));
        return result;
    }

    private static String encode(String data) throws Exception {
        SecretKey sks = new SecretKeySpec(XConfig.APP_SECRET.getBytes("UTF8"), "HmacSHA256");
        Mac mac = Mac.getInstance(sks.getAlgorithm());
        mac.init(sks);
        // The Base64 MAC is URL-encoded, so "+", "/" and "=" appear as %2B, %2F and %3D in the
        // header value.
        return URLEncoder.encode(Base64.encodeToString(mac.doFinal(data.getBytes()), Base64.NO_WRAP));
    }
}
