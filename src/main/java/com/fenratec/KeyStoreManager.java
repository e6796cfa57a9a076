/*
 * Keeps a PKCS12 key store and an RSA key pair generator, both taken from the Provider given at
 * construction, created on first use and reused after that. generateCertificate builds a signed
 * X.509 certificate for a key pair with Bouncy Castle, storePrivateKey puts a private key and its
 * one-certificate chain into the key store under an alias and password, and getMasterCertificate
 * reads the certificate under "master-key". Failures in these three are logged and swallowed,
 * giving null or no effect, while the two getters throw their checked exceptions. Neither lazy
 * getter is synchronized.
 */
package com.fenratec;

import android.util.Log;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.bc.BcRSAContentSignerBuilder;

public final class KeyStoreManager {

    private final Provider provider;

    private KeyStore keyStore = null;
    private KeyPairGenerator keyPairGenerator = null;

    public KeyStoreManager(final Provider provider) {
        this.provider = provider;
    }

    public Certificate getMasterCertificate() {
        try {
            // Returns null both when no entry exists under the alias and when the key store cannot
            // be created, and a caller cannot tell these apart.
            return getKeyStore().getCertificate("master-key");
        } catch (final Exception exception) {
            Log.w("KeyStoreManager", "Getting master failed");
        }

        return null;
    }

    public KeyStore getKeyStore() throws KeyStoreException, NoSuchProviderException, CertificateException, IOException, NoSuchAlgorithmException {
        if (keyStore == null) {
            keyStore = KeyStore.getInstance("PKCS12", provider.getName());
            // Loading with a null stream starts an empty key store; a KeyStore must be loaded
            // before any get or set, otherwise it throws KeyStoreException.
            keyStore.load(null, null);
        }

        return keyStore;
    }

    public KeyPairGenerator getKeyPairGenerator(final int KEY_SIZE) throws NoSuchProviderException, NoSuchAlgorithmException {
        if (keyPairGenerator == null) {
            keyPairGenerator = KeyPairGenerator.getInstance("RSA", provider.getName());
            // KEY_SIZE takes effect only on the first call; later calls return the generator
            // already set up, so asking for 2048 and then 4096 still yields 2048-bit keys.
            keyPairGenerator.initialize(KEY_SIZE, SecureRandom.getInstance("SHA1PRNG"));
        }

        return keyPairGenerator;
    }

    public Certificate generateCertificate(final KeyPair keyPair) {
        try {
            final AlgorithmIdentifier sigAlgId = new DefaultSignatureAlgorithmIdentifierFinder().find("SHA1WithRSAEncryption");
            // The digest algorithm is derived from the signature algorithm, so the two always
            // match.
            final AlgorithmIdentifier digAlgId = new DefaultDigestAlgorithmIdentifierFinder().find(sigAlgId);
            // The private key is re-parsed from its encoded form into the Bouncy Castle parameter
            // type that BcRSAContentSignerBuilder needs.
            final AsymmetricKeyParameter privateKeyAsymKeyParam = PrivateKeyFactory.createKey(keyPair.getPrivate().getEncoded());
            final SubjectPublicKeyInfo subPubKeyInfo = SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded());

            final ContentSigner sigGen = new BcRSAContentSignerBuilder(sigAlgId, digAlgId).build(privateKeyAsymKeyParam);
            final X500Name issuer = new X500Name("CN=com.f.security");
            // A random non-negative integer of at most 20 bits, so the serial lies between 0 and
            // 1,048,575.
            final BigInteger serial = new BigInteger(20, new Random());
            final X500Name subject = new X500Name("CN=com.f.security Certificate");
            // Locale.ROOT keeps the encoding of the dates independent of the device locale.
            final X509v3CertificateBuilder v3CertGen = new X509v3CertificateBuilder(issuer, serial, new Date(), new Date(), Locale.ROOT, subject, subPubKeyInfo);

            final X509CertificateHolder certificateHolder = v3CertGen.build(sigGen);
            // The Bouncy Castle holder is converted to a JCA Certificate through the same provider
            // as the key store.
            return new JcaX509CertificateConverter().setProvider(provider).getCertificate(certificateHolder);

        } catch (final Exception exception) {
            Log.e("KeyStoreManager", "Failed to generate X509 certificate", exception);
        }

        return null;
    }

    public void storePrivateKey(final String alias, final PrivateKey privateKey, final Certificate certificate, final char[] passwordChars) {
        final KeyStore.PrivateKeyEntry privateKeyEntry = new KeyStore.PrivateKeyEntry(privateKey, new Certificate[]{certificate});

        try {
            // setEntry replaces any entry already under this alias; on failure only a warning
            // without the exception is logged, so the caller gets no signal that nothing was
            // stored.
            getKeyStore().setEntry(alias, privateKeyEntry, new KeyStore.PasswordProtection(passwordChars));
        } catch (final GeneralSecurityException | IOException e) {
            Log.w("KeyStoreManager", "Storage failed");
        }
    }
}
