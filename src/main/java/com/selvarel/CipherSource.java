package com.selvarel;

import javax.crypto.Cipher;

/**
 * Pairs a Cipher with the IV bytes and salt bytes that go with it.
 */
public interface CipherSource {

    Cipher getCipher();

    byte[] getIvBytes();

    byte[] getSaltBytes();

}
