package com.e0;

import com.selvarel.CipherSource;
import com.symeria.DiagnosticLogger;

import java.security.SecureRandom;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.crypto.Cipher;

/**
 * Runs a CipherGenerator on a background thread, so that the key derivation does not hold up the
 * caller; awaitResult waits for it, and gives null when the cipher could not be made.
 */
public class CipherWaiter {

    private final CipherGenerator generator;
    private FutureTask<CipherSource> task;

    public CipherWaiter(CipherGenerator generator) {
        this.generator = generator;
    }

    /** An encrypting cipher on a new random salt and IV. */
    public void startWithPassword(String password) {
        SecureRandom random = new SecureRandom();
        byte[] iv = new byte[CipherGenerator.IV_LENGTH];
        byte[] salt = new byte[CipherGenerator.SALT_LENGTH];
        random.nextBytes(iv);
        random.nextBytes(salt);
        startWithParams(password, iv, salt, Cipher.ENCRYPT_MODE);
    }

    public synchronized void startWithParams(String password, byte[] iv, byte[] salt, int mode) {
        task = new FutureTask<>(() -> generator.generate(password, iv, salt, mode));
        new Thread(task, "CipherWaiter").start();
    }

    public CipherSource awaitResult() {
        FutureTask<CipherSource> current;
        synchronized (this) {
            current = task;
        }
        if (current == null) {
            return null;
        }
        try {
            return current.get();
        } catch (ExecutionException e) {
            DiagnosticLogger.error("CipherWaiter", "Could not make the cipher", e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return null;
    }
}
