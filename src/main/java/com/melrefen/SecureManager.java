package com.melrefen;

import android.content.Context;

import com.app.securestore.SecureStoreCreationException;
import com.jalvitra.DiagLog;
import com.symeria.DiagnosticLogger;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class allows encryption and decryption using keystore.
 * Check if support for Android Key store exists and if it does, then handle operations using it.
 */
public class SecureManager {
    /**
     * Null until the first isEnabled call, then fixed for the process. If initialize throws, it
     * stays null and the next call tries again.
     */
    private static AtomicBoolean enabledFlag;

    /**
     * Checks if keystore is enabled or not
     * This function will initialize the keystore if not done so already.
     * @param context {@link Context} used for initializing keystore
     * @return boolean {@link boolean} indicating state of keystore
     * @throws SecureStoreCreationException
     */
    public static boolean isEnabled(Context context) throws SecureStoreCreationException {
        if (enabledFlag == null) {
            enabledFlag = new AtomicBoolean(KeyStoreCipher.initialize(context));

            if (DiagnosticLogger.isLoggable(4)) {
                DiagnosticLogger.info("AndroidSecureManager", "ks " + (enabledFlag.get() ? "enabled" : "disabled"));
            }
        }

        return enabledFlag.get();
    }
    /**
     * Puts value for key after encrypting it
     * @param context {@link Context} for which we store the value
     * @param key key for which we are storing the value
     * @param value  plain value which will be encrypted using keystore and then stored.
     * @throws SecureStoreCreationException
     */
    public static synchronized void put(Context context, String key, String value) throws SecureStoreCreationException {
        // When the keystore is disabled, the value is stored as plain text only if plain fallback
        // has not been turned off.
        if (SecureManager.isEnabled(context)) {
                try {
                    value = KeyStoreCipher.encrypt(key, value);
                }  catch (GeneralSecurityException | SecureStoreCreationException | IOException exception) {
                    DiagnosticLogger.error("AndroidSecureManager", "stor", exception);
                    DiagLog.logThrowable(exception);
                    throw new SecureStoreCreationException();
                }
        } else if (!KeyStoreCipher.plainFallbackAllowed) {
            throw new SecureStoreCreationException();
        }

        SecureStore.putValue(key, value);
    }

    /**
     * Returns value of the key
     *
     * @param context {@link Context} used for initializing keystore
     * @param key Key for which value needs to be fetched
     * @return {@link String} value for the key found in keystore
     * @throws SecureStoreCreationException
     */
    public static synchronized String get(Context context, String key) throws SecureStoreCreationException {
        if (SecureManager.isEnabled(context)) {
            try {
                String value = SecureStore.getValue(key);

                // decrypt may re-encrypt and rewrite a value that was stored as plain text.
                return KeyStoreCipher.decrypt(key, value);
            } catch (GeneralSecurityException | SecureStoreCreationException | IOException exception) {
                DiagnosticLogger.error("AndroidSecureManager", "get", exception);
                DiagLog.logThrowable(exception);
                throw new SecureStoreCreationException();
            }
        }

        // A plain read is allowed only while the keystore is disabled and plain fallback has not
        // been turned off.
        if (KeyStoreCipher.plainFallbackAllowed) {
            return SecureStore.getValue(key);
        } else {
            throw new SecureStoreCreationException();
        }
    }

    /**
     * Removes the saved value of a key
     * @param key key for which value needs to be removed.
     * @throws SecureStoreCreationException
     */
    public static void removeEntry(String key) throws SecureStoreCreationException {
        // Removes both the stored value and the IV entry KeyStoreCipher keeps for it.
        SecureStore.removeValue(key);
        KeyStoreCipher.remove(key);
    }
}
