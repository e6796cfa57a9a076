/*
 * Turns a Base64 string holding a DER-encoded X.509 SubjectPublicKeyInfo into an RSA PublicKey
 * through the JCA KeyFactory.
 */
package com.alvotec;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.util.encoders.Base64;

public class PublicKeyDecoder {

    public static PublicKey decodePublicKey(String encodedKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] derKeyBytes = Base64.decode(encodedKey);

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(derKeyBytes);

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // Malformed DER, or a key that is not RSA, makes this call throw InvalidKeySpecException
        // instead of returning a key.
        PublicKey publicKey = keyFactory.generatePublic(keySpec);

        return publicKey;
    }

}
