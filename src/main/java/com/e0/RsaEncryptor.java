package com.e0;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Wraps a log file's stream key and IV with the log server's RSA public key, so that only the server
 * can read the file. The key comes from a setting (the system property {@link #PUBLIC_KEY_SETTING},
 * Base64 of the X.509 encoding); the SDK's stand-in server prints the one it holds the private key of.
 */
public final class RsaEncryptor {

    public static final String PUBLIC_KEY_SETTING = "com.drarorio.logs.publickey";

    private RsaEncryptor() {
    }

    /** RSA (PKCS#1 v1.5) of the key followed by the IV. */
    public static byte[] encryptParams(byte[] key, byte[] iv) throws IOException {
        String encoded = System.getProperty(PUBLIC_KEY_SETTING);
        if (encoded == null || encoded.isEmpty()) {
            throw new IOException("No log encryption key set (" + PUBLIC_KEY_SETTING + ")");
        }
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(encoded)));
            byte[] params = new byte[key.length + iv.length];
            System.arraycopy(key, 0, params, 0, key.length);
            System.arraycopy(iv, 0, params, key.length, iv.length);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, publicKey);
            return rsa.doFinal(params);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("Could not wrap the log key", e);
        }
    }
}
