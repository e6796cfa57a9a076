package com.melrefen;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.app.securestore.SecureStoreCreationException;
import com.jalvitra.DiagLog;
import com.jalvitra.DiagnosticException;
import com.welvivia.Sha1Util;
import com.symeria.DiagnosticLogger;
import com.zallario.JourneyPart;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * The KeyStoreCipher class handles all Android keystore cipher operations.
 * This class provides a set of APIs for
 *     manipulating keystore and deriving keystore ciphers
 *     encrypting and decrypting the data using the keystore / cipher
 *
 */
public class KeyStoreCipher {
    private static final String KEY_ALIAS                     = "k2";
    private static final int MAX_KEY_SIZE                     = 256;
    private static final String AES_GCM_NO_PADDING            = "AES/GCM/NoPadding";
    private static final String ANDROID_KEY_STORE             = "AndroidKeyStore";
    private static final String VALIDATION_STRING             = "input";
    /**
     * Length in bytes of the GCM tag: 16 bytes is the 128 bits passed to every GCMParameterSpec
     * here, and the two must stay equal.
     */
    private static final int MAC_LENGTH                       = 16;

    /**
     * Read by SecureManager.get. Set to false only when initialize finds an existing key, after
     * which plain-text reads are refused.
     */
    public static boolean plainFallbackAllowed                = true;
    /**
     * When false, a configured install whose keystore key has vanished makes initialize throw
     * instead of wiping the store and journey files.
     */
    public static boolean keyRebuildAllowed                   = false;

    /**
     * Checks if there exists an entry in Android key store with provided key alias.
     * @return boolean true if there exists an entry with key alias.
     * @throws SecureStoreCreationException
     */
    private static boolean hasKeyAlias() throws SecureStoreCreationException {
        // Keystore access errors become SecureStoreCreationException, but any error while loading
        // the key only counts as "absent".
        try {
            // get a key store instance
            KeyStore keyStore = getAndroidKeyStore();
            Enumeration<String> aliases = keyStore.aliases();
            boolean aliasExists = false;

            while (aliases.hasMoreElements()) {
                if (aliases.nextElement().equals(KEY_ALIAS)) {
                    aliasExists = true;
                    break;
                }
            }

            // try and load the secret key via alias, as the alias may be missing from the
            // enumeration while the key itself can still be loaded.
            if (!aliasExists) {
                // Any exception here, including running out of retries, is treated as "no key".
                SecretKey key = null;

                try {
                    key = loadSecretKey();
                } catch (Exception ignore) {
                }

                aliasExists = key != null;
            }

            if (aliasExists) {
                DiagLog.log("aks_exists");
            }

            return aliasExists;
        } catch (KeyStoreException | CertificateException |
                IOException | InvalidAlgorithmParameterException |
                NoSuchAlgorithmException | NoSuchProviderException e) {
            DiagnosticLogger.error("AndroidKeyStore", "self:store_access_failed", e);
            throw new SecureStoreCreationException();
        }
    }

    /**
     * Loads secret key for our key alias from AndroidKeyStore, retrying up to five times
     * if the key is unrecoverable.
     * @return loaded SecretKey.
     * @throws InvalidAlgorithmParameterException
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws KeyStoreException
     * @throws NoSuchProviderException
     * @throws UnrecoverableKeyException
     * @throws IOException
     */
    private static SecretKey loadSecretKey() throws InvalidAlgorithmParameterException, CertificateException,
            NoSuchAlgorithmException, KeyStoreException, NoSuchProviderException,
            UnrecoverableKeyException, IOException {
        // get a KeyStore instance
        UnrecoverableKeyException lastEx = null;
        // Only UnrecoverableKeyException is retried, reopening the keystore each time; other
        // errors propagate at once. After five failures the last one is rethrown. A missing alias
        // gives null, not an exception.
        for (int i = 0; i < 5; i++) {
            try {
                KeyStore keyStore = getAndroidKeyStore();
                return (SecretKey) keyStore.getKey(KEY_ALIAS, null);
            } catch (UnrecoverableKeyException e) {
                lastEx = e;
            }
        }
        throw lastEx;
    }

    /**
     * Checks if we have configured keystore to be GCM capable.
     * The fact if keystore is GCM capable is set in SecureStore instance by calling
     * saveGCMConfig.
     * @return boolean true if keystore is GCM-capable.
     */
    private static boolean isGCMConfigured() throws SecureStoreCreationException {
        // Compares against the marker written by saveGCMConfig, stored under the ANDROID_KEY_STORE
        // name.
        String gcmValue = SecureStore.getValue(ANDROID_KEY_STORE);
        return AES_GCM_NO_PADDING.equals(gcmValue);
    }

    /**
     * Saves that we have configured the keystore to be GCM-capable.
     * @throws SecureStoreCreationException
     */
    private static void saveGCMConfig() throws SecureStoreCreationException {
        // set GCM mode
        SecureStore.putValue(ANDROID_KEY_STORE, AES_GCM_NO_PADDING);
    }

    /**
     * Generate key and store into AndroidKeyStore.
     * Generated keys should only be allowed for use during encryption and
     * decryption.
     * @return boolean indicating if new key is generated and stored in keystore
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws InvalidAlgorithmParameterException
     */
    private static boolean generateKey() throws NoSuchAlgorithmException,
            NoSuchProviderException, InvalidAlgorithmParameterException {
        // AES-256, GCM only, no padding, encrypt/decrypt only. Randomized encryption is required,
        // so callers cannot supply an IV when encrypting; the keystore picks it and it must be
        // read back with getIV().
        KeyGenParameterSpec keySpec =
                new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT |
                        KeyProperties.PURPOSE_DECRYPT)
                        .setKeySize(MAX_KEY_SIZE)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setRandomizedEncryptionRequired(true)
                        .build();

        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                ANDROID_KEY_STORE);
        generator.init(keySpec);
        generator.generateKey();

        // Always true; failures surface only as exceptions.
        return true;
    }

    /**
     * Fetches KeyStore instance provided by AndroidKeyStore.
     * We'll operate on top of this instance.
     * @return KeyStore instance for operations with AndroidKeyStore
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws KeyStoreException
     * @throws CertificateException
     * @throws IOException
     */
    public static KeyStore getAndroidKeyStore() throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, NoSuchProviderException, KeyStoreException,
            CertificateException, IOException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);

        if (keyStore != null) {
            // AndroidKeyStore must be loaded with a null parameter before it can be queried. A
            // fresh instance is returned on every call.
            keyStore.load(null);
        }

        return keyStore;
    }

    /**
     * Handy method to convert bytes to String
     * @param bytes Bytes to be converted into string.
     * @return Base64 encoded representation of the bytes.
     */
    private static String toBase64(byte[] bytes) {
        // Null input gives "", and NO_WRAP keeps the output on one line.
        String result = "";

        if (bytes == null) {
            return result;
        }

        result = Base64.encodeToString(bytes, Base64.NO_WRAP);

        return result;
    }

    /**
     * Validates encrypted bytes obtained from keystore by checking if MAC in the ciphertext
     * matches with the MAC stored while saving the ciphertext, it also strips out the MAC
     * and returns cipher bytes
     *
     * @param cipherBytesWithMAC Cipher bytes along with MAC
     * @return {@link byte[]} ciper bytes after stripping out MAC from cipherBytesWithMAC
     */
    private static byte[] verifyAndStripMac(byte[] cipherBytesWithMAC) {
        // Expected layout is [ciphertext + 16-byte GCM tag][copy of those last 16 bytes], as built
        // by appendMac. For example, "input" (5 bytes) encrypts to 21 bytes and is stored as 37.
        // Input shorter than 32 bytes leaves calculatedMAC null or mismatched, so null is
        // returned.
        int ciphertextLength = cipherBytesWithMAC.length - MAC_LENGTH;
        if (ciphertextLength < 0) {
            ciphertextLength = 0;
        }
        byte[] cipherBytes = new byte[ciphertextLength];
        if (cipherBytesWithMAC.length >= cipherBytes.length) {
            System.arraycopy(cipherBytesWithMAC, 0, cipherBytes, 0, cipherBytes.length);
        }

        byte[] storedMAC = new byte[MAC_LENGTH];

        if (cipherBytesWithMAC.length >= storedMAC.length) {
            System.arraycopy(cipherBytesWithMAC, cipherBytes.length, storedMAC, 0, storedMAC.length);
        }

        int macStart = cipherBytes.length - MAC_LENGTH;
        byte[] calculatedMAC = null;

        if (macStart >= 0) {
            calculatedMAC = Arrays.copyOfRange(cipherBytes, macStart, cipherBytes.length);
        }

        // Level 8 gates the verbose output so the message string is built only when that level is
        // loggable.
        if (DiagnosticLogger.isLoggable(8)) {
            DiagnosticLogger.verbose("AndroidKeyStore", "popValidEncrypted: cipherBytesWithMACLen:" + cipherBytesWithMAC.length +
                    " cipherBytesLen:" + cipherBytes.length +
                    " storedMac:" + storedMAC.length +
                    " macLen:" + (calculatedMAC == null ? "NULL" : calculatedMAC.length));
        }

        if (Arrays.equals(storedMAC, calculatedMAC)) {
            return cipherBytes;
        }

        // Null signals a mismatch; the caller turns it into GeneralSecurityException.
        return null;
    }

    /**
     * Initializes AES-256-GCM key with AndroidKeyStore.
     * This needs to be called before doing any encrypt/decrypt operations.
     */
    public static boolean initialize(Context context) throws SecureStoreCreationException {
        // NOTE First try key generation and a simple encrypt/decrypt operation before
        //      marking keychain & keystore as initialized, as the operations to be
        //      permitted and whether these work (and keychain is initialized) is
        //      device-specific.

        boolean gcmConfigured = false;

        // Three states follow: no marker means generate a key; marker and key present means a
        // normal start; marker without key means rebuild or fail, depending on keyRebuildAllowed.
        boolean keyAliasInAndroidKeyStore = false;

        try {
            // check if configured and available
            gcmConfigured = isGCMConfigured();

            if (!gcmConfigured) {
                DiagnosticLogger.info("AndroidKeyStore", "self:not_exists");
            } else {
                DiagnosticLogger.info("AndroidKeyStore", "self:maybe_exists");

                keyAliasInAndroidKeyStore = hasKeyAlias();

                if (keyAliasInAndroidKeyStore) {
                    DiagnosticLogger.info("AndroidKeyStore", "self:exists");
                    // A newly generated key leaves plain fallback enabled; only a key that already
                    // existed disables it.
                    plainFallbackAllowed = false;
                } else {
                    DiagnosticLogger.info("AndroidKeyStore", "self:os_key_missing");
                }
            }

            if (!keyAliasInAndroidKeyStore) {
                // Destroy OS key material and any files encrypted using OS key material so they
                // can be re-created
                if (gcmConfigured) {
                    // Key has been destroyed
                    if (keyRebuildAllowed) {
                        DiagnosticLogger.error("AndroidKeyStore", "self:destroy", new DiagnosticException("Hwkeys re-created on this device"));
                        // Data encrypted under the lost key cannot be read back, so the store
                        // (including the GCM marker) and the journey part files are removed before
                        // a new key is made.
                        deleteLegacyFiles(context);
                    } else {
                        DiagnosticLogger.error("AndroidKeyStore", "self:unrecoverable", new DiagnosticException("Hwkeys illegible"));
                        throw new SecureStoreCreationException();
                    }
                }

                boolean success = generateKey();

                if (!success) {
                    DiagnosticLogger.error("AndroidKeyStore", "self:unsupported", new DiagnosticException("Hwkeys not supported"));
                    return false;
                }

                // The marker is written only after generation succeeds, so a failed attempt leaves
                // the next start on the "not configured" path.
                saveGCMConfig();
                DiagnosticLogger.info("AndroidKeyStore", "self:generated");
            }

            SecretKey key = null;

            try {
                key = loadSecretKey();
            } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException
                    | NoSuchProviderException | KeyStoreException | CertificateException
                    | IOException | UnrecoverableKeyException exception) {
                DiagLog.logThrowable(exception);
                DiagnosticLogger.error("AndroidKeyStore", "Could not retrieve existing key!", exception);
                throw new SecureStoreCreationException();
            }

            // Success if we reach here, now do a final check on AES-GCM (our requirement)
            try {
                // A round trip of VALIDATION_STRING through a fresh encrypt and decrypt confirms
                // that this device really supports AES-GCM with the stored key.
                Cipher aesCipher = Cipher.getInstance(AES_GCM_NO_PADDING);

                byte[] plain = VALIDATION_STRING.getBytes();
                byte[] cipher;
                byte[] iv;

                aesCipher.init(Cipher.ENCRYPT_MODE, key);
                iv = aesCipher.getIV();
                cipher = aesCipher.doFinal(plain);

                aesCipher = Cipher.getInstance(AES_GCM_NO_PADDING);
                GCMParameterSpec paramSpec = new GCMParameterSpec(128, iv);
                aesCipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
                plain = aesCipher.doFinal(cipher);
                boolean result = new String(plain).equals(VALIDATION_STRING);
                String resultEvent = (result) ? "self:check:ok" : "self:check:failed";
                DiagnosticLogger.error("AndroidKeyStore", resultEvent);

                if (!result) {
                    DiagnosticException exception = new DiagnosticException(resultEvent);

                    DiagnosticLogger.error("AndroidKeyStore", "final check failed", exception);
                    throw new SecureStoreCreationException();
                }
            } catch (NoSuchPaddingException | InvalidKeyException
                    | BadPaddingException | IllegalBlockSizeException
                    | NoSuchAlgorithmException | InvalidAlgorithmParameterException exception) {
                DiagnosticLogger.error("AndroidKeyStore", "Final check failed", exception);
                DiagLog.logThrowable(exception);
                throw new SecureStoreCreationException();
            }
        } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException exception) {
            DiagLog.logThrowable(exception);
            DiagnosticLogger.error("AndroidKeyStore", "Could not generate an AES key via AndroidKeyStore, permanently disabled", exception);

            if (gcmConfigured) {
                throw new RuntimeException("Android security provider damaged");
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Clears the store first, then each journey part file. SecurityException and a false return
     * from delete are both ignored.
     */
    private static void deleteLegacyFiles(Context context) {
        SecureStore.reset();

        List<JourneyPart> journeyParts = JourneyPart.listFromFilesystem(context);

        for (JourneyPart journeyPart : journeyParts) {
            try {
                journeyPart.getFile().delete();
            } catch (SecurityException ignore) {
            }
        }
    }

    /**
     * This function decrypts the stored cipher text of a record and returns the plain text string.
     * @param key Key of the record, used for looking up the iv.
     * @param cipherText base64 encoded string holding cipher text along with MAC.
     * @return plain text string decrypted from input cipherText.
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidAlgorithmParameterException
     * @throws CertificateException
     * @throws KeyStoreException
     * @throws NoSuchProviderException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws UnrecoverableKeyException
     * @throws SecureStoreCreationException
     * @throws IOException
     * @throws GeneralSecurityException
     */
    public static synchronized String decrypt(String key,String cipherText) throws GeneralSecurityException, SecureStoreCreationException, IOException {
        // fetchRecord may re-encrypt the given text and rewrite the stored value, so this can
        // change persistent state.
        Cipher aesCipher = Cipher.getInstance(AES_GCM_NO_PADDING);

        // When the IV or the appended tag copy is missing or invalid, cipherText is treated as
        // plain text. It is encrypted and stored, and the decrypt below then returns that same
        // text. For example, a plain "abc" saved earlier comes back as "abc" and is now stored
        // encrypted.
        CipherRecord record = fetchRecord(key, cipherText);
        cipherText = record.getCiphertext();
        String iv = record.getIv();

        final byte[] cipherBytesWithMAC = fromBase64(cipherText);

        byte[] cipherBytes = verifyAndStripMac(cipherBytesWithMAC);
        if (cipherBytes == null) {
            // MAC verification for record failed
            throw new GeneralSecurityException();
        }
        // This IV is the one encrypt saved under the SHA-1 hex of key plus store password.
        byte[] ivBytes = fromBase64(iv);

        SecretKey secretKey = loadSecretKey();
        GCMParameterSpec paramSpec = new GCMParameterSpec(128, ivBytes);
        aesCipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);

        byte[] decryptedBytes  = aesCipher.doFinal(cipherBytes);

        return new String(decryptedBytes);
    }

    /**
     * Fetch cipher record comprised of ciphertext and corresponding iv. If the iv stored in
     * {@link SecureStore} for this key is missing or the MAC of the given cipher text does not
     * verify, the given value is encrypted anew with a new iv and MAC, stored under the key
     * and returned.
     *
     * @param key {@link String} for which cipher record is to be retrieved
     * @param cipherText {@link String} Cipher Base64 string retrieved from caller,
     * this represents string saved in {@link SecureStore}.
     *
     * @return CipherRecord{@link CipherRecord} class containing ciphertext and iv.
     * @throws SecureStoreCreationException
     * @throws InvalidAlgorithmParameterException
     * @throws UnrecoverableKeyException
     * @throws NoSuchPaddingException
     * @throws IllegalBlockSizeException
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws KeyStoreException
     * @throws BadPaddingException
     * @throws NoSuchProviderException
     * @throws InvalidKeyException
     * @throws IOException
     */
    private static CipherRecord fetchRecord(String key, String cipherText) throws SecureStoreCreationException,
            InvalidAlgorithmParameterException, UnrecoverableKeyException, NoSuchPaddingException,
            IllegalBlockSizeException, CertificateException, NoSuchAlgorithmException, KeyStoreException,
            BadPaddingException, NoSuchProviderException, InvalidKeyException, IOException {

        byte[] cipherBytesWithMac = null;
        try {
            // Invalid Base64 is only logged; the null result forces a rebuild below.
            cipherBytesWithMac = fromBase64(cipherText);
        } catch (Exception exception) {
            DiagnosticLogger.warn("AndroidKeyStore", "aks err", exception);
        }

        // Finally try getting iv, missing iv means that there is no record with given key
        String iv = SecureStore.getValue(Sha1Util.hashToHex(key + SecureStore.getStorePassword()));

        // Either iv is missing or MAC verification failed
        boolean rebuildRecord = (iv == null || iv.trim().isEmpty() ||
                cipherBytesWithMac == null || !hasValidMac(cipherBytesWithMac));

        if (rebuildRecord) {
            // re-encrypt the given value with a new iv and save it under the key
            String encrypted = encrypt(key, cipherText);
            // encrypt has just replaced the IV entry, so it is read again here.
            iv = SecureStore.getValue(Sha1Util.hashToHex(key + SecureStore.getStorePassword()));
            cipherText = encrypted;

            // The record is persisted under the plain key, so the next read finds a valid IV and
            // tag copy.
            SecureStore.putValue(key, cipherText);
        }

        return new CipherRecord(cipherText, iv);
    }

    /**
     * Appends the last 16 bytes of the cipher bytes to the cipher bytes as MAC.
     */
    private static byte[] appendMac(byte[] cipherBytes) {
        // Requires at least 16 bytes, which GCM output always has because of its 16-byte tag. The
        // last 16 bytes are duplicated at the end, so 21 bytes become 37.
        byte[] mac = Arrays.copyOfRange(cipherBytes, cipherBytes.length - 16, cipherBytes.length);

        byte[] cipherBytesTagged = new byte[cipherBytes.length + mac.length];

        System.arraycopy(cipherBytes, 0, cipherBytesTagged, 0, cipherBytes.length);
        System.arraycopy(mac, 0, cipherBytesTagged, cipherBytes.length, mac.length);

        if (DiagnosticLogger.isLoggable(8)) {
            DiagnosticLogger.verbose("AndroidKeyStore",
                    "appendMAC cipherByteLen: " + cipherBytes.length +
                            " cipherBytesTaggedLen:" + cipherBytesTagged.length +
                            " mac:" + mac.length);
        }

        return cipherBytesTagged;
    }

    /**
     * Convert String to Bytes (if not null)
     * @param inString String to be converted into bytes.
     * @return bytes representation of input string.
     */
    private static byte[] fromBase64(String inString) {
        // Null input gives an empty array, not null. Malformed Base64 throws
        // IllegalArgumentException.
        byte[] result = new byte[0];
        if (inString == null) {
            return result;
        }

        result = Base64.decode(inString, Base64.NO_WRAP);

        return result;
    }

    /**
     * This function encrypts string using supported cipher.
     * AES/GCM/NoPadding Cipher and AndroidKeyStore(Generated with same cipher) will
     * be used to perform encryption.
     * The IV is stored in {@link SecureStore} and a MAC is appended to the cipher bytes.
     *
     * @param key Key for which encryption is done, used for storing IV for encrypting key.
     * @param inputString Input string to be encrypted.
     * @return Base64 encoded cipher bytes as string.
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidAlgorithmParameterException
     * @throws CertificateException
     * @throws KeyStoreException
     * @throws NoSuchProviderException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws UnrecoverableKeyException
     * @throws SecureStoreCreationException
     * @throws IOException
     */
    public static synchronized String encrypt(String key,String inputString) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, CertificateException, KeyStoreException, NoSuchProviderException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnrecoverableKeyException, SecureStoreCreationException, IOException {
        byte[] cipher;
        Cipher aesCipher = Cipher.getInstance(AES_GCM_NO_PADDING);
        SecretKey secretKey = loadSecretKey();
        // No IV is passed: the keystore generates a fresh one. It must be saved before returning,
        // and it replaces any earlier IV for this key, so an older ciphertext for the same key no
        // longer decrypts.
        aesCipher.init(Cipher.ENCRYPT_MODE, secretKey);

        SecureStore.putValue(Sha1Util.hashToHex(key + SecureStore.getStorePassword()),
                                        toBase64(aesCipher.getIV()));
        // Uses the platform default charset; decrypt rebuilds the string the same way, so the two
        // must change together.
        cipher = aesCipher.doFinal(inputString.getBytes());

        return toBase64(appendMac(cipher));
    }

    /**
     * Removes the iv stored for the record corresponding to the input key.
     *
     * @param key Key corresponding to record.
     * @throws SecureStoreCreationException
     */
    public static void remove( String key) throws SecureStoreCreationException {
        // Removes only the IV entry. SecureManager.removeEntry removes the value itself.
        SecureStore.removeValue(Sha1Util.hashToHex(key + SecureStore.getStorePassword()));
    }

    /**
     * This method verifies MAC stored in cipherbytes for valid MAc
     *
     * @param cipherBytesWithMAC Cipher bytes along with MAC
     * @return boolean
     */
    private static boolean hasValidMac(byte[] cipherBytesWithMAC) {
        // Applies the same layout rule as verifyAndStripMac without copying anything out. Input
        // under 32 bytes gives false.
        int ciphertextLength = cipherBytesWithMAC.length - MAC_LENGTH;
        if (ciphertextLength < 0) {
            ciphertextLength = 0;
        }

        byte[] cipherBytes = new byte[ciphertextLength];
        if (cipherBytesWithMAC.length < cipherBytes.length) {
            return false;
        }

        System.arraycopy(cipherBytesWithMAC, 0, cipherBytes, 0, cipherBytes.length);

        byte[] storedMAC = new byte[MAC_LENGTH];

        if (cipherBytesWithMAC.length < storedMAC.length) {
            return false;
        }
        System.arraycopy(cipherBytesWithMAC, cipherBytes.length, storedMAC, 0, storedMAC.length);

        int macStart = cipherBytes.length - MAC_LENGTH;
        byte[] calculatedMAC = null;
        if (macStart >= 0) {
            calculatedMAC = Arrays.copyOfRange(cipherBytes, macStart, cipherBytes.length);
        } else {
            return false;
        }

        return Arrays.equals(storedMAC, calculatedMAC);
    }

    /**
     * Pairs a Base64 ciphertext (with tag copy) with its Base64 IV.
     */
    private static class CipherRecord {
        private String ciphertext;
        private String iv;

        CipherRecord(String ciphertext, String iv) {
            this.ciphertext = ciphertext;
            this.iv = iv;
        }

        public String getCiphertext() {
            return ciphertext;
        }

        public String getIv() {
            return iv;
        }
    }
}
