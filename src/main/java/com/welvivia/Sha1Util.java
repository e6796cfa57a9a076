/*
 * Computes SHA-1 digests of raw bytes, or of strings with the result returned as hex.
 */
package com.welvivia;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.alvotec.HexEncoder;

public final class Sha1Util {

    public static String hashToHex(String s) {
        // ISO-8859-1 maps each char up to U+00FF to one byte; higher chars become '?' before
        // hashing.
        byte[] bytes = hash(s.getBytes(StandardCharsets.ISO_8859_1));
        return HexEncoder.toHex(bytes);
    }

    public static byte[] hash(byte[] bytes) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
            md.update(bytes, 0, bytes.length);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            // Returns null when SHA-1 is unavailable, and hashToHex passes that null on to
            // HexEncoder.
            return null;
        }
    }
}
