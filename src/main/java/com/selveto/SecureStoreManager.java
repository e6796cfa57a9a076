package com.selveto;

import com.app.securestore.ProviderNotSpecifiedException;
import com.app.securestore.SecureStoreExistsException;
import com.fenratec.KeyStoreManager;
import com.symeria.DiagnosticLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Manages the crypto provider and secure stores
 */
public final class SecureStoreManager {

    /**
     * Inserts and initializes the BC provider
     */
    public static void ensureInitialized() {
        // This unsynchronized check is a fast path; installProvider repeats it under the lock.
        if (cryptoProvider == null) {
            installProvider();
        }
    }

    /**
     * Creates a store
     *
     * @param rootDir    The root directory where the new store will be created
     * @param storeName  The file name and directory name of the new store to create
     * @param bitKeySize The RSA key size for this store
     * @param password   The password for this new store
     * @return A secure store
     * @throws Exception Thrown if there is an error creating the secure store
     */
    public static SecureStore createStore(String rootDir, String storeName, int bitKeySize, char[] password) throws Exception {
        // Do not re-create the store!
        if (cryptoProvider == null)
            throw new ProviderNotSpecifiedException();
        // Only the value directory is checked. An existing .p12 without its directory is
        // overwritten.
        if (new File(rootDir, storeName).exists())
            throw new SecureStoreExistsException();

        try (FileOutputStream fout = new FileOutputStream(new File(rootDir, storeName + ".p12"))) {

            KeyPairGenerator kpg = cryptoProvider.getKeyPairGenerator(bitKeySize);
            KeyPair pair = kpg.generateKeyPair();
            Certificate cert = cryptoProvider.generateCertificate(pair);
            // The entries go into the shared provider key store, which openStore later reloads
            // from the file written here.
            cryptoProvider.getKeyStore().setCertificateEntry("master-key", cert);
            cryptoProvider.storePrivateKey("master-key-pri", pair.getPrivate(), cert, password);
            cryptoProvider.getKeyStore().store(fout, password);
            // openStore reads this file back while the stream is still open, so it must be flushed
            // first.
            fout.flush();

            // The directory is created after the key store is stored. fileFor places every value
            // file inside it.
            new File(rootDir, storeName).mkdirs();

            // Reopening loads the private key under the same alias and password that SecureStore
            // reads.
            return openStore(rootDir, storeName, password);
        }
    }

    // The default crypto provider
    private static volatile KeyStoreManager cryptoProvider;

    /**
     * Inserts the BC provider and sets an appropriate context
     */
    private static synchronized void installProvider() {
        if (cryptoProvider == null) {
            Provider keyProvider = new BouncyCastleProvider();
            final Provider installedLegacyProvider = Security.getProvider(keyProvider.getName());
            // insertProviderAt does nothing when a provider of that name is already installed, so
            // any existing one is removed first.
            Security.removeProvider(keyProvider.getName());
            // Position 1 makes this provider the first choice for algorithm lookups that name no
            // provider, such as Cipher.getInstance("RSA").
            Security.insertProviderAt(keyProvider, 1);
            final Provider installedProvider = Security.getProvider(keyProvider.getName());
            cryptoProvider = new KeyStoreManager(keyProvider);
            if (installedLegacyProvider != null) {
                DiagnosticLogger.info("SecureStoreManager", "Found bundled BC provider v" + installedLegacyProvider.getVersion() + " - replaced with BC provider v" + installedProvider.getVersion());
            } else {
                DiagnosticLogger.info("SecureStoreManager", "No bundled BC provider found - inserted BC provider v" + installedProvider.getVersion());
            }
        }
    }

    public static SecureStore openStore(String rootDir, String storeName, char[] password) throws Exception {
        return new SecureStore(rootDir, storeName, password);
    }

    public static KeyStoreManager getProvider() {
        // This is null until ensureInitialized has run.
        return cryptoProvider;
    }
}
