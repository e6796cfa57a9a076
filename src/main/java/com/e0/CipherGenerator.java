package com.e0;

import com.selvarel.CipherSource;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the AES cipher of the encrypted journey and log files from a password, a salt and an IV:
 * the key is derived with PBKDF2 (HMAC-SHA1), which is slow, hence CipherWaiter.
 */
public class CipherGenerator {

    static final int SALT_LENGTH = 16;
    static final int IV_LENGTH = 16;
    private static final int ITERATIONS = 1000;
    private static final int KEY_BITS = 256;

    public CipherSource generate(String password, byte[] iv, byte[] salt, int mode) throws GeneralSecurityException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        byte[] key = factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, KEY_BITS)).getEncoded();
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return new CipherSource() {
            @Override public Cipher getCipher() { return cipher; }
            @Override public byte[] getIvBytes() { return iv; }
            @Override public byte[] getSaltBytes() { return salt; }
        };
    }
}
