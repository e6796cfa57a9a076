/*
 * Computes HMAC-SHA1 signatures, either as raw bytes or as hex text.
 */
package com.welvivia;

import java.security.Key;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.alvotec.HexEncoder;

/**
 * A simple utility class to sign a string using SHA1 HMAC
 *
 */
public final class HmacSha1Util {

    public static String signToHex(Key key, String text) {
        // getBytes uses the platform default charset, so non-ASCII text can sign differently on
        // platforms whose default charsets differ.
        byte[] textBytes = text.getBytes();
        byte[] mac= sign(key, textBytes);
        return HexEncoder.toHex(mac);
    }

    public static byte[] sign(Key key, byte[] textBytes) {

        byte[] result;
        try {
            byte[] keyBytes = key.getEncoded();
            // The key's encoded bytes are rewrapped as an HmacSHA1 key, whatever algorithm the
            // given Key declares.
            Key sk = new SecretKeySpec(keyBytes, "HmacSHA1");
            final Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(sk);
            result = mac.doFinal(textBytes);
        } catch (Exception e) {
            // Any failure, including a key with no encoding, comes out as an unchecked
            // RuntimeException.
            throw new RuntimeException(e);
        }

        return result;
    }
}
