package com.selvarel;

import javax.crypto.Cipher;

/**
 * Pairs a Cipher with the IV bytes and key bytes that go with it.
 */
public interface CipherSource {

    Cipher getCipher();

    byte[] getIvBytes();

    byte[] getKeyBytes();

}
