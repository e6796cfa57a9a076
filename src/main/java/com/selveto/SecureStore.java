package com.selveto;

import com.app.securestore.SecureStoreNotFoundException;
import com.common.FileUtil;
import com.e0.StreamCipherFactory;
import com.welvivia.HmacSha1Util;
import com.fenratec.KeyStoreManager;
import com.symeria.DiagnosticLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.crypto.StreamCipher;

/**
 * Values live as files under rootDir/storeName. Each file name is HmacSha1Util.signToHex of the
 * logical name with the private key, so a name maps to the same file only while that key is
 * loaded.
 */
public final class SecureStore {

    /**
     * Cipher instances hold state between init and doFinal, so each thread gets its own. If
     * getInstance fails, this yields null and the later init call throws inside the callers' catch
     * blocks.
     */
    private final ThreadLocal<Cipher> rsaCipher = new ThreadLocal<Cipher>() {
        @Override
        protected Cipher initialValue() {
            try {
                return Cipher.getInstance("RSA");
            } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                DiagnosticLogger.error(TAG, "iv", e);
            }
            return null;
        }
    };
    /**
     * Maps name plus direction to a cached stream cipher per thread. It is not final because
     * remove() swaps in a fresh ThreadLocal, which drops every thread's cached ciphers at once.
     */
    private ThreadLocal<Map<String, StreamCipher>> streamCiphers = createCipherCache();
    private final String rootDir;
    private final String storeName;
    private final Certificate certificate;
    private final PrivateKey privateKey;
    private static final String TAG = "SecureStore";

    /**
     * Load a secure store from p12 file
     *
     * @param rootDir   The root directory containing the secure store
     * @param storeName The file name and directory name for the store
     * @param password  The password to open this store
     * @throws Exception Thrown if there is a problem opening the store
     */
    SecureStore(String rootDir, String storeName, char[] password) throws Exception {
        this.rootDir = rootDir;
        this.storeName = storeName;
        // Only the .p12 file is checked here. The value directory is assumed to exist, as
        // createStore makes it.
        if (!new File(rootDir, storeName + ".p12").exists())
            throw new SecureStoreNotFoundException();

        // This key store manager is static and shared, so loading this store replaces whatever key
        // store another store loaded. It is null until SecureStoreManager.ensureInitialized has
        // run, and the load below then throws.
        KeyStoreManager keyStoreManager = SecureStoreManager.getProvider();
        FileInputStream input = null;

        try {
            input = new FileInputStream(new File(rootDir, storeName + ".p12"));
            keyStoreManager.getKeyStore().load(input, password);
            FileUtil.closeQuietly(input);
        } catch (Exception e) {
            // The stream is closed on the failure path too, and the original exception is
            // rethrown.
            FileUtil.closeQuietly(input);
            throw e;
        }

        this.certificate = keyStoreManager.getMasterCertificate();
        // This alias and password must match what createStore writes with storePrivateKey.
        this.privateKey = (PrivateKey) keyStoreManager.getKeyStore().getKey("master-key-pri", password);
    }

    /**
     * Gets a value that was previously saved in this store with a stream cipher
     *
     * @param name The name of the value to retrieve
     * @return The value that was saved
     */
    private byte[] loadValueBytes(String name) {
        try {
            String fileName = name + ".data";
            byte[] dataBytes = readFile(fileName);
            // A stream cipher's output is the same length as its input, so the buffer matches the
            // file size.
            byte[] plainBytes = new byte[dataBytes.length];
            // Decryption never creates a key, so a missing .key file yields null here and the
            // method returns null.
            StreamCipher decrypt = getStreamCipher(name, false);
            if (decrypt != null) {
                decrypt.processBytes(dataBytes, 0, dataBytes.length, plainBytes, 0);
                return plainBytes;
            }
        } catch (FileNotFoundException fnf) {
            DiagnosticLogger.info(TAG, "gv fnf '" + name + "'");
        } catch (Exception ex) {
            DiagnosticLogger.error(TAG, "gv ", ex);
        }
        // Returns null when the .data file is missing, no cipher is available, or decryption
        // fails.
        return null;
    }

    /**
     * Reads bytes from a file as an array
     *
     * @param name The name to read from
     * @return An array of bytes read
     */
    private byte[] readFile(String name) throws IOException {
        File file = fileFor(name);
        // The whole file is read into one buffer sized from its length.
        byte[] data = new byte[(int) file.length()];
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            fin.read(data, 0, data.length);
            FileUtil.closeQuietly(fin);
        } catch (IOException e) {
            FileUtil.closeQuietly(fin);
            throw e;
        }
        return data;
    }

    /**
     * Stores a named value using a stream cipher key
     *
     * @param name  The name to give the value
     * @param value The value to store. This value is encrypted using a stream cipher key that
     *              is stored in the secure store using RSA
     */
    public void putValue(String name, String value) {
        String fileName = null;
        try {
            // This uses the platform default charset. getValue decodes with the same default, so
            // both must change together.
            byte[] plainBytes = value.getBytes();
            byte[] cipherBytes = new byte[plainBytes.length];
            StreamCipher encrypt = getStreamCipher(name, true);
            if (encrypt != null) {
                encrypt.processBytes(plainBytes, 0, plainBytes.length, cipherBytes, 0);
                fileName = name + ".data";
                writeFile(fileName, cipherBytes);
                // Removes any whole-RSA copy stored under the bare name, leaving only the .data
                // form.
                deleteFile(name);
            }
        } catch (Exception e) {
            DiagnosticLogger.error(TAG, "sv ", e);
        }
    }

    /**
     * Gets a value that was previously saved in this store
     *
     * @param name The name of the value to retrieve
     * @return The value that was saved
     */
    public String getValue(String name) {
        byte[] rawBytes = null;
        // The .data form takes precedence. The bare-name file is read only when no .data file
        // exists.
        if (fileFor(name + ".data").exists())
            rawBytes = loadValueBytes(name);
        else
            rawBytes = decryptValue(name);
        if (rawBytes == null)
            return "";
        return new String(rawBytes);
    }

    /**
     * Deletes a file
     *
     * @param name The name of the file to delete
     */
    void deleteFile(String name) {
        File file = fileFor(name);
        if (file.exists())
            file.delete();
    }

    /**
     * Removes a value that was stored in the secure store
     *
     * @param name The name of the value to remove
     */
    public void remove(String name) {
        fileFor(name).delete();
        fileFor(name + ".key").delete();
        fileFor(name + ".data").delete();
        // Cached ciphers still hold the deleted key. Replacing the cache makes the next put
        // generate and save a new key.
        streamCiphers = createCipherCache();
    }

    /**
     * Reads a byte array encrypted with RSA and decrypts it
     *
     * @param name The name to read from
     */
    byte[] decryptValue(String name) {
        try {
            // The whole file is decrypted in a single doFinal. Any failure, including a missing
            // file, returns null.
            byte[] bytes = readFile(name);
            rsaCipher.get().init(Cipher.DECRYPT_MODE, privateKey);
            return rsaCipher.get().doFinal(bytes);
        } catch (Exception e) {
            DiagnosticLogger.error(TAG, "dv ", e);
            return null;
        }
    }

    /**
     * Gets or creates a stream cipher for the specified name
     *
     * @param name    The name to be associated with the stream cipher
     * @param encrypt true to encrypt, false to decrypt
     * @return The stream cipher
     */
    private StreamCipher getStreamCipher(String name, boolean encrypt) {
        // Encrypt and decrypt ciphers are cached separately because each keeps its own keystream
        // position.
        String streamId = name + (encrypt ? ".encrypt" : ".decrypt");
        Map<String, StreamCipher> ciphers = streamCiphers.get();
        if (!encrypt && ciphers != null && ciphers.containsKey(streamId)) {
            StreamCipher cipher = ciphers.get(streamId);
            if (cipher != null)
                cipher.reset();
            return cipher;
        }
        StreamCipher newCipher = createStreamCipher(name, encrypt);
        // A new key was saved for this name, so every cached decrypt cipher is stale.
        if (encrypt && newCipher != null)
            streamCiphers = createCipherCache();
        // Only non-null ciphers are cached, so a missing key is looked up again on the next call.
        if (ciphers != null && newCipher != null)
            ciphers.put(streamId, newCipher);
        return newCipher;
    }

    /**
     * Encrypts a byte array using this store's certificate
     *
     * @param rawBytes A byte array to encrypt
     * @return An encrypted byte array
     */
    private byte[] rsaEncrypt(byte[] rawBytes) {
        byte[] encryptedBytes = rawBytes;
        try {
            // Encrypts with the certificate's public key in one block. The input must therefore
            // fit within a single RSA block.
            rsaCipher.get().init(Cipher.ENCRYPT_MODE, certificate);
            encryptedBytes = rsaCipher.get().doFinal(encryptedBytes);
        } catch (Exception e) {
            DiagnosticLogger.error(TAG, "ev ", e);
        }
        return encryptedBytes;
    }

    /**
     * Writes an encrypted byte array to the specified file
     *
     * @param name       The name to write to
     * @param byteStream A byte array to write
     */
    private void writeFile(String name, byte[] byteStream) {
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(fileFor(name));
            fout.write(byteStream);
        } catch (Exception e) {
            DiagnosticLogger.error(TAG, "wf ", e);
            throw new RuntimeException(e);
        } finally {
            FileUtil.closeQuietly(fout);
        }
    }

    /**
     * Gets the file for the specified name
     *
     * @param name The name to translate to a file
     * @return A file for the specified name
     */
    private File fileFor(String name) {
        // All value files sit in the rootDir/storeName directory, never directly in rootDir.
        return new File(new File(rootDir, storeName), HmacSha1Util.signToHex(privateKey, name));
    }

    /**
     * Saves an encrypted byte array to the specified name
     *
     * @param name     The name to save to
     * @param rawBytes The bytes to save
     */
    void saveEncrypted(String name, byte[] rawBytes) {
        byte[] encryptedBytes = rsaEncrypt(rawBytes);
        writeFile(name, encryptedBytes);
    }

    private ThreadLocal<Map<String, StreamCipher>> createCipherCache() {
        return new ThreadLocal<Map<String, StreamCipher>>() {
            @Override
            protected Map<String, StreamCipher> initialValue() {
                return new HashMap<>();
            }
        };
    }

    private StreamCipher createStreamCipher(String name, boolean encrypt) {
        // An existing key file serves decryption. Each encryption generates and saves a new
        // random key.
        if (!encrypt && fileFor(name + ".key").exists()) {
            return loadStreamCipher(name, encrypt);
        } else {
            if (encrypt) {
                StreamCipherFactory factory = new StreamCipherFactory();
                StreamCipher cipher = factory.generateRandom();
                try {
                    // Layout: IV length byte, IV, key
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    // Byte 0 is read back as a signed byte, so the IV must be at most 127 bytes.
                    // With an 8-byte IV, the layout is byte 0 = 8, bytes 1 to 8 the IV, and bytes
                    // 9 onward the key.
                    data.write((byte) factory.getIv().length);
                    data.write(factory.getIv());
                    data.write(factory.takeKey());
                    saveEncrypted(name + ".key", data.toByteArray());
                } catch (IOException e) {
                    // Returning null makes putValue write nothing rather than data under a key
                    // that was not persisted.
                    return null;
                }
                return cipher;
            }
        }
        return null;
    }

    private StreamCipher loadStreamCipher(String name, boolean encrypt) {
        byte[] ivBytes;
        byte[] keyBytes;
        byte[] combinedBytes = decryptValue(name + ".key");
        if (combinedBytes == null)
            return null;
        // With byte 0 = 8, copyOfRange(1, 9) takes the IV and copyOfRange(9, length) takes the
        // key.
        ivBytes = Arrays.copyOfRange(combinedBytes, 1, combinedBytes[0] + 1);
        keyBytes = Arrays.copyOfRange(combinedBytes, combinedBytes[0] + 1, combinedBytes.length);
        return new StreamCipherFactory().createCipher(keyBytes, ivBytes, encrypt);
    }
}
