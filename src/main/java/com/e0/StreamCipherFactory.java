package com.e0;

import java.security.SecureRandom;

import org.bouncycastle.crypto.StreamCipher;
import org.bouncycastle.crypto.engines.Salsa20Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * Salsa20 stream ciphers (256-bit key, 8-byte IV) for the secure store and the encrypted log files:
 * either a fresh random key and IV, or one rebuilt from a stored key and IV.
 */
public class StreamCipherFactory {

    private static final int KEY_LENGTH = 32;
    private static final int IV_LENGTH = 8;

    private byte[] key;
    private byte[] iv;
    private StreamCipher cipher;

    /** Makes a random key and IV and an encrypting cipher on them. */
    public StreamCipher generateRandom() {
        SecureRandom random = new SecureRandom();
        key = new byte[KEY_LENGTH];
        iv = new byte[IV_LENGTH];
        random.nextBytes(key);
        random.nextBytes(iv);
        cipher = createCipher(key, iv, true);
        return cipher;
    }

    /** Hands the generated key over; this factory keeps no copy of it. */
    public byte[] takeKey() {
        byte[] taken = key;
        key = null;
        return taken;
    }

    public byte[] getIv() {
        return iv;
    }

    public StreamCipher getCipher() {
        return cipher;
    }

    public StreamCipher createCipher(byte[] key, byte[] iv, boolean encrypt) {
        StreamCipher engine = new Salsa20Engine();
        engine.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
        return engine;
    }
}
